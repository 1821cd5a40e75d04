/*
 * Opens the track database through SQLiteOpenHelper and creates its one table from the column
 * names in TrackDal. The helper calls onCreate on first use and onUpgrade when DB_VERSION rises.
 * onUpgrade drops the table and rebuilds it, so every stored track is lost. dropDatabase deletes
 * the whole database file.
 */
package com.sydatra.naik.dals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper{
	public static final String DB_NAME = "multilpodcast_player";
	public static final int DB_VERSION = 1;
	Context context;
	
	public DB(Context context){
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String query = "CREATE  TABLE " + TrackDal.TBL_TRACKS + "(" +
						TrackDal.COL_ID + " INTEGER PRIMARY KEY," +
						TrackDal.COL_AUTHOR + " TEXT," +
						TrackDal.COL_TITLE + " TEXT, " +
						TrackDal.COL_PATH + " TEXT UNIQUE, " +
						TrackDal.COL_BOOKMARK + " INTEGER, " +
						TrackDal.COL_DURATION + " TEXT, " +
						TrackDal.COL_SIZE + " TEXT," +
						TrackDal.COL_CONTENT + " TEXT, " +
						TrackDal.COL_DOWNLOAD_PATH + " TEXT, " +
						TrackDal.COL_DOWNLOADED + " INTEGER" + ")";
						
		
		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TrackDal.TBL_TRACKS);
		onCreate(db);		
	}
	
	
	
	public void dropDatabase() {
		context.deleteDatabase(DB_NAME);
	}
	
}
