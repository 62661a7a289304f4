/*
 * Parses the recommended navigation-app array into NavAppModel objects, may save the raw response
 * text in ACache under CACHE_FIND_RECOM, and then publishes the list in the shared temp map. Both
 * the cache write and the publish happen only after the whole array has parsed, so a malformed
 * response touches neither.
 */
package com.torrabex.wdhla.json;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.navfind.NavAppModel;
import com.torrabex.wdhla.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description: 解析导航精彩推荐列表数据
 */
public class ParseNavAppJson {
	private List<NavAppModel> mLists;
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance().getTempMap();
	private ACache mACache;

	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "需要解析的导航应用精彩推荐列表数据为:" + result);
		try {
			JSONArray jsonArray = new JSONArray(result);
			mLists = new ArrayList<NavAppModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				NavAppModel model = new NavAppModel();
				model.setNavName(obj.getString("navName"));
				model.setNavIcon(obj.getString("navIcon"));
				model.setNavCategory(obj.getString("navCategory"));
				model.setNavDescription(obj.getString("navDescription"));
				model.setNavUrl(obj.getString("navUrl"));
				model.setNavId(obj.getString("navId"));
				mLists.add(model);
			}
			// Only data flagged as new is written back. With isNewData false the cached text is
			// left untouched and the cache instance is not fetched.
			if (isNewData) {
				mACache = ACache.get(ZTTApplication.getInstance());
				mACache.put(CacheConsts.CACHE_FIND_RECOM, result);
			}
			tempMap.put(DeliverConsts.KEY_NAV_APP_RECOM, mLists);

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
