/*
 * Parses the array of suggested accounts into GuessYouLikeModel objects and publishes the list
 * under the guess-you-like key of the application temp map. Each element must carry the same nine
 * account keys as the other account parsers; getString also accepts numbers and turns them into
 * text.
 */
package com.torrabex.wdhla.json;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.GuessYouLikeModel;
import com.torrabex.wdhla.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 解析获取猜你喜欢的JSON数据
 */
public class ParseGuessYouLikeJson {

	private GuessYouLikeModel model = null;
	/**
	 * Replaced on each call; unlike the caching parsers, this one keeps no copy beyond the map.
	 */
	private List<GuessYouLikeModel> mList = null;
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance()
			.getTempMap();

	/**
	 * 方法描述：解析JSON<br/>
	 *
	 * @param result
	 * @param key
	 * @param isNewData
	 * @return boolean
	 */
	public boolean parseJson(String result, int key, boolean isNewData) {
		boolean isCanGet = false;
		Log.d("zttjiangqq", "需要解析的猜你喜欢公共账号数据为:" + result);
		try {
			JSONArray array = new JSONArray(result);
			mList = new ArrayList<GuessYouLikeModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				model = new GuessYouLikeModel();
				model.setAccount(item.getString("account"));
				model.setAccountClassify(item.getString("accountClassify"));
				model.setAccountContent(item.getString("accountContent"));
				model.setAccountIcon(item.getString("accountIcon"));
				model.setAccountID(item.getString("accountID"));
				model.setAccountName(item.getString("accountName"));
				model.setAccountNum(item.getString("accountNum"));
				model.setId(item.getString("id"));
				model.setQrUrl(item.getString("qrUrl"));
				mList.add(model);
			}
			// Reached only when the array and every element have parsed; otherwise the method
			// returns false and the map keeps its old entry.
			tempMap.put(DeliverConsts.KEY_GUESS_LIKE, mList);
			isCanGet = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isCanGet;
	}
}
