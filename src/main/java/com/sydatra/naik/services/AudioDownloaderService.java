/*
 * Downloads audio tracks one at a time on the IntentService worker thread. Each file is saved
 * under a random name in a download folder on external storage, and the track database records it.
 * onStartCommand runs as each request arrives and keeps two lists keyed by download path: the
 * queue and the stop list. It broadcasts the queue so screens can show it. onHandleIntent later
 * takes each queued request and skips tracks that were stopped or already downloaded. downloadFile
 * copies in chunks, checks the stop list on each chunk and reports progress. On finish, cancel or
 * error it removes the track from the queue and broadcasts a state code.
 */
package com.sydatra.naik.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.sydatra.naik.DownloadProgressActivity;
import com.sydatra.naik.R;
import com.sydatra.naik.business.Ultils;
import com.sydatra.naik.confs.constants;
import com.sydatra.naik.dals.TrackDal;
import com.sydatra.naik.models.Track;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

public class AudioDownloaderService extends IntentService {

	/**
	 * Shared field reused for the notification's tap intent and for broadcast intents.
	 */
	Intent intent;
	/**
	 * Values sent under DOWNLOAD_STATE: success, no network, any download failure, and
	 * cancellation.
	 */
	public static final int OK_CODE = 0;
	public static final int NO_NETWORK_CODE = 1;
	public static final int FILE_NOT_FOUND_CODE = 2;
	public static final int CANCEL_DOWNLOAD_CODE = 3;
	public static final String CURRENT_ID = "COMPLETE_ID";
	public static final String PERCENT_KEY = "PERCENT_KEY";
	public static final String DOWNLOAD_STATE = "ERROR_DOWNLOAD";
	public static final String STOP_ID_KEY = "STOP_ID_KEY";
	public static final String DOWNLOAD_PATH = "DOWNLOAD_PATH";
	/**
	 * Tracks whose download was cancelled. The running copy and onHandleIntent both check it, and
	 * a new request for the same path removes the entry.
	 */
	private ArrayList<Track> stopList = new ArrayList<Track>();
	/**
	 * Pending and running downloads, at most one entry per download path; sendUpdateUI broadcasts
	 * the whole list.
	 */
	private ArrayList<Track> inQueueDownload = new ArrayList<Track>();
	public static final String BROADCAST_ACTION = "com.bk.lrandom.multilpodcast.audiodownloaderService";
	/**
	 * Last track taken by onHandleIntent; onStartCommand reads it to report current progress.
	 */
	Track track;
	int downloadedPercent = 0;
	InputStream input;
	OutputStream output;
	String filePath;

	/**
	 * Public no-argument constructor so the system can instantiate the service; the worker thread
	 * name is empty.
	 */
	public AudioDownloaderService() {
		super("");
	}

	public AudioDownloaderService(String name) {
		super(name);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		intent = new Intent(BROADCAST_ACTION);
	}

	/**
	 * Synchronized on the service, as are the list helpers and the worker's list edits, so edits
	 * to the queue and stop list do not interleave.
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {

		String stopId = intent.getExtras().getString(STOP_ID_KEY);
		// A cancel request carries both keys. Adding the track to the stop list makes the running
		// copy stop at its next chunk.
		if (intent.hasExtra(STOP_ID_KEY)
				&& intent.hasExtra(constants.TRACKS_KEY)) {
			Log.i("CANCEL", stopId + "");
			Track removeTrack = intent
					.getParcelableExtra(constants.TRACKS_KEY);
			stopList.add(removeTrack);
			// The screen's position may be stale, so the queued track is found by download path.
			int index = findItemByDownloadPath(inQueueDownload,
					removeTrack.getDownloadPath());
			if (index >= 0) {
				inQueueDownload.remove(index);
			}
			sendUpdateUI();

		}
		// A new download request first clears any earlier stop entry, so a cancelled track can be
		// requested again.
		if (intent.hasExtra(constants.INDEX_KEY)) {
			Track track = intent.getParcelableExtra(constants.INDEX_KEY);
			int stopped = findItemByDownloadPath(stopList,
					track.getDownloadPath());
			if (stopped >= 0) {
				stopList.remove(stopped);
			}
			int exist = findItemByDownloadPath(inQueueDownload,
					track.getDownloadPath());
			if (exist < 0) {
				inQueueDownload.add(track);

			}
		}

		// Requests with TRACKS_KEY get an immediate report of the last handled track's percent and
		// the current queue.
		if (intent.hasExtra(constants.TRACKS_KEY)) {
			intent = new Intent(BROADCAST_ACTION);
			if (track != null) {
				intent.putExtra(DOWNLOAD_PATH, track.getPath());
			}
			intent.putExtra(PERCENT_KEY, downloadedPercent);
			sendBroadcast(intent);
			sendUpdateUI();
		}
		// When TRACKS_KEY was present, intent now refers to the broadcast built above, so the
		// worker receives that one and, lacking INDEX_KEY, ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	private synchronized void sendUpdateUI() {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(constants.TRACKS_KEY, inQueueDownload);
		sendBroadcast(intent);
		Log.i("GET", "GETUPDATE");
	}

	/**
	 * Linear scan with a case-insensitive match. It returns the first matching index, or -1 when
	 * nothing matches or the list is empty.
	 */
	private synchronized int findItemByDownloadPath(ArrayList<Track> trackList,
			String downloadPath) {
		int i = 0;
		for (i = 0; i < trackList.size(); i++) {
			if (trackList.get(i).getDownloadPath()
					.equalsIgnoreCase(downloadPath)) {
				return i;
			}
		}
		return -1;
	}

	NotificationManager notifyManager;
	NotificationCompat.Builder builder;
	/**
	 * One id for all downloads, so each download's notification replaces the previous one.
	 */
	public final static int NOTIFICATION_ID = 150;
	ArrayList<Track> tracks;

	private void downloadFile(Track track) {
		// Without connectivity no connection is tried: the track leaves the queue and
		// NO_NETWORK_CODE is broadcast.
		if (Ultils.isConnectingToInternet(this)) {

			notifyManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			builder = new NotificationCompat.Builder(this);
			intent = new Intent(this, DownloadProgressActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, 0);
			builder.setContentTitle(track.getTitle())
					.setContentText(
							getResources().getString(
									R.string.download_in_progress))
					.setSmallIcon(R.drawable.ic_download_light)
					.setContentIntent(contentIntent);
			// The indeterminate bar shows until the first chunk arrives.
			builder.setProgress(0, 0, true);
			notifyManager.notify(NOTIFICATION_ID, builder.build());
			// Reset so the error path cannot delete a file left by an earlier download.
			filePath = null;
			try {
				URL url = new URL(track.getDownloadPath());
				// This connection is used only for the content length; the bytes are read through
				// a separate url.openStream().
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				boolean success = Ultils.createDirOnSDCard(getResources()
						.getString(R.string.download_folder));
				if (success) {
					input = new BufferedInputStream(url.openStream(), 8192);

					// A random UUID prefix keeps repeated downloads of the same URL from
					// overwriting each other.
					filePath = Environment.getExternalStorageDirectory() + "/"
							+ getResources().getString(R.string.download_folder)
							+ "/" + UUID.randomUUID().toString()
							+ Ultils.getFileName(url);

					output = new FileOutputStream(filePath);

					byte data[] = new byte[1024];

					long total = 0;
					int count;
					// Reads 1 KB at a time, so a cancel takes effect within one chunk of being
					// recorded.
					while ((count = input.read(data)) != -1) {
						// a track in the stop list cancels its running download
						int index = findItemByDownloadPath(stopList,
								track.getDownloadPath());
						if (index < 0) {
							total += count;
							// Percent of the reported length, e.g. 512000 of 2048000 bytes gives
							// 25; if the length is unknown (-1) the value stays 0.
							downloadedPercent = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;
							output.write(data, 0, count);
							builder.setContentText(downloadedPercent + " %");
							builder.setProgress(100, downloadedPercent, false);
							notifyManager
									.notify(NOTIFICATION_ID, builder.build());
							intent = new Intent(BROADCAST_ACTION);
							intent.putExtra(DOWNLOAD_PATH, track.getPath());
							intent.putExtra(PERCENT_KEY, downloadedPercent);
							sendBroadcast(intent);
						} else {

							// Cancel branch: closes both streams, drops the track from the queue
							// and broadcasts CANCEL_DOWNLOAD_CODE with 0 percent. It then deletes
							// the partial file and returns without touching the database.
							builder.setContentText(getResources().getString(
									R.string.download_cancel));
							notifyManager.cancel(NOTIFICATION_ID);
							output.flush();
							output.close();
							input.close();
							synchronized (this) {
								inQueueDownload.remove(track);
								sendUpdateUI();
							}
							intent = new Intent(BROADCAST_ACTION);
							intent.putExtra(DOWNLOAD_STATE, CANCEL_DOWNLOAD_CODE);
							intent.putExtra(DOWNLOAD_PATH, track.getPath());
							intent.putExtra(PERCENT_KEY, 0);
							sendBroadcast(intent);

							try {

								File file = new File(filePath);
								file.delete();

							} catch (Exception e) {
							}
							return;
						}

					}

					builder.setContentText(getResources().getString(
							R.string.download_ok));
					notifyManager.cancel(NOTIFICATION_ID);

					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();
					synchronized (this) {
						inQueueDownload.remove(track);
					}
					intent = new Intent(BROADCAST_ACTION);
					intent.putExtra(DOWNLOAD_STATE, OK_CODE);
					intent.putExtra(CURRENT_ID, track.getId());
					// The local file path and downloaded flag are set before the database write,
					// and the OK broadcast follows it, so receivers find the row already updated.
					track.setPath(filePath);
					track.setDownloaded(TrackDal.FLAG_DOWNLOADED);
					updateDownloadState(track);
					sendBroadcast(intent);
					sendUpdateUI();

				} else {
					// A folder that cannot be created goes to the same failure handling as a
					// network or I/O error.
					throw new IOException("cannot create the download folder");
				}
			} catch (Exception e) {
				// Any failure is reported as FILE_NOT_FOUND_CODE. The partial file is removed, and
				// errors while closing or deleting are ignored.
				Log.e("DOWNLOAD ERROR", "download error");
				notifyManager.cancel(NOTIFICATION_ID);
				intent = new Intent(BROADCAST_ACTION);
				intent.putExtra(DOWNLOAD_PATH, track.getPath());
				intent.putExtra(DOWNLOAD_STATE, FILE_NOT_FOUND_CODE);
				synchronized (this) {
					inQueueDownload.remove(track);
				}
				sendBroadcast(intent);

				try {
					input.close();
					output.close();

					File file = new File(filePath);
					file.delete();

				} catch (Exception e2) {
				}
			}

		} else {
			intent = new Intent(BROADCAST_ACTION);
			intent.putExtra(DOWNLOAD_PATH, track.getPath());
			intent.putExtra(DOWNLOAD_STATE, NO_NETWORK_CODE);
			synchronized (this) {
				inQueueDownload.remove(track);
				sendUpdateUI();
			}
			sendBroadcast(intent);
		}

	}

	/**
	 * Runs on the worker thread and only for requests with INDEX_KEY. A stopped track is skipped.
	 * A path flagged as cancelled, or not yet flagged as downloaded, is fetched. An already
	 * downloaded path goes to the stop list and leaves the queue without a broadcast.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra(constants.INDEX_KEY)) {

			// Stored in the field so onStartCommand can report progress for it.
			track = intent.getParcelableExtra(constants.INDEX_KEY);
			int index = findItemByDownloadPath(stopList,
					track.getDownloadPath());
			if (index < 0) {
				TrackDal trackDal = new TrackDal(this);
				trackDal.getConnect();
				boolean exist = trackDal.checkExisTrackByDownloadPathAndDownloadFlag(
						track.getDownloadPath(), TrackDal.FLAG_DOWNLOAD_CANCEL);
				if (exist) {
					downloadFile(track);
				} else {
					if (!trackDal.checkExisTrackByDownloadPathAndDownloadFlag(
							track.getDownloadPath(), TrackDal.FLAG_DOWNLOADED)) {
						downloadFile(track);
					} else {
						synchronized (this) {
							stopList.add(track);
							inQueueDownload.remove(track);
						}
					}

				}
				trackDal.close();
			}
		}
	}

	/**
	 * Inserts a new row when no row has this download path; otherwise it updates the downloaded
	 * state of the existing row by path.
	 */
	private void updateDownloadState(Track track) {
		TrackDal trackDal = new TrackDal(this);
		trackDal.getConnect();
		boolean isExistTrack = trackDal.checkExistTrackByDownloadPath(track
				.getDownloadPath());
		if (!isExistTrack) {
			trackDal.insertTrack(track);
		} else {

			trackDal.updateDownloadedByDownloadPath(track);
		}
		trackDal.close();
	}

}
