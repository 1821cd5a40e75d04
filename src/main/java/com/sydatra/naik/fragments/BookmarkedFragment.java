/*
 * Lists the tracks marked as bookmarked. onCreateView opens a TrackDal, reads the bookmarked
 * tracks and passes them, the list view and the row layout to Ultils.sendTrackToPlayer. It closes
 * the connection before returning and shows a fixed message when the list is empty.
 */
package com.sydatra.naik.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatra.naik.R;
import com.sydatra.naik.business.Ultils;
import com.sydatra.naik.dals.TrackDal;
import com.sydatra.naik.models.Track;

import java.util.ArrayList;

public class BookmarkedFragment extends Fragment {
	public static final BookmarkedFragment newInstance() {
		BookmarkedFragment fragment = new BookmarkedFragment();
		return fragment;
	}

	ListView list;
	TextView tvPesanKosong;
	private Context context;
	private ArrayList<Track> tracks;

	public BookmarkedFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept as the context because onCreateView needs it to build the TrackDal,
		// and onAttach runs before onCreateView.
		context = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.listview_container_layout, null);
		TrackDal trackDal = new TrackDal(context);

		// The connection is opened before the query and closed at the end of this method, so it is
		// held only while the view is built.
		trackDal.getConnect();
		tracks = trackDal.getTracksByBookmarked();
		list = (ListView) view.findViewById(R.id.list);
		tvPesanKosong = (TextView) view.findViewById(R.id.emptyElementBookmark);
		tvPesanKosong.setText("Belum ada bookmark");
		Ultils.sendTrackToPlayer(getActivity(),tracks, list,
				R.layout.track_item_layout);
		// The message view replaces the list whenever the adapter has no rows, for example when
		// nothing is bookmarked.
		list.setEmptyView(tvPesanKosong);
		trackDal.close();
		return view;
	}

}
