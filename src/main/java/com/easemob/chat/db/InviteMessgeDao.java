/*
 * Keeps group join applications and an unread application count in the SQLite database chat.db.
 * Each dao builds its own helper on the application context. saveMessage adds rows that
 * getMessagesList reads back in insertion order, and the unread count lives as a single row that
 * onCreate seeds with 0.
 */
package com.easemob.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.domain.InviteMessage;
import com.easemob.chat.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 入群申请表，及未读申请数
 */
public class InviteMessgeDao {
	private static final String TABLE = "new_friends_msgs";
	private static final String TABLE_UNREAD = "unread_count";
	private final DbHelper helper;

	public InviteMessgeDao(Context context) {
		helper = new DbHelper(context.getApplicationContext());
	}

	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("groupid", message.getGroupId());
		values.put("groupname", message.getGroupName());
		values.put("time", message.getTime());
		// The status is stored as its ordinal and read back through values()[ordinal], so
		// reordering InviteMesageStatus would change the meaning of saved rows.
		values.put("status", message.getStatus().ordinal());
		// insert returns the new row id, or -1 on failure, and that value is cast to int and
		// stored on the message.
		message.setId((int) helper.getWritableDatabase().insert(TABLE, null, values));
	}

	public void updateMessage(int id, ContentValues values) {
		// Updates the row whose primary key id matches, with columns the caller chooses.
		helper.getWritableDatabase().update(TABLE, values, "id = ?", new String[] { String.valueOf(id) });
	}

	/** 按保存顺序（旧的在前） */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> list = new ArrayList<InviteMessage>();
		// Ordered by the autoincrement id, that is, insertion order.
		Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			InviteMessage message = new InviteMessage();
			message.setId(cursor.getInt(cursor.getColumnIndex("id")));
			message.setFrom(cursor.getString(cursor.getColumnIndex("username")));
			message.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
			message.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
			message.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			message.setStatus(InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex("status"))]);
			list.add(message);
		}
		cursor.close();
		return list;
	}

	public void deleteMessage(String from) {
		// Removes every application from that user, across all groups.
		helper.getWritableDatabase().delete(TABLE, "username = ?", new String[] { from });
	}

	public int getUnreadMessagesCount() {
		Cursor cursor = helper.getReadableDatabase().query(TABLE_UNREAD, new String[] { "count" }, null, null, null, null, null);
		// Returns 0 when the table has no row.
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	public void saveUnreadMessageCount(int count) {
		ContentValues values = new ContentValues();
		values.put("count", count);
		// No where clause: every row is updated, and the table is meant to hold the single row
		// seeded in onCreate.
		helper.getWritableDatabase().update(TABLE_UNREAD, values, null, null);
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// Schema version 1; onUpgrade does nothing, so a schema change requires a new version
			// number and upgrade code.
			super(context, "chat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, time INTEGER, status INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_UNREAD + " (count INTEGER)");
			// Seed row, so that saveUnreadMessageCount always has a row to update.
			db.execSQL("INSERT INTO " + TABLE_UNREAD + " (count) VALUES (0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
