/*
 * Lists the tracks flagged as downloaded. It follows the same steps as the bookmark list: TrackDal
 * opens, queries getTracksByDownloaded, hands the rows to Ultils.sendTrackToPlayer with the track
 * row layout, then closes. A fixed message shows when no row is returned.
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

public class DownloadedFragment extends Fragment {

	public static final DownloadedFragment newInstance() {
		DownloadedFragment fragment = new DownloadedFragment();
		return fragment;
	}

	ListView list;
	TextView tvPesanKosong;
	private Context context;
	private ArrayList<Track> tracks;

	public DownloadedFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for onCreateView, which builds the TrackDal from it after attachment.
		context = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.listview_container_layout, null);
		TrackDal trackDal = new TrackDal(context);
		trackDal.getConnect();
		// The query runs between getConnect and close, both inside this method.
		tracks = trackDal.getTracksByDownloaded();
		list = (ListView) view.findViewById(R.id.list);
		// The bookmark screen's empty-view id is reused here, since both screens inflate the same
		// container layout.
		tvPesanKosong = (TextView) view.findViewById(R.id.emptyElementBookmark);
		tvPesanKosong.setText("Belum ada terdownload");
		Ultils.sendTrackToPlayer(getActivity(), tracks, list,
				R.layout.track_item_layout);
		list.setEmptyView(tvPesanKosong);
		trackDal.close();
		return view;
	}

}
