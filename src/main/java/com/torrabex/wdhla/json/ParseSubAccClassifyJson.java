/*
 * Parses the subscription accounts of one classification into SubAccClassifyModel objects and
 * publishes the list in the shared temp map under KEY_SUB_ACC_CLASSIFY. Unlike the other account
 * parsers, it reads the id from accountId and adds a classify field to each entry.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.SubAccClassifyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 解析分类订阅号列表数据
 */
public class ParseSubAccClassifyJson {
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance().getTempMap();
	private SubAccClassifyModel model = null; 
	private List<SubAccClassifyModel> mLists = null;
	
	/**
	 * All or nothing: a JSONException from the array or from any missing field returns false and
	 * leaves the map entry unchanged. An empty array publishes an empty list.
	 */
	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "需要解析的分类订阅号的信息为:" + result);
		try {
			JSONArray jsonArray = new JSONArray(result);
			mLists = new ArrayList<SubAccClassifyModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				model = new SubAccClassifyModel();
				model.setAccountName(obj.getString("accountName"));
				model.setAccountIcon(obj.getString("accountIcon"));
				model.setAccountClassify(obj.getString("accountClassify"));
				model.setAccountNum(obj.getString("accountNum"));
				model.setAccount(obj.getString("account"));
				model.setAccountId(obj.getString("accountId"));
				model.setId(obj.getString("id"));
				model.setClassify(obj.getString("classify"));
				mLists.add(model);
			}
			tempMap.put(DeliverConsts.KEY_SUB_ACC_CLASSIFY, mLists);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
