/*
 * Turns the home-page banner JSON array into HomeTopAdModel objects and stores the list in the
 * application temp map. Elements need the nine account keys plus title and imgUrl, eleven in all;
 * one missing key throws JSONException, so the map is not written and false is returned.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.HomeTopAdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：首页上方banner广告页数据JSON解析类
 */
public class ParseHomeTopAdJson {

	private HomeTopAdModel model = null;
	private List<HomeTopAdModel> mLists = null;
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance()
			.getTempMap();

	/**
	 * 方法描述：解析首页banner广告JSON数据<br/>
	 * 
	 * @param key
	 * @param result
	 * @param isNewData
	 * @return 解析成功返回true
	 */
	public boolean parseJson(String result, int key, boolean isNewData) {
		boolean isCanGet = false;
		Log.d("zttjiangqq", "需要解析的分类列表数据为:" + result);
		try {
			// An empty array is valid and publishes an empty banner list.
			JSONArray array = new JSONArray(result);
			mLists = new ArrayList<HomeTopAdModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				model = new HomeTopAdModel();
				model.setAccount(object.getString("account"));
				model.setAccountClassify(object.getString("accountClassify"));
				model.setAccountContent(object.getString("accountContent"));
				model.setAccountIcon(object.getString("accountIcon"));
				model.setAccountID(object.getString("accountID"));
				model.setAccountName(object.getString("accountName"));
				model.setAccountNum(object.getString("accountNum"));
				model.setId(object.getString("id"));
				model.setTitle(object.getString("title"));
				model.setImgUrl(object.getString("imgUrl"));
				model.setQrUrl(object.getString("qrUrl"));
				mLists.add(model);
			}
			tempMap.put(DeliverConsts.KEY_HOME_TOP_AD, mLists);
			// True means the map now holds this call's list; an earlier list under the same key
			// has been replaced.
			isCanGet = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isCanGet;
	}
}
