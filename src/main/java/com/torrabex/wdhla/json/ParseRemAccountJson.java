/*
 * Parses the home-page recommended accounts array into RemcommendAccountModel objects, including
 * each entry's recomDate, and places the list in the shared temp map under KEY_RECOM_ACCOUNT. No
 * caching happens here, so the map and the boolean result are the only outputs.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.RemcommendAccountModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description: 解析首页底部推荐的列表数据信息
 */
public class ParseRemAccountJson {
	private RemcommendAccountModel model = null;
	private List<RemcommendAccountModel> mLists = null;
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance().getTempMap();

	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "需要解析的首页底部推荐列表数据为:" + result);
		try {
			// A result that is not a JSON array, or an entry missing one of its ten required
			// fields, throws JSONException, so the method returns false without touching the map.
			// An empty array publishes an empty list and returns true.
			JSONArray jsonArray = new JSONArray(result);
			mLists = new ArrayList<RemcommendAccountModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				model = new RemcommendAccountModel();
				model.setAccount(obj.getString("account"));
				model.setAccountClassify(obj.getString("accountClassify"));
				model.setAccountContent(obj.getString("accountContent"));
				model.setAccountIcon(obj.getString("accountIcon"));
				model.setAccountID(obj.getString("accountID"));
				model.setAccountName(obj.getString("accountName"));
				model.setAccountNum(obj.getString("accountNum"));
				model.setId(obj.getString("id"));
				model.setRecomDate(obj.getString("recomDate"));
				model.setQrUrl(obj.getString("qrUrl"));
				mLists.add(model);
			}
			tempMap.put(DeliverConsts.KEY_RECOM_ACCOUNT, mLists);

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
