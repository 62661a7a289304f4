/*
 * Shows a paged list of daily-ranked articles, taken first from a local cache and otherwise from
 * the server. On first view creation it builds the views, then tries the cached JSON, and if that
 * is missing or fails to parse, it asks ListFetcher for the first page. ListFetcher reports back
 * through mArticleDayHandler with one of four message codes. The handler sends these to the
 * display methods and moves pageNum forward. Scroll and footer taps page through the rest, guarded
 * by the shared flags isFlag and isMoreRequest. Tapping an item opens the detail screen.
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
 * 每日微文章：fragment
 */
public class WdhArticleDayRankFragment extends BaseFragment implements DefineView{

    /**
     * Kept for the fragment's life, so a later onCreateView returns the same hierarchy and skips
     * all setup.
     */
    private View mView;
    private ListView lv_article_day;
    /**
     * Stays true while more pages may exist; it turns false once a page shows the list has ended.
     */
    private boolean isFlag=true;//判断是否要加载更多数据
    /**
     * True when no load-more request is pending; only loadMoreData clears it and only the handler
     * sets it again.
     */
    private boolean isMoreRequest=true;
    private ListWork mArticleDayWorker;
    
    private View load_more;
    
    private Context mContext;    
    private ImageLogic mImageLogic;
    private ImageDisplayConfig mConfig;
    private ACache mACache;
    private ArticleListAdapter mAdapter;
    private SharedPreferencesHelper mSharedPreferencesHelper;
    
    /**加载更多使用的*/
    private TextView load_more_tv;
    /**正在加载更多的进度条*/
    private ProgressBar load_more_progress;
    /**控制加载更多是否可点击*/
    private LinearLayout load_more_linear;
    /**是否要显示默认的点击刷新的页面*/
    private LinearLayout loading;//"正在加载......"这个界面
    private LinearLayout empty;//暂无数据
    private LinearLayout error;//点击重新加载
    
    /**控制列表和提示页面切换*/
    private FrameLayout prompt_framelayout;
    
    /**
     * The next page to request, assuming pages of 20 items; it only advances on success, so a
     * retry asks for the same page.
     */
    private int pageNum=1;//分页用的，页码值
    
    private LayoutInflater mLayoutInflater;
    private List<RelatedArticleModel> mRelatedArticleModels;
    /**
     * Rebuilt before every request, so parameters from an earlier call never leak into the next
     * one.
     */
    private HashMap<String, String> requestMap;
    
    /**提示加载数据的TXt*/
    private TextView tv_loading;
    /**错误界面提示文字*/
    private TextView error_text;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup order matters: initValidata may call getDataOk, which needs the views that
        // initView finds, and it also reads its context from mView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.wdh_article_day_rank_layout, container,
                    false);
            mLayoutInflater=LayoutInflater.from(ZTTApplication.getInstance());
            // The footer is inflated with no parent here; initView attaches it to the list.
            load_more=mLayoutInflater.inflate(R.layout.load_more, null);
            initView();
            initValidata();
            initListener();
            bindData();
        }
        return mView;
    }// end of onCreateView

    @Override
    public void initView() {
        lv_article_day=(ListView)mView.findViewById(R.id.lv_article_day);
        prompt_framelayout=(FrameLayout)mView.findViewById(R.id.prompt_framelayout);
        loading=(LinearLayout)mView.findViewById(R.id.loading);
        empty=(LinearLayout)mView.findViewById(R.id.empty);
        error=(LinearLayout)mView.findViewById(R.id.error);
        // The footer is added before any adapter is set. Passing false keeps it out of item
        // clicks, so onItemClick positions line up with mRelatedArticleModels indices.
        lv_article_day.addFooterView(load_more, null, false);//加载更多底部视图
        load_more_tv=(TextView)load_more.findViewById(R.id.load_more_tv);
        load_more_progress=(ProgressBar)load_more.findViewById(R.id.load_more_progress);
        load_more_linear=(LinearLayout)load_more.findViewById(R.id.load_more_linear);
        tv_loading=(TextView)mView.findViewById(R.id.tv_loading);
        error_text=(TextView)mView.findViewById(R.id.error_text);
        tv_loading.setText("每日排行数据正在加载中....");
        error_text.setText("加载失败,点击重新加载...");
    }

    @Override
    public void initValidata() {
        mSharedPreferencesHelper=SharedPreferencesHelper.getInstance(ZTTApplication.getInstance());
        mContext = mView.getContext();
        mImageLogic = ImageLogic.create(mContext);
        mImageLogic.configBitmapMaxWidth(650);
        mImageLogic.configBitmapMaxHeight(350);
        mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
        mACache = ACache.get(getActivity());
        mAdapter = new ArticleListAdapter(mContext, mImageLogic);
        // Fetch results never return directly; they arrive later as messages on
        // mArticleDayHandler.
        mArticleDayWorker = new ListFetcher(mContext, ListSimpleParse.DEFAULT_JSON_ARTICLE_LIST, mArticleDayHandler, RequestURL.VALUE_ARTICLE_BROWSER_DAY);
        
        String mCacheData=mACache.getAsString(CacheConsts.CACHE_WX_ARTICLE_DAY);
        // A null cache entry means nothing was stored, so the first page is fetched from the
        // network instead.
        if(mCacheData!=null){
            ParseArticleListByAccJson mParseArticleListByAccJson=new ParseArticleListByAccJson();
            // getDataOk reads the list from the application's temp map right after a successful
            // parse, not from the parser object.
            if(mParseArticleListByAccJson.parseJson(mCacheData, RequestURL.VALUE_ARTICLE_BROWSER_DAY, false)){
                getDataOk();//更新本地数据
                Log.d("applog", "使用本地数据....");
                int mSize=mRelatedArticleModels.size();
                // 根据本地缓存的条数推算下一次请求的页码
                if(mSize%20==0){
                    pageNum=pageNum+(mSize/20);
                }else{
                    pageNum=pageNum+(mSize/20)+1;
                }
            }else{
                // The first-page request uses isRefresh "0", and the loading prompt hides the list
                // until the handler answers.
                requestMap=new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("pageNum", String.valueOf(pageNum));
                requestMap.put("tag", "2");
                mArticleDayWorker.loadJsonDataList("http://api.example/Interface/ArticleBrowserPost", requestMap);
                lv_article_day.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        }else{
            requestMap=new HashMap<String, String>();
            requestMap.put("isRefresh", "0");
            requestMap.put("pageNum", String.valueOf(pageNum));
            requestMap.put("tag", "2");
            mArticleDayWorker.loadJsonDataList("http://api.example/Interface/ArticleBrowserPost", requestMap);
            lv_article_day.setVisibility(View.GONE);
            prompt_framelayout.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            error.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        lv_article_day.setOnItemClickListener(new MyCustomOnItemClickListener());
        lv_article_day.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//状态停止
                    // getCount includes the footer, so this matches when the footer row is the
                    // last one visible. isFlag stops paging once the end is reached, and
                    // isMoreRequest blocks repeat loads while a request is pending.
                    if(lv_article_day.getLastVisiblePosition()==(lv_article_day.getCount()-1)//判断是否停到最后一个Item
                        &&isFlag
                        &&isMoreRequest){
                        //防止多次加载
                        Log.d("applog", "滚动加载更多...");
                        loadMoreData();
                    }
                }
                // Image loading pauses only during a fling and resumes on every other scroll
                // state, including idle.
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING){//快速滑动
                    if(mImageLogic!=null){
                        mImageLogic.pauseWork(true);
                    }
                }else{
                    if(mImageLogic!=null){
                        mImageLogic.pauseWork(false);
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
            }
        });
        // Both the error text and the whole error panel retry the same way, requesting the current
        // pageNum.
        error_text.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.d("applog", "点击重新加载...");
                requestMap=new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("pageNum", String.valueOf(pageNum));
                requestMap.put("tag", "2");
                mArticleDayWorker.loadJsonDataList("http://api.example/Interface/ArticleBrowserPost", requestMap);
                lv_article_day.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        });
        error.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.d("applog", "点击重新加载...");
                requestMap=new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("pageNum", String.valueOf(pageNum));
                requestMap.put("tag", "2");
                mArticleDayWorker.loadJsonDataList("http://api.example/Interface/ArticleBrowserPost", requestMap);
                lv_article_day.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        });
        load_more_linear.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.d("applog", "点击加载更多...");
                // loadMoreData itself skips the tap while a request is pending.
                if(isFlag){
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

    @Override
    public void getDataOk() {
        // This is an unchecked cast of whatever sits under KEY_ARTICLE_BROWSER_DAY. A null value
        // shows the error panel, an empty list shows the empty panel, and otherwise the list is
        // shown.
        mRelatedArticleModels=(List<RelatedArticleModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_ARTICLE_BROWSER_DAY);
        if(mRelatedArticleModels!=null){
            int size=mRelatedArticleModels.size();
            if(size>0){
                lv_article_day.setVisibility(View.VISIBLE);
                prompt_framelayout.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                mAdapter.setmLists(mRelatedArticleModels);
                // Setting the adapter again on each call resets the list position to the top.
                lv_article_day.setAdapter(mAdapter);
                load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
                load_more_linear.setClickable(true);
                load_more_progress.setVisibility(View.GONE);
            }else{
                lv_article_day.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }//为空的时候
            // A first batch shorter than one page marks the end. For example, 12 items sets isFlag
            // false, so neither scrolling nor the footer asks for more. This also applies to 0
            // items.
            if(size<20){
                //如果数量少于20
                isFlag=false;
                load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
                load_more_progress.setVisibility(View.GONE);
                load_more_linear.setClickable(true);
            }
        }else{
            lv_article_day.setVisibility(View.GONE);
            prompt_framelayout.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getDataError() {
        lv_article_day.setVisibility(View.GONE);
        prompt_framelayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDataRefresh() {
        
    }
    /**
     * 加载更多初始化
     */
    private void getLoadMoreDataOk(){
        // Load-more results arrive under the same temp-map key as first-page results and hold only
        // the new page.
        List<RelatedArticleModel> tempModels=(List<RelatedArticleModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_ARTICLE_BROWSER_DAY);
        Log.e("applog", "指定账号微文章列表的数据量为:"+tempModels.size());
        // Here only an empty page ends paging, and it also makes the footer unclickable. A short
        // but non-empty page leaves isFlag true.
        if(tempModels.size()==0){
            isFlag=false;
            load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
            load_more_progress.setVisibility(View.GONE);
            load_more_linear.setClickable(false);
        }else{
            // The old last index is taken before appending. With 20 items, the selection goes to
            // index 19 after the list grows to 40, which keeps the view near where the user
            // stopped.
            int currentItem=mRelatedArticleModels.size()-1;
            mRelatedArticleModels.addAll(tempModels);
            mAdapter.setmLists(mRelatedArticleModels);
            mAdapter.notifyDataSetChanged();
            lv_article_day.setSelection(currentItem);
            load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
            load_more_progress.setVisibility(View.GONE);
            load_more_linear.setClickable(true);
        }
    }
    /**
     * 请求下一页数据
     */
    private void loadMoreData(){
        // Only one load-more request is pending at a time; 105 and 106 set isMoreRequest back.
        if(mRelatedArticleModels!=null&&isMoreRequest){
            // The request depends on the last loaded item, and a null last item means no request
            // is sent.
            RelatedArticleModel model=mRelatedArticleModels.get(mRelatedArticleModels.size()-1);
            if(model!=null){
                load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
                load_more_progress.setVisibility(View.VISIBLE);
                // When offline, the footer shows a network message and isMoreRequest stays true,
                // so the user can simply try again.
                if (!JudgeNetWorker.checkConnectionOk(mContext)) {
                    load_more_progress.setVisibility(View.GONE);
                    load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
                } else {
                    requestMap=new HashMap<String, String>();
                    // Load-more requests send isRefresh "1", unlike the "0" used for first-page
                    // and retry requests.
                    requestMap.put("isRefresh", "1");
                    requestMap.put("pageNum", String.valueOf(pageNum));
                    requestMap.put("tag", "2");
                    Log.d("applog", "请求的数据为:");
                    Log.d("applog", "pageNum:"+pageNum);
                    Log.d("applog", "tag:"+1);
                    // The flag is cleared before the call, so a second scroll or tap that arrives
                    // before the reply is ignored.
                    isMoreRequest=false;
                    mArticleDayWorker.loadMoreJsonDataList("http://api.example/Interface/ArticleBrowserPost", requestMap);
                }
            }
        }
    }
    
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * which is where these UI updates run.
     */
    private Handler mArticleDayHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==ListWork.LIST_OK){
                Log.d("applog", "账号关注排行数据列表获取成功！");
                getDataOk();
                // pageNum advances only after the data has been shown. LIST_ERROR leaves it
                // unchanged, so a retry asks for the same page.
                pageNum=pageNum+1;
            }else if(msg.what==ListWork.LIST_ERROR){
                Log.d("applog", "账号关注排行数据列表获取失败！");
                getDataError();
            }else if(msg.what==ListWork.LOADMORE_OK){
                Log.d("applog", "上拉加载更多账号关注排行数据列表成功！");
                getLoadMoreDataOk();
                // The flag is reset after the new page is merged, so another load cannot start
                // while the list is changing.
                isMoreRequest=true;
                // pageNum advances even for an empty page, but isFlag is already false by then, so
                // no further request follows.
                pageNum=pageNum+1;
            }else if(msg.what==ListWork.LOADMORE_ERROR){
                Log.d("applog", "上拉加载更多账号关注排行数据列表失败！");
                load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
                load_more_progress.setVisibility(View.GONE);
                // pageNum is left unchanged, so the next scroll or tap asks for the failed page
                // again.
                isMoreRequest=true;
            }
        };
    };
    /**
     * listView的监听事件
     */
    class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent mIntent=new Intent(getActivity(), WdhArticleDetailsActivity.class);
            // The position maps straight to the list because there is no header and the footer
            // does not send item clicks.
            mIntent.putExtra("articleId", mRelatedArticleModels.get(position).getArticleId());
            mIntent.putExtra("accountIcon", mRelatedArticleModels.get(position).getAccountIcon());
            mIntent.putExtra("accountName", mRelatedArticleModels.get(position).getArticleAcc());
            getActivity().startActivity(mIntent);
            // The custom transition has to follow startActivity to apply to this launch.
            getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (mImageLogic != null) {
            // Image loading is resumed and paused together with the fragment's own lifecycle.
            mImageLogic.onResume();
        }
        // Page start and page end use the same name so the analytics library can pair them into
        // one visit.
        MobclickAgent.onPageStart("WdhArticleDayRankFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageLogic != null) {
            mImageLogic.onPause();
        }
        MobclickAgent.onPageEnd("WdhArticleDayRankFragment");
    }
}
