/*
 * Shows a paged list of "账号专题" (account special subjects) and opens a detail screen when an item
 * is tapped. onCreate builds the views, then initValidata either shows a cached JSON copy or asks
 * a ListFetcher for the first page. The fetcher's results arrive as Message codes on
 * mSpecialSubjectHandler, which calls getDataOk, getDataError or getLoadMoreDataOk. These read the
 * parsed list from the application's shared temp map. Scrolling to the footer or tapping it calls
 * loadMoreData, which sends the last item's subId; isFlag and isMoreRequest decide whether another
 * page may be asked for. Visibility is switched between the list and a prompt area holding
 * loading, empty and error panels.
 */
package com.torrabex.wdhla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.SpecialSubjectAdapter;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.json.ParseSpecialSubjectJson;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.SpecialSubjectModel;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 专题列表展示界面
 */

public class WdhSpecialActivity extends BaseActivity implements DefineView {

    private TextView top_bar_title;

    private Button top_bar_back;

    private LayoutInflater mLayoutInflater;

    /**
     * Container for the loading, empty and error panels, shown in place of the list whenever it
     * has no data to show.
     */
    private FrameLayout prompt_framelayout;
    // 数据加载状态
    private LinearLayout loading, empty, error;
    // 加载更多
    private TextView load_more_tv, tv_loading;
    // 判断是否有更多
    private boolean isFlag = true;
    // 是否允许再次发起加载更多请求
    private boolean isMoreRequest = true;

    /**
     * Main list; its footer is the load_more view, so getCount() is always one more than the
     * number of subjects.
     */
    private ListView lv_acc_special_subject;
    private ImageLogic mImageLogic;
    /**
     * Footer view with the load-more text, progress bar and clickable row; it is inflated in
     * onCreate before initView, because initView attaches it to the list.
     */
    private View load_more;
    private TextView error_text;
    private ProgressBar load_more_progress;
    private ACache mACache;
    private SpecialSubjectAdapter mAdapter;
    // 加载更多线布局
    private LinearLayout load_more_linear;

    /**
     * Reassigned on every item click; it only carries the chosen model to the detail screen.
     */
    private Intent mIntent;

    /**
     * Fetcher built with mSpecialSubjectHandler, so every first-page and load-more result comes
     * back to that handler as a message.
     */
    private ListWork mSpecialSubjectWorker;

    /**
     * Subjects currently shown; it stays null until getDataOk runs, and getLoadMoreDataOk appends
     * each further page to this same list.
     */
    private List<SpecialSubjectModel> mSpecialSubjectModels;

    /**
     * First-page request parameters, rebuilt with the same three values each time a first page is
     * requested.
     */
    private HashMap<String, String> requestMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdh_special_list_layout);

        mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());

        // Inflated with no parent; ListView gives it layout params when it is added as a footer.
        load_more = mLayoutInflater.inflate(R.layout.load_more, null);

        // The order matters: initValidata writes to views found here and may call getDataOk at
        // once from cache, so the views must exist first.
        initView();
        initValidata();
        initListener();
        bindData();
    }

    @Override
    public void initView() {
        top_bar_back = (Button) findViewById(R.id.top_bar_back);
        top_bar_back.setVisibility(View.VISIBLE);

        top_bar_title = (TextView) findViewById(R.id.top_bar_title);

        lv_acc_special_subject = (ListView) findViewById(R.id.lv_acc_special_subject);
        prompt_framelayout = (FrameLayout) findViewById(R.id.prompt_framelayout);
        loading = (LinearLayout) findViewById(R.id.loading);
        empty = (LinearLayout) findViewById(R.id.empty);
        error = (LinearLayout) findViewById(R.id.error);

        error_text = (TextView) findViewById(R.id.error_text);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        tv_loading.setText("账号专题数据正在加载中...");

        // isSelectable false keeps the footer from firing the item-click listener. Taps on it
        // reach only load_more_linear's own listener.
        lv_acc_special_subject.addFooterView(load_more, null, false);

        load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
        load_more_progress = (ProgressBar) load_more.findViewById(R.id.load_more_progress);
        load_more_linear = (LinearLayout) load_more.findViewById(R.id.load_more_linear);
    }

    @Override
    public void initValidata() {
        top_bar_title.setText("账号专题");

        mImageLogic = ImageLogic.create(this);
        mImageLogic.configBitmapMaxWidth(650);
        mImageLogic.configBitmapMaxHeight(350);
        mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);

        mACache = ACache.get(ZTTApplication.getInstance());

        mAdapter = new SpecialSubjectAdapter(this, mImageLogic);

        // The parse constant and URL key tell the fetcher which parser to apply; the results are
        // delivered to mSpecialSubjectHandler.
        mSpecialSubjectWorker = new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_SPECIAL_SUBJECT, mSpecialSubjectHandler,
                RequestURL.VALUE_SPECIAL_LIST);
        Log.d("zttjiangqq", "专题列表数据invoke " + " initValidata" + "...!");

        // A cached string that parses leads straight to getDataOk. A missing string or one that
        // fails to parse falls through to a network request for the first page.
        String mCacheData = mACache.getAsString(CacheConsts.CACHE_SUBJECT_LIST);

        if (mCacheData != null) {
            ParseSpecialSubjectJson mParseSpecialSubjectJson = new ParseSpecialSubjectJson();
            boolean parseOk = mParseSpecialSubjectJson.parseJson(mCacheData, RequestURL.VALUE_SPECIAL_LIST, false);
            if (parseOk) {
                getDataOk();
                Log.d("zttjiangqq", "专题列表使用本地数据...");
                // Returning here skips the loading-state block below, so the list that getDataOk
                // just showed is not hidden again.
                return;
            } else {
                requestMap = new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("subId", "0");
                requestMap.put("tag", "1");
                mSpecialSubjectWorker.loadJsonDataList("http://api.sample.example/Interface/SpecialSubjectPost",
                        requestMap);
            }
        } else {
            requestMap = new HashMap<String, String>();
            requestMap.put("isRefresh", "0");
            requestMap.put("subId", "0");
            requestMap.put("tag", "1");
            mSpecialSubjectWorker.loadJsonDataList("http://api.sample.example/Interface/SpecialSubjectPost", requestMap);
        }

        // Loading state is shown after the request is sent. The handler runs its message later on
        // the main thread, after this method returns, so getDataOk or getDataError then replaces
        // this state.
        lv_acc_special_subject.setVisibility(View.GONE);
        prompt_framelayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        // 响应返回事件
        top_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // 执行完毕后的动画效果
                overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
            }
        });
        // 为列表添加监听，实现的效果：当滚动到底部时，加载更多
        lv_acc_special_subject.setOnItemClickListener(new MyCustomOnItemClickListener());
        lv_acc_special_subject.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Shows that the footer is in view. For example, with 20 subjects getCount() is
                // 21, and the footer sits at position 20.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        && (lv_acc_special_subject.getLastVisiblePosition() == (lv_acc_special_subject.getCount() - 1))) {
                    // isMoreRequest, cleared when loadMoreData sends a request, blocks repeated
                    // triggers. It is set back to true only by handler messages LOADMORE_OK and
                    // LOADMORE_ERROR.
                    if (isFlag && isMoreRequest) {
                        Log.d("zttjiangqq", "滚动加载更多...");
                        loadMoreData();
                    }
                }

                // Image loading is held back only while the list is flinging, and resumes in every
                // other scroll state.
                if (scrollState == SCROLL_STATE_FLING) {
                    mImageLogic.pauseWork(true);
                } else {
                    mImageLogic.pauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Tapping the error text repeats the same first-page request as initValidata and puts the
        // screen back into its loading state.
        error_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("zttjiangqq", "点击重新加载...");

                requestMap = new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("subId", "0");
                requestMap.put("tag", "1");
                mSpecialSubjectWorker.loadJsonDataList("http://api.sample.example/Interface/SpecialSubjectPost",
                        requestMap);

                lv_acc_special_subject.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }

        });

        // Gives the whole error panel the same retry as the error text, so a tap anywhere on it
        // reloads.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("zttjiangqq", "点击重新加载...");
                requestMap = new HashMap<String, String>();
                requestMap.put("isRefresh", "0");
                requestMap.put("subId", "0");
                requestMap.put("tag", "1");
                mSpecialSubjectWorker.loadJsonDataList("http://api.sample.example/Interface/SpecialSubjectPost",
                        requestMap);

                lv_acc_special_subject.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }
        });

        load_more_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("zttjiangqq", "点击加载更多...");
                // Only isFlag is checked here; loadMoreData itself ignores the tap while
                // isMoreRequest is false.
                if (isFlag) {
                    loadMoreData();
                }
            }
        });
    }

    /**
     * bindData, getPageData and getDataRefresh are required by DefineView but do nothing here.
     */
    @Override
    public void bindData() {

    }

    @Override
    public void getPageData() {

    }

    @Override
    public void getDataOk() {
        // Unchecked cast of whatever the temp map holds under this key. A null value means no list
        // is available, and the error panel is shown.
        mSpecialSubjectModels = (List<SpecialSubjectModel>) ZTTApplication.getInstance().getTempMap()
                .get(DeliverConsts.KEY_SPECIAL_SUBJECTY);
        if (mSpecialSubjectModels != null) {
            int size = mSpecialSubjectModels.size();
            // With data, a fresh setAdapter call shows the list, and the footer invites a tap to
            // load more. With zero items, the empty panel is shown instead.
            if (size > 0) {
                lv_acc_special_subject.setVisibility(View.VISIBLE);
                prompt_framelayout.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                error.setVisibility(View.GONE);

                mAdapter.setmLists(mSpecialSubjectModels);
                lv_acc_special_subject.setAdapter(mAdapter);

                // 根据返回的数据状态来设置加载更多的布局
                load_more_tv.setText(ZTTApplication.getInstance().getResources()
                        .getString(R.string.string_load_more_click));
                load_more_linear.setClickable(true);
                load_more_progress.setVisibility(View.GONE);
            } else {
                lv_acc_special_subject.setVisibility(View.GONE);
                prompt_framelayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }

            // A page shorter than 20 is taken as the last one. For example, 12 items sets isFlag
            // false, so neither scrolling nor tapping asks for more. Nothing in this class sets
            // isFlag back to true.
            if (size < 20) {
                isFlag = false;
                load_more_tv.setText(ZTTApplication.getInstance().getResources()
                        .getString(R.string.string_load_more_empty_local));
                load_more_progress.setVisibility(View.GONE);
                load_more_linear.setClickable(true);
            }
        } else {
            lv_acc_special_subject.setVisibility(View.GONE);
            prompt_framelayout.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getDataError() {
        lv_acc_special_subject.setVisibility(View.GONE);
        prompt_framelayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDataRefresh() {
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * that thread and may touch views.
     */
    private Handler mSpecialSubjectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // LIST_OK/LIST_ERROR answer first-page requests, and LOADMORE_OK/LOADMORE_ERROR answer
            // load-more requests.
            if (msg.what == ListWork.LIST_OK) { // code==100数据获取成功！
                Log.d("zttjiangqq", "账号专题列表数据获取成功！");
                getDataOk();
            } else if (msg.what == ListWork.LIST_ERROR) { // code==101数据获取失败！
                Log.d("zttjiangqq", "账号专题列表数据获取失败！");
                getDataError();
            } else if (msg.what == ListWork.LOADMORE_OK) { // code==105上拉加载成功！
                Log.d("zttjiangqq", "上拉加载账号专题列表数据成功！");
                getLoadMoreDataOk();
                // A load-more request may be sent again only after it has finished, whether it
                // succeeded or failed.
                isMoreRequest = true;
            } else if (msg.what == ListWork.LOADMORE_ERROR) { // code==106上拉加载失败！
                Log.d("zttjiangqq", "上拉加载账号专题列表数据失败！");
                // After a failed load-more, isFlag is left unchanged, so the footer tap or the
                // next scroll to the bottom can retry.
                load_more_tv.setText(ZTTApplication.getInstance().getResources()
                        .getString(R.string.string_load_more_error));
                load_more_progress.setVisibility(View.GONE);
                isMoreRequest = true;
            }
        }
    };

    private void getLoadMoreDataOk() {
        // At this point the temp map holds only the newly fetched page, not the whole list.
        List<SpecialSubjectModel> tempModels = (List<SpecialSubjectModel>) ZTTApplication.getInstance().getTempMap()
                .get(DeliverConsts.KEY_SPECIAL_SUBJECTY);
        Log.e("zttjiangqq", "加载账号专题列表的数据量为:" + tempModels.size());
        // An empty page means there is nothing further: isFlag is cleared and the footer is made
        // unclickable.
        if (tempModels.size() <= 0) {
            isFlag = false;
            load_more_tv.setText(ZTTApplication.getInstance().getResources()
                    .getString(R.string.string_load_more_empty_local));
            load_more_progress.setVisibility(View.GONE);
            load_more_linear.setClickable(false);
        } else {
            // The old last index is kept so the view stays in place. For example, with 20 items
            // currentItem is 19; after 20 more are appended, setSelection(19) brings that item
            // back to the top.
            int currentItem = mSpecialSubjectModels.size() - 1;
            mSpecialSubjectModels.addAll(tempModels);
            mAdapter.setmLists(mSpecialSubjectModels);
            mAdapter.notifyDataSetChanged();
            lv_acc_special_subject.setSelection(currentItem);

            load_more_tv
                    .setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
            load_more_progress.setVisibility(View.GONE);
            load_more_linear.setClickable(true);
        }
    }

    // 加载更多数据
    private void loadMoreData() {
        // A tap or scroll while a load-more request is pending does nothing.
        if (mSpecialSubjectModels != null && isMoreRequest) {
            // The last loaded subject is the anchor; its subId tells the server where the next
            // page starts, sent with isRefresh "1" rather than the first page's "0".
            SpecialSubjectModel model = mSpecialSubjectModels.get(mSpecialSubjectModels.size() - 1);
            if (model != null) {
                load_more_tv.setText(ZTTApplication.getInstance().getResources()
                        .getString(R.string.string_load_more_ing));
                load_more_progress.setVisibility(View.VISIBLE);
                // When offline, only the network message is shown and no request is sent.
                // isMoreRequest stays true, so a later scroll or tap can try again.
                if (!JudgeNetWorker.checkConnectionOk(this)) {
                    load_more_progress.setVisibility(View.GONE);
                    load_more_tv.setText(ZTTApplication.getInstance().getResources()
                            .getString(R.string.string_load_more_net));
                } else {
                    HashMap<String, String> requestMap = new HashMap<String, String>();
                    requestMap.put("isRefresh", "1");
                    requestMap.put("subId", model.getSubId());
                    requestMap.put("tag", "1");

                    Log.d("zttjiangqq", "请求的数据为:");
                    Log.d("zttjiangqq", "isRefresh:" + "1");
                    Log.d("zttjiangqq", "subId:" + model.getSubId());
                    // Cleared before the request goes out, so repeat scroll or tap triggers are
                    // dropped until the handler sets it back.
                    isMoreRequest = false;
                    mSpecialSubjectWorker.loadMoreJsonDataList(
                            "http://api.sample.example/Interface/SpecialSubjectPost", requestMap);
                }
            }
        }
    }

    /**
     * Because the footer is not selectable, position always indexes a real subject in
     * mSpecialSubjectModels.
     */
    class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mIntent = new Intent(WdhSpecialActivity.this, WdhSpecialDetailsActivity.class);
            mIntent.putExtra(DeliverConsts.KEY_SPECIAL_SUBJECTY, mSpecialSubjectModels.get(position));
            startActivity(mIntent);
            // 执行完毕后的动画效果
            overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null-checked because mImageLogic is only created in initValidata.
        if (mImageLogic != null) {
            mImageLogic.onResume();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Image work is paused before super.onPause, and analytics is paused after it.
        if (mImageLogic != null) {
            mImageLogic.onPause();
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 监听返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same pop animation as the top-bar back button; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
