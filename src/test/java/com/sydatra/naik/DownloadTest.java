/*
 * Drives AudioDownloaderService under Robolectric against a loopback HTTP server. The server
 * returns a small body for names ending in ok.mp3, streams /slow.mp3 slowly and answers 404 for
 * anything else. A receiver on the application records each DOWNLOAD_STATE code in arrival order.
 * deliver passes started intents to one service instance as the system would, and awaitStates
 * idles the main looper until the expected number of codes has arrived.
 */
package com.sydatra.naik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sydatra.naik.confs.constants;
import com.sydatra.naik.dals.TrackDal;
import com.sydatra.naik.models.Track;
import com.sydatra.naik.services.AudioDownloaderService;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Any bytes serve here; the tests compare the saved file with them byte for byte.
	 */
	static final byte[] AUDIO = "ID3 not really audio, but served bytes".getBytes();

	HttpServer server;
	Application app;
	ServiceController<AudioDownloaderService> service;
	/**
	 * Written by the receiver on the main looper, which awaitStates idles.
	 */
	final ArrayList<Integer> states = new ArrayList<Integer>();

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; track() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				// 1000 chunks of 1024 bytes with 20 ms sleeps take at least 20 s.
				if (path.equals("/slow.mp3")) {
					// 1000 KiB, 1 KiB each 20 ms: long enough to be cancelled on the way, even when
					// the progress screen is slow to open
					exchange.sendResponseHeaders(200, 1000 * 1024);
					try {
						for (int i = 0; i < 1000; i++) {
							exchange.getResponseBody().write(new byte[1024]);
							exchange.getResponseBody().flush();
							Thread.sleep(20);
						}
					} catch (Exception closedByClient) {
					}
				} else if (path.endsWith("ok.mp3")) {
					exchange.sendResponseHeaders(200, AUDIO.length);
					exchange.getResponseBody().write(AUDIO);
				} else {
					// A length of -1 sends no body; gone.mp3 lands here.
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		// the service asks once for the length and again for the body, so requests run side by side
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra(AudioDownloaderService.DOWNLOAD_STATE)) {
					states.add(intent.getIntExtra(AudioDownloaderService.DOWNLOAD_STATE, -1));
				}
			}
		}, new IntentFilter(AudioDownloaderService.BROADCAST_ACTION));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * path and downloadPath are the same URL, as for a track fresh from a feed.
	 */
	Track track(String name) {
		Track track = new Track();
		track.setTitle(name);
		track.setDescription(name);
		track.setPath("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
		track.setDownloadPath(track.getPath());
		return track;
	}

	/** Hands an intent the app started to the one running service, as the system would. */
	void deliver(Intent intent, int startId) {
		// The service is built once and reused, so later intents reach the same instance and its
		// queue.
		if (service == null) {
			service = Robolectric.buildService(AudioDownloaderService.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, startId);
	}

	void awaitStates(int count) throws Exception {
		// At most 500 rounds of 20 ms, about 10 s.
		for (int i = 0; i < 500 && states.size() < count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the worker posts a broadcast to each receiver in turn and then finishes its step, so the
		// screen's copy and the step's last work may come just after this receiver's
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// This checks for an exact count, so an extra state also fails.
		assertEquals(count, states.size());
	}

	/**
	 * listFiles gives null when the folder was never created, which the no-network test relies on.
	 */
	File[] downloadFolder() {
		return new File(Environment.getExternalStorageDirectory(),
				app.getString(R.string.download_folder)).listFiles();
	}

	@Test
	public void playerDownloadSavesFileListedInDownloadedScreen() throws Exception {
		Intent play = new Intent(app, PlayerActivity.class).putExtra(constants.INDEX_KEY, track("ok.mp3"));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		player.findViewById(R.id.btnDownload).performClick();
		// This is the intent the download button started.
		deliver(shadowOf(app).getNextStartedService(), 1);
		awaitStates(1);

		assertEquals(AudioDownloaderService.OK_CODE, (int) states.get(0));
		File[] files = downloadFolder();
		assertEquals(1, files.length);
		assertArrayEquals(AUDIO, Files.readAllBytes(files[0].toPath()));
		TrackDal trackDal = new TrackDal(app);
		trackDal.getConnect();
		// After download the stored path is the local file, not the URL.
		assertEquals(files[0].getPath(), trackDal.getTracksByDownloaded().get(0).getPath());
		trackDal.close();

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.menu_downloaded);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentById(android.R.id.content).getView().findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// The downloaded screen's row opens the player on the local file.
		list.performItemClick(null, 0, 0);
		Track opened = shadowOf(main).getNextStartedActivity().getParcelableExtra(constants.INDEX_KEY);
		assertEquals(files[0].getPath(), opened.getPath());
	}

	@Test
	public void missingFileReportsNotFoundAndKeepsEarlierFile() throws Exception {
		deliver(new Intent(app, AudioDownloaderService.class).putExtra(constants.INDEX_KEY, track("ok.mp3")), 1);
		awaitStates(1);
		deliver(new Intent(app, AudioDownloaderService.class).putExtra(constants.INDEX_KEY, track("gone.mp3")), 2);
		awaitStates(2);

		assertEquals(AudioDownloaderService.FILE_NOT_FOUND_CODE, (int) states.get(1));
		File[] files = downloadFolder();
		// Still one file: the 404 left no file and did not remove the first.
		assertEquals(1, files.length);
		assertArrayEquals(AUDIO, Files.readAllBytes(files[0].toPath()));
	}

	@Test
	public void progressScreenCancelsRunningDownload() throws Exception {
		deliver(new Intent(app, AudioDownloaderService.class).putExtra(constants.INDEX_KEY, track("slow.mp3")), 1);
		// This polls until a file exists, so the download has begun before the cancel; at most 500
		// × 10 ms.
		for (int i = 0; i < 500 && (downloadFolder() == null || downloadFolder().length == 0); i++) {
			Thread.sleep(10);
		}
		DownloadProgressActivity progress = Robolectric.setupActivity(DownloadProgressActivity.class);
		// This delivers the report request from the screen's onResume.
		deliver(shadowOf(progress).getNextStartedService(), 2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView queue = (ListView) progress.findViewById(R.id.list);
		assertEquals(1, queue.getAdapter().getCount());
		assertTrue(((TextView) progress.findViewById(R.id.status)).getText().toString().endsWith(" %"));

		// a second tap before the screen hears of the first cancel carries a stale position
		queue.performItemClick(null, 0, 0);
		// Two intents are queued; only the first is delivered here with startId 3.
		queue.performItemClick(null, 0, 0);
		deliver(shadowOf(progress).getNextStartedService(), 3);
		awaitStates(1);
		assertEquals(AudioDownloaderService.CANCEL_DOWNLOAD_CODE, (int) states.get(0));
		assertEquals(app.getString(R.string.download_cancel),
				((TextView) progress.findViewById(R.id.status)).getText().toString());
		// The partial file is gone after the cancel.
		assertEquals(0, downloadFolder().length);
		// The second tap's intent, naming row 0 after the queue has emptied.
		deliver(shadowOf(progress).getNextStartedService(), 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, queue.getAdapter().getCount());
	}

	@Test
	public void downloadWithoutNetworkReportsFailureToProgressScreen() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isConnectingToInternet returns false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// opened before any download, so the service has no current track yet
		DownloadProgressActivity progress = Robolectric.setupActivity(DownloadProgressActivity.class);
		// The report request goes first with startId 1, before any download.
		deliver(shadowOf(progress).getNextStartedService(), 1);
		deliver(new Intent(app, AudioDownloaderService.class).putExtra(constants.INDEX_KEY, track("ok.mp3")), 2);
		awaitStates(1);

		assertEquals(AudioDownloaderService.NO_NETWORK_CODE, (int) states.get(0));
		assertEquals(0, ((ListView) progress.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(app.getString(R.string.download_failed),
				((TextView) progress.findViewById(R.id.status)).getText().toString());
		// Null shows the download folder was never made.
		assertNull(downloadFolder());
	}
}
