/*
 * Stores and queries Track rows in the table that DB creates. getConnect must run before any other
 * call, because every query goes through the handle it opens. Only the Context constructor sets a
 * context, so the no-argument one can't be connected. Rows are found by numeric id or by download
 * path. Bookmark and download states are kept as 1/0 flags. Read methods turn cursors into Track
 * objects through one shared converter, and close releases the handle.
 */
package com.sydatra.naik.dals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydatra.naik.models.Track;

import java.util.ArrayList;

public class TrackDal {

	/**
	 * These names also build the schema in DB.onCreate. Changing one needs a higher DB_VERSION,
	 * which drops and rebuilds the table.
	 */
	public static String COL_ID = "_id" ;
	public static String COL_TITLE = "_title" ;
	public static String COL_CONTENT = "_content";
	public static String COL_AUTHOR = "_author" ;
	public static String COL_PATH = "_path" ;
	public static String COL_BOOKMARK = "_bookmark" ;
	public static String TBL_TRACKS = "_track" ;
	public static String COL_DURATION = "_duration" ;
	public static String COL_SIZE = "_size" ;
	public static String COL_DOWNLOAD_PATH = "_download_path" ;
	public static String COL_DOWNLOADED = "_downloaded" ;
	
	/**
	 * Queries such as getTracksByBookmarked compare against a literal 1, so these values must stay
	 * 1 and 0.
	 */
	public static final int FLAG_BOOKMARK = 1;
	public static final int FLAG_UNBOOKMARK = 0;
	public static final int FLAG_DOWNLOADED = 1;
	public static final int FLAG_DOWNLOAD_CANCEL = 0;
	
	SQLiteDatabase dbHandler;
	Context context;
	DB dbOpen;
	ContentResolver contentResolver;
	
	
	public TrackDal() {}
	
	public TrackDal(Context context) {
		this.context = context;
		contentResolver = context.getContentResolver();
	}
	
	/**
	 * A new helper is created on every call; getWritableDatabase creates the file and table on
	 * first use.
	 */
	public void getConnect() {
		dbOpen = new DB(context);
		dbHandler = dbOpen.getWritableDatabase();
	}
	
	
	public Long insertTrack(Track track) {
		
		ContentValues cv = new ContentValues();
		cv.put(COL_TITLE, track.getTitle());
		cv.put(COL_CONTENT, track.getDescription());
		cv.put(COL_AUTHOR, track.getAuthor());
		cv.put(COL_BOOKMARK, track.getBookmark());
		cv.put(COL_DURATION, track.getDuration());
		cv.put(COL_SIZE, track.getSize());
		cv.put(COL_DOWNLOAD_PATH, track.getDownloadPath());
		cv.put(COL_PATH, track.getPath());
		cv.put(COL_DOWNLOADED, track.getDownloaded());
		
		
		// Returns the new row id, or -1 when the insert fails, for example on a path already
		// stored, because the path column is UNIQUE.
		return dbHandler.insert(TBL_TRACKS, null, cv);
		
	}
	
	
	public void  updateTrack(Track track, int id) {
		// An id of 0 is taken as no row and nothing is written.
		if(id != 0) {
			ContentValues cv = new ContentValues();
			// The downloaded flag is not among these values, so an update keeps the row's download
			// state.
			cv.put(COL_AUTHOR, track.getAuthor());
			cv.put(COL_BOOKMARK, track.getBookmark());
			cv.put(COL_CONTENT, track.getDescription());
			cv.put(COL_DURATION, track.getDuration());
			cv.put(COL_DOWNLOAD_PATH, track.getDownloadPath());
			cv.put(COL_PATH, track.getPath());
			cv.put(COL_SIZE, track.getSize());
			cv.put(COL_TITLE, track.getTitle());
		
		
			dbHandler.update(TBL_TRACKS, cv, COL_ID + "=" +id, null);
		
		}
		
	}
	
	public void  updateDownloaded(int flag, int id) {
		if(id != 0) {
			ContentValues cv = new ContentValues();
			cv.put(COL_DOWNLOADED, flag);
			dbHandler.update(TBL_TRACKS, cv, COL_ID + "=" +id, null);
			Log.i("Update", "update downloaded");
		}
		
	}
	
	public void updateDownloadedByDownloadPath(Track track){
		// The row is matched by download path, and only the downloaded flag and the path change.
		// For example, a track whose path becomes a local file stays findable under the same
		// download path.
		if(track.getDownloadPath() != null){
			ContentValues cv = new ContentValues();
			cv.put(COL_DOWNLOADED, track.getDownloaded());
			cv.put(COL_PATH, track.getPath());
			
			dbHandler.update(TBL_TRACKS, cv, COL_DOWNLOAD_PATH + "=?", new String[] { track.getDownloadPath() });
		}
	}
	
	public void updateBookmarked(int flag, int id){
		if(id != 0) {
			ContentValues cv = new ContentValues();
			cv.put(COL_BOOKMARK, flag);
			dbHandler.update(TBL_TRACKS, cv, COL_ID + "=" +id, null);
			
		}
	}
	
	public void updateBookmarkedByDownloadPath(int flag, String downloadPath){
		if(downloadPath != null){
			ContentValues cv = new ContentValues();
			cv.put(COL_BOOKMARK, flag);
			dbHandler.update(TBL_TRACKS, cv, COL_DOWNLOAD_PATH + "=?", new String[] { downloadPath });
		}
		
	}
	
	
	
	public void updateTrackByPath(Track track, String downloadPath){
		// The parameter is the match key; the track's own download path is written too and may
		// replace it.
		if(downloadPath != null && !downloadPath.isEmpty()){
			ContentValues cv = new ContentValues();
			cv.put(COL_AUTHOR, track.getAuthor());
			cv.put(COL_BOOKMARK, track.getBookmark());
			cv.put(COL_CONTENT, track.getDescription());
			cv.put(COL_DURATION, track.getDuration());
			cv.put(COL_DOWNLOAD_PATH, track.getDownloadPath());
			cv.put(COL_PATH, track.getPath());
			cv.put(COL_SIZE, track.getSize());
			cv.put(COL_TITLE, track.getTitle());
			cv.put(COL_DOWNLOADED, track.getDownloaded());
			
			dbHandler.update(TBL_TRACKS, cv, COL_DOWNLOAD_PATH + "=?", new String[] { downloadPath });
		}
	}
	
	
	public ArrayList<Track> getTracks() {
		// Highest id first, so with increasing row ids the latest inserted tracks come first.
		String query = "SELECT * FROM " + TBL_TRACKS + " ORDER BY " + COL_ID + " DESC";
		Cursor cursor = dbHandler.rawQuery(query, null);
		
		return convertOwnDBCursorToArrayList(cursor);
		
	}
	
	
	public Track getTracksByID(int id) {
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_ID + "=" +id+ " ORDER BY " + COL_ID + " DESC";
		Cursor cursor = dbHandler.rawQuery(query, null);
		// On a match the converter closes the cursor; otherwise it is closed here and null is
		// returned.
		if(cursor.moveToFirst() && cursor != null) {
			return convertOwnDBCursorToArrayList(cursor).get(0);
		}
		else {
			cursor.close();
			return null;
		}
		
	}
	
	
	/**
	 * True only if at least one row was deleted.
	 */
	public boolean removeTracksByID(int id) {
		int del = dbHandler.delete(TBL_TRACKS, COL_ID + "=" + id, null);
		
		return (del>0);
	}
	
	
	public ArrayList<Track> getTracksByBookmarked() {
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE "+ COL_BOOKMARK +"=1 ORDER BY " + COL_ID + " DESC";
		Cursor cursor = dbHandler.rawQuery(query, null);
		
		return convertOwnDBCursorToArrayList(cursor);
		
	}
	
	public ArrayList<Track> getTracksByDownloaded() {
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE "+ COL_DOWNLOADED +"=1 ORDER BY " + COL_ID + " DESC";
		Cursor cursor = dbHandler.rawQuery(query, null);
		
		return convertOwnDBCursorToArrayList(cursor);
		
	}
	
	public boolean checkExistTrackByDownloadPath(String path){
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOAD_PATH + "=?";
		// String.valueOf turns a null path into the text "null", which matches only a row whose
		// download path is that literal text.
		Cursor cursor = dbHandler.rawQuery(query, new String[] { String.valueOf(path) });
		
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	public boolean checkExisTrackByDownloadPathAndDownloadFlag(String path, int downloadFlag){
		// The flag goes into the SQL as an integer, while the path is bound as an argument.
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOADED + "=" + downloadFlag +" AND " + COL_DOWNLOAD_PATH + "=?";
		Cursor cursor = dbHandler.rawQuery(query, new String[] { String.valueOf(path) });
		
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	public boolean checkExisTrackByDownloadPathAndBookmarkFlag(String path, int bookmarkFlag){
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_BOOKMARK + "=" + bookmarkFlag +" AND " + COL_DOWNLOAD_PATH + "=?";
		Cursor cursor = dbHandler.rawQuery(query, new String[] { String.valueOf(path) });
		
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	
	public boolean checkExistTrackByDownloadFlag(int id, int flag) {
		String query ="SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOADED + "=" + flag + " AND "+ COL_ID +"=" + id;
		Cursor cursor = dbHandler.rawQuery(query, null);
		
		if(cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * The caller must be sure a row exists: with no match the converter returns an empty list and
	 * get(0) throws IndexOutOfBoundsException.
	 */
	public Track getTrackByDownloadPath(String path) {
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOAD_PATH + "=?";
		Cursor cursor = dbHandler.rawQuery(query, new String[] { String.valueOf(path) });
	
		return convertOwnDBCursorToArrayList(cursor).get(0);
	}
	
	
	public boolean checkExistTrackById(int id) {
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_ID + "='"+ id+"'";
		Cursor cursor = dbHandler.rawQuery(query, null);
		
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/** CONVERT OWN DB Cursor TO getArrayList() **/
	private ArrayList<Track> convertOwnDBCursorToArrayList(Cursor cursor) {
		ArrayList<Track> trackList = new ArrayList<Track>();
		if(cursor.moveToFirst() && cursor != null){
			do{
				
				Track track = new Track();
				track.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
				track.setAuthor(cursor.getString(cursor.getColumnIndex(COL_AUTHOR)));
				track.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
				track.setPath(cursor.getString(cursor.getColumnIndex(COL_PATH)));
				track.setDescription(cursor.getString(cursor.getColumnIndex(COL_CONTENT)));
				track.setDuration(cursor.getString(cursor.getColumnIndex(COL_DURATION)));
				track.setSize(cursor.getString(cursor.getColumnIndex(COL_SIZE)));
				track.setDownloadPath(cursor.getString(cursor.getColumnIndex(COL_DOWNLOAD_PATH)));
				track.setDownloaded(cursor.getInt(cursor.getColumnIndex(COL_DOWNLOADED)));
				track.setBookmark(cursor.getInt(cursor.getColumnIndex(COL_BOOKMARK)));
						
				trackList.add(track);
			}while(cursor.moveToNext());
			
		}
		cursor.close();
		return trackList;
	}
	
	
	
	/*** TO CLOSE DB CONNECTION ***/
	public void close() {
		// Only the database handle is closed, and a DAL that was never connected is left alone.
		if(dbHandler != null) {
			dbHandler.close();
		}
	}
	
}
