/*
 * Turns a JSON array of article objects into a list of RelatedArticleModel and puts that list into
 * the application's temp map, in a slot chosen by the request key. Other code reads the list from
 * there once the list task reports success. parseJson returns true only when the whole array
 * parses. Malformed text or a missing field raises JSONException, which is printed and yields
 * false, and the map is not written. Two private helpers save a list into the local database under
 * one of two cache tags, one for each map slot.
 */
package com.torrabex.wdhla.json;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 微文章列表解析json类
 */
public class ParseWxArticleListJson {
    /**
     * Map taken from the application instance when the parser is built; writing into it is the
     * only way parsed lists leave this class.
     */
    private HashMap<String, Object> tempMap = ZTTApplication.getInstance()
            .getTempMap();
    private RelatedArticleModel model = null;

    private List<RelatedArticleModel> mLists = null;

    private ZTTDBManager mDBManager = null;
    private SharedPreferencesHelper mSharedPreferencesHelper;

    /**
     * Each element must carry all ten string keys, because getString throws on a missing key, so
     * one incomplete element fails the whole call. A key matching neither list constant still
     * parses everything, stores nothing and returns true. Example: "[]" with the article-list key
     * stores an empty list and returns true.
     */
    public boolean parseJson(String json, int key, boolean isNewData) {
        Log.d("zttjiangqq", "需要全部微文章数据为:"+json);
        mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(ZTTApplication
                .getInstance());
        boolean result = false;
        try {
            JSONArray array = new JSONArray(json);
            // A new list on each call, so a reused parser never changes a list already placed in
            // the map.
            mLists = new ArrayList<RelatedArticleModel>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                model = new RelatedArticleModel();

                model.setArticleId(object.getString("articleId"));
                model.setArticleTitle(object.getString("articleTitle"));
                model.setArticleDate(object.getString("articleDate"));
                model.setArticleLook(object.getString("articleLook"));
                model.setArticleAcc(object.getString("articleAcc"));
                model.setArticleAccId(object.getString("articleAccId"));
                model.setArticleUrl(object.getString("articleUrl"));
                model.setArticleLogo(object.getString("articleLogo"));
                model.setId(object.getString("id"));
                model.setAccountIcon(object.getString("accountIcon"));

                mLists.add(model);
            }

            if (key == RequestURL.VALUE_ARTICLE_LIST) {
                // 获取到微文章列表
                tempMap.put(DeliverConsts.KEY_WXARTICLE_LIST, mLists);
                // 读取保存的系统版本号（结果未使用）
                Integer.valueOf(mSharedPreferencesHelper.getStringValue(SharedPreferencesTag.OSVERSION).trim()).intValue();
            } else if (key == RequestURL.VALUE_SUB_ARTICLE_LIST) {
                // 订阅专题下的微文章列表
                tempMap.put(DeliverConsts.KEY_WXARTICLE_SUB, mLists);
                // In both branches, a stored version string that is not an integer throws
                // NumberFormatException, which the JSONException handler does not catch, so it
                // leaves parseJson.
                Integer.valueOf(mSharedPreferencesHelper.getStringValue(SharedPreferencesTag.OSVERSION).trim()).intValue();
            }

            // Reached only after every element parsed and the map slot, if any, was written.
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return result;
    }

    /***
     * 更新微文章离线缓存
     *
     * @param pRelatedArticleModels
     */
    private void updateWxArticleCache(
            List<RelatedArticleModel> pRelatedArticleModels) {
        // Saves one row per model under CACHE_WX_ARTICLE, in list order; an empty list saves
        // nothing.
        mDBManager = new ZTTDBManager(ZTTApplication.getInstance());
        for (int i = 0; i < pRelatedArticleModels.size(); i++) {

            mDBManager.saveWxArticleByModel(pRelatedArticleModels.get(i),
                    CacheConsts.CACHE_WX_ARTICLE);
        }

    }

    /***
     * 更新订阅专题下的微文章离线缓存
     *
     * @param pRelatedArticleModels
     */
    private void updateWxSubArticleCache(
            List<RelatedArticleModel> pRelatedArticleModels) {
        // Same as the other helper, but tags each row with CACHE_WX_ARTICLE_SUB, which matches the
        // subscribed-topic map slot.
        mDBManager = new ZTTDBManager(ZTTApplication.getInstance());
        for (int i = 0; i < pRelatedArticleModels.size(); i++) {

            mDBManager.saveWxArticleByModel(pRelatedArticleModels.get(i),
                    CacheConsts.CACHE_WX_ARTICLE_SUB);
        }

    }

}
