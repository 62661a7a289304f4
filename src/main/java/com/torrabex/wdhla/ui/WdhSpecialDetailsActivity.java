/*
 * Shows one topic: a header filled from the SpecialSubjectModel passed in the intent, with the
 * list of accounts in that topic below it. The account list comes from the disk cache when a
 * cached copy parses, and otherwise from a ListFetcher request whose result returns through
 * mSubjectAssignHandler. Both paths end in getDataOk, which reads the parsed list from the
 * application temp map under KEY_SUBJECT_ASSIGN and gives it to the adapter. Tapping an account
 * opens DetailsAccountActivity with that account's fields, and the error panel retries over the
 * network.
 */
package com.torrabex.wdhla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.SubjectAssinListAdapter;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.json.ParseSubjectAssignPostJson;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.SpecialSubjectModel;
import com.torrabex.wdhla.model.SubjectAssignModel;
import com.torrabex.wdhla.utils.DateUtil;
import com.torrabex.wdhla.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 专题详情界面：专题的头部信息，以及该专题下的公众号列表
 */
public class WdhSpecialDetailsActivity extends BaseActivity implements DefineView {

    private Button top_bar_back;
    private TextView top_bar_title;
    // 专题头部
    private View mHeadView;
    private ImageView img_subLogo;
    private TextView tv_subTitle, tv_subDescribe, tv_subDate, tv_subAuthor, tv_subNumber;

    private ListView lv_special_acc;
    private FrameLayout prompt_framelayout;
    private LinearLayout loading, empty, error;
    private TextView tv_loading;

    private ImageLogic mImageLogic;
    private SubjectAssinListAdapter mAdapter;
    /**
     * Declared as ListWork but built as a ListFetcher; loadJsonDataList on it starts the request.
     */
    private ListWork mSubjectAssignWorker;
    private SpecialSubjectModel mSpecialSubjectModel;
    /**
     * Null until the first successful load; row taps index into this list.
     */
    private List<SubjectAssignModel> mSubjectAssignModels;
    // 专题的subId，也是解析器缓存的key
    private int key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdh_special_details_layout);
        mHeadView = LayoutInflater.from(this).inflate(R.layout.special_details_head_layout, null);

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

        img_subLogo = (ImageView) mHeadView.findViewById(R.id.img_subLogo);
        tv_subTitle = (TextView) mHeadView.findViewById(R.id.tv_subTitle);
        tv_subDescribe = (TextView) mHeadView.findViewById(R.id.tv_subDescribe);
        tv_subDate = (TextView) mHeadView.findViewById(R.id.tv_subDate);
        tv_subAuthor = (TextView) mHeadView.findViewById(R.id.tv_subAuthor);
        tv_subNumber = (TextView) mHeadView.findViewById(R.id.tv_subNumber);

        lv_special_acc = (ListView) findViewById(R.id.lv_special_acc);
        // The header is not selectable, so row taps arrive shifted by the header count.
        lv_special_acc.addHeaderView(mHeadView, null, false);
        prompt_framelayout = (FrameLayout) findViewById(R.id.prompt_framelayout);
        loading = (LinearLayout) findViewById(R.id.loading);
        empty = (LinearLayout) findViewById(R.id.empty);
        error = (LinearLayout) findViewById(R.id.error);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        // The shared loading panel's text is replaced for this screen.
        tv_loading.setText("专题公众号正在加载中...");
    }

    @Override
    public void initValidata() {
        // The intent must carry a SpecialSubjectModel under KEY_SPECIAL_SUBJECTY, because every
        // later step reads it.
        mSpecialSubjectModel = (SpecialSubjectModel) getIntent().getSerializableExtra(DeliverConsts.KEY_SPECIAL_SUBJECTY);
        // subId must be decimal integer text, or parseInt throws. Example: "12" gives key 12,
        // which names the cache entry and is passed to the fetcher.
        key = Integer.parseInt(mSpecialSubjectModel.getSubId());
        top_bar_title.setText("专题详情");

        mImageLogic = ImageLogic.create(this);
        mImageLogic.configBitmapMaxWidth(650);
        mImageLogic.configBitmapMaxHeight(350);
        mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);

        // The list starts empty so that the header shows while the accounts load.
        mAdapter = new SubjectAssinListAdapter(this, mImageLogic);
        mAdapter.setmLists(new ArrayList<SubjectAssignModel>());
        lv_special_acc.setAdapter(mAdapter);

        // mSubjectAssignHandler is a field initialised at construction, so it already exists here
        // even though it is declared lower down.
        mSubjectAssignWorker = new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_SPECIAL_ASSIGN, mSubjectAssignHandler, key);
        // The parser caches each topic's accounts under "tag_special_" + subId; a cached copy is
        // shown without a request.
        String mCacheData = ACache.get(ZTTApplication.getInstance()).getAsString(CacheConsts.CACHE_TAG_SPECIAL + "_" + key);
        // The network is skipped only when a cached string exists and parses successfully;
        // getDataOk then reads the list from the temp map. In every other case a request is made.
        if (mCacheData != null && new ParseSubjectAssignPostJson().parseJson(mCacheData, key, false)) {
            Log.d("zttjiangqq", "专题公众号使用本地数据...");
            getDataOk();
        } else {
            getPageData();
        }
    }

    @Override
    public void initListener() {
        top_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
            }
        });
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPageData();
            }
        });
        lv_special_acc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with one header, the first account row arrives as position 1 and maps
                // to index 0.
                SubjectAssignModel model = mSubjectAssignModels.get(position - lv_special_acc.getHeaderViewsCount());
                Intent mIntent = new Intent(WdhSpecialDetailsActivity.this, DetailsAccountActivity.class);
                mIntent.putExtra("accountIcon", model.getAccountIcon());
                mIntent.putExtra("accountName", model.getAccountName());
                mIntent.putExtra("accountClassify", model.getAccountClassify());
                mIntent.putExtra("accountNum", model.getAccountNum());
                mIntent.putExtra("accountContent", model.getAccountContent());
                mIntent.putExtra("account", model.getAccount());
                mIntent.putExtra("accountID", model.getAccountID());
                mIntent.putExtra("id", model.getId());
                mIntent.putExtra("qrUrl", model.getQrUrl());
                startActivity(mIntent);
                overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
            }
        });
    }

    @Override
    public void bindData() {
        // Runs after initValidata because it reads mSpecialSubjectModel, which is set there.
        mImageLogic.display(img_subLogo, mSpecialSubjectModel.getSubLogo());
        tv_subTitle.setText(mSpecialSubjectModel.getSubTitle());
        tv_subDescribe.setText(mSpecialSubjectModel.getSubDescribe());
        // subDate is in seconds
        tv_subDate.setText(DateUtil.getTimeConversion(Long.parseLong(mSpecialSubjectModel.getSubDate()) * 1000));
        tv_subAuthor.setText(mSpecialSubjectModel.getSubAuthor());
        tv_subNumber.setText(mSpecialSubjectModel.getSubNumber());
    }

    @Override
    public void getPageData() {
        // Only subId is sent; error-panel retries always come here, never to the cache.
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("subId", mSpecialSubjectModel.getSubId());
        mSubjectAssignWorker.loadJsonDataList(RequestURL.SUBJECT_ASSIGN_URL, requestMap);
        // Unlike getDataError, this leaves the list's own visibility unchanged.
        prompt_framelayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
    }

    /**
     * Built during construction, so it delivers on the thread that created the activity; it
     * handles only the first-page result codes.
     */
    private Handler mSubjectAssignHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ListWork.LIST_OK) {
                Log.d("zttjiangqq", "专题公众号列表获取成功！");
                getDataOk();
            } else if (msg.what == ListWork.LIST_ERROR) {
                // The parser also fails on an empty list.
                Log.d("zttjiangqq", "专题公众号列表获取失败！");
                getDataError();
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void getDataOk() {
        // Replaces the adapter's empty starting list with the loaded one; item clicks later index
        // into this same list.
        mSubjectAssignModels = (List<SubjectAssignModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_SUBJECT_ASSIGN);
        mAdapter.setmLists(mSubjectAssignModels);
        mAdapter.notifyDataSetChanged();
        // Only the outer panel is hidden and loading stays VISIBLE inside it, so getPageData and
        // getDataError set each child again.
        prompt_framelayout.setVisibility(View.GONE);
    }

    @Override
    public void getDataError() {
        prompt_framelayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDataRefresh() {
    }
}
