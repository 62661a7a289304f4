/*
 * Turns a JSON array of regional public-account entries into LocCategoryModel objects and
 * publishes the list in the application-wide temp map under KEY_LOC_CATEGORY. parseJson builds a
 * fresh list on each call, so a list already handed out through the map is not changed by later
 * parses, and a failed parse leaves the map entry as it was.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.LocCategoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 解析地区公众账号列表数据的类
 */
public class ParseLocCategoryJson {
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance().getTempMap();
	private List<LocCategoryModel> mLists;
	private LocCategoryModel model;  

	/**
	 * Returns true only when every entry has all ten string fields. One missing field throws
	 * JSONException, so nothing is published and false is returned.
	 */
	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "需要解析的地区分类公共账号列表数据为:" + result);
		try {
			JSONArray jsonArray = new JSONArray(result);
			mLists = new ArrayList<LocCategoryModel>();   
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				model = new LocCategoryModel();
				model.setAccountName(obj.getString("accountName"));
				model.setAccountIcon(obj.getString("accountIcon"));
				model.setAccountClassify(obj.getString("accountClassify"));
				model.setAccountNum(obj.getString("accountNum"));
				model.setAccountContent(obj.getString("accountContent"));
				model.setAccount(obj.getString("account"));
				model.setAccountId(obj.getString("accountID"));
				model.setId(obj.getString("id"));
				model.setQrUrl(obj.getString("qrUrl"));
				model.setLocation(obj.getString("location"));
				mLists.add(model);
			}
			tempMap.put(DeliverConsts.KEY_LOC_CATEGORY, mLists);

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
