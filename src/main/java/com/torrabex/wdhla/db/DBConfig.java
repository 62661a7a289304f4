/*
 * Declares the database name and version and, for each of three tables, the table name, column
 * names and the create statement built from them. Every create statement adds an autoincrement _id
 * key and types all other columns as text. Each statement concatenates the column constants, so
 * renaming a column value changes the schema for newly created databases.
 */
package com.torrabex.wdhla.db;

public class DBConfig {
	public static final String DBNAME = "ztt_db";
	/**
	 * ZTTDBHelper passes this to SQLiteOpenHelper, so raising it makes an existing database go
	 * through onUpgrade, which drops and recreates all three tables.
	 */
	public static final int DBVERSON = 9;

	// start 发现模块本地APP录入save app
	public static final String TABLE_FIND_NAV_ADD = "table_find_nav_add";

	/**
	 * The six nav columns appear in the create statement in this same order.
	 */
	public static final String COLUMN_FORUM_NAVID = "navId";
	public static final String COLUMN_FORUM_NAVNAME = "navName";
	public static final String COLUMN_FORUM_NAVICON = "navIcon";
	public static final String COLUMN_FORUM_NAVCATEGORY = "navCategory";
	public static final String COLUMN_FORUM_NAVDESCRIPTION = "navDescription";
	public static final String COLUMN_FORUM_NAVURL = "navUrl";

	// end 发现模块本地APP录入save app end

	// create table
	public static final String SQL_FIND_NAV_ADD = "create table "
			+ TABLE_FIND_NAV_ADD + " (_id integer primary key autoincrement,"
			+ COLUMN_FORUM_NAVID + " text," + COLUMN_FORUM_NAVNAME + " text,"
			+ COLUMN_FORUM_NAVICON + " text," + COLUMN_FORUM_NAVCATEGORY
			+ " text," + COLUMN_FORUM_NAVDESCRIPTION + " text,"
			+ COLUMN_FORUM_NAVURL + " text);";

	// start 公众号订获取那些是订阅了的公众号
	public static final String TABLE_SUB_ARTICLE_ADD = "table_sub_article_add";
	public static final String COLUMN_SUB_ARTICLE_ACC = "articleAcc";
	/**
	 * The constant name says sub id, but the stored column is account_id.
	 */
	public static final String COLUMN_SUB_SUB_ID = "account_id";
	/**
	 * This column is declared as text in the schema, so any flag value is stored as a string.
	 */
	public static final String COLUMN_SUB_IS_FORCE = "is_force";

	// create table
	public static final String SQL_SUB_ARTICLE_ADD = "create table "
			+ TABLE_SUB_ARTICLE_ADD
			+ " (_id integer primary key autoincrement,"
			+ COLUMN_SUB_ARTICLE_ACC + " text," + COLUMN_SUB_SUB_ID + " text,"
			+ COLUMN_SUB_IS_FORCE + " text);";

	// end 公众号订阅数据库end

	// start 公众号订筛选文章标签数据库start
	public static final String CACHE_TABLE_ALL_ARTICLE = "cache_table_all_article";
	public static final String CACHE_COLUMN_ALL_ARTICLE_ARTICLEID = "articleId";
	public static final String CACHE_COLUMN_ALL_ARTICLE_ARTICLETITLE = "articleTitle";
	public static final String CACHE_COLUMN_ALL_ARTICLE_ARTICLDATE = "articleDate";
	public static final String CACHE_COLUMN_ALL_ARTICLE_ARTICLELOOK = "articleLook";
	/**
	 * The create statement lists articleAcc before this articleAccId column, the reverse of the
	 * order declared here.
	 */
	public static final String CACHE_COLUMN_ALL_ARTICLE_ARTICLEACCID = "articleAccId";
	/**
	 * Has the same column name as COLUMN_SUB_ARTICLE_ACC, though the two live in different tables.
	 */
	public static final String CACHE_COLUMN_ALL_ARTICLE_ARTICLEACC = "articleAcc";
	public static final String CACHE_COLUMN_ALL_ARTICLE_ARTICLEURL = "articleUrl";
	public static final String CACHE_COLUMN_ALL_ARTICLE_ARTICLELOGO = "articleLogo";
	/**
	 * Named ARTICLEICON, but the column is accountIcon.
	 */
	public static final String CACHE_COLUMN_ALL_ARTICLE_ARTICLEICON = "accountIcon";
	/**
	 * This is a text column, distinct from the integer _id primary key.
	 */
	public static final String CACHE_COLUMN_ALL_ARTICLE_ID = "id";
	public static final String CACHE_COLUMN_ALL_ARTICLE_TAG = "article_tag";


	// create table
	public static final String SQL_CACHE_ALL_ARTICLE = "create table "
			+ CACHE_TABLE_ALL_ARTICLE
			+ " (_id integer primary key autoincrement,"
			+ CACHE_COLUMN_ALL_ARTICLE_ARTICLEID + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_ARTICLETITLE + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_ARTICLDATE + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_ARTICLELOOK + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_ARTICLEACC + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_ARTICLEACCID + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_ARTICLEURL + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_ARTICLELOGO + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_ARTICLEICON + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_ID + " text,"
			+ CACHE_COLUMN_ALL_ARTICLE_TAG + " text);";


	// end 公众号文章筛选标签数据库end

}
