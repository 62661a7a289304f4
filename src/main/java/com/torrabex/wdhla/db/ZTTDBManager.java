/*
 * Wraps local SQLite storage for three tables: pinned navigation apps, followed accounts with a
 * force flag, and cached articles keyed by article id plus tag. Every public method is
 * synchronized on the manager and gets a database handle from the helper. Each then runs one
 * insert, query, update or delete and maps cursor rows to model objects. Most methods close the
 * cursor and handle in finally, so each call stands alone. Exceptions are swallowed and become a
 * false, null or partly built result. saveWxArticleByModel chains a lookup with either an update
 * or an insert, giving an upsert keyed on article id and tag.
 */
package com.torrabex.wdhla.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.model.SubArticleAccModel;
import com.torrabex.wdhla.navfind.NavAppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls on one instance run one at a time because every public method locks the instance; separate
 * instances do not share that lock.
 */
public class ZTTDBManager {
	
	/**
	 * Created once in the constructor; every method asks it for a fresh handle per call.
	 */
	private ZTTDBHelper mDBHelper;
	
	/**
	 * Kept only to build the helper; no method shown here reads it afterwards.
	 */
	private Context mContext;
	
	public ZTTDBManager(Context pContext){
		this.mContext = pContext;
		mDBHelper = new ZTTDBHelper(mContext);
	}
	
	/**
	 * 将一条导航常用APP数据入库
	 * @param pAppModel
	 * @return
	 */
	public synchronized boolean saveNavAppAdd(NavAppModel pAppModel){
		// This log line sits outside the try, so a null pAppModel throws here and the exception
		// reaches the caller instead of becoming false.
		Log.d("zttdev", "准备插入数据为:"+pAppModel.toString());
		SQLiteDatabase mDatabase = null;
		try {
			mDatabase = mDBHelper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put(DBConfig.COLUMN_FORUM_NAVID, pAppModel.getNavId());
			value.put(DBConfig.COLUMN_FORUM_NAVCATEGORY, pAppModel.getNavCategory());
			value.put(DBConfig.COLUMN_FORUM_NAVDESCRIPTION, pAppModel.getNavDescription());
			value.put(DBConfig.COLUMN_FORUM_NAVICON, pAppModel.getNavIcon());
			value.put(DBConfig.COLUMN_FORUM_NAVNAME, pAppModel.getNavName());
			value.put(DBConfig.COLUMN_FORUM_NAVURL, pAppModel.getNavUrl());
			// 插入成功时直接返回,数据库保持打开
			if (mDatabase.insert(DBConfig.TABLE_FIND_NAV_ADD, null,value) != -1) {
				return true;
			}
		} catch (Exception e) {
			
		}
		// Reached only when insert returned -1 or something threw, so only failed writes close the
		// handle at this point.
		if (mDatabase != null) {
			mDatabase.close();
		}
		
		return false;
	}
	
	/**
	 * 根据id查询一条该导航条目数据
	 * @param pAppId
	 * @return
	 */
	public synchronized NavAppModel getNavAppById(String pAppId){
		SQLiteDatabase mDatabase = null;
		Cursor mCursor = null;
		NavAppModel mModel = null;
		try {
			mDatabase = mDBHelper.getReadableDatabase();
			// Matches on nav id through a bound argument; a model is built only when exactly one
			// row comes back, so zero rows and duplicate rows both yield null.
			mCursor = mDatabase.query(DBConfig.TABLE_FIND_NAV_ADD, null, DBConfig.COLUMN_FORUM_NAVID + "=?", new String[]{pAppId}, null, null, null);
			if (mCursor != null) {
				if (mCursor.getCount() == 1) {
					// The cursor starts before the first row, and this step moves it onto the sole
					// match so the getString calls below read real data.
					mCursor.moveToNext();
					mModel = new NavAppModel();
					mModel.setNavCategory(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVCATEGORY)));
					mModel.setNavDescription(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVDESCRIPTION)));
					mModel.setNavIcon(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVICON)));
					mModel.setNavId(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVID)));
					mModel.setNavName(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVNAME)));
					mModel.setNavUrl(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVURL)));
				}
			}
		} catch (Exception e) {
			
		}finally{
			// The cursor is closed before the database handle that produced it, on every path
			// including exceptions.
			if (mCursor != null) {
				mCursor.close();
			}
			
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		
		return mModel;
	}
	
	/**
	 * 获取本地的导航常用APP数据
	 * @return
	 */
	public synchronized List<NavAppModel> getNavApps(){
		SQLiteDatabase mDatabase = null;
		Cursor mCursor = null;
		List<NavAppModel> mLists = null;
		try {
			mDatabase = mDBHelper.getReadableDatabase();
			mLists = new ArrayList<NavAppModel>();
			// No selection, ordering or column list, so every row and column of the table is read.
			mCursor = mDatabase.query(DBConfig.TABLE_FIND_NAV_ADD, null, null, null, null, null, null);
			if (mCursor != null) {
				// Any count passes this check, so an empty table yields an empty list rather than
				// null.
				if (mCursor.getCount() >= 0) {
					
					while (mCursor.moveToNext()) {
						NavAppModel mModel = new NavAppModel();
						mModel.setNavCategory(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVCATEGORY)));
						mModel.setNavDescription(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVDESCRIPTION)));
						mModel.setNavIcon(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVICON)));
						mModel.setNavId(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVID)));
						mModel.setNavName(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVNAME)));
						mModel.setNavUrl(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_FORUM_NAVURL)));
						mLists.add(mModel);
					}
					
				}
			}
		} catch (Exception e) {
			
		}finally{
			if (mCursor != null) {
				mCursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		
		// Null only when opening the database throws before the list is created; a failure while
		// mapping returns the rows added so far.
		return mLists;
	}
	
	/**
	 * 是否存在某条数据
	 * @param pAppId
	 * @return
	 */
	public synchronized boolean booleanNavAppAdd(String pAppId){
		SQLiteDatabase mDatabase = null;
		Cursor mCursor = null;
		try {
			mDatabase = mDBHelper.getReadableDatabase();
			// Fetches only the id column because just the row count matters; true needs exactly
			// one match, so two duplicate rows report false.
			mCursor = mDatabase.query(DBConfig.TABLE_FIND_NAV_ADD, new String[]{DBConfig.COLUMN_FORUM_NAVID}, DBConfig.COLUMN_FORUM_NAVID + "=?", new String[]{pAppId}, null, null, null);
			if (mCursor != null) {
				if (mCursor.getCount() == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			
		}finally{
			if (mCursor != null) {
				mCursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		
		
		return false;
	}
	
	/**
	 * 删除一条导航常用APP数据
	 * @param pAppId
	 * @return
	 */
	public synchronized boolean deleteNavAppById(String pAppId){
		SQLiteDatabase mDatabase = null;
		try {
			mDatabase = mDBHelper.getWritableDatabase();
			// delete returns the number of rows removed, and any nonzero count gives true,
			// including several duplicates removed together.
			long value = mDatabase.delete(DBConfig.TABLE_FIND_NAV_ADD, DBConfig.COLUMN_FORUM_NAVID + "=?", new String[]{pAppId});
			if (value != 0) {
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			
		}finally{
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		
		return false;
	}
	
	/**
	 * 添加一个关注公众号
	 * @return 
	 */
	public synchronized boolean addSubArticle(String pAccountName, String pAccountId, boolean isForce){
		SQLiteDatabase mDatabase = null;
		try {
			mDatabase = mDBHelper.getWritableDatabase();
			ContentValues mValues = new ContentValues();
			mValues.put(DBConfig.COLUMN_SUB_ARTICLE_ACC, pAccountName);
			mValues.put(DBConfig.COLUMN_SUB_SUB_ID, pAccountId);
			// The flag is stored as 1 or 0, which querySubArticle reads back by comparing the
			// column's text with "1".
			if (isForce)
				mValues.put(DBConfig.COLUMN_SUB_IS_FORCE, 1);
			else
				mValues.put(DBConfig.COLUMN_SUB_IS_FORCE, 0);
			// insert returns the new row id, or -1 when the row could not be written.
			long mIsInsert = mDatabase.insert(DBConfig.TABLE_SUB_ARTICLE_ADD, null, mValues);
			if (mIsInsert != -1) {
				return true;
			}else {
				return false;
			}
		} catch (Exception e) {
			
		}finally{
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		
		return false;
	}
	
	/**
	 * 根据公众号名称查询是否存在该公众号
	 * @param pArticleAcc
	 * @return
	 */
	public synchronized boolean querySubArticleByAcc(String pArticleAcc){
		SQLiteDatabase mDatabase = null;
		Cursor mCursor = null;
		try {
			mDatabase = mDBHelper.getReadableDatabase();
			// Looks up by account name alone; as with the nav check, true needs exactly one
			// matching row.
			mCursor = mDatabase.query(DBConfig.TABLE_SUB_ARTICLE_ADD, new String[]{DBConfig.COLUMN_SUB_ARTICLE_ACC}, DBConfig.COLUMN_SUB_ARTICLE_ACC + "=?", new String[]{pArticleAcc}, null, null, null);
			if (mCursor != null) {
				if (mCursor.getCount() == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			
		}finally{
			if (mCursor != null) {
				mCursor.close();
			}
			
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		return false;
	}
	
	/**
	 * 删除一条关注的公众号
	 * @param pArticleAcc
	 * @return
	 */
	public synchronized boolean deleteSubArticleByAcc(String pArticleAcc){
		SQLiteDatabase mDatabase = null;
		try {
			mDatabase = mDBHelper.getWritableDatabase();
			// Removes every row whose account name equals the argument.
			long mIsDelete = mDatabase.delete(DBConfig.TABLE_SUB_ARTICLE_ADD, DBConfig.COLUMN_SUB_ARTICLE_ACC + "=?", new String[]{pArticleAcc});
			if (mIsDelete != -1) {
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			
		}finally{
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		
		return false;
	}
	
	/**
	 * 查询所有关注的公众号,和is_force选项
	 * @return
	 */
	public synchronized List<SubArticleAccModel> querySubArticle(){
		SQLiteDatabase mDatabase = null;
		Cursor mCursor = null;
		List<SubArticleAccModel> mLists = null;
		try {
			mDatabase = mDBHelper.getReadableDatabase();
			// Only the three columns mapped below are fetched, and rows come back in storage
			// order.
			mCursor = mDatabase.query(DBConfig.TABLE_SUB_ARTICLE_ADD, new String[]{DBConfig.COLUMN_SUB_ARTICLE_ACC,DBConfig.COLUMN_SUB_SUB_ID,DBConfig.COLUMN_SUB_IS_FORCE}, null, null, null, null, null);
			if (mCursor != null) {
				// With no rows the list stays null, so callers get null both for an empty table
				// and for a read failure.
				if (mCursor.getCount() > 0) {
					mLists = new ArrayList<SubArticleAccModel>();
					while (mCursor.moveToNext()) {
						SubArticleAccModel mModel = new SubArticleAccModel();
						mModel.setArticleAcc(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_SUB_ARTICLE_ACC)));
						// A null id becomes an empty string, and any other value, an empty string
						// included, is kept as stored.
						mModel.setAccountId(mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_SUB_SUB_ID))==null?""
								:mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_SUB_SUB_ID)).equals("")
								?"":mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_SUB_SUB_ID)));
						// The integer flag is read as text, so a stored 1 compares equal to "1"
						// and anything else, such as 0, gives false. A null flag throws here, and
						// the catch then returns null for the whole list.
						if (mCursor.getString(mCursor.getColumnIndex(DBConfig.COLUMN_SUB_IS_FORCE)).equals("1")) {
							mModel.setForce(true);
						}else {
							mModel.setForce(false);
						}
						mLists.add(mModel);
					}
				}
			}
		} catch (Exception e) {
			// Rows already read are discarded. The finally block still runs after this return and
			// closes the cursor and handle.
			return null;
		}finally{
			if (mCursor != null) {
				mCursor.close();
			}
			
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		
		return mLists;
	}
	
	/**
	 * 根据文章id和标签查询一条缓存的微信文章
	 * @param pArticleId
	 * @return
	 */
	public synchronized RelatedArticleModel queryWxArticleByArticleId(String pArticleId, String pTag){
		SQLiteDatabase mDatabase = null;
		Cursor mCursor = null;
		RelatedArticleModel mModel = null;
		try {
			mDatabase = mDBHelper.getReadableDatabase();
			// Both the article id and the tag must match, so the same article can be cached once
			// under each tag.
			mCursor = mDatabase.query(DBConfig.CACHE_TABLE_ALL_ARTICLE, null, DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEID + "=? and " + DBConfig.CACHE_COLUMN_ALL_ARTICLE_TAG + "=?", new String[]{pArticleId, pTag}, null, null, null);
			if (mCursor != null) {
				// A single match fills the model; zero or several matches leave it null, which
				// saveWxArticleByModel treats as missing.
				if (mCursor.getCount() == 1) {
					mCursor.moveToNext();
					mModel = new RelatedArticleModel();
					
					mModel.setArticleId(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEID)));
					mModel.setArticleTitle(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLETITLE)));
					mModel.setArticleDate(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLDATE)));
					mModel.setArticleLogo(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLELOGO)));
					mModel.setArticleAcc(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEACC)));
					mModel.setArticleAccId(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEACCID)));
					mModel.setArticleUrl(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEURL)));
					mModel.setArticleLook(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLELOOK)));
					mModel.setAccountIcon(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEICON)));
					mModel.setId(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ID)));
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			if (mCursor != null) {
				mCursor.close();
			}
			
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		
		return mModel;
	}
	
	/**
	 * 存储一条首页微信文章数据,已存在时更新
	 * @param pModel
	 * @param pTag
	 * @return
	 */
	public synchronized boolean saveWxArticleByModel(RelatedArticleModel pModel, String pTag){
		// isMissing is true when the lookup found nothing. Its false branch therefore updates an
		// existing row. The lookup opens and closes its own handle, and synchronized is reentrant,
		// so this nested call does not block.
		boolean isMissing = (queryWxArticleByArticleId(pModel.getArticleId(), pTag) == null);
		if (!isMissing) {//已经存在该条数据
			
			// The update's result is returned directly, and no insert is tried even if the update
			// changes zero or several rows.
			return updateWxArticleByModel(pModel, pTag);
		}else{//不存在就插入一条数据
			
			SQLiteDatabase mDatabase = null;
			
			try {
				// Opened only after the lookup above has already closed its own handle.
				mDatabase = mDBHelper.getWritableDatabase();
				ContentValues mValues = new ContentValues();
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLDATE, pModel.getArticleDate());
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEACC, pModel.getArticleAcc());
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEACCID, pModel.getArticleAccId());
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEICON, pModel.getAccountIcon());
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEID, pModel.getArticleId());
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLELOGO, pModel.getArticleLogo());
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLELOOK, pModel.getArticleLook());
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLETITLE, pModel.getArticleTitle());
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEURL, pModel.getArticleUrl());
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ID, pModel.getId());
				// The tag is stored with the row so later lookups, updates and getWxAllArticle can
				// filter on it.
				mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_TAG, pTag);
				
				long mIsInsert = mDatabase.insert(DBConfig.CACHE_TABLE_ALL_ARTICLE, null, mValues);
				
				if (mIsInsert != -1) {
					return true;
				}else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				
				if (mDatabase != null) {
					mDatabase.close();
				}
			}
		}
		
		// Reached only when the insert branch threw.
		return false;
	}
	
	/**
	 * 更新首页数据库微信文章列表
	 * @param pModel
	 * @param pTag
	 * @return
	 */
	public synchronized boolean updateWxArticleByModel(RelatedArticleModel pModel, String pTag){
		SQLiteDatabase mDatabase = null;
		try {
			
			mDatabase = mDBHelper.getWritableDatabase();
			ContentValues mValues = new ContentValues();
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLDATE, pModel.getArticleDate());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEACC, pModel.getArticleAcc());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEACCID, pModel.getArticleAccId());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEICON, pModel.getAccountIcon());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEID, pModel.getArticleId());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLELOGO, pModel.getArticleLogo());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLELOOK, pModel.getArticleLook());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLETITLE, pModel.getArticleTitle());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEURL, pModel.getArticleUrl());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ID, pModel.getId());
			mValues.put(DBConfig.CACHE_COLUMN_ALL_ARTICLE_TAG, pTag);
			
			// Rewrites every column on rows matching article id and tag, including those two key
			// columns with their unchanged values.
			long mIsUpdate = mDatabase.update(DBConfig.CACHE_TABLE_ALL_ARTICLE,
					mValues, DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEID + "=? and " + DBConfig.CACHE_COLUMN_ALL_ARTICLE_TAG + "=?", new String[]{pModel.getArticleId(), pTag});
			
			// Only a count of exactly one counts as success. With two matching rows, both are
			// updated but the method returns false, and zero matches also returns false.
			if (mIsUpdate == 1) {
				return true;
			}else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		
		return false;
	}
	
	/**
	 * 获取当前缓存的微信文章信息(按日期倒序),也就是显示在首页内的信息
	 * @return
	 */
	public synchronized List<RelatedArticleModel> getWxAllArticle(String pTag){
		SQLiteDatabase mDatabase = null;
		Cursor mCursor = null;
		List<RelatedArticleModel> mLists = null;
		try {
			mDatabase = mDBHelper.getReadableDatabase();
			// Filters by tag and sorts on the stored date column in descending order, using
			// SQLite's comparison of whatever values that column holds.
			mCursor = mDatabase.query(DBConfig.CACHE_TABLE_ALL_ARTICLE, null,
					DBConfig.CACHE_COLUMN_ALL_ARTICLE_TAG + "=?", new String[]{pTag}, null, null, DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLDATE + " desc");
			if (mCursor != null) {
				
				// The list is created whenever a cursor exists, so no matches gives an empty list.
				// If a later row fails to map, the rows added before it are still returned.
				mLists = new ArrayList<RelatedArticleModel>();
				while (mCursor.moveToNext()) {
					RelatedArticleModel mModel = new RelatedArticleModel();
					mModel.setArticleId(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEID)));
					mModel.setArticleTitle(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLETITLE)));
					mModel.setArticleDate(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLDATE)));
					mModel.setArticleLogo(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLELOGO)));
					mModel.setArticleAcc(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEACC)));
					mModel.setArticleAccId(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEACCID)));
					mModel.setArticleUrl(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEURL)));
					mModel.setArticleLook(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLELOOK)));
					mModel.setAccountIcon(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ARTICLEICON)));
					mModel.setId(mCursor.getString(mCursor.getColumnIndex(DBConfig.CACHE_COLUMN_ALL_ARTICLE_ID)));
					
					mLists.add(mModel);
				}
				
			}
		} catch (Exception e) {
			
		} finally{
			// Both are closed on every path, so the returned models hold plain strings and nothing
			// tied to the cursor.
			if (mCursor != null)
				mCursor.close();
			if (mDatabase != null)
				mDatabase.close();
		}
		
		return mLists;
	}
	
	
}
