/*
 * Opens area.db under MyUtils' DATABASE_PATH. If the file does not exist, it first creates the
 * folders and copies the raw area resource there in 8 KB chunks.
 */
package com.pridadex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pridadex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省市数据库：首次使用时把raw/area拷贝到DATABASE_PATH下再打开
 */
public class ReleaseDataBaseActivity {

	private static final String DB_NAME = "area.db";

	private Context context;

	public ReleaseDataBaseActivity(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDataBase() {
		File file = new File(MyUtils.getInstance().DATABASE_PATH, DB_NAME);
		// The copy runs only when the file is missing, so an existing area.db stays as it is even
		// if the raw resource differs.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				InputStream is = context.getResources().openRawResource(R.raw.area);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				// read returns -1 at end of stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}
}
