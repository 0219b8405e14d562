/*
 * Stores download records in one SQLite table, with one row per download URL because that column
 * is unique. insert and update both build their row with getContentValues; update and delete find
 * the row by its URL. The query methods turn cursor rows back into DownloadTask objects in two
 * shapes: one without the music id and one with it as the first constructor argument. In each
 * query, the order of the column array must match the cursor indexes passed to the constructor.
 * The download state is stored as enum text, which the FINISH filters compare against and
 * DownloadState.valueOf parses back.
 */
package com.lannero.music.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.bean.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadDBHelper extends SQLiteOpenHelper {

	private final static String TAG = "DownloadDBHelper";
	/**
	 * Column names used by the create statement, every query and getContentValues; onCreate runs
	 * only when the database file does not yet exist, so a new or changed column here does not
	 * reach a database created earlier.
	 */
	private final static String TABLE_NAME = "download";
	private final static String FILE_ID = "_id";
	private final static String MUSIC_ID = "musicid";
	private final static String IMG_URL = "imgurl";
	private final static String DOWNLOAD_URL = "downloadurl";
	private final static String CATEGORY = "category";
	private final static String FILE_NAME = "filename";
	private final static String ARTIST = "artist";
	private final static String SAVE_PATH = "savepath";
	private final static String TOTAL_TIME = "totaltime";
	private final static String FINISHED_SIZE = "finishedsize";
	private final static String TOTAL_SIZE = "totalsize";
	private final static String DOWNLOAD_STATE = "downloadstate";
	private final static String SPEED = "speed";
	private final static String PERCENT = "percent";

	public DownloadDBHelper(Context context, String db_name) {
		// Schema version 1 with no cursor factory; SQLiteOpenHelper calls onCreate the first time
		// the database is opened.
		super(context, db_name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "create download table");
		StringBuffer sBuffer = new StringBuffer();
		// The unique constraint on the download URL is what lets update, delete and query treat
		// the URL as the row key.
		sBuffer.append("create table ").append(TABLE_NAME).append("(")
				.append(FILE_ID).append(" integer primary key autoincrement,")
				.append(MUSIC_ID).append(" integer,").append(IMG_URL)
				.append(" text,").append(DOWNLOAD_URL)
				.append(" text unique, ").append(CATEGORY).append(" integer,")
				.append(FILE_NAME).append(" text ,").append(ARTIST)
				.append(" text, ").append(SAVE_PATH).append(" text, ")
				.append(TOTAL_TIME).append(" text, ").append(FINISHED_SIZE)
				.append(" integer,").append(TOTAL_SIZE).append(" integer,")
				.append(DOWNLOAD_STATE).append(" text)");
		String CREATE_SQL = sBuffer.toString();
		Log.i(TAG, CREATE_SQL);
		db.execSQL(CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 保存下载文件信息
	 * 
	 * @param downloadTask
	 */
	public void insert(DownloadTask downloadTask) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = getContentValues(downloadTask);
		Log.i(TAG, values.toString());
		// SQLiteDatabase.insert returns -1 instead of throwing when the row breaks a constraint,
		// so inserting a second task with an existing URL leaves the first row in place and adds
		// nothing.
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * 根据下载URL查询下载文件
	 * 
	 * @param downloadUrl
	 * @return
	 */
	public DownloadTask query(String downloadUrl) {
		DownloadTask downloadTask = null;
		SQLiteDatabase db = getReadableDatabase();
		// The music id column is not selected, so the result uses the constructor without a music
		// id.
		Cursor cursor = db.query(
				TABLE_NAME,
				new String[] { IMG_URL, DOWNLOAD_URL, CATEGORY, FILE_NAME,
						ARTIST, SAVE_PATH, TOTAL_TIME, FINISHED_SIZE,
						TOTAL_SIZE, DOWNLOAD_STATE }, DOWNLOAD_URL + " = ?",
				new String[] { downloadUrl }, null, null, null);
		if (cursor != null) {
			// At most one row can match, because the URL column is unique.
			if (cursor.moveToNext()) {
				// DownloadState.valueOf throws if the stored text is null or not a constant name,
				// so any row written outside getContentValues must keep that format.
				downloadTask = new DownloadTask(cursor.getString(0),
						cursor.getString(1), cursor.getInt(2),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getLong(7), cursor.getLong(8),
						DownloadState.valueOf(cursor.getString(9)));
			}
			cursor.close();
		}
		return downloadTask;
	}

	/**
	 * Looks up a finished download by music id rather than URL; music id is not unique, so when
	 * several rows share it the first row returned is used.
	 */
	public DownloadTask queryDownloadedTaskById(long id) {
		DownloadTask downloadTask = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_NAME,
				new String[] { MUSIC_ID, IMG_URL, DOWNLOAD_URL, CATEGORY,
						FILE_NAME, ARTIST, SAVE_PATH, TOTAL_TIME,
						FINISHED_SIZE, TOTAL_SIZE, DOWNLOAD_STATE }, MUSIC_ID
						+ " = ? and " + DOWNLOAD_STATE + " = ?",
				new String[] { String.valueOf(id), DownloadState.FINISH.name() }, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				downloadTask = new DownloadTask(cursor.getLong(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getInt(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getLong(8),
						cursor.getLong(9),
						DownloadState.valueOf(cursor.getString(10)));
			}
			cursor.close();
		}
		return downloadTask;
	}

	/**
	 * 查询所有下载文件（包括已经下载完成的，正在下载的，没有下载的）
	 * 
	 * @return
	 */
	public List<DownloadTask> queryAll() {
		List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
		SQLiteDatabase db = getReadableDatabase();
		// There is no order clause, so the list follows whatever order SQLite returns.
		Cursor cursor = db.query(
				TABLE_NAME,
				new String[] { IMG_URL, DOWNLOAD_URL, CATEGORY, FILE_NAME,
						ARTIST, SAVE_PATH, TOTAL_TIME, FINISHED_SIZE,
						TOTAL_SIZE, DOWNLOAD_STATE }, null, null, null, null,
				null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				DownloadTask downloadTask = new DownloadTask(

				cursor.getString(0), cursor.getString(1), cursor.getInt(2),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getLong(7), cursor.getLong(8),
						DownloadState.valueOf(cursor.getString(9)));
				downloadTasks.add(downloadTask);
			}
			cursor.close();
		}
		return downloadTasks;
	}

	/**
	 * 查询所有下载完成的文件
	 * 
	 * @return
	 */
	public List<DownloadTask> queryDownloaded() {
		List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_NAME,
				new String[] { MUSIC_ID, IMG_URL, DOWNLOAD_URL, CATEGORY,
						FILE_NAME, ARTIST, SAVE_PATH, TOTAL_TIME,
						FINISHED_SIZE, TOTAL_SIZE, DOWNLOAD_STATE },
				DOWNLOAD_STATE + " = 'FINISH'", null, null, null, FILE_ID
						+ " desc");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				DownloadTask downloadTask = new DownloadTask(cursor.getLong(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getInt(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getLong(8),
						cursor.getLong(9),
						DownloadState.valueOf(cursor.getString(10)));
				downloadTasks.add(downloadTask);
			}
			cursor.close();
		}
		return downloadTasks;
	}

	/**
	 * 查询所有下载完成的文件（用于播放音乐）
	 * 
	 * @return
	 */
	public List<DownloadTask> queryDownloadedForPlay() {
		List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { MUSIC_ID, IMG_URL,
				DOWNLOAD_URL, CATEGORY, FILE_NAME, ARTIST, SAVE_PATH,
				TOTAL_TIME, FINISHED_SIZE, TOTAL_SIZE, DOWNLOAD_STATE },
				DOWNLOAD_STATE + " = 'FINISH'", null, null, null, MUSIC_ID
						+ " asc");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				DownloadTask downloadTask = new DownloadTask(cursor.getLong(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getInt(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getLong(8),
						cursor.getLong(9),
						DownloadState.valueOf(cursor.getString(10)));
				downloadTasks.add(downloadTask);
			}
			cursor.close();
		}
		return downloadTasks;
	}

	/**
	 * 查询所有没有下载的，或者正在下载的
	 * 
	 * @return
	 */
	public List<DownloadTask> queryUnDownload() {
		List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_NAME,
				new String[] { IMG_URL, DOWNLOAD_URL, CATEGORY, FILE_NAME,
						ARTIST, SAVE_PATH, TOTAL_TIME, FINISHED_SIZE,
						TOTAL_SIZE, DOWNLOAD_STATE }, DOWNLOAD_STATE
						+ "<> 'FINISH'", null, null, null, FILE_ID + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DownloadTask downloadTask = new DownloadTask(cursor.getString(0),
						cursor.getString(1), cursor.getInt(2),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getLong(7), cursor.getLong(8),
						DownloadState.valueOf(cursor.getString(9)));
				downloadTasks.add(downloadTask);
			}
			cursor.close();
		}
		return downloadTasks;
	}

	/**
	 * 更新下载文件信息
	 * 
	 * @param downloadTask
	 */
	public void update(DownloadTask downloadTask) {
		SQLiteDatabase db = getWritableDatabase();
		// Every column is rewritten, including the URL used to find the row; if no row has that
		// URL, nothing changes and no row is added.
		db.update(TABLE_NAME, getContentValues(downloadTask), DOWNLOAD_URL
				+ "=?", new String[] { downloadTask.getDownloadUrl() });
	}

	/**
	 * 删除下载文件
	 * 
	 * @param downloadTask
	 */
	public void delete(DownloadTask downloadTask) {
		SQLiteDatabase db = getWritableDatabase();
		// Only the database row is removed; the shown code does not touch the file at the save
		// path.
		db.delete(TABLE_NAME, DOWNLOAD_URL + "=?",
				new String[] { downloadTask.getDownloadUrl() });
	}

	/**
	 * 此方法把不需要存到数据库中的内容都去掉不存储
	 * 
	 * @param downloadInfo
	 * @return
	 */
	public ContentValues getContentValues(DownloadTask downloadInfo) {
		// The _id column is not put, so on insert SQLite assigns the next autoincrement value.
		ContentValues values = new ContentValues();
		values.put(MUSIC_ID, downloadInfo.getMusicId());
		values.put(IMG_URL, downloadInfo.getImgUrl());
		values.put(DOWNLOAD_URL, downloadInfo.getDownloadUrl());
		values.put(CATEGORY, downloadInfo.getCategory());
		values.put(FILE_NAME, downloadInfo.getFileName());
		values.put(ARTIST, downloadInfo.getArtist());
		values.put(SAVE_PATH, downloadInfo.getSavePath());
		values.put(TOTAL_TIME, downloadInfo.getTotalTime());
		values.put(FINISHED_SIZE, downloadInfo.getFinishedSize());
		values.put(TOTAL_SIZE, downloadInfo.getTotalSize());
		// The enum text is stored because the query methods filter on it and read it back with
		// DownloadState.valueOf.
		values.put(DOWNLOAD_STATE, downloadInfo.getDownloadState().toString());
		return values;
	}

}
