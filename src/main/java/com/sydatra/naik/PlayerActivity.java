/*
 * Plays one track, passed parceled under INDEX_KEY, and shows its description. Its title becomes
 * the screen title and its description goes to a ContentFragment. A MediaPlayer is prepared
 * asynchronously from the track's path and started once it is ready. The bookmark button looks the
 * track up in TrackDal by its downloadPath, and the download button hands the track to
 * AudioDownloaderService. The player is released in onDestroy.
 */
package com.sydatra.naik;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sydatra.naik.confs.constants;
import com.sydatra.naik.dals.TrackDal;
import com.sydatra.naik.fragments.ContentFragment;
import com.sydatra.naik.models.Track;
import com.sydatra.naik.services.AudioDownloaderService;

/**
 * Plays the track under INDEX_KEY, shows its description, and bookmarks or downloads it.
 */
public class PlayerActivity extends FragmentActivity {

	Track track;
	MediaPlayer mediaPlayer;
	Button btnBookmark;
	Button btnDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_layout);
		// The extra must be present, since its title is read on the next line.
		track = getIntent().getParcelableExtra(constants.INDEX_KEY);
		setTitle(track.getTitle());

		// On recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			ContentFragment contentFragment = ContentFragment.newInstance();
			Bundle args = new Bundle();
			args.putString(constants.CONTENT_KEY, track.getDescription());
			contentFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.player_content, contentFragment).commit();
		}

		btnBookmark = (Button) findViewById(R.id.btnBookmark);
		btnBookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleBookmark();
			}
		});
		btnDownload = (Button) findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlayerActivity.this,
						AudioDownloaderService.class);
				// The service is given the track under the same key this activity was started
				// with.
				intent.putExtra(constants.INDEX_KEY, track);
				startService(intent);
			}
		});

		mediaPlayer = new MediaPlayer();
		// The listener is set before prepareAsync, so playback starts as soon as preparation
		// completes.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		// If setDataSource throws, for example on a bad path, only a message is shown and nothing
		// plays.
		try {
			mediaPlayer.setDataSource(track.getPath());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A track not stored yet is stored bookmarked; a stored one has its bookmark flag flipped.
	 */
	private void toggleBookmark() {
		// A connection is opened for each toggle and closed before the message is shown.
		TrackDal trackDal = new TrackDal(this);
		trackDal.getConnect();
		boolean bookmarked = false;
		// Example: the first tap on a new track inserts it bookmarked, the second sets
		// FLAG_UNBOOKMARK, and the third sets FLAG_BOOKMARK again. A stored track that is not
		// bookmarked, such as a downloaded one, takes the last branch.
		if (!trackDal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
			track.setBookmark(TrackDal.FLAG_BOOKMARK);
			trackDal.insertTrack(track);
			bookmarked = true;
		} else if (trackDal.checkExisTrackByDownloadPathAndBookmarkFlag(
				track.getDownloadPath(), TrackDal.FLAG_BOOKMARK)) {
			trackDal.updateBookmarkedByDownloadPath(TrackDal.FLAG_UNBOOKMARK,
					track.getDownloadPath());
		} else {
			trackDal.updateBookmarkedByDownloadPath(TrackDal.FLAG_BOOKMARK,
					track.getDownloadPath());
			bookmarked = true;
		}
		trackDal.close();
		Toast.makeText(this,
				bookmarked ? R.string.bookmark_added : R.string.bookmark_removed,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}
}
