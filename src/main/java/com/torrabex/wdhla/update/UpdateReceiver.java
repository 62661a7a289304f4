/*
 * On any broadcast it receives, takes the UpdateInfoModel left in the application temp map under
 * KEY_APP_UPDATE and passes it to UpdateMgr.checkVersion with the receiving context.
 */
package com.torrabex.wdhla.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;

/**
 * 升级广播接收器：MainFrameActivity 取到升级信息后发出 "com.torrabex.wdhla.update"，
 * 这里取出 ParseAppUpdateJson 存下的升级信息，由 UpdateMgr 检查版本并弹出对话框。
 * 接收器注册在 MainFrameActivity 上，context 即该 Activity。
 */
public class UpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		UpdateInfoModel model = (UpdateInfoModel) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_APP_UPDATE);
		// With no stored update info nothing happens; the intent's extras are never read.
		if (model != null) {
			new UpdateMgr(model).checkVersion(context);
		}
	}
}
