/*
 * Shows a list of articles from the accounts stored as subscriptions in the local database,
 * fetched from a server through a ListFetcher. onCreateView builds everything once: initView finds
 * the widgets, initValidata reads the subscriptions and shows the empty prompt, shows the error
 * prompt or sends the first request, and initListener wires pull-to-refresh, paging, retry and the
 * add-subscription screen. Every reply arrives at mWxArticleListHandler, which picks a method by
 * message code. Those methods read the parsed list from the application temp map under
 * KEY_WXARTICLE_SUB. Requests send isRefresh 0 for a full load, 2 for a refresh and 1 for a
 * further page.
 */
package com.torrabex.wdhla.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.ArticleListAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.model.SubArticleAccModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhAddArticleActivity;
import com.torrabex.wdhla.ui.WdhArticleDetailsActivity;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;
import com.torrabex.wdhla.utils.UIUtils;
import com.torrabex.wdhla.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 订阅文章Fragment
 */
public class WdhSubArticleFragment extends BaseFragment implements
        DefineView {
    // 接口开关标志位
    private boolean isFlag=true;
    // 加载更多请求开关
    private boolean isMoreRequest = true;
    /**
     * Root view kept for the fragment's lifetime, so onCreateView inflates and initialises only
     * while it is still null.
     */
    private View mView;
    private Context mContext;
    private Intent mIntent;
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced with a new map by the first load, both retry listeners, onActivityResult, the step
     * back in getDataOk and loadMoreData before each send; pull-to-refresh builds its own local
     * map instead.
     */
    private HashMap<String, String> requestMap;
    //当前系统时间 转换为10位数 秒
    private String createData = String.valueOf(System.currentTimeMillis() / 1000L),interval = "12";
    //订阅号下拉刷新List
    private PullToRefreshListView lv_sub_sub_article;
    //订阅号数据存取数据
    private List<RelatedArticleModel> mWxRelatedArticleModels;
    //加载更多底部Linear
    private LinearLayout load_more_linear;
    //底部加载更多View
    private View load_more;
    //加载进度条ProgressBar
    private ProgressBar load_more_progress;
    //底部加载更多TextView
    private TextView load_more_tv,error_text,empty_text,tv_loading;
    //底部View FrameLayout
    private FrameLayout prompt_framelayout;
    //加载显示View
    private LinearLayout loading,empty,error;
    /**
     * Receives mWxRelatedArticleModels through setmLists after each change to that list, whether a
     * full load, a refresh or an extra page.
     */
    private ArticleListAdapter mAdapter;
    /**
     * Source of the subscription list placed in every request body through querySubArticle, and
     * the store that CacheTask writes articles into.
     */
    private ZTTDBManager mDBManager;
    // 获取数据类型ListFetcher
    private ListFetcher mWxArticleListWorker;
    //订阅账号数据
    private List<SubArticleAccModel> mSubAccount;
    //判断是否有更多的数据
    private boolean isHavaMoreData=true;
    //图片处理
    private ImageLogic mImageLogic;
    private SharedPreferencesHelper mSharedPreferencesHelper;

    /**
     * Setup runs only when mView is null, so later calls return the same tree without sending
     * another first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(
                    R.layout.wdh_sub_article_layout, container, false);
            mContext = mView.getContext();
            mLayoutInflater = LayoutInflater.from(mContext);
            // Footer is inflated with no parent so that initView can hand it to addFooterView; it
            // must exist before initView runs.
            load_more = mLayoutInflater.inflate(R.layout.load_more, null);
            // Order matters: initValidata uses the views found by initView, and initListener needs
            // the image logic and the fetcher created in initValidata.
            initView();
            initValidata();
            initListener();
            bindData();
        }
        return mView;
    }

    /**
     * Looks up the list, the prompt frame with its loading, empty and error panels, and the parts
     * of the load-more footer, and sets their fixed texts.
     */
    @Override
    public void initView() {
        lv_sub_sub_article = (PullToRefreshListView) mView
                .findViewById(R.id.lv_sub_sub_article);
        prompt_framelayout = (FrameLayout) mView
                .findViewById(R.id.prompt_framelayout);
        loading = (LinearLayout) mView.findViewById(R.id.loading);
        empty = (LinearLayout) mView.findViewById(R.id.empty);
        error = (LinearLayout) mView.findViewById(R.id.error);
        error_text = (TextView) mView.findViewById(R.id.error_text);
        empty_text = (TextView) mView.findViewById(R.id.empty_text);
        empty_text.setText("暂时没有订阅的文章数据");
        // Passing false for isSelectable keeps the footer row from acting as a list item; taps on
        // it go to load_more_linear instead.
        lv_sub_sub_article.addFooterView(load_more, null, false);
        load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
        load_more_progress = (ProgressBar) load_more.findViewById(R.id.load_more_progress);
        load_more_linear = (LinearLayout) load_more.findViewById(R.id.load_more_linear);
        tv_loading = (TextView) mView.findViewById(R.id.tv_loading);
        tv_loading.setText("订阅微文章数据正在加载中....");
        error_text.setText("加载失败,点击重新加载...");
    }

    @Override
    public void initValidata() {
        // Bitmaps are limited to 650 by 350 and show the default logo while loading; the scroll
        // listener toggles pauseWork on this instance.
        mImageLogic = ImageLogic.create(getActivity());
        mImageLogic.configBitmapMaxWidth(650);
        mImageLogic.configBitmapMaxHeight(350);
        mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
        // Needed before the first request, since every request body is built from querySubArticle
        // on this manager.
        mDBManager = new ZTTDBManager(getActivity());
        //初始化获取微订阅号的数据接口
        mWxArticleListWorker = new ListFetcher(getActivity(),
                ListSimpleParse.DEFAULT_JSON_WXARTICLE_LIST,mWxArticleListHandler,
                RequestURL.VALUE_SUB_ARTICLE_LIST);
        // The adapter starts without data and gets its list only in getDataOk, once a first reply
        // holds articles.
        mAdapter = new ArticleListAdapter(mContext,mImageLogic);
        // This copy is used again only by the step-back request in getDataOk; the other requests
        // query the database afresh.
        mSubAccount = mDBManager.querySubArticle();
        Log.d("zttjiangqq","订阅的账号数据为:"+mSubAccount);
        //当有订阅的账号才返回数据
        if(mSubAccount != null && mSubAccount.size() > 0){
            //检查手机网络保持畅通
            if (!JudgeNetWorker.checkConnectionOk(mContext)) {
                // With subscriptions but no network, the error panel is shown, and tapping it or
                // its text sends the full load again.
                Toast.makeText(ZTTApplication.getInstance(), "网络不给力!",
                        Toast.LENGTH_SHORT).show();
                //当手机无网络链接时，保存最后刷新时间，UI显示用户最后手动刷新的时间
                UIUtils.savePullToRefreshLastUpdateAt(
                        lv_sub_sub_article, SharedPreferencesTag.WXARTICLE_SUB_PULL_REFRESH_DATA);
                lv_sub_sub_article.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
            } else {
                // First load sends isRefresh 0 with createData, the seconds count taken when the
                // fragment object was built, as articleDate.
                requestMap = new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("subAccount",_initSubAccToJson(mDBManager.querySubArticle()));
                requestMap.put("articleDate", createData);
                requestMap.put("interval", interval);
                // 加载获取微文章列表数据Handler
                mWxArticleListWorker.loadJsonDataList("http://api.sample-host.example/Interface/WxArticleSubPost", requestMap);
                // Until a reply arrives, only the loading panel inside the prompt frame is visible
                // and the list is hidden.
                lv_sub_sub_article.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        }else{
            //显示数据添加页面
            lv_sub_sub_article.setVisibility(View.GONE);
            prompt_framelayout.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // Shows the last refresh time stored under WXARTICLE_SUB_PULL_REFRESH_DATA, which the
        // handler rewrites after every message.
        UIUtils.setPullToRefreshLastUpdated(lv_sub_sub_article, SharedPreferencesTag.WXARTICLE_SUB_PULL_REFRESH_DATA);
        // 下拉刷新操作
        lv_sub_sub_article.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("zttjiangqq","开始下拉刷新...");
                Map<String, String> mParams = new HashMap<String, String>();
                //请求服务器判断是否有数据可以更新
                if(mWxRelatedArticleModels != null){
                    //获取原始数据
                    RelatedArticleModel data = mWxRelatedArticleModels.get(0);
                    if(data!=null){
                        // 检查网络状态畅通
                        if (!JudgeNetWorker.checkConnectionOk(mContext)) {
                            Toast.makeText(ZTTApplication.getInstance(), "网络不给力!",Toast.LENGTH_SHORT).show();
                            //当手机无网络链接时，保存最后刷新时间，UI显示用户最后手动刷新的时间
                            UIUtils.savePullToRefreshLastUpdateAt(
                                    lv_sub_sub_article, SharedPreferencesTag.WXARTICLE_SUB_PULL_REFRESH_DATA);
                        }else{
                            // Local map that shadows the field; isRefresh 2 marks a refresh, and
                            // the handler routes REFRESH_OK to getDataRefresh, which puts the new
                            // items first.
                            HashMap<String, String> requestMap = new HashMap<String, String>();
                            requestMap.put("isRefresh", "2");
                            requestMap.put("subAccount", _initSubAccToJson(mDBManager.querySubArticle()));
                            requestMap.put("articleDate", data.getArticleDate());// 抓取数据时间
                            requestMap.put("interval",interval);// 该次抓取数据的时间差值
                            // 加载刷新获取微文章列表数据Handler
                            mWxArticleListWorker.loadRefreshJsonDataList("http://api.sample-host.example/Interface/WxArticleSubPost", requestMap);
                        }
                    }
                }
            }
        });

        // 列表项点击进入文章详情
        lv_sub_sub_article.setOnItemClickListener(new MyCustomOnItemClickListener());

        // Reaching the bottom is a second trigger for paging beside the footer tap, and both end
        // in loadMoreData.
        lv_sub_sub_article.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目个数
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lv_sub_sub_article.getLastVisiblePosition() == (lv_sub_sub_article
                        .getCount() - 1)) {
                    // 判断滚动到底部
                    if (isFlag) {
                        // isFlag turns false once a page comes back empty, so later scrolls stop
                        // asking; the footer is made unclickable at the same time.
                        Log.d("zttjiangqq", "滚动加载更多...");
                        // Only one load may be in flight. loadMoreData clears the flag when it sends
                        // a request, and the handler sets it back on 105 or 106.
                        if (isMoreRequest) {
                            loadMoreData();
                        }
                    }
                }
                // pauseWork(true) is passed only while the list flings, and false on touch
                // scrolling or when idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mImageLogic.pauseWork(true);
                } else {
                    mImageLogic.pauseWork(false);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // 加载失败重新加载数据
        error_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends articleDate 0 instead of createData; a tap on the text is handled
                // here, and the error panel listener below sends the same request for taps
                // elsewhere on the panel.
                Log.d("zttjiangqq","点击重新加载...");
                requestMap = new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("subAccount", _initSubAccToJson(mDBManager.querySubArticle()));
                requestMap.put("articleDate", "0");
                requestMap.put("interval", interval);
                // 加载获取微文章列表数据Handler
                mWxArticleListWorker.loadJsonDataList("http://api.sample-host.example/Interface/WxArticleSubPost", requestMap);
                lv_sub_sub_article.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        });

        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same full load as the error_text listener, with the panels switched to loading
                // in the same way.
                Log.d("zttjiangqq","点击重新加载...");
                requestMap = new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("subAccount", _initSubAccToJson(mDBManager.querySubArticle()));
                requestMap.put("articleDate", "0");
                requestMap.put("interval", interval);
                // 加载获取微文章列表数据Handler
                mWxArticleListWorker.loadJsonDataList("http://api.sample-host.example/Interface/WxArticleSubPost", requestMap);
                lv_sub_sub_article.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        });
        //点击加载更多操作
        load_more_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("zttjiangqq","点击加载更多...");
                // loadMoreData checks isMoreRequest itself, so a tap while a page request is still
                // out sends nothing.
                loadMoreData();
            }
        });
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 matches the check in onActivityResult, which reloads on
                // RESULT_OK.
                Intent mIntent = new Intent(getActivity(),
                        WdhAddArticleActivity.class);
                startActivityForResult(mIntent, 0);
                getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
            }
        });

    }
    /**
     * _initSubAccToJson
     * @Description: 将本地的数据库的数据转换为Json数据
     */
    private String _initSubAccToJson(List<SubArticleAccModel> pLists){
        // Builds a JSON array of the account strings with Gson, e.g. accounts a and b give
        // ["a","b"], and an empty list gives [].
        String[] jsonStr = new String[pLists.size()];
        for(int i = 0; i < pLists.size(); i++){
            jsonStr[i] = pLists.get(i).getArticleAcc();
        }
        Gson gson = new Gson();
        return gson.toJson(jsonStr);
    }

    /*
     * 接收返回来的数据
     * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK reloads; the subscriptions are queried again so the
        // body matches the database at that moment, and articleDate is sent as 0.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            requestMap = new HashMap<String, String>();
            requestMap.put("isRefresh", "0");
            requestMap.put("subAccount",_initSubAccToJson(mDBManager.querySubArticle()));
            requestMap.put("articleDate", "0");
            requestMap.put("interval", interval);
            // 加载获取微文章列表数据Handler
            mWxArticleListWorker.loadJsonDataList("http://api.sample-host.example/Interface/WxArticleSubPost", requestMap);
            lv_sub_sub_article.setVisibility(View.GONE);
            prompt_framelayout.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            error.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; the list is filled by the handler callbacks instead.
     */
    @Override
    public void bindData() {

    }

    //Method------------------------------------------------------------------------------------------
    @Override
    public void getPageData() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void getDataOk() {
        // This field now refers to the list object stored in the temp map, and getDataRefresh and
        // getLoadMoreDataOk later change it in place.
        mWxRelatedArticleModels = (List<RelatedArticleModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_WXARTICLE_SUB);

        // A null entry changes nothing, so whatever panel was showing, such as loading, stays up.
        if(mWxRelatedArticleModels != null){
            int size = mWxRelatedArticleModels.size();
            if(size > 0){
                lv_sub_sub_article.setVisibility(View.VISIBLE);
                prompt_framelayout.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                // setAdapter runs on every non-empty full load, including those after retry or a
                // return from the add screen.
                mAdapter.setmLists(mWxRelatedArticleModels);
                lv_sub_sub_article.setAdapter(mAdapter);
                //listView可点击加载更多时
                load_more_tv.setText(ZTTApplication.getInstance()
                        .getResources().getString(R.string.string_load_more_click));
                load_more_linear.setClickable(true);
                load_more_progress.setVisibility(View.GONE);
                //订阅账号有数据的标志位
                isHavaMoreData = true;
            }else if(!isHavaMoreData){
                // The step back found nothing either, as an empty load-more ends paging: the
                // subscribed accounts have no articles to show.
                lv_sub_sub_article.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }else{
                //订阅账号无数据的标志位
                isHavaMoreData = false;
                // interval is in hours, so this is 12 * 60 * 60 = 43200 seconds. An empty reply
                // moves createData back by that much and requests once more, e.g. 100000 becomes
                // 56800. createData must parse as an int, which holds for 10-digit second counts
                // up to 2147483647.
                int aArticleDateIn = Integer.valueOf(Integer.valueOf(interval) * 60 * 60);
                // Because isHavaMoreData is now false, an empty reply to this request lands in the
                // branch above and shows the empty panel, so a full load steps back at most once
                // in a row; a non-empty reply sets the flag to true again.
                createData = String.valueOf(Integer.valueOf(createData) - aArticleDateIn);
                requestMap = new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                // Uses the mSubAccount copy read in initValidata rather than querying the database
                // again.
                requestMap.put("subAccount",_initSubAccToJson(mSubAccount));
                requestMap.put("articleDate", createData);
                requestMap.put("interval", interval);
                // 加载获取微文章列表数据Handler
                mWxArticleListWorker.loadJsonDataList("http://api.sample-host.example/Interface/WxArticleSubPost", requestMap);
                lv_sub_sub_article.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        }

    }

    /**
     * getRefreshError
     * @Description: 下拉刷新数据无数据或者获取失败样式
     */
    public void getRefreshError() {
        // Only a toast; the list, the panels and the stored data are left as they were.
        Toast.makeText(ZTTApplication.getInstance(), "下拉刷新失败!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getDataError() {
        // The error panel replaces the list; tapping the panel or its text resends the full load
        // with articleDate 0.
        lv_sub_sub_article.setVisibility(View.GONE);
        prompt_framelayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDataRefresh() {
        HashMap<String, Object> mHashMap = ZTTApplication.getInstance().getTempMap();
        List<RelatedArticleModel> temp = new ArrayList<RelatedArticleModel>();
        @SuppressWarnings("unchecked")
        List<RelatedArticleModel> tempModels = (List<RelatedArticleModel>) mHashMap.get(DeliverConsts.KEY_WXARTICLE_SUB);

        // A null entry does nothing, and an empty one only reports that the data is already
        // current.
        if (tempModels != null) {
            if(tempModels.size() == 0){
                Toast.makeText(ZTTApplication.getInstance(), "已经是最新数据!", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(ZTTApplication.getInstance(), "更新了"+tempModels.size()+"条数据", Toast.LENGTH_SHORT).show();
                // New items go first and the old ones after, so the newest stays at index 0, where
                // the next refresh reads its articleDate; e.g. 2 new items on a list of 10 give
                // 12, with the new ones at positions 0 and 1.
                temp.addAll(tempModels);
                temp.addAll(mWxRelatedArticleModels);
                // The list is emptied and refilled in place, so the field and the adapter keep
                // pointing at the same list object.
                mWxRelatedArticleModels.clear();
                mWxRelatedArticleModels.addAll(temp);
                mAdapter.setmLists(mWxRelatedArticleModels);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @ClassName: MyCustomOnItemClickListener
     * @Description: 列表项点击事件，打开文章详情
     */
    class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long id) {
            // The click id is used as the index into mWxRelatedArticleModels; the detail screen
            // gets the article id, the account icon and, as accountName, the value of
            // getArticleAcc.
            Intent mIntent = new Intent(getActivity(), WdhArticleDetailsActivity.class);
            mIntent.putExtra("articleId", mWxRelatedArticleModels.get((int) id).getArticleId());
            mIntent.putExtra("accountIcon", mWxRelatedArticleModels.get((int) id).getAccountIcon());
            mIntent.putExtra("accountName", mWxRelatedArticleModels.get((int) id).getArticleAcc());
            getActivity().startActivity(mIntent);
            getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
        }
    }

    /*
     * 获取加载更多的数据---成功
     */
    private void getLoadMoreDataOk() {
        // Reads the page from the same temp map key as the first load and refresh, so it runs only
        // after a LOADMORE_OK message.
        HashMap<String, Object> mHashMap = ZTTApplication.getInstance().getTempMap();
        @SuppressWarnings("unchecked")
        List<RelatedArticleModel> tempModels = (List<RelatedArticleModel>) mHashMap
                .get(DeliverConsts.KEY_WXARTICLE_SUB);
        Log.e("jiangqq", "加载成功的数据量为:" + tempModels.size());
        // An empty page ends paging: isFlag stops scroll loading, the footer becomes unclickable,
        // and isHavaMoreData false makes an empty later full load show the empty panel.
        if (tempModels.size() == 0) {
            isFlag = false;
            load_more_tv.setText(ZTTApplication.getInstance()
                    .getResources().getString(R.string.string_load_more_empty_local));
            load_more_progress.setVisibility(View.GONE);
            load_more_linear.setClickable(false);
            //第一页后，没有更多的数据
            isHavaMoreData = false;
        } else {
            // Index of the last old row, taken before appending; e.g. 20 old rows give 19, so
            // setSelection keeps the view at the end of the previous page instead of jumping to
            // the top.
            int currentItem = mWxRelatedArticleModels.size() - 1;
            mWxRelatedArticleModels.addAll(tempModels);
            mAdapter.setmLists(mWxRelatedArticleModels);
            mAdapter.notifyDataSetChanged();
            lv_sub_sub_article.setSelection(currentItem);
            load_more_tv.setText(ZTTApplication.getInstance()
                    .getResources().getString(R.string.string_load_more_click));
            load_more_progress.setVisibility(View.GONE);
            load_more_linear.setClickable(true);
            //第一页后，有更多的数据
            isHavaMoreData = true;
        }
    }

    /**
     * loadMoreData
     * @Description: 加载更多方法
     */
    private void loadMoreData() {
        //判断第一页数据已经加载完成，且没有正在进行的加载更多请求
        if (mWxRelatedArticleModels != null && isMoreRequest) {
            // The oldest shown item, at the end of the list, supplies the articleDate for the next
            // page.
            RelatedArticleModel data = mWxRelatedArticleModels.get(mWxRelatedArticleModels.size() - 1);

            if (data != null) {
                load_more_tv.setText(ZTTApplication.getInstance()
                        .getResources().getString(R.string.string_load_more_ing));
                load_more_progress.setVisibility(View.VISIBLE);
                // 检查网络状态畅通
                if (!JudgeNetWorker.checkConnectionOk(mContext)) {
                    // With no network the progress is hidden and isMoreRequest stays true, so the
                    // next scroll or tap tries again.
                    load_more_progress.setVisibility(View.GONE);
                    load_more_tv.setText(ZTTApplication.getInstance()
                            .getResources().getString(R.string.string_load_more_net));
                } else {
                    //如果是第一页有数据，使用正常数据加载
                    if(isHavaMoreData){
                        // While pages keep arriving, the last item's date is sent unchanged.
                        createData = data.getArticleDate();
                    }else{
                        // Once isHavaMoreData is false, the date is moved back by interval hours,
                        // e.g. 1500000000 becomes 1499956800 for 12 hours; the date must parse as
                        // an int.
                        int aArticleDateIn = Integer.valueOf(Integer.valueOf(interval) * 60 * 60);
                        createData = String.valueOf(Integer.valueOf(data.getArticleDate()) - aArticleDateIn );
                    }
                    requestMap = new HashMap<String, String>();
                    requestMap.put("isRefresh", "1");// 加载数据标志
                    Gson mGson = new Gson();
                    requestMap.put("subAccount",_initSubAccToJson(mDBManager.querySubArticle()));
                    requestMap.put("articleDate",createData);// 抓取数据时间
                    requestMap.put("interval", interval);// 该次抓取数据的时间差值
                    // Cleared only after the network check has passed, so a failed check never
                    // blocks later attempts.
                    isMoreRequest = false;
                    // 加载获取微文章列表数据Handler
                    mWxArticleListWorker.loadMoreJsonDataList("http://api.sample-host.example/Interface/WxArticleSubPost", requestMap);
                }
            }
        }
    }

    /**
     * @ClassName: CacheTask
     * @Description: 缓存下载数据
     */
    class CacheTask extends AsyncTask<List<RelatedArticleModel>, Void, Boolean> {
        /**
         * Writes each model of the first argument to the database tagged article_sub, one call per
         * item in list order, and returns true when the loop ends.
         */
        @Override
        protected Boolean doInBackground(List<RelatedArticleModel>... params) {
            List<RelatedArticleModel> mLists = params[0];
            for (int i = 0; i < mLists.size(); i++) {
                mDBManager.saveWxArticleByModel(mLists.get(i),"article_sub");
            }
            return true;
        }
    }

    /**
     * 获取数据结果的Handler
     */
    private Handler mWxArticleListHandler = new Handler() {
        // Built with the no-argument constructor in a field initialiser, so it posts to the Looper
        // of the thread that created the fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ListWork.LIST_OK) {
                Log.d("zttjiangqq","获取订阅微文信息成功!");
                // 解析获取数据
                getDataOk();
            } else if (msg.what == ListWork.LIST_ERROR) {
                Log.d("zttjiangqq","获取订阅微文信息失败!");
                // 提供错误界面
                getDataError();
            } else if (msg.what == ListWork.REFRESH_OK) {
                Log.d("zttjiangqq","下拉获取订阅微文信息成功!");
                // 解析获取最新数据
                getDataRefresh();
            } else if (msg.what == ListWork.REFRESH_ERROR) {
                Log.d("zttjiangqq","下拉获取订阅微文信息失败!");
                // 下拉显示错误
                getRefreshError();
            }else if (msg.what == ListWork.LOADMORE_OK) {
                Log.d("zttjiangqq","上拉加载更多订阅微文章信息成功!");
                // 加载更多成功
                getLoadMoreDataOk();
                // Reset after the page is merged so the next page can be requested; after an empty
                // page, isFlag still blocks scroll loading.
                isMoreRequest = true;
            } else if (msg.what == ListWork.LOADMORE_ERROR) {
                Log.d("zttjiangqq","上拉加载更多获取全部微文信息失败!");
                // 加载更多失败
                load_more_tv.setText(ZTTApplication.getInstance().getResources()
                        .getString(R.string.string_load_more_error));
                // The footer's clickability is left as it was, so a tap on it retries the page.
                load_more_progress.setVisibility(View.GONE);
                isMoreRequest = true;
            }
            // Stores the refresh time after every message, errors and unknown codes included.
            UIUtils.savePullToRefreshLastUpdateAt(lv_sub_sub_article, SharedPreferencesTag.WXARTICLE_SUB_PULL_REFRESH_DATA);

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers calls before onCreateView has run initValidata and created the
        // image logic.
        if (mImageLogic != null) {
            mImageLogic.onResume();
        }
        // The same page name is used here and in onPause, so each start has a matching end.
        MobclickAgent.onPageStart("WdhSubArticleFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageLogic != null) {
            mImageLogic.onPause();
        }
        MobclickAgent.onPageEnd("WdhSubArticleFragment");
    }

}
