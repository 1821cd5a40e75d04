/*
 * Runs one ListView that shows either the channels or one channel's tracks. The flag showingTracks
 * records which of the two is on screen. Channels are parsed once from a raw resource in onCreate.
 * A tap calls LoadRssItem, which fetches the feed on a worker thread and hands the result back to
 * the UI thread. Menu screens replace android.R.id.content on the back stack and hide the list. A
 * back-stack listener shows the list again once the stack is empty, and back from tracks returns
 * to the channels instead of leaving.
 */
package com.sydatra.naik;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sydatra.naik.adapter.ChannelAdapter;
import com.sydatra.naik.business.Ultils;
import com.sydatra.naik.business.XMLChannelParser;
import com.sydatra.naik.business.XMLRssItemParser;
import com.sydatra.naik.fragments.AboutUsFragment;
import com.sydatra.naik.fragments.BookmarkedFragment;
import com.sydatra.naik.fragments.DownloadedFragment;
import com.sydatra.naik.interfaces.TrackComunicator;
import com.sydatra.naik.models.Channel;
import com.sydatra.naik.models.Track;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The start: lists the channels of res/raw/channels.xml, shows a channel's tracks when it is tapped,
 * and opens the bookmark, download and about screens from the options menu.
 */
public class MainActivity extends FragmentActivity implements TrackComunicator {

	ListView list;
	/**
	 * Parsed once in onCreate; in channel mode its indexes match the list rows.
	 */
	private ArrayList<Channel> channels;
	/**
	 * Set only after a feed has loaded, and cleared by showChannels. onBackPressed uses it to
	 * return to the channels.
	 */
	private boolean showingTracks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_container_layout);
		list = (ListView) findViewById(R.id.list);
		channels = XMLChannelParser.parse(getResources().openRawResource(
				R.raw.channels));
		showChannels();
		// The list comes back once every screen opened from the menu is closed again.
		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {

					@Override
					public void onBackStackChanged() {
						// A count of zero means no menu screen is left open.
						if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
							list.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Both the adapter and the click listener are set again, because sendTrackToPlayer replaces
	 * both when tracks are shown.
	 */
	private void showChannels() {
		showingTracks = false;
		list.setAdapter(new ChannelAdapter(this, R.layout.track_item_layout,
				channels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LoadRssItem(channels, position);
			}
		});
	}

	/**
	 * Fetches and parses the channel's feed off the main thread, then shows its tracks in the list,
	 * or a message when the feed can't be had.
	 */
	@Override
	public void LoadRssItem(final ArrayList<Channel> channels, final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This stays null if anything in the try throws, such as a bad URL, a refused
				// connection or a parse error. Null is what makes the UI step show the message.
				ArrayList<Track> tracks = null;
				try {
					InputStream is = new URL(channels.get(position).getLink())
							.openStream();
					tracks = XMLRssItemParser.parse(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy is needed so the anonymous UI runnable can read the result.
				final ArrayList<Track> loaded = tracks;
				// The list and toasts may only be touched on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// On failure the list and showingTracks are left as they were, so the
						// channels stay on screen.
						if (loaded == null) {
							Toast.makeText(MainActivity.this,
									R.string.feed_error, Toast.LENGTH_SHORT)
									.show();
						} else {
							showingTracks = true;
							// This replaces the adapter and the click listener with the track
							// rows, and tapping a row opens the player.
							Ultils.sendTrackToPlayer(MainActivity.this, loaded,
									list, R.layout.track_item_layout);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_bookmarked:
			showFragment(BookmarkedFragment.newInstance());
			return true;
		case R.id.menu_downloaded:
			showFragment(DownloadedFragment.newInstance());
			return true;
		case R.id.menu_about:
			showFragment(AboutUsFragment.newInstance());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showFragment(Fragment fragment) {
		// The fragment fills android.R.id.content, so the list is hidden while the fragment is
		// shown. addToBackStack lets back pop the fragment, which fires the listener that shows
		// the list again.
		list.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).addToBackStack(null)
				.commit();
	}

	@Override
	public void onBackPressed() {
		// Example: with tracks shown and the about screen open, the first back pops the screen
		// through super (count 1), and the listener shows the tracks again. The second back finds
		// count 0 and shows the channels.
		if (showingTracks
				&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
			showChannels();
		} else {
			super.onBackPressed();
		}
	}
}
