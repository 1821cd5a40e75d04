/*
 * Shows the download service's queue and status while the screen is in front. In onResume it
 * registers a receiver for the service's broadcasts and then asks the service to report. Each
 * broadcast may carry the queue as parceled tracks, a percent, a final state, or any mix of these.
 * The receiver rebuilds the title list from the queue and puts the percent or state text in the
 * status view. Tapping a row sends the service that row's position and its track from the last
 * queue received.
 */
package com.sydatra.naik;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatra.naik.confs.constants;
import com.sydatra.naik.models.Track;
import com.sydatra.naik.services.AudioDownloaderService;

import java.util.ArrayList;

/**
 * Opened from the download notification: shows the download queue, the running percent and the
 * last result, and cancels a queued download when its row is tapped.
 */
public class DownloadProgressActivity extends Activity {

	ListView list;
	TextView tvStatus;
	/**
	 * The last queue received, replaced whole on each broadcast that carries one. Row positions in
	 * the list are indexes into it, because the adapter is built from it in the same order. It is
	 * empty until the first queue arrives, so the list has no rows to tap before then.
	 */
	private ArrayList<Track> tracks = new ArrayList<Track>();

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra(constants.TRACKS_KEY)) {
				tracks = new ArrayList<Track>(intent
						.<Track> getParcelableArrayListExtra(constants.TRACKS_KEY));
				ArrayList<String> titles = new ArrayList<String>();
				for (Track track : tracks) {
					titles.add(track.getTitle());
				}
				list.setAdapter(new ArrayAdapter<String>(
						DownloadProgressActivity.this,
						R.layout.track_item_layout, R.id.title, titles));
			}
			// Percent is checked before state. When one broadcast carries both, the state text is
			// written last and stays on screen.
			if (intent.hasExtra(AudioDownloaderService.PERCENT_KEY)) {
				tvStatus.setText(intent.getIntExtra(
						AudioDownloaderService.PERCENT_KEY, 0) + " %");
			}
			if (intent.hasExtra(AudioDownloaderService.DOWNLOAD_STATE)) {
				// Only OK_CODE and CANCEL_DOWNLOAD_CODE have their own text. Any other code, such
				// as FILE_NOT_FOUND_CODE or NO_NETWORK_CODE, shows the failed text.
				switch (intent.getIntExtra(AudioDownloaderService.DOWNLOAD_STATE,
						AudioDownloaderService.FILE_NOT_FOUND_CODE)) {
				case AudioDownloaderService.OK_CODE:
					tvStatus.setText(R.string.download_ok);
					break;
				case AudioDownloaderService.CANCEL_DOWNLOAD_CODE:
					tvStatus.setText(R.string.download_cancel);
					break;
				default:
					tvStatus.setText(R.string.download_failed);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_progress_layout);
		tvStatus = (TextView) findViewById(R.id.status);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DownloadProgressActivity.this,
						AudioDownloaderService.class);
				// The position comes from this screen's last queue and can be stale once the
				// service's queue has moved on. For example, a second tap before the next queue
				// broadcast still names row 0. The track at that position is sent along with it.
				intent.putExtra(AudioDownloaderService.STOP_ID_KEY, position);
				intent.putExtra(constants.TRACKS_KEY, tracks.get(position));
				startService(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered before the service is asked to report, so the reply is not
		// missed.
		registerReceiver(receiver, new IntentFilter(
				AudioDownloaderService.BROADCAST_ACTION));
		// The service answers an intent holding TRACKS_KEY with the queue and the percent.
		Intent intent = new Intent(this, AudioDownloaderService.class);
		intent.putExtra(constants.TRACKS_KEY, true);
		startService(intent);
	}

	@Override
	protected void onPause() {
		// This pairs with the registration in onResume, so the views are not updated while the
		// screen is paused.
		unregisterReceiver(receiver);
		super.onPause();
	}
}
