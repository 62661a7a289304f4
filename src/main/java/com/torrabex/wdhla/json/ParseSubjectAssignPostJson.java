/*
 * Parses the public accounts assigned to one special subject into SubjectAssignModel objects,
 * caches the raw response per subject, and publishes the list under KEY_SUBJECT_ASSIGN. parseJson
 * treats a null or empty result from parseSubjectAssign as failure, so an empty array returns
 * false and caches nothing.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.SubjectAssignModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 解析指定专题下的公共账号列表数据
 */
public class ParseSubjectAssignPostJson {
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance().getTempMap();
	private List<SubjectAssignModel> mLists = null;
	private SubjectAssignModel model = null;
	private ACache mACache;


	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "需要解析的指定专题公共账号数据为:" + result);
		mACache = ACache.get(ZTTApplication.getInstance());
		mLists = parseSubjectAssign(result);
		if (mLists != null && mLists.size() > 0) {
			if (isNewData) {
				// The cache key combines the tag with the request key. For example, key 7 gives
				// CACHE_TAG_SPECIAL followed by _7, which keeps each subject's data separate.
				mACache.put(CacheConsts.CACHE_TAG_SPECIAL + "_" + key, result, CacheConsts.TIME_SUBJECT_DETAILS);
			}
			tempMap.put(DeliverConsts.KEY_SUBJECT_ASSIGN, mLists);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Any exception is caught. Input that is not an array yields null, while a bad entry partway
	 * through yields the entries read before it, which parseJson then accepts.
	 */
	private List<SubjectAssignModel> parseSubjectAssign(String result) {
		List<SubjectAssignModel> mLists = null;
		try {
			JSONArray jsonArray = new JSONArray(result);
			mLists = new ArrayList<SubjectAssignModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				SubjectAssignModel model = new SubjectAssignModel();
				model.setAccount(obj.getString("account"));
				model.setAccountClassify(obj.getString("accountClassify"));
				model.setAccountContent(obj.getString("accountContent"));
				model.setAccountIcon(obj.getString("accountIcon"));
				model.setAccountID(obj.getString("accountID"));
				model.setAccountName(obj.getString("accountName"));
				model.setAccountNum(obj.getString("accountNum"));
				model.setId(obj.getString("id"));
				model.setQrUrl(obj.getString("qrUrl"));
				mLists.add(model);
			}
			return mLists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mLists;
	}
}
