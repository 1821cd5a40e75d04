/*
 * Exercises MainActivity, PlayerActivity and the menu screens under Robolectric. A loopback server
 * answers /feed.xml with a fixed two-item RSS feed. loadFeed calls LoadRssItem directly and idles
 * the main looper until the list adapter changes or a toast appears. openEpisode follows a row tap
 * into a PlayerActivity, with media info registered so the shadow player can prepare the first
 * enclosure.
 */
package com.sydatra.naik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sydatra.naik.confs.constants;
import com.sydatra.naik.models.Channel;
import com.sydatra.naik.models.Track;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The first description holds escaped markup; the player test expects only the plain text
	 * "Tentang satu" in the content view.
	 */
	static final String FEED = "<rss><channel><title>Feed</title>"
			+ "<item><title>Episode Satu</title><description>&lt;p&gt;Tentang &lt;b&gt;satu&lt;/b&gt;&lt;/p&gt;</description>"
			+ "<enclosure url=\"http://127.0.0.1:1/satu.mp3\" length=\"10\"/></item>"
			+ "<item><title>Episode Dua</title><description>Dua</description>"
			+ "<enclosure url=\"http://127.0.0.1:1/dua.mp3\" length=\"10\"/></item>"
			+ "</channel></rss>";

	HttpServer server;
	MainActivity activity;
	ListView list;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, read back when building the feed link.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = FEED.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		activity = Robolectric.setupActivity(MainActivity.class);
		list = (ListView) activity.findViewById(R.id.list);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	static String rowText(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	/**
	 * LoadRssItem reads only the link, so no title is set.
	 */
	static ArrayList<Channel> channel(String link) {
		Channel channel = new Channel();
		channel.setLink(link);
		ArrayList<Channel> channels = new ArrayList<Channel>();
		channels.add(channel);
		return channels;
	}

	/** Loads the loopback feed as a tapped channel does, and waits for its tracks or its message. */
	void loadFeed(String link) throws Exception {
		// sendTrackToPlayer sets a new adapter, so a changed adapter means tracks arrived, and a
		// toast means failure. The wait is at most 200 × 20 ms.
		Object before = list.getAdapter();
		activity.LoadRssItem(channel(link), 0);
		for (int i = 0; i < 200 && list.getAdapter() == before && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps an episode of the loopback feed and starts the player the tap asks for. */
	PlayerActivity openEpisode(int position) throws Exception {
		loadFeed("http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
		// Without media info for this source the shadow player cannot prepare. Here the duration
		// is 1000 ms and the preparation delay is 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:1/satu.mp3"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// This fires the listener set by sendTrackToPlayer, which starts PlayerActivity.
		list.performItemClick(null, position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
	}

	View openScreen(int menuItem) {
		shadowOf(activity).clickMenuItem(menuItem);
		shadowOf(Looper.getMainLooper()).idle();
		// Menu screens are placed in android.R.id.content.
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
	}

	@Test
	public void startListsShippedChannels() {
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("NPR News Now", rowText(list, 0));
		assertEquals("TED Talks Daily", rowText(list, 2));
	}

	@Test
	public void channelShowsFeedTracksAndBackShowsChannels() throws Exception {
		loadFeed("http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Episode Satu", rowText(list, 0));
		assertEquals("Episode Dua", rowText(list, 1));

		// Back from tracks shows the channels without finishing the activity.
		activity.onBackPressed();
		assertEquals("NPR News Now", rowText(list, 0));
	}

	@Test
	public void unreachableFeedShowsMessageAndKeepsChannels() throws Exception {
		// A connection to port 1 fails, tracks stays null, and the toast appears while the
		// channels remain.
		loadFeed("http://127.0.0.1:1/feed.xml");
		assertEquals(activity.getString(R.string.feed_error), ShadowToast.getTextOfLatestToast());
		assertEquals("NPR News Now", rowText(list, 0));
	}

	@Test
	public void episodeOpensPlayerWithDescriptionAndPlays() throws Exception {
		PlayerActivity player = openEpisode(0);
		shadowOf(Looper.getMainLooper()).idle();
		Track track = player.getIntent().getParcelableExtra(constants.INDEX_KEY);
		assertEquals("Episode Satu", track.getTitle());
		assertEquals("Tentang satu", ((TextView) player.findViewById(R.id.content)).getText().toString().trim());
		// STARTED shows that onPrepared ran and called start.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
	}

	@Test
	public void bookmarkTogglesTrackOnBookmarkedScreen() throws Exception {
		PlayerActivity player = openEpisode(0);
		player.findViewById(R.id.btnBookmark).performClick();
		ListView bookmarked = (ListView) openScreen(R.id.menu_bookmarked).findViewById(R.id.list);
		assertEquals(1, bookmarked.getAdapter().getCount());
		assertEquals("Episode Satu", rowText(bookmarked, 0));

		// The second tap flips the stored track to FLAG_UNBOOKMARK.
		player.findViewById(R.id.btnBookmark).performClick();
		// Back pops the open bookmark screen before it is reopened.
		activity.onBackPressed();
		View screen = openScreen(R.id.menu_bookmarked);
		assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
		TextView empty = (TextView) screen.findViewById(R.id.emptyElementBookmark);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("Belum ada bookmark", empty.getText().toString());
	}

	@Test
	public void aboutButtonsOpenMarketAndBackShowsList() {
		View about = openScreen(R.id.menu_about);
		assertEquals(View.GONE, list.getVisibility());
		about.findViewById(R.id.btnRating).performClick();
		assertEquals("market://details?id=com.sydatra.naik",
				shadowOf(activity).getNextStartedActivity().getDataString());
		about.findViewById(R.id.btnInstallLainnya).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("market://search?q=pub:Sample Studio", search.getDataString());
		// a device without a store app: the tap opens nothing and the app stays up
		shadowOf(activity.getApplication()).checkActivities(true);
		about.findViewById(R.id.btnRating).performClick();
		about.findViewById(R.id.btnInstallLainnya).performClick();

		// Back pops the about screen, the stack empties, and the listener shows the list.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}
