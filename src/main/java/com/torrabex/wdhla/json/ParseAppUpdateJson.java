/*
 * Reads the update-info JSON object into an UpdateInfoModel and stores it in the application temp
 * map under the app-update key, returning true only when all six string fields were present.
 */
package com.torrabex.wdhla.json;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.update.UpdateInfoModel;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：更新信息JSON解析
 */
public class ParseAppUpdateJson {

	/**
	 * Fetched from the application when the parser is constructed.
	 */
	private HashMap<String, Object> map = ZTTApplication.getInstance().getTempMap();

	/**
	 * 方法描述：解析JSON<br/>
	 *
	 * @param result
	 * @param key
	 * @param isNewData
	 * @return 解析成功返回true
	 */
	public boolean parseJson(String result, int key, boolean isNewData){
		boolean isCanget = false;
		Log.d("zttjiangqq", "返回的更新信息为:" + result);
		try {
			JSONObject item = new JSONObject(result);
			UpdateInfoModel model = new UpdateInfoModel();
			model.setAppname(item.getString("appname"));
			model.setLastForce(item.getString("lastForce"));
			model.setServerFlag(item.getString("serverFlag"));
			model.setServerVersion(item.getString("serverVersion"));
			model.setUpdateurl(item.getString("updateurl"));
			model.setUpgradeinfo(item.getString("upgradeinfo"));
			map.put(DeliverConsts.KEY_APP_UPDATE, model);
			// Set only after the map write, so a false result means the map was left untouched.
			isCanget = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isCanget;
	}
	
}
