/*
 * Shows a paged list of recommended articles: on first creation it tries the local cache, and if
 * that cache yields no usable data it asks ListFetcher for page pageNum. ListFetcher answers
 * through mArticleRecomHandler with one of four ListWork codes. getDataOk and getLoadMoreDataOk
 * then read the resulting list from the application's temp map under the recommendation key and
 * swap the list, the loading, empty and error panels, and the footer text. Paging depends on three
 * shared fields. pageNum names the next page, isFlag says more pages are expected, and
 * isMoreRequest allows only one load-more request to be pending. Scrolling to the footer or
 * tapping it asks for the next page, and tapping a row opens the article details screen.
 */
package com.torrabex.wdhla.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.ArticleListAdapter;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.json.ParseArticleListByAccJson;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleDetailsActivity;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageDisplayConfig;
import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 推荐文章列表的相关显示逻辑
 */
public class WdhRecomArticleFragment extends BaseFragment implements DefineView {

    /**
     * Inflated once and returned again on later onCreateView calls, so the views, listeners and
     * paging state last as long as the fragment instance.
     */
    private View mView;


    /**
     * Taken from the inflated root view in initValidata and used by the adapter, the fetcher and
     * the network check.
     */
    private Context mContext;

    /**
     * Built from the application context and used only to inflate the load-more footer.
     */
    private LayoutInflater mLayoutInflater;

    //文章推荐列表模块
    private ListView lv_article_recom;
    /**
     * Holds the loading, empty and error panels and is shown in place of the list whenever no rows
     * are displayed.
     */
    private FrameLayout prompt_framelayout;
    private LinearLayout loading;
    private LinearLayout empty;
    private LinearLayout error;
    private TextView tv_loading;
    //标识上拉加载更多是否还有数据可以获取
    private boolean isFlag = true;
    //标识是否允许继续请求数据，默认是true，当为true时，才允许继续滚动，获取数据，当滚动一次获取数据时，标识改为false，当数据
    //请求完毕以后，说明本次加载成功，再进行标识的复位，添加为true。
    private boolean isMoreRequest = true;
    //文章推荐列表的上拉加载更多逻辑
    private View load_more;
    private TextView load_more_tv;
    private ProgressBar load_more_progress;
    /**
     * The footer's tappable row; getDataOk and getLoadMoreDataOk switch its clickability as paging
     * state changes.
     */
    private LinearLayout load_more_linear;
    //文章推荐列表的适配器
    private ArticleListAdapter mAdapter;
    private TextView error_text;

    /**
     * Passed to the adapter for row images. Its work is paused during flings and in onPause, and
     * resumed afterwards.
     */
    private ImageLogic mImageLogic;
    private ImageDisplayConfig mConfig;
    //本地缓存
    private ACache mACache;
    //文章推荐列表数据的实体列表类
    private List<RelatedArticleModel> mRelatedArticleModels;
    //请求必须的参数
    private HashMap<String, String> requestMap;
    private SharedPreferencesHelper mSharedPreferencesHelper;
    //每次请求，增加页数
    private int pageNum = 1;
    //文章推荐的缓存工作者
    private ListWork mArticleRecomWorker;
    //数据库操作类
    private ZTTDBManager mDBManager = null;
    //文章推荐的处理数据的Handler
    private Handler mArticleRecomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /**
             * 指定账号的数据列表请求成功！
             */
            if (msg.what == ListWork.LIST_OK) {
                Log.d("AppDebugLog", "账号关注排行数据列表获取成功！");
                // getDataOk rereads the whole list from the temp map and resets the adapter.
                getDataOk();
                // pageNum advances only after a successful response, so a failed first load is
                // retried for the same page.
                pageNum++;
            }
            /**
             * 指定账号的数据列表请求失败！
             */
            else if (msg.what == ListWork.LIST_ERROR) {
                Log.d("AppDebugLog", "账号关注排行数据列表获取失败！");
                // pageNum is left unchanged, so a tap on the error panel asks for the same page
                // again.
                getDataError();
            }
            /**
             * 上拉加载更多指定账号的数据列表请求成功！
             */
            else if (msg.what == ListWork.LOADMORE_OK) {
                Log.d("AppDebugLog", "上拉加载更多账号关注排行数据列表成功！");
                getLoadMoreDataOk();
                // Clears the pending-load guard set in loadMoreData, allowing the next load to
                // request again.
                isMoreRequest = true;
                pageNum++;
            }
            /**
             * 上拉加载更多指定账号的数据列表请求失败！
             */
            else if (msg.what == ListWork.LOADMORE_ERROR) {
                Log.d("AppDebugLog", "上拉加载更多账号关注排行数据列表失败！");
                // isMoreRequest is reset below without touching pageNum, so the next scroll or tap
                // retries the page that failed.
                load_more_tv.setText(ZTTApplication.getInstance()
                        .getResources().getString(
                                R.string.string_load_more_error));
                load_more_progress.setVisibility(View.GONE);
                isMoreRequest = true;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On later calls the kept view is returned as is, and none of the init steps run again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.wdh_recom_article_layout, container, false);
            mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
            // 文章推荐列表的上拉加载更多
            load_more = mLayoutInflater.inflate(R.layout.load_more, null);
            // Order matters. initView binds the views and the footer that initValidata may fill
            // from cache at once. initListener needs error_text, error and load_more_linear
            // already bound.
            initView();
            initValidata();
            initListener();
            bindData();
        }
        return mView;
    }

    @Override
    public void initView() {
        //文章推荐列表模块
        lv_article_recom = (ListView) mView.findViewById(R.id.lv_article_recom);
        prompt_framelayout = (FrameLayout) mView
                .findViewById(R.id.prompt_framelayout);
        loading = (LinearLayout) mView.findViewById(R.id.loading);
        empty = (LinearLayout) mView.findViewById(R.id.empty);
        error = (LinearLayout) mView.findViewById(R.id.error);
        error_text = (TextView) mView.findViewById(R.id.error_text);
        // 给文章推荐列表设置上拉布局
        lv_article_recom.addFooterView(load_more, null, false);
        load_more_tv = (TextView) load_more
                .findViewById(R.id.load_more_tv);
        load_more_progress = (ProgressBar) load_more
                .findViewById(R.id.load_more_progress);
        load_more_linear = (LinearLayout) load_more
                .findViewById(R.id.load_more_linear);
        tv_loading = (TextView) mView.findViewById(R.id.tv_loading);
        error_text = (TextView) mView.findViewById(R.id.error_text);
        tv_loading.setText("文章推荐数据正在加载中....");
        error_text.setText("加载失败,点击重新加载...");
    }

    @Override
    public void initValidata() {
        mSharedPreferencesHelper = SharedPreferencesHelper
                .getInstance(ZTTApplication.getInstance());
        mContext = mView.getContext();
        mImageLogic = ImageLogic.create(getActivity());
        mImageLogic.configBitmapMaxWidth(650);
        mImageLogic.configBitmapMaxHeight(350);
        mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
        mACache = ACache.get(getActivity());
        //设置文章推荐列表的适配器
        mAdapter = new ArticleListAdapter(mContext, mImageLogic);
        //首先尝试从缓存中获取数据进行显示，判断是否有数据储存
        //初始化缓存工作者
        mArticleRecomWorker = new ListFetcher(mContext, ListSimpleParse.DEFAULT_JSON_ARTICLE_LIST, mArticleRecomHandler, RequestURL.VALUE_ARTICLE_BROWSER_RECOM);
        Log.d("AppDebugLog", "为文章阅读排行invoke  initValidata...!");
        mDBManager = new ZTTDBManager(getActivity());
        String mCacheData = mACache.getAsString(CacheConsts.CACHE_WX_ARTICLE_RECOM);
        if (mCacheData != null) {
            ParseArticleListByAccJson mParseArticleListByAccJson = new ParseArticleListByAccJson();
            boolean isValid = mParseArticleListByAccJson.parseJson(
                    mCacheData, RequestURL.VALUE_ARTICLE_BROWSER_RECOM, false);
            if (isValid) {
                // getDataOk takes the list from the application's temp map, not from the parser
                // object. So the cached rows appear only if that map holds a list under the
                // recommendation key.
                getDataOk();
                //根据本地缓存的数据量计算下一次请求的页数
                int mSize = mRelatedArticleModels.size();
                // Next page from the cached item count, assuming 20 items per page and pageNum
                // starting at 1. For example, 40 cached items gives 1 + 40/20 = 3, and 45
                // cached items gives 1 + 45/20 + 1 = 4.
                if (mSize % 20 == 0) {
                    pageNum += mSize / 20;
                } else {
                    pageNum += mSize / 20 + 1;
                }
                Log.d("AppDebugLog", "使用本地数据....");
                // Returning here skips the network request; pageNum already points past the cached
                // pages.
                return;
            }
        }

        //请求网络数据
        requestMap = new HashMap<String, String>();
        requestMap.put("isRefresh", "0");
        requestMap.put("pageNum", String.valueOf(pageNum));
        requestMap.put("tag", "4");
        mArticleRecomWorker.loadJsonDataList("http://www.articles.example/Interface/ArticleBrowserPost", requestMap);
        // The loading panel stays up until the handler reports success or failure.
        lv_article_recom.setVisibility(View.GONE);
        prompt_framelayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
    }


    @Override
    public void initListener() {
        lv_article_recom
                .setOnItemClickListener(new MyCustomOnItemClickListener());
        lv_article_recom.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this fires when the footer is the last visible
                // row and scrolling has stopped. It also needs isFlag (more data expected) and
                // isMoreRequest (no request pending).
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lv_article_recom.getLastVisiblePosition() == lv_article_recom
                        .getCount() - 1 && isFlag && isMoreRequest) {
                    // 判断滚动到底部
                    Log.d("AppDebugLog", "滚动加载更多...");
                    loadMoreData();
                }

                // Image loading is paused only while flinging and resumed in every other scroll
                // state, including touch scrolling and idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (mImageLogic != null) {
                        mImageLogic.pauseWork(true);
                    }
                } else {
                    if (mImageLogic != null) {
                        mImageLogic.pauseWork(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        error_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d("AppDebugLog", "点击重新加载...");

                // Repeats the first-load request with the current pageNum and shows the loading
                // panel again. The error panel below gets the same handler, so a tap anywhere on
                // it retries.
                requestMap = new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("pageNum", String.valueOf(pageNum));
                requestMap.put("tag", "4");
                mArticleRecomWorker.loadJsonDataList("http://www.articles.example/Interface/ArticleBrowserPost", requestMap);
                lv_article_recom.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        });

        error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d("AppDebugLog", "点击重新加载...");

                requestMap = new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("pageNum", String.valueOf(pageNum));
                requestMap.put("tag", "4");
                mArticleRecomWorker.loadJsonDataList("http://www.articles.example/Interface/ArticleBrowserPost", requestMap);
                lv_article_recom.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        });

        load_more_linear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d("AppDebugLog", "点击加载更多...");
                // loadMoreData itself skips the tap while a request is pending.
                if (isFlag) {
                    loadMoreData();
                }
            }
        });
    }

    @Override
    public void bindData() {

    }

    @Override
    public void getPageData() {

    }

    /**
     * Picks one of three states from the temp-map list. A non-empty list shows the rows with the
     * adapter re-attached, an empty list shows the empty panel, and null shows the error panel.
     * This one method serves cached data and first-load success alike.
     */
    @Override
    public void getDataOk() {
        mRelatedArticleModels = (List<RelatedArticleModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_ARTICLE_BROWSER_RECOM);
        if (mRelatedArticleModels != null) {
            int size = mRelatedArticleModels.size();

            if (size > 0) {
                lv_article_recom.setVisibility(View.VISIBLE);
                prompt_framelayout.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                mAdapter.setmLists(mRelatedArticleModels);
                lv_article_recom.setAdapter(mAdapter);
                load_more_tv.setText(ZTTApplication.getInstance()
                        .getResources()
                        .getString(R.string.string_load_more_click));
                load_more_linear.setClickable(true);
                load_more_progress.setVisibility(View.GONE);
            } else {
                lv_article_recom.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }
            // 说明没有更多的数据，停止上拉加载更多，同时改变了上拉加载更多的文案
            if (size < 20) {
                isFlag = false;
                load_more_tv.setText(ZTTApplication
                        .getInstance()
                        .getResources()
                        .getString(R.string.string_load_more_empty_local));
                load_more_progress.setVisibility(View.GONE);
                load_more_linear.setClickable(true);
            }

        } else {
            lv_article_recom.setVisibility(View.GONE);
            prompt_framelayout.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the error panel is shown; the retry listeners on it and on error_text resend the
     * first-load request.
     */
    @Override
    public void getDataError() {
        lv_article_recom.setVisibility(View.GONE);
        prompt_framelayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDataRefresh() {

    }

    /**
     * 当上拉加载更多获取数据成功时，处理UI显示
     */
    private void getLoadMoreDataOk() {
        //获取上拉加载更多的增量数据的共享变量
        List<RelatedArticleModel> tempModels = (List<RelatedArticleModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_ARTICLE_BROWSER_RECOM);
        Log.e("AppDebugLog", "指定账号微文章列表的数据量为:" + tempModels.size());
        if (tempModels.size() == 0) {
            // An empty page ends paging. Unlike the short-first-page case in getDataOk, the footer
            // is also made unclickable here.
            isFlag = false;
            load_more_tv.setText(ZTTApplication
                    .getInstance()
                    .getResources()
                    .getString(R.string.string_load_more_empty_local));
            load_more_progress.setVisibility(View.GONE);
            load_more_linear.setClickable(false);
        } else {
            Log.e("AppDebugLog", "上拉加载获取的微文章数据为:" + tempModels);
            // This is the index of the last row before appending. With 20 rows it is 19, so after
            // the new rows are added the list is positioned at row 19 with the new rows below it.
            int currentItem = mRelatedArticleModels.size() - 1;
            mRelatedArticleModels.addAll(tempModels);
            mAdapter.setmLists(mRelatedArticleModels);
            mAdapter.notifyDataSetChanged();
            lv_article_recom.setSelection(currentItem);
            load_more_tv.setText(ZTTApplication
                    .getInstance()
                    .getResources()
                    .getString(R.string.string_load_more_click));
            load_more_progress.setVisibility(View.GONE);
            load_more_linear.setClickable(true);
        }
    }

    /**
     * 上拉加载更多的逻辑，列表中最后一项存在时，按当前页数请求下一页数据
     */
    private void loadMoreData() {
        // Loading more requires an existing list, and its last element must be non-null. Only one
        // request is pending at a time: isMoreRequest is cleared when it is sent.
        if (mRelatedArticleModels != null && isMoreRequest) {
            // Both callers check isFlag, which getDataOk clears for any size under 20, including
            // 0, so the list here is never empty.
            RelatedArticleModel model = mRelatedArticleModels
                    .get(mRelatedArticleModels.size() - 1);
            if (model != null) {
                load_more_tv.setText(ZTTApplication.getInstance()
                        .getResources().getString(R.string.string_load_more_ing));
                load_more_progress.setVisibility(View.VISIBLE);
                // With no connection the footer shows a network message. isMoreRequest stays true,
                // so the next scroll or tap can try again.
                if (!JudgeNetWorker.checkConnectionOk(mContext)) {
                    // 网络无连接
                    load_more_progress.setVisibility(View.GONE);
                    load_more_tv.setText(ZTTApplication.getInstance()
                            .getResources().getString(R.string.string_load_more_net));
                } else {
                    //发起网络请求，获取数据
                    requestMap = new HashMap<String, String>();
                    // pageNum is the next page, counted up by the handler after each success or
                    // set from the cached item count.
                    requestMap.put("isRefresh", "1");
                    requestMap.put("pageNum", String.valueOf(pageNum));
                    requestMap.put("tag", "4");
                    Log.d("AppDebugLog", "请求的数据为:");
                    Log.d("AppDebugLog", "pageNum:" + pageNum);
                    Log.d("AppDebugLog", "tag:" + 1);
                    // Cleared just before sending; only the LOADMORE_OK or LOADMORE_ERROR message
                    // sets it back to true.
                    isMoreRequest = false;
                    mArticleRecomWorker.loadMoreJsonDataList("http://www.articles.example/Interface/ArticleBrowserPost", requestMap);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImageLogic != null) {
            mImageLogic.onResume();
        }
        // Pairs with onPageEnd in onPause under the same page name, so each visible period is
        // reported as one page view.
        MobclickAgent.onPageStart("WdhRecomArticleFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageLogic != null) {
            mImageLogic.onPause();
        }
        MobclickAgent.onPageEnd("WdhRecomArticleFragment");
    }

    /**
     * Released only at destroy: the kept view comes back after onStop, and onResume must resume
     * the loader that onPause paused. onCreateView does not rebuild it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageLogic != null) {
            mImageLogic = null;
        }
    }

    /**
     * The click position is used directly as an index into mRelatedArticleModels, which holds
     * because the list has no header views. It opens the details screen with the article id,
     * account icon and account name.
     */
    class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent mIntent = new Intent(getActivity(),
                    WdhArticleDetailsActivity.class);
            mIntent.putExtra("articleId",
                    mRelatedArticleModels.get(position).getArticleId());
            mIntent.putExtra("accountIcon",
                    mRelatedArticleModels.get(position).getAccountIcon());
            mIntent.putExtra("accountName",
                    mRelatedArticleModels.get(position).getArticleAcc());
            getActivity().startActivity(mIntent);
            // Called right after startActivity, so the push-in and push-out animations apply to
            // this launch.
            getActivity().overridePendingTransition(R.anim.move_push_in,
                    R.anim.move_push_out);
        }

    }
}
