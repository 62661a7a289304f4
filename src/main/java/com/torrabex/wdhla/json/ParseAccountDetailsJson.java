/*
 * Turns a single account-detail JSON object into an AccountDetailsModel, including its nested list
 * of related articles, and puts the finished model into the application temp map. The map is
 * written only after every field and every article has parsed; any JSONException returns false and
 * leaves the map as it was.
 */
package com.torrabex.wdhla.json;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.AccountDetailsModel;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：公共账号详情信息数据解析
 */
public class ParseAccountDetailsJson {

	private AccountDetailsModel model;
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance()
			.getTempMap();
	/**
	 * Reused for each article in turn; after a call it refers to the last one built.
	 */
	private RelatedArticleModel mRelatedArticleModel = null;
	private List<RelatedArticleModel> mLists = null;

	/**
	 * 方法描述：解析公共账号详情信息JSON<br/>
	 * 
	 * @param key
	 * @param result
	 * @param isNewData
	 * @return 解析成功返回true
	 */
	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "返回的公共账号详情信息为:" + result);
		try {
			JSONObject item = new JSONObject(result);
			model = new AccountDetailsModel();
			model.setAccountName(item.getString("accountName"));
			model.setAccountIcon(item.getString("accountIcon"));
			model.setAccountClassify(item.getString("accountClassify"));
			model.setAccountNum(item.getString("accountNum"));
			model.setAccountContent(item.getString("accountContent"));
			model.setAccount(item.getString("account"));
			model.setAccountID(item.getString("accountID"));
			model.setId(item.getString("id"));
			model.setIsScreen(item.getString("isScreen"));
			model.setImgUrl(item.getString("imgUrl"));
			model.setQrUrl(item.getString("qrUrl"));
			model.setIsArticle(item.getString("isArticle"));
			// 进行文章结构的解析
			JSONArray array = new JSONArray(item.getString("article"));
			mLists = new ArrayList<RelatedArticleModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				mRelatedArticleModel = new RelatedArticleModel();
				// Each article needs all eight keys; one missing key aborts the whole parse, not
				// just that article.
				mRelatedArticleModel.setArticleId(object
						.getString("articleId"));
				mRelatedArticleModel.setArticleTitle(object
						.getString("articleTitle"));
				mRelatedArticleModel.setArticleDate(object
						.getString("articleDate"));
				mRelatedArticleModel.setArticleLook(object
						.getString("articleLook"));
				mRelatedArticleModel.setArticleAcc(object
						.getString("articleAcc"));
				mRelatedArticleModel.setArticleAccId(object
						.getString("articleAccId"));
				mRelatedArticleModel.setArticleUrl(object
						.getString("articleUrl"));
				mRelatedArticleModel.setArticleLogo(object
						.getString("articleLogo"));
				mLists.add(mRelatedArticleModel);
			}
			// The map only ever receives a model whose article list is already set.
			model.setRelatedModels(mLists);
			tempMap.put(DeliverConsts.KEY_ACCOUNT_DETAILS, model);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

	}

}
