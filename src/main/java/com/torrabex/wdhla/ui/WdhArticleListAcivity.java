/*
 * Shows the article list for one account, whose name arrives as the "articleAcc" extra. onCreate
 * inflates the footer, finds the views, builds the image loader, adapter and ListFetcher, then
 * requests the first page. The fetcher reports back through mArticleListHandler, whose message
 * codes route to getDataOk, getDataError, getLoadMoreDataOk or the load-more error text. Every
 * result is read from the application temp map under KEY_ARTICLE_LIST, and later pages are
 * appended to mRelatedArticleModels. isFlag gates further requests: it is cleared while a
 * load-more runs and set again only when the last response filled a whole page of 20.
 */
package com.torrabex.wdhla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.ArticleListAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 指定公共账号的微文章列表（由添加订阅页面的账号点击进入，传入账号名称 articleAcc）
 */
public class WdhArticleListAcivity extends BaseActivity implements DefineView {
	private Button top_bar_back;
	private TextView top_bar_title;
	private ListView lv_article_list;
	private FrameLayout prompt_framelayout;
	private LinearLayout loading, empty, error;
	private View load_more;
	private LinearLayout load_more_linear;
	private ProgressBar load_more_progress;
	private TextView load_more_tv;
	/**
	 * Account name from the launching intent; it is sent with every request and shown as the
	 * title.
	 */
	private String articleAcc;
	/**
	 * True when another page may be requested; the scroll listener checks it before auto-loading.
	 */
	private boolean isFlag = true;
	private ImageLogic mImageLogic;
	private ArticleListAdapter mAdapter;
	private ListFetcher mArticleListWorker;
	private HashMap<String, String> requestMap;
	/**
	 * Rows currently shown, shared with the adapter; load-more appends to it, and item clicks and
	 * the load-more cursor index into it.
	 */
	private List<RelatedArticleModel> mRelatedArticleModels;

	/**
	 * Built during construction, so it delivers on the thread that created the activity. After a
	 * load-more failure isFlag stays false, so only a footer click retries.
	 */
	private Handler mArticleListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK) {
				Log.d("zttjiangqq", "获取账号微文章列表成功....");
				getDataOk();
			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("zttjiangqq", "获取账号微文章列表失败....");
				getDataError();
			} else if (msg.what == ListWork.LOADMORE_OK) {
				getLoadMoreDataOk();
			} else if (msg.what == ListWork.LOADMORE_ERROR) {
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdh_article_list_layout);
		// Inflated before initView, because initView attaches it as the list footer and looks up
		// the footer's children inside it.
		load_more = getLayoutInflater().inflate(R.layout.load_more, null);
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
		lv_article_list = (ListView) findViewById(R.id.lv_article_list);
		prompt_framelayout = (FrameLayout) findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) findViewById(R.id.loading);
		empty = (LinearLayout) findViewById(R.id.empty);
		error = (LinearLayout) findViewById(R.id.error);
		// The footer is not selectable, so list positions match indexes in mRelatedArticleModels.
		// It is added before getDataOk sets the adapter.
		lv_article_list.addFooterView(load_more, null, false);
		load_more_linear = (LinearLayout) load_more.findViewById(R.id.load_more_linear);
		load_more_progress = (ProgressBar) load_more.findViewById(R.id.load_more_progress);
		load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
	}

	@Override
	public void initValidata() {
		articleAcc = getIntent().getStringExtra("articleAcc");
		top_bar_title.setText(articleAcc);
		mImageLogic = ImageLogic.create(this);
		// Decoded images are capped at 650 by 350 pixels, and the drawable is shown while each one
		// loads.
		mImageLogic.configBitmapMaxWidth(650);
		mImageLogic.configBitmapMaxHeight(350);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
		mAdapter = new ArticleListAdapter(this, mImageLogic);
		// Created after mArticleListHandler exists, because the worker delivers its results to
		// that handler.
		mArticleListWorker = new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_ARTICLE_LIST, mArticleListHandler, RequestURL.VALUE_ARTICLE_LIST);
		getPageData();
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
		// Tapping the error panel repeats the first-page request from scratch.
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPageData();
			}
		});
		// Footer clicks load more without checking isFlag; getDataOk and getLoadMoreDataOk make
		// the footer unclickable once a short page shows there is nothing more.
		load_more_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreData();
			}
		});
		lv_article_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时自动加载更多
				if (scrollState == SCROLL_STATE_IDLE && lv_article_list.getLastVisiblePosition() == lv_article_list.getCount() - 1 && isFlag) {
					loadMoreData();
				}
				// Image loading pauses during a fling and resumes in any other scroll state.
				mImageLogic.pauseWork(scrollState == SCROLL_STATE_FLING);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		lv_article_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(WdhArticleListAcivity.this, WdhArticleDetailsActivity.class);
				// position is used directly as the row index, which holds because the only extra
				// view is the non-selectable footer.
				mIntent.putExtra("articleId", mRelatedArticleModels.get(position).getArticleId());
				mIntent.putExtra("accountIcon", mRelatedArticleModels.get(position).getAccountIcon());
				mIntent.putExtra("accountName", mRelatedArticleModels.get(position).getArticleAcc());
				startActivity(mIntent);
				overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
			}
		});
	}

	@Override
	public void bindData() {
	}

	/**
	 * 请求第一页数据
	 */
	@Override
	public void getPageData() {
		// Each request gets a new map instead of reusing the one held by a running load-more.
		requestMap = new HashMap<String, String>();
		requestMap.put("articleAcc", articleAcc);
		// "0" with article id "0" asks for the newest page; loadMoreData sends "1" plus a cursor
		// instead.
		requestMap.put("isRefresh", "0");
		requestMap.put("articleId", "0");
		mArticleListWorker.loadJsonDataList(RequestURL.ARTICLE_LIST_BY_ACC_URL, requestMap);
		// The list stays hidden behind the loading panel until a result arrives.
		lv_article_list.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
	}

	@Override
	public void getDataOk() {
		// The fetcher leaves the parsed page in the application temp map, and this cast needs that
		// entry to be a list of RelatedArticleModel.
		mRelatedArticleModels = (List<RelatedArticleModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_ARTICLE_LIST);
		int size = mRelatedArticleModels.size();
		// An empty result shows the empty panel instead of the list.
		lv_article_list.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
		prompt_framelayout.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
		mAdapter.setmLists(mRelatedArticleModels);
		// setAdapter runs on every first-page result, so a retry rebinds the adapter to the new
		// list.
		lv_article_list.setAdapter(mAdapter);
		// 不足一页时说明已没有更多数据
		isFlag = size >= 20;
		// Example: 20 rows keep the click-to-load text, while 7 rows switch to the no-more text
		// and the footer stops responding.
		load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(isFlag ? R.string.string_load_more_click : R.string.string_load_more_empty_local));
		load_more_linear.setClickable(isFlag);
	}

	@Override
	public void getDataError() {
		lv_article_list.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	@Override
	public void getDataRefresh() {
	}

	/**
	 * Requests the page after the last article shown. Without a connection it only changes the
	 * footer text and leaves isFlag unchanged, so the next idle scroll at the bottom tries again.
	 */
	private void loadMoreData() {
		if (!JudgeNetWorker.checkConnectionOk(this)) {
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
			return;
		}
		// 以当前最后一条文章的id作为游标请求更早的文章
		isFlag = false;
		load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
		load_more_progress.setVisibility(View.VISIBLE);
		requestMap = new HashMap<String, String>();
		requestMap.put("articleAcc", articleAcc);
		requestMap.put("isRefresh", "1");
		// The last row's id is the cursor, so mRelatedArticleModels must already be loaded and
		// non-empty.
		requestMap.put("articleId", mRelatedArticleModels.get(mRelatedArticleModels.size() - 1).getArticleId());
		mArticleListWorker.loadMoreJsonDataList(RequestURL.ARTICLE_LIST_BY_ACC_URL, requestMap);
	}

	/**
	 * Adds the next page to the rows the adapter already holds and refreshes it; the same 20-row
	 * rule as getDataOk decides whether loading continues.
	 */
	private void getLoadMoreDataOk() {
		List<RelatedArticleModel> tempModels = (List<RelatedArticleModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_ARTICLE_LIST);
		load_more_progress.setVisibility(View.GONE);
		// Appending keeps the earlier rows at their positions, so item clicks still map to the
		// right article.
		mRelatedArticleModels.addAll(tempModels);
		mAdapter.notifyDataSetChanged();
		isFlag = tempModels.size() >= 20;
		load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(isFlag ? R.string.string_load_more_click : R.string.string_load_more_empty_local));
		load_more_linear.setClickable(isFlag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pause and resume are forwarded so the image loader follows the activity lifecycle.
		mImageLogic.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageLogic.onPause();
	}
}
