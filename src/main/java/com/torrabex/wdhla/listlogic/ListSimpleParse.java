/*
 * Routes a downloaded JSON string to the parser class that matches a list id. Only parseJsonSdData
 * does work. It compares the id with the DEFAULT_JSON_* constants in order, builds a new parser
 * for the match and returns that parser's boolean result. The two XML entry points and
 * parseJsonData always return false. ListWork keeps one instance and calls it from its background
 * tasks, passing the list id it was constructed with and its current key.
 */
package com.torrabex.wdhla.listlogic;

import com.torrabex.wdhla.json.ParseAccRankJson;
import com.torrabex.wdhla.json.ParseAccountDetailsJson;
import com.torrabex.wdhla.json.ParseAppUpdateJson;
import com.torrabex.wdhla.json.ParseArticleListByAccJson;
import com.torrabex.wdhla.json.ParseClassifyListJson;
import com.torrabex.wdhla.json.ParseGravitySensorJson;
import com.torrabex.wdhla.json.ParseGuessYouLikeJson;
import com.torrabex.wdhla.json.ParseHomeTopAdJson;
import com.torrabex.wdhla.json.ParseLocCategoryJson;
import com.torrabex.wdhla.json.ParseNavAppJson;
import com.torrabex.wdhla.json.ParseNavCategoryListJson;
import com.torrabex.wdhla.json.ParseNewAccountJson;
import com.torrabex.wdhla.json.ParseRemAccountJson;
import com.torrabex.wdhla.json.ParseSpecialSubjectJson;
import com.torrabex.wdhla.json.ParseSubAccClassifyJson;
import com.torrabex.wdhla.json.ParseSubjectAssignPostJson;
import com.torrabex.wdhla.json.ParseWxArticleDetailsJson;
import com.torrabex.wdhla.json.ParseWxArticleListJson;

import java.io.InputStream;

/**
 * The id constants skip 8, so valid ids are 1 to 7 and 9 to 19. An id outside that set, including
 * 8 or 0, matches no branch in parseJsonSdData.
 */
public class ListSimpleParse extends ListParse {
    /***
     * APP更新
     */
    public final static int DEFAULT_JSON_APP_UPDATE = 1;

    /***
     * 微信号热门榜单
     */
    public final static int DEFAULT_JSON_HOT_RANKING = 2;

    /***
     * 分类列表
     */
    public final static int DEFAULT_JSON_CLASSIFY_LIST = 3;

    /***
     * 猜你喜欢
     */
    public final static int DEFAULT_JSON_GUESS_LIKE = 4;

    /***
     * 新微信号列表
     */
    public final static int DEFAULT_JSON_NEW_ACCOUNT = 5;

    /***
     * 推荐微信号列表
     */
    public final static int DEFAULT_JSON_REM_ACCOUNT = 6;

    /***
     * 首页顶部广告
     */
    public final static int DEFAULT_JSON_HOME_TOPAD = 7;

    /***
     * 微信号详情
     */
    public final static int DEFAULT_JSON_ACCOUNT_DETAILS = 9;

    /***
     * 重力感应数据
     */
    public final static int DEFAULT_JSON_GRAVITY_SENSOR = 10;

    /***
     * 获取导航app分类推荐
     */
    public final static int DEFAULT_JSON_NAV_APP_RECOM = 11;

    /***
     * 获取导航分类列表
     */
    public final static int DEFAULT_JSON_NAV_CATEGORY = 12;

    /***
     * 获取定位分类列表
     */
    public final static int DEFAULT_JSON_LOCATION_CATEGORY = 13;

    /***
     * 获取订阅专题分类列表
     */
    public final static int DEFAULT_JSON_SPECIAL_SUBJECT = 14;

    /***
     * 获取精选专题下的微信号
     */
    public final static int DEFAULT_JSON_SPECIAL_ASSIGN = 15;

    /***
     * 获取微信号文章列表
     */
    public final static int DEFAULT_JSON_ARTICLE_LIST = 16;

    /***
     * 获取微信号下的分类列表
     */
    public final static int DEFAULT_JSON_SUB_ACC_CLASSIFY = 17;

    /***
     * 获取微文章列表
     */
    public final static int DEFAULT_JSON_WXARTICLE_LIST = 18;

    /***
     * 获取微文章详情
     */
    public final static int DEFAULT_JSON_WXARTICLE_DETAILS = 19;

    /**
     * Always false, so any caller that sends XML through this class sees a parse failure.
     */
    @Override
    protected boolean parseXmlData(int listID, InputStream is, String key) {
        return false;
    }

    /**
     * Always false, like the keyed overload.
     */
    @Override
    protected boolean parseXmlData(int listID, InputStream is) {
        return false;
    }

    /**
     * Always false; ListWork's tasks call parseJsonSdData instead.
     */
    @Override
    protected boolean parseJsonData(int pListID, String json) {
        return false;
    }

    /**
     * Builds a new parser on every call, so no parsed state carries over between requests. key and
     * isNewData are passed on unchanged, and each parser decides what they mean. For example,
     * ParseWxArticleListJson uses key to pick the temp-map slot.
     */
    @Override
    protected boolean parseJsonSdData(int pListID, String json, int key, boolean isNewData) {
        // Stays false when no branch matches, so an unknown id reads as a parse failure and the
        // calling task posts its error code.
        boolean parseResult = false;
        // The constants are distinct, so at most one branch runs for a given id.
        if (pListID == DEFAULT_JSON_APP_UPDATE) {
            ParseAppUpdateJson mParseAppUpdateJson = new ParseAppUpdateJson();
            parseResult = mParseAppUpdateJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_HOT_RANKING) {
            ParseAccRankJson mParseHotRankingJson = new ParseAccRankJson();
            parseResult = mParseHotRankingJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_CLASSIFY_LIST) {
            ParseClassifyListJson mParseClassifyListJson = new ParseClassifyListJson();
            parseResult = mParseClassifyListJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_GUESS_LIKE) {
            ParseGuessYouLikeJson mParseGuessYouLikeJson = new ParseGuessYouLikeJson();
            parseResult = mParseGuessYouLikeJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_NEW_ACCOUNT) {
            ParseNewAccountJson mParseNewAccountJson = new ParseNewAccountJson();
            parseResult = mParseNewAccountJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_REM_ACCOUNT) {
            ParseRemAccountJson mParseRemAccountJson = new ParseRemAccountJson();
            parseResult = mParseRemAccountJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_HOME_TOPAD) {
            ParseHomeTopAdJson mParseHomeTopAdJson = new ParseHomeTopAdJson();
            parseResult = mParseHomeTopAdJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_ACCOUNT_DETAILS) {
            // Id 9 follows 7 directly; no constant or branch exists for 8.
            ParseAccountDetailsJson mParseAccountDetailsJson = new ParseAccountDetailsJson();
            parseResult = mParseAccountDetailsJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_GRAVITY_SENSOR) {
            ParseGravitySensorJson mParseGravitySensorJson = new ParseGravitySensorJson();
            parseResult = mParseGravitySensorJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_NAV_APP_RECOM) {
            ParseNavAppJson mParseNavAppJson = new ParseNavAppJson();
            parseResult = mParseNavAppJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_NAV_CATEGORY) {
            ParseNavCategoryListJson mParseNavCategoryListJson = new ParseNavCategoryListJson();
            parseResult = mParseNavCategoryListJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_LOCATION_CATEGORY) {
            ParseLocCategoryJson mParseLocCategoryJson = new ParseLocCategoryJson();
            parseResult = mParseLocCategoryJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_SPECIAL_SUBJECT) {
            ParseSpecialSubjectJson mParseSpecialSubjectJson = new ParseSpecialSubjectJson();
            parseResult = mParseSpecialSubjectJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_SPECIAL_ASSIGN) {
            ParseSubjectAssignPostJson mParseSubjectAssignPostJson = new ParseSubjectAssignPostJson();
            parseResult = mParseSubjectAssignPostJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_ARTICLE_LIST) {
            ParseArticleListByAccJson mParseArticleListByAccJson = new ParseArticleListByAccJson();
            parseResult = mParseArticleListByAccJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_SUB_ACC_CLASSIFY) {
            ParseSubAccClassifyJson mParseSubAccClassifyJson = new ParseSubAccClassifyJson();
            parseResult = mParseSubAccClassifyJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_WXARTICLE_LIST) {
            // Example: id 18 with key RequestURL.VALUE_ARTICLE_LIST stores the article list under
            // KEY_WXARTICLE_LIST and returns true if every element parsed.
            ParseWxArticleListJson mParseWxArticleListJson = new ParseWxArticleListJson();
            parseResult = mParseWxArticleListJson.parseJson(json, key, isNewData);
        } else if (pListID == ListSimpleParse.DEFAULT_JSON_WXARTICLE_DETAILS) {
            ParseWxArticleDetailsJson mParseWxArticleDetailsJson = new ParseWxArticleDetailsJson();
            parseResult = mParseWxArticleDetailsJson.parseJson(json, key, isNewData);
        }

        // Whatever the chosen parser returned, or false when no id matched.
        return parseResult;
    }
}
