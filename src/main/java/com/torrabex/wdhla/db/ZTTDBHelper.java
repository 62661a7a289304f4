/*
 * Opens the app's SQLite database using the name and version from DBConfig. It creates the three
 * tables on first use and rebuilds them whenever the version rises.
 */
package com.torrabex.wdhla.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrabex.wdhla.utils.Log;

public class ZTTDBHelper extends SQLiteOpenHelper {

	public ZTTDBHelper(Context context) {
		super(context, DBConfig.DBNAME, null, DBConfig.DBVERSON);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// start 创建导航APK
		db.execSQL(DBConfig.SQL_FIND_NAV_ADD);
		// end 创建导航APK end

		// start 公众号订阅
		db.execSQL(DBConfig.SQL_SUB_ARTICLE_ADD);
		// end 关注公众号订阅 end

		// start 公众号文章筛选标签
		db.execSQL(DBConfig.SQL_CACHE_ALL_ARTICLE);
		// end 公众号文章筛选标签 end

	}

	/**
	 * Drops all three tables whatever oldVersion is and recreates them, so every stored row is
	 * lost on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// delete tables
		db.execSQL("DROP TABLE IF EXISTS " + DBConfig.TABLE_FIND_NAV_ADD);
		db.execSQL("DROP TABLE IF EXISTS " + DBConfig.TABLE_SUB_ARTICLE_ADD);
		db.execSQL("DROP TABLE IF EXISTS " + DBConfig.CACHE_TABLE_ALL_ARTICLE);

		Log.d("db_helper", "数据库" + oldVersion + "成功删除");
		// recreate tables
		onCreate(db);
		// This runs only if onCreate returned without throwing.
		Log.d("db_helper", "数据库" + newVersion + "成功创建");

	}

}
