/*
 * Shows a paged ranking of articles by readership, first from a cached JSON string if it parses
 * and otherwise from a network request, and opens an article's detail screen when a row is tapped.
 * initValidata creates a worker whose results arrive as messages on mArticleRankHandler. That
 * handler routes LIST_OK and LIST_ERROR to getDataOk and getDataError, and routes LOADMORE_OK and
 * LOADMORE_ERROR to getLoadMoreDataOk or a footer error text. Neither success method takes the
 * rows from the message; both read them from the application's temp map under
 * KEY_ARTICLE_BROWSER_ALL. pageNum is the next page to ask for, while isFlag and isMoreRequest
 * decide whether another load-more request may be sent.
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
 * 微文章：文章阅读排行
 */
public class WdhArticleRankFragment extends BaseFragment implements DefineView {

    // 是否还有更多数据可加载
    private boolean isFlag = true;
    /**
     * Cleared while a load-more request is pending and set back in mArticleRankHandler whether it
     * succeeds or fails.
     */
    private boolean isMoreRequest = true;

    private View mView;// fragment视图
    private ListView lv_article_rank; // 微文章阅读排行列表
    private LinearLayout loading;
    private LinearLayout empty;
    private LinearLayout error;

    private FrameLayout prompt_framelayout;

    private View load_more;
    private TextView load_more_tv;
    private ProgressBar load_more_progress;
    private LinearLayout load_more_linear;

    private TextView tv_loading;
    private TextView error_text;

    // 获取文章阅读排行数据时所使用的worker
    private ListWork mArticleRankWorker;
    /**
     * Next page to request, sent as the pageNum parameter; raised by one after each successful
     * load, or by the cached row count on the cache path.
     */
    private int pageNum = 1;
    private ArticleListAdapter mAdapter;// 自定义adapter
    private LayoutInflater mLayoutInflater;
    /**
     * Rows shown by mAdapter; load-more appends to this same list, and item clicks index into it
     * by position.
     */
    private List<RelatedArticleModel> mRelatedArticleModels; // 自定义的实体类集合

    private Context mContext;// 上下文
    private ImageLogic mImageLogic;// 图片加载器
    private ImageDisplayConfig mConfig;// 图片加载器配置类
    private SharedPreferencesHelper mSharedPreferencesHelper; // 本地存储
    private ACache mACache;
    /**
     * Rebuilt for every request, so each call gets its own parameter map.
     */
    private HashMap<String, String> requestMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// The view is built and initialised only once; later calls return the same view with its list,
	// adapter and paging state kept.
	if (mView == null) {
	    mView = inflater.inflate(R.layout.wdh_article_rank_fragment_layout,
		    container, false);// 关联XML布局文件

	    mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
	    // Inflated without a parent and added to the list in initView, before any adapter is set,
	    // which older ListView versions require.
	    load_more = mLayoutInflater.inflate(R.layout.load_more, null);

	    initView();
	    initValidata();
	    initListener();
	    bindData();
	}

	return mView;
    }

    @Override
    public void initView() {
	lv_article_rank = (ListView) mView.findViewById(R.id.lv_article_rank);
	prompt_framelayout = (FrameLayout) mView
		.findViewById(R.id.prompt_framelayout);
	loading = (LinearLayout) mView.findViewById(R.id.loading);
	empty = (LinearLayout) mView.findViewById(R.id.empty);
	error = (LinearLayout) mView.findViewById(R.id.error);
	// Added as non-selectable so a tap on it does not reach the item click listener;
	// load_more_linear handles its clicks instead.
	lv_article_rank.addFooterView(load_more, null, false);
	load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
	load_more_progress = (ProgressBar) load_more
		.findViewById(R.id.load_more_progress);
	load_more_linear = (LinearLayout) load_more
		.findViewById(R.id.load_more_linear);

	tv_loading = (TextView) mView.findViewById(R.id.tv_loading);
	error_text = (TextView) mView.findViewById(R.id.error_text);
	tv_loading.setText("阅读排行数据正在加载中....");
	error_text.setText("加载失败,点击重新加载...");

    }

    @Override
    public void initValidata() {
	mSharedPreferencesHelper = SharedPreferencesHelper
		.getInstance(ZTTApplication.getInstance());
	mContext = mView.getContext();// 获取上下文
	// 图片加载器
	mImageLogic = ImageLogic.create(mContext);
	mConfig = mImageLogic.getDisplayConfig();
	mImageLogic.configBitmapMaxWidth(650);
	mImageLogic.configBitmapMaxHeight(350);
	mImageLogic
		.configLoadingImage(R.drawable.default_item_special_logo);
	mACache = ACache.get(ZTTApplication.getInstance());
	mAdapter = new ArticleListAdapter(mContext, mImageLogic);
	// Completion of every request made through this worker is reported as a message to
	// mArticleRankHandler.
	mArticleRankWorker = new ListFetcher(mContext, ListSimpleParse.DEFAULT_JSON_ARTICLE_LIST,
		mArticleRankHandler, RequestURL.VALUE_ARTICLE_BROWSER_ALL);

	Log.d("devlog", "为文章阅读排行invoke  initValidata...!");

	String mCacheData = mACache
		.getAsString(CacheConsts.CACHE_WX_ARTICLE_ARRAY);
	// Cached rows are shown only when the cached string exists and parses; otherwise the code
	// falls through to a network request for the current pageNum.
	if (mCacheData != null) {
	    ParseArticleListByAccJson mParseArticleListByAccJson = new ParseArticleListByAccJson();
	    boolean retCode = mParseArticleListByAccJson.parseJson(mCacheData,
		    RequestURL.VALUE_ARTICLE_BROWSER_ALL, false);
	    if (retCode) {
		getDataOk();

		// Derives the next page from the cached count at 20 items a page. With pageNum starting at
		// 1, 40 cached items give 1 + 2 = 3, and 45 give 1 + 2 + 1 = 4.
		int mSize = mRelatedArticleModels.size();// 已经加载的数量
		if (mSize % 20 == 0) {
		    pageNum = pageNum + (mSize / 20);
		} else {
		    pageNum = pageNum + (mSize / 20)
			    + 1;
		}

		Log.d("devlog", "使用本地数据...");
		// Returning here skips the network request, so the cached rows stay on screen until the
		// user loads more.
		return;
	    }
	}

	requestMap = new HashMap<String, String>();
	// isRefresh is 0 for the first-page and retry requests and 1 for load-more requests.
	requestMap.put("isRefresh", "0");
	requestMap.put("pageNum", String.valueOf(pageNum));
	requestMap.put("tag", "1");
	mArticleRankWorker.loadJsonDataList(
		"http://www.articles.example/Interface/ArticleBrowserPost", requestMap);

	// Hides the list and shows the loading prompt until the handler reports success or failure.
	lv_article_rank.setVisibility(View.GONE);
	prompt_framelayout.setVisibility(View.VISIBLE);
	loading.setVisibility(View.VISIBLE);
	empty.setVisibility(View.GONE);
	error.setVisibility(View.GONE);

    }

    @Override
    public void initListener() {

	lv_article_rank.setOnItemClickListener(new MyCustomOnItemClickListener());

	// 列表滚动监听器
	lv_article_rank.setOnScrollListener(new AbsListView.OnScrollListener() {
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部的时候自动去请求更多数据
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
			&& lv_article_rank.getLastVisiblePosition() == lv_article_rank
				.getCount() - 1 && isFlag && isMoreRequest) {
		    Log.d("devlog", "滚动加载更多...");
		    loadMoreData();
		}

		// Image loading is paused only during a fling and resumed for every other scroll state.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) { // 滑动时不加载
		    if (mImageLogic != null) {
			mImageLogic.pauseWork(true);
		    }
		} else { // 不滑动时才加载图片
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

	// 加载失败:重新加载
	error_text.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Log.d("devlog", "点击重新加载...");
		// Retries the first-page request with the current pageNum and shows the loading prompt
		// again, the same as the initial load.
		requestMap = new HashMap<String, String>();
		requestMap.put("isRefresh", "0");
		requestMap.put("pageNum", String.valueOf(pageNum));
		requestMap.put("tag", "1");
		mArticleRankWorker.loadJsonDataList(
			"http://www.articles.example/Interface/ArticleBrowserPost", requestMap);

		lv_article_rank.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
	    }
	});

	// 加载失败页面：重新加载
	error.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		Log.d("devlog", "点击重新加载...");
		// Same retry as tapping error_text, reached by tapping anywhere on the error prompt.
		requestMap = new HashMap<String, String>();
		requestMap.put("isRefresh", "0");
		requestMap.put("pageNum", String.valueOf(pageNum));
		requestMap.put("tag", "1");
		mArticleRankWorker.loadJsonDataList(
			"http://www.articles.example/Interface/ArticleBrowserPost", requestMap);

		lv_article_rank.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
	    }
	});

	load_more_linear.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Log.d("devlog", "点击加载更多...");
		// Only isFlag is checked here; loadMoreData itself still refuses while isMoreRequest is
		// false.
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
     * 请求文章阅读排行列表成功
     */
    @Override
    public void getDataOk() {
	// A null list counts as a failed load and shows the error prompt; an empty list shows the
	// empty prompt instead.
	mRelatedArticleModels = (List<RelatedArticleModel>) ZTTApplication
		.getInstance().getTempMap()
		.get(DeliverConsts.KEY_ARTICLE_BROWSER_ALL);
	if (mRelatedArticleModels != null) {
	    int size = mRelatedArticleModels.size();
	    // 如果请求数据不为空
	    if (size > 0) {
		lv_article_rank.setVisibility(View.VISIBLE);
		prompt_framelayout.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		mAdapter.setmLists(mRelatedArticleModels);
		lv_article_rank.setAdapter(mAdapter);

		load_more_tv.setText(ZTTApplication.getInstance().getResources()
			.getString(R.string.string_load_more_click));
		load_more_linear.setClickable(true);
		load_more_progress.setVisibility(View.GONE);
	    } else { // 暂无数据
		lv_article_rank.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
		error.setVisibility(View.GONE);
	    }

	    // 不足一页时说明已没有更多数据
	    if (size < 20) {
		isFlag = false;
		load_more_tv.setText(ZTTApplication.getInstance().getResources()
			.getString(R.string.string_load_more_empty_local));
		load_more_progress.setVisibility(View.GONE);
		load_more_linear.setClickable(true);
	    }

	} else {
	    lv_article_rank.setVisibility(View.GONE);
	    prompt_framelayout.setVisibility(View.VISIBLE);
	    loading.setVisibility(View.GONE);
	    empty.setVisibility(View.GONE);
	    error.setVisibility(View.VISIBLE);
	}

    }

    @Override
    public void getDataRefresh() {
    }

    /**
     * 请求文章阅读排行列表失败
     */
    @Override
    public void getDataError() {
	lv_article_rank.setVisibility(View.GONE);
	prompt_framelayout.setVisibility(View.VISIBLE);
	loading.setVisibility(View.GONE);
	empty.setVisibility(View.GONE);
	error.setVisibility(View.VISIBLE);

    }

    /**
     * 获取更多列表数据成功
     */
    private void getLoadMoreDataOk() {
	List<RelatedArticleModel> mRelatedArticleModelsTemp = (List<RelatedArticleModel>) ZTTApplication
		.getInstance().getTempMap()
		.get(DeliverConsts.KEY_ARTICLE_BROWSER_ALL);
	Log.e("devlog", "指定账号微文章列表的数据量为:"
		+ mRelatedArticleModelsTemp.size());
	// An empty page ends paging and makes the footer unclickable; the handler still raises pageNum
	// afterwards.
	if (mRelatedArticleModelsTemp.size() == 0) {
	    // 没有更多数据时，直接显示“没有更多”
	    isFlag = false;
	    load_more_tv.setText(ZTTApplication.getInstance().getResources()
		    .getString(R.string.string_load_more_empty_local));
	    load_more_progress.setVisibility(View.GONE);
	    load_more_linear.setClickable(false);
	} else {
	    // Index of the last row before appending; selecting it keeps the user where they were,
	    // e.g. with 20 old rows the list jumps to index 19.
	    int cur_prepare_size = mRelatedArticleModels.size() - 1;
	    mRelatedArticleModels.addAll(mRelatedArticleModelsTemp);

	    mAdapter.setmLists(mRelatedArticleModels);
	    mAdapter.notifyDataSetChanged();
	    lv_article_rank.setSelection(cur_prepare_size);

	    load_more_tv.setText(ZTTApplication.getInstance().getResources()
		    .getString(R.string.string_load_more_click));
	    load_more_progress.setVisibility(View.GONE);
	    load_more_linear.setClickable(true);
	}
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
	// Only one load-more request is pending at a time: it clears isMoreRequest when it is sent,
	// and 105 or 106 set it back to true.
	if (mRelatedArticleModels != null && isMoreRequest) {
	    RelatedArticleModel mLastData = mRelatedArticleModels.get(mRelatedArticleModels
		    .size() - 1);
	    // Load-more goes ahead only when the last row is non-null.
	    if (mLastData != null) {
		// 如果有数据
		load_more_tv.setText(ZTTApplication.getInstance()
			.getResources()
			.getString(R.string.string_load_more_ing));
		load_more_progress.setVisibility(View.VISIBLE);

		// With no connection the footer shows a network message and isMoreRequest stays true, so
		// another tap or scroll can retry.
		if (!JudgeNetWorker.checkConnectionOk(mContext)) {
		    load_more_progress.setVisibility(View.GONE);
		    load_more_tv.setText(ZTTApplication.getInstance()
			    .getResources()
			    .getString(R.string.string_load_more_net));
		} else {
		    requestMap = new HashMap<String, String>();
		    requestMap.put("isRefresh", "1");
		    requestMap.put("pageNum", String.valueOf(pageNum));
		    requestMap.put("tag", "1");

		    Log.d("devlog", "请求的数据为:");
		    Log.d("devlog", "pageNum:" + pageNum);
		    Log.d("devlog", "tag:1");

		    // Cleared before sending so scroll or tap events during the request do not ask for the
		    // same page again.
		    isMoreRequest = false;
		    mArticleRankWorker.loadMoreJsonDataList(
			    "http://www.articles.example/Interface/ArticleBrowserPost", requestMap);
		}

	    }
	}
    }

    /**
     * 微文章阅读排行worker处理器
     */
    private Handler mArticleRankHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    // pageNum is raised only after getDataOk has taken the rows, so the next load-more asks
	    // for the following page.
	    if (msg.what == ListWork.LIST_OK) {
		Log.d("devlog", "账号关注排行数据列表获取成功！");
		getDataOk();
		pageNum++;
	    } else if (msg.what == ListWork.LIST_ERROR) {
		Log.d("devlog", "账号关注排行数据列表获取失败！");
		getDataError();
	    } else if (msg.what == ListWork.LOADMORE_OK) {
		// 加载更多
		Log.d("devlog", "上拉加载更多账号关注排行数据列表成功！");
		getLoadMoreDataOk();
		// getLoadMoreDataOk runs before the flag is reset, so no new load-more can start while the
		// new rows are being merged.
		isMoreRequest = true;
		pageNum++;
	    } else if (msg.what == ListWork.LOADMORE_ERROR) {
		Log.d("devlog", "上拉加载更多账号关注排行数据列表失败！");
		// pageNum is left unchanged on failure, so the next attempt requests the same page again.
		load_more_tv.setText(ZTTApplication.getInstance().getResources()
			.getString(R.string.string_load_more_error));
		load_more_progress.setVisibility(View.GONE);
		isMoreRequest = true;
	    }
	}
    };

    @Override
    public void onResume() {
	super.onResume();

	// Guards the case where initValidata has not yet created the image loader.
	if (mImageLogic != null) {
	    mImageLogic.onResume();
	}
	// Paired with onPageEnd in onPause so the analytics library can time each visit to this page.
	MobclickAgent.onPageStart("WdhArticleRankFragment"); // 统计页面
    }

    @Override
    public void onPause() {
	super.onPause();

	if (mImageLogic != null) {
	    mImageLogic.onPause();
	}
	MobclickAgent.onPageEnd("WdhArticleRankFragment"); // 统计页面
    }

    /**
     * 微文章排行列表点击
     */
    class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
		long arg3) {
	    // Opens the detail screen for the tapped row, passing its article id, account icon and
	    // account name as extras.
	    Intent mIntent = new Intent(WdhArticleRankFragment.this
		    .getActivity(), WdhArticleDetailsActivity.class);
	    // position maps straight to the model list because the list has no header rows and the
	    // footer does not raise item clicks.
	    mIntent.putExtra("articleId",
		    mRelatedArticleModels.get(position).getArticleId());
	    mIntent.putExtra("accountIcon", mRelatedArticleModels.get(position)
		    .getAccountIcon());
	    mIntent.putExtra("accountName", mRelatedArticleModels.get(position)
		    .getArticleAcc());
	    WdhArticleRankFragment.this.getActivity().startActivity(mIntent);
	    // Called right after startActivity so the custom enter and exit animations apply to this
	    // transition.
	    WdhArticleRankFragment.this.getActivity().overridePendingTransition(
		    R.anim.move_push_in, R.anim.move_push_out);

	}
    }

}
