/*
 * Runs TrackDal under Robolectric against the application context, opening a connection before
 * each test and closing it after, so every test works on its own table. The tests check that a
 * path can be inserted only once, that the bookmark and download queries filter on their flag and
 * list the newest row first, that an update by path rewrites the row, and that an unknown id gives
 * null.
 */
package com.sydatra.naik.dals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydatra.naik.models.Track;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackDalTest {

	TrackDal trackDal;

	@Before
	public void open() {
		trackDal = new TrackDal(RuntimeEnvironment.getApplication());
		trackDal.getConnect();
	}

	@After
	public void close() {
		trackDal.close();
	}

	/**
	 * Uses the one url for title, path and download path, so a row can be looked up by any of
	 * them.
	 */
	static Track track(String url, int bookmark, int downloaded) {
		Track track = new Track();
		track.setTitle(url);
		track.setPath(url);
		track.setDownloadPath(url);
		track.setBookmark(bookmark);
		track.setDownloaded(downloaded);
		return track;
	}

	@Test
	public void secondInsertWithSamePathFails() {
		// The first insert returns 1 and a repeat of the same path returns -1, even when its flags
		// differ.
		assertEquals(1L, (long) trackDal.insertTrack(track("http://a/1.mp3", 0, 0)));
		assertEquals(-1L, (long) trackDal.insertTrack(track("http://a/1.mp3", 1, 1)));
	}

	@Test
	public void flagQueriesReturnOnlyFlaggedRowsNewestFirst() {
		trackDal.insertTrack(track("http://a/1.mp3", 1, 0));
		trackDal.insertTrack(track("http://a/2.mp3", 0, 1));
		trackDal.insertTrack(track("http://a/3.mp3", 1, 1));

		ArrayList<Track> bookmarked = trackDal.getTracksByBookmarked();
		assertEquals(2, bookmarked.size());
		// Row 3 has both flags and was inserted last, so it heads both lists, ahead of row 1 here
		// and row 2 below.
		assertEquals("http://a/3.mp3", bookmarked.get(0).getPath());
		assertEquals("http://a/1.mp3", bookmarked.get(1).getPath());

		ArrayList<Track> downloaded = trackDal.getTracksByDownloaded();
		assertEquals(2, downloaded.size());
		assertEquals("http://a/3.mp3", downloaded.get(0).getPath());
		assertEquals("http://a/2.mp3", downloaded.get(1).getPath());
	}

	@Test
	public void updateTrackByPathMovesRowToNewDownloadPath() {
		trackDal.insertTrack(track("http://a/1.mp3", 0, 0));
		// The second argument is the stored path to match; the new values come from the passed
		// track.
		trackDal.updateTrackByPath(track("http://b/1.mp3", 0, 1), "http://a/1.mp3");

		Track moved = trackDal.getTrackByDownloadPath("http://b/1.mp3");
		assertEquals(1, moved.getDownloaded());
		// The table still holds one row, so the update changed the existing row rather than adding
		// one.
		assertEquals(1, trackDal.getTracks().size());
	}

	@Test
	public void missingIdGivesNull() {
		// On an empty table an unknown id gives null, not an empty track.
		assertNull(trackDal.getTracksByID(42));
	}
}
