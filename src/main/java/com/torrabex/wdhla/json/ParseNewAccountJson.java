/*
 * Parses the array of newly listed public accounts into NewAccountModel objects and stores the
 * resulting list in the application-wide temp map under KEY_NEW_ACCOUNT. Nothing is cached here.
 */
package com.torrabex.wdhla.json;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.NewAccountModel;
import com.torrabex.wdhla.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 解析最新收录公共账号信息
 */
public class ParseNewAccountJson {
	private NewAccountModel model = null;
	private List<NewAccountModel> mLists = null;
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance().getTempMap();

	/**
	 * Each call creates a new list that replaces the map entry. If any entry lacks one of its nine
	 * string fields, JSONException stops the parse, false is returned and the previous map entry
	 * stays.
	 */
	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "需要解析的最新收录公共账号数据信息为:" + result);
		try {
			JSONArray jsonArray = new JSONArray(result);
			mLists = new ArrayList<NewAccountModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				model = new NewAccountModel();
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
			tempMap.put(DeliverConsts.KEY_NEW_ACCOUNT, mLists);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
