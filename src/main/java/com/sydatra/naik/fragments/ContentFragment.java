/*
 * Shows an HTML string as plain text in one TextView. onCreateView takes the text from the
 * CONTENT_KEY argument, and setContent replaces it on a view that already exists.
 */
package com.sydatra.naik.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatra.naik.R;
import com.sydatra.naik.confs.constants;

public class ContentFragment extends Fragment {
	public final static String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	int trackIndex = 0;
	private String content;

	public ContentFragment() {

	}

	public final static ContentFragment newInstance() {
		ContentFragment frm = new ContentFragment();
		return frm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_layout,
				container, false);
		if (getArguments() != null) {
			content = getArguments().getString(constants.CONTENT_KEY);
			TextView contentView = (TextView) view.findViewById(R.id.content);
			// Html.fromHtml(...).toString() strips tags and styling, so only the plain characters
			// are shown.
			contentView.setText(Html.fromHtml(content).toString());
		}

		return view;
	}

	public void setContent(String content) {
		this.content = content;
		// Before the view exists the value is only stored; onCreateView reads the argument, not
		// this field.
		if (getView() != null) {
			TextView contentView = (TextView) getView().findViewById(
					R.id.content);
			// Null or empty content leaves the text already on screen unchanged.
			if(content != null && !content.isEmpty())
				contentView.setText(Html.fromHtml(content).toString());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
