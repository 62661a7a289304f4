/*
 * Parses special-subject arrays and, for new data, merges them into a cached copy before
 * publishing. parseJson uses parseSpecialSub for both the fresh response and the cached text. The
 * request key chooses between the subject-list slots and the recommended-subject slots. The cache
 * holds the old entries followed by the new ones, re-serialized with Gson, so it grows with each
 * new page.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.google.gson.Gson;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.model.SpecialSubjectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 解析专题列表数据
 */
public class ParseSpecialSubjectJson {
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance().getTempMap();
	private List<SpecialSubjectModel> mLists = null;
	private SpecialSubjectModel model = null;
	private ACache mACache;

	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "需要解析的专题列表数据为:" + result);
		mLists = parseSpecialSub(result);
		mACache = ACache.get(ZTTApplication.getInstance());
		
		// Returns true whenever parsing produced a list. This includes a key that matches neither
		// branch, in which case nothing is cached or published.
		if (mLists != null) {
			if (key == RequestURL.VALUE_SPECIAL_LIST) {
				if (isNewData) { 
					Log.d("zttjiangqq", "开始缓存数据...");
					String mCacheData = mACache.getAsString(CacheConsts.CACHE_SUBJECT_LIST);
					if (mCacheData != null) {
						List<SpecialSubjectModel> mCacheLists = parseSpecialSub(mCacheData);
						// Merge example: 10 cached subjects plus a new page of 10 store 20, with
						// the old ones first. Entries are not compared, so a page received twice
						// appears twice. A cache that is unreadable or empty is replaced by the
						// raw response.
						if (mCacheLists != null && mCacheLists.size() > 0) {
							List<SpecialSubjectModel> temp = new ArrayList<SpecialSubjectModel>();
							temp.addAll(mCacheLists);
							temp.addAll(mLists);
							Gson gson = new Gson();
							// 28800 sits in the same argument position as the article cache's
							// 172800, which is commented there as 48 hours, so at that scale this
							// is 8 hours.
							mACache.put(CacheConsts.CACHE_SUBJECT_LIST, gson.toJson(temp), 28800);
						} else {
							mACache.put(CacheConsts.CACHE_SUBJECT_LIST, result, 28800);
						}
					} else {
						mACache.put(CacheConsts.CACHE_SUBJECT_LIST, result, 28800);
					}
				}
				tempMap.put(DeliverConsts.KEY_SPECIAL_SUBJECTY, mLists);
			} else if (key == RequestURL.VALUE_SPECIAL_RECOM) {
				if (isNewData) {
					Log.d("zttjiangqq", "开始缓存数据...");
					String mCacheData = mACache.getAsString(CacheConsts.CACHE_SUBJECT_RECOM);
					if (mCacheData != null) {
						List<SpecialSubjectModel> mCacheLists = parseSpecialSub(mCacheData);
						if (mCacheLists != null && mCacheLists.size() > 0) {
							List<SpecialSubjectModel> temp = new ArrayList<SpecialSubjectModel>();
							temp.addAll(mCacheLists);
							temp.addAll(mLists);
							Gson gson = new Gson();
							mACache.put(CacheConsts.CACHE_SUBJECT_RECOM, gson.toJson(temp), 28800);
						} else {
							mACache.put(CacheConsts.CACHE_SUBJECT_RECOM, result, 28800);
						}
					} else {
						mACache.put(CacheConsts.CACHE_SUBJECT_RECOM, result, 28800);
					}
				}
				tempMap.put(DeliverConsts.KEY_SPECAIL_RECOM, mLists);
			}

			return true;
		}
		return false;
	}
	
	/**
	 * Returns null when the text is not a JSON array. If a later entry is malformed, it returns
	 * the entries parsed before it, so callers can get a partial list.
	 */
	private List<SpecialSubjectModel> parseSpecialSub(String result) {
		List<SpecialSubjectModel> mLists = null;
		try {
			JSONArray jsonArray = new JSONArray(result);
			mLists = new ArrayList<SpecialSubjectModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				SpecialSubjectModel model = new SpecialSubjectModel();
				model.setSubId(obj.getString("subId"));
				model.setSubTitle(obj.getString("subTitle"));
				model.setSubDescribe(obj.getString("subDescribe"));
				model.setSubLogo(obj.getString("subLogo"));
				model.setSubDate(obj.getString("subDate"));
				model.setSubAuthor(obj.getString("subAuthor"));
				model.setSubNumber(obj.getString("subNumber"));
				model.setSubRecom(obj.getString("subRecom"));
				mLists.add(model);
			}
			return mLists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLists;
	}
}
