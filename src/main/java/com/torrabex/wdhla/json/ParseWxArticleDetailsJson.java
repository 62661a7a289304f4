/*
 * Parses one article-detail JSON object, including its related articles, into a
 * WxArticleDetailsModel, caches the model keyed by article id, then decodes the body and publishes
 * the model under KEY_WXARTICLE_DETAILS. The body arrives as Base64 text of GB2312 bytes. Decoding
 * happens after the cache put, so the model handed to the cache holds the encoded body at that
 * point, while the published model holds readable text.
 */
package com.torrabex.wdhla.json;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.model.WxArticleDetailsModel;
import com.torrabex.wdhla.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 解析微文章详情内容的实现类
 */
public class ParseWxArticleDetailsJson {
	private HashMap<String, Object> tempMap = ZTTApplication.getInstance().getTempMap();
	private WxArticleDetailsModel model;
	private List<RelatedArticleModel> mRelatedArticleModels;
	private ACache mACache;

	public boolean parseJson(String result, int key, boolean isNewData) {
		Log.d("zttjiangqq", "需要解析的微文章详情数据微:" + result);
		mACache = ACache.get(ZTTApplication.getInstance());
		try {
			model = new WxArticleDetailsModel();
			JSONObject obj = new JSONObject(result);
			model.setArticleId(obj.getString("articleId"));
			model.setArticleTitle(obj.getString("articleTitle"));
			model.setArticleDate(obj.getString("articleDate"));
			model.setArticleLook(obj.getString("articleLook"));
			model.setArticleAcc(obj.getString("articleAcc"));
			model.setArticleUrl(obj.getString("articleUrl"));
			// The related articles are read as a string and parsed again as an array. Each one
			// needs all ten string fields, or the whole parse fails.
			JSONArray jsonArray = new JSONArray(obj.getString("relativeArticle"));
			mRelatedArticleModels = new ArrayList<RelatedArticleModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject relatedObj = jsonArray.getJSONObject(i);
				RelatedArticleModel relatedArticleModel = new RelatedArticleModel();
				relatedArticleModel.setArticleId(relatedObj.getString("articleId"));
				relatedArticleModel.setArticleTitle(relatedObj.getString("articleTitle"));
				relatedArticleModel.setArticleDate(relatedObj.getString("articleDate"));
				relatedArticleModel.setArticleLook(relatedObj.getString("articleLook"));
				relatedArticleModel.setArticleAcc(relatedObj.getString("articleAcc"));
				relatedArticleModel.setArticleAccId(relatedObj.getString("articleAccId"));
				relatedArticleModel.setArticleUrl(relatedObj.getString("articleUrl"));
				relatedArticleModel.setArticleLogo(relatedObj.getString("articleLogo"));
				relatedArticleModel.setAccountIcon(relatedObj.getString("accountIcon"));
				relatedArticleModel.setId(relatedObj.getString("id"));
				mRelatedArticleModels.add(relatedArticleModel);
			}
			model.setmRelatedArticleModels(mRelatedArticleModels);
			String contenxt = obj.getString("articleContent");
			model.setArticleContent(contenxt);
			// 文章缓存48小时
			mACache.put(CacheConsts.CACHE_TAG_ARTICL + model.getArticleId(), model, 172800);
			
			// The Base64 text is turned into bytes, decoded to raw bytes, and read as GB2312. Any
			// exception here lands in the catch and returns false. The cache write above has
			// already happened by then, but the map is not updated.
			byte[] encodeStr=contenxt.getBytes();
			Base64 base64=new Base64();
			encodeStr=base64.decode(encodeStr);
			model.setArticleContent(new String(encodeStr, "GB2312"));
			tempMap.put(DeliverConsts.KEY_WXARTICLE_DETAILS, model);
			

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
