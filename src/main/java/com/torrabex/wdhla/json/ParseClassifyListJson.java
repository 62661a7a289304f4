/*
 * Converts a JSON array of accounts for a category into ClassifyListModel objects and stores the
 * list in the application temp map. The map entry is replaced only after every element has parsed;
 * any JSONException makes the method return false and leaves the previous entry in place.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.ClassifyListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 分类列表数据解析
 */
public class ParseClassifyListJson {
	private ClassifyListModel model = null;
	/**
	 * Reassigned on each call, so after a failed parse it holds the partly filled list.
	 */
	private List<ClassifyListModel> mLists = null;
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance()
			.getTempMap();

	/**
	 * 方法描述：解析分类列表数据JSON<br/>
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
			// Each element must supply all nine account keys; a single missing one discards the
			// whole batch.
			JSONArray array = new JSONArray(result);
			mLists = new ArrayList<ClassifyListModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				model = new ClassifyListModel();
				model.setAccount(object.getString("account"));
				model.setAccountClassify(object.getString("accountClassify"));
				model.setAccountContent(object.getString("accountContent"));
				model.setAccountIcon(object.getString("accountIcon"));
				model.setAccountID(object.getString("accountID"));
				model.setAccountName(object.getString("accountName"));
				model.setAccountNum(object.getString("accountNum"));
				model.setId(object.getString("id"));
				model.setQrUrl(object.getString("qrUrl"));
				mLists.add(model);
			}
		// An empty array still publishes an empty list and returns true.
		tempMap.put(DeliverConsts.KEY_CLASSIFY_LIST, mLists);
			isCanGet = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isCanGet;
	}

}
