/*
 * Parses one navigation category's app array into NavAppModel objects, caches the raw response in
 * a slot chosen by category name, and publishes the list in the shared temp map under
 * KEY_NAV_CATEGORY. The slot comes from the navCategory field, which each loop pass overwrites, so
 * the last entry decides it.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.navfind.NavAppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseNavCategoryListJson {
	private List<NavAppModel> mLists;
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance().getTempMap();
	private ACache mACache;
	/**
	 * Holds the category of the most recently parsed entry and is kept between calls to parseJson.
	 */
	private String navCategory;

	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "需要解析的导航应用分类列表数据为:" + result);
		try {
			JSONArray jsonArray = new JSONArray(result);
			mLists = new ArrayList<NavAppModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				NavAppModel model = new NavAppModel();
				model.setNavName(obj.getString("navName"));
				model.setNavIcon(obj.getString("navIcon"));
				navCategory = obj.getString("navCategory");
				model.setNavCategory(navCategory);
				model.setNavDescription(obj.getString("navDescription"));
				model.setNavUrl(obj.getString("navUrl"));
				model.setNavId(obj.getString("navId"));
				mLists.add(model);
			}
			// 空列表时没有分类可用于选择缓存键
			if (isNewData && navCategory != null) {
				mACache = ACache.get(ZTTApplication.getInstance());
				// Nine fixed category names map to the slots find0 to find8. For example, a last
				// entry whose navCategory is 生活 stores the response as find1. An unlisted name
				// caches nothing, but the list is still published.
				if (navCategory.equals("名站")) {
					mACache.put("find0", result);
				} else if (navCategory.equals("生活")) {
					mACache.put("find1", result);
				} else if (navCategory.equals("娱乐")) {
					mACache.put("find2", result);
				} else if (navCategory.equals("游戏")) {
					mACache.put("find3", result);
				} else if (navCategory.equals("资讯")) {
					mACache.put("find4", result);
				} else if (navCategory.equals("社交")) {
					mACache.put("find5", result);
				} else if (navCategory.equals("小说")) {
					mACache.put("find6", result);
				} else if (navCategory.equals("影音")) {
					mACache.put("find7", result);
				} else if (navCategory.equals("购物")) {
					mACache.put("find8", result);
				}
			}
			tempMap.put(DeliverConsts.KEY_NAV_CATEGORY, mLists);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
