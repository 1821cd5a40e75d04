package com.sydatra.naik.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydatra.naik.PlayerActivity;
import com.sydatra.naik.R;
import com.sydatra.naik.confs.constants;
import com.sydatra.naik.models.Track;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * Helpers shared by the activities, the fragments and the download service.
 */
public class Ultils {

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that counts as not
		// connected.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the folder of that name under external storage exists or could be made.
	 */
	public static boolean createDirOnSDCard(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// mkdirs runs only when no directory exists. A plain file of that name makes both checks
		// false, so the result is false.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * The last segment of the URL's path, e.g. "episode.mp3".
	 */
	public static String getFileName(URL url) {
		String path = url.getPath();
		// With no slash, lastIndexOf gives -1 and the whole path comes back. A path ending in "/"
		// gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Shows each track's title in the title view of the given row layout; tapping a row opens the
	 * player with that track.
	 */
	public static void sendTrackToPlayer(final Activity activity,
			final ArrayList<Track> tracks, ListView list, int layout) {
		ArrayList<String> titles = new ArrayList<String>();
		for (Track track : tracks) {
			titles.add(track.getTitle());
		}
		// The row layout must hold a TextView with id R.id.title, or the adapter throws when it
		// builds a row.
		list.setAdapter(new ArrayAdapter<String>(activity, layout, R.id.title, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, PlayerActivity.class);
				// The position indexes tracks directly, because titles were added in the same
				// order.
				intent.putExtra(constants.INDEX_KEY, tracks.get(position));
				activity.startActivity(intent);
			}
		});
	}
}
