/*
 * Shows the daily account ranking in a paged list, taking the first page from a cached string when
 * it parses and otherwise from a network request, then appending further pages when the user
 * scrolls to or taps the footer. A ListFetcher posts results to mDayRankHandler, which routes
 * first-page results to getDataOk or getDataError and load-more results to getLoadMoreDataOk. Both
 * read the rows from the application's temp map under KEY_ACC_DAY_RANK. isFlag records whether
 * more pages may exist, and isMoreRequest records whether a load-more request may be sent.
 * onCreateView builds the views once, calling initView, initValidata, initListener and bindData in
 * that order.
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
import com.torrabex.wdhla.adapter.AccountListAdapter;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.json.ParseAccRankJson;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.AccRankModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageDisplayConfig;
import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 帐号每日排行模块
 * 
 */
public class WdhDayRankFragment extends BaseFragment implements DefineView {

	// 界面对象
	private View mView, load_more;
	// 上下文对象
	private Context mContext;
	// 显示内容的列表
	private ListView lv_acc_day_rank;
	// 进度显示框架
	private FrameLayout prompt_framelayout;
	// 加载数据时的控件
	private LinearLayout loading;
	// 没有数据时的控件
	private LinearLayout empty;
	// 出错时的控件
	private LinearLayout error;
	// 出错点击重试的控件
	private TextView error_text;
	// 加载更多的组件
	private TextView load_more_tv;

	/**
	 * Footer spinner: loadMoreData shows it before sending, and each load-more result or the
	 * no-network case hides it again.
	 */
	private ProgressBar load_more_progress;

	private LinearLayout load_more_linear;
	// 布局加载器
	private LayoutInflater mLayoutInflater;
	// 适配器对象，用于填充显示数据
	private AccountListAdapter mAdapter;
	// 显示帐号每日排行数据列表
	private List<AccRankModel> mAccDayRankModels;
	// 列表拉动加载更多标示符
	private boolean isFlag = true;
	// 判断是否有网络请求
	private boolean isMoreRequest = true;
	// 每日排行工作者对象
	private ListWork mAccDayRankWorker;
	// 数据请求传递参数
	private HashMap<String, String> requestMap;
	// 图片获取对象
	private ImageLogic mImageLogic;

	private ImageDisplayConfig mConfig;
	// 本地缓存处理类
	private ACache mACache = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built only on the first call, so later calls return the same mView with its
		// list, adapter and loaded rows, and send no new request.
		if (mView == null) {

			mView = inflater.inflate(R.layout.wdh_day_rank_layout, container,

			false);
			mContext = mView.getContext();
			mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
			// The footer is inflated before initView, which adds it to the list; it has no parent
			// yet, so the root is null.
			load_more = mLayoutInflater.inflate(R.layout.load_more, null);
			// initValidata may call getDataOk or change panel visibility, so initView must already
			// have found the views.
			initView();
			initValidata();
			initListener();
			bindData();
		}
		return mView;
	}

	@Override
	public void initView() {

		lv_acc_day_rank = (ListView) mView.findViewById(R.id.lv_acc_day_rank);
		prompt_framelayout = (FrameLayout) mView
				.findViewById(R.id.prompt_framelayout);

		loading = (LinearLayout) mView.findViewById(R.id.loading);
		empty = (LinearLayout) mView.findViewById(R.id.empty);
		error = (LinearLayout) mView.findViewById(R.id.error);
		error_text = (TextView) mView.findViewById(R.id.error_text);
		// The footer is added before any adapter is set, since getDataOk sets it later; passing
		// false makes it not selectable, so taps on it reach load_more_linear rather than the item
		// click listener.
		lv_acc_day_rank.addFooterView(load_more, null, false);

		load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar) load_more
				.findViewById(R.id.load_more_progress);
		load_more_linear = (LinearLayout) load_more
				.findViewById(R.id.load_more_linear);
	}

	@Override
	public void initValidata() {

		mImageLogic = ImageLogic.create(getActivity());
		mConfig = mImageLogic.getDisplayConfig();

		// Item images are decoded at most 60 by 60 pixels, with the default logo shown while each
		// one loads.
		mImageLogic.configBitmapMaxWidth(60);
		mImageLogic.configBitmapMaxHeight(60);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);

		mACache = ACache.get(ZTTApplication.getInstance());
		mAdapter = new AccountListAdapter(mContext, mImageLogic);

		// Results of both first-page and load-more requests arrive as messages on
		// mDayRankHandler.
		mAccDayRankWorker = new ListFetcher(getActivity(), ListSimpleParse.DEFAULT_JSON_HOT_RANKING,
				mDayRankHandler, RequestURL.VALUE_ACC_DAY_RANK);

		Log.d("RankLog", "每日排行invoke  initValidata...!");

		// A cached first page lets the list appear without waiting for the network; a missing
		// string, or one that fails to parse, falls through to the first-page request.
		String mCacheData = mACache.getAsString(CacheConsts.CACHE_ACC_DAY);

		if (mCacheData != null) {
			ParseAccRankJson mParseAccRankJson = new ParseAccRankJson();
			// On success getDataOk reads the rows from the temp map, not from this parser object.
			boolean mParseResult = mParseAccRankJson.parseJson(mCacheData,
					RequestURL.VALUE_ACC_DAY_RANK, false);
			if (mParseResult) {
				getDataOk();
				Log.d("RankLog", "账号今日排行使用本地数据...");
			} else {
				// First-page request: isRefresh 0 and accountNum 0 ask for the start of the
				// ranking, unlike loadMoreData, which sends 1 and the last row's accountNum.
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("accountNum", "0");
				requestMap.put("tag", "2");
				mAccDayRankWorker.loadJsonDataList(
						"http://www.rank.example/Interface/AccRankPost", requestMap);

				// Only the loading panel stays visible until mDayRankHandler receives LIST_OK or
				// LIST_ERROR.
				lv_acc_day_rank.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}

		} else {
			requestMap = new HashMap<String, String>();
			requestMap.put("isRefresh", "0");
			requestMap.put("accountNum", "0");
			requestMap.put("tag", "2");
			mAccDayRankWorker.loadJsonDataList("http://www.rank.example/Interface/AccRankPost",
					requestMap);

			lv_acc_day_rank.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
		}

	}

	@Override
	public void initListener() {
		lv_acc_day_rank.setOnItemClickListener(new MyCustomOnItemClickListener());
		// 加载更多
		lv_acc_day_rank.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading more needs all four checks. The list must be idle, and the last visible
				// position must be the footer, since getCount includes it. isFlag must show more
				// pages may exist, and isMoreRequest must show no load-more request is pending.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& (lv_acc_day_rank.getLastVisiblePosition() == lv_acc_day_rank
								.getCount() - 1) && isFlag && isMoreRequest) {
					Log.d("RankLog", "滚动加载更多...");
					loadMoreData();
				}
				// Image loading pauses during a fling and resumes in any other state.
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

		// Retry sends the first-page request again and shows the loading panel; the list changes
		// only when LIST_OK reaches getDataOk.
		error_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("RankLog", "点击重新加载...");
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("accountNum", "0");
				requestMap.put("tag", "2");
				mAccDayRankWorker.loadJsonDataList("http://www.rank.example/Interface/AccRankPost",
						requestMap);

				lv_acc_day_rank.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);

			}

		});

		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("RankLog", "点击重新加载...");
				requestMap = new HashMap<String, String>();

				requestMap.put("isRefresh", "0");
				requestMap.put("accountNum", "0");
				requestMap.put("tag", "2");
				mAccDayRankWorker.loadJsonDataList("http://www.rank.example/Interface/AccRankPost",
						requestMap);

				lv_acc_day_rank.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}

		});

		load_more_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("RankLog", "点击加载更多...");
				// loadMoreData itself checks isMoreRequest, so a tap while a request is pending
				// sends nothing.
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

	@Override
	public void getDataOk() {
		// The rows come from the temp map, not from the handler message, so this shows whatever
		// list is stored under KEY_ACC_DAY_RANK when it runs.
		mAccDayRankModels = (List<AccRankModel>) ZTTApplication.getInstance()
				.getTempMap().get(DeliverConsts.KEY_ACC_DAY_RANK);

		if (mAccDayRankModels != null) {
			int size = mAccDayRankModels.size();
			if (size > 0) {

				lv_acc_day_rank.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// The adapter is set again on every first-page result, which rebinds the list from
				// the top.
				mAdapter.setmLists(mAccDayRankModels);
				lv_acc_day_rank.setAdapter(mAdapter);
				load_more_tv.setText(ZTTApplication.getInstance().getResources()
						.getString(R.string.string_load_more_click));
				load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);
			} else {
				lv_acc_day_rank.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}
			// A page with fewer than 20 rows is taken as the last one: with 15 rows isFlag becomes
			// false and the footer shows the no-more text, while with exactly 20 rows isFlag stays
			// true. An empty list also takes this branch.
			if (size < 20) {
				isFlag = false;

				load_more_tv.setText(ZTTApplication.getInstance()
						.getResources()
						.getString(R.string.string_load_more_empty_local));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}
		} else {
			// A missing list is treated as a failure and shows the error panel so the user can
			// retry.
			lv_acc_day_rank.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getDataError() {

		lv_acc_day_rank.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);

	}

	@Override
	public void getDataRefresh() {

	}

	/**
	 * Requests the page after the current last row; it does nothing while the list is still null
	 * or a load-more request is pending.
	 */
	private void loadMoreData() {

		if (mAccDayRankModels != null && isMoreRequest) {
			// The last row's accountNum is the paging cursor: with 20 rows loaded, row 19's
			// accountNum is sent. Both callers require isFlag, which getDataOk clears for any page
			// under 20 rows, so a loaded list here is not empty.
			AccRankModel mAccountModel = mAccDayRankModels
					.get(mAccDayRankModels.size() - 1);
			if (mAccountModel != null) {
				load_more_tv.setText(ZTTApplication.getInstance()
						.getResources()
						.getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);
				boolean net_Worker_Judge = JudgeNetWorker
						.checkConnectionOk(mContext);
				// Without a connection nothing is sent and isMoreRequest stays true, so a later
				// scroll or tap can try again.
				if (!net_Worker_Judge) {
					load_more_progress.setVisibility(View.GONE);
					load_more_tv.setText(ZTTApplication.getInstance()
							.getResources()
							.getString(R.string.string_load_more_net));
				} else {
					HashMap<String, String> requestMap = new HashMap<String, String>();

					requestMap.put("isRefresh", "1");

					requestMap.put("accountNum", mAccountModel.getAccountNum());

					requestMap.put("tag", "2");

					Log.d("RankLog", "请求的数据为:");
					Log.d("RankLog", "isRefresh:1");
					Log.d("RankLog",
							"accountNum:" + mAccountModel.getAccountNum());

					mAccDayRankWorker.loadMoreJsonDataList(
							"http://www.rank.example/Interface/AccRankPost", requestMap);
					// Cleared only after dispatch, blocking further load-more requests until
					// mDayRankHandler gets LOADMORE_OK or LOADMORE_ERROR and sets it back.
					isMoreRequest = false;
				}
			}
		}
	}

	/**
	 * Appends a load-more page read from the same temp-map key the first page uses.
	 */
	private void getLoadMoreDataOk() {

		List<AccRankModel> tempModels = (List<AccRankModel>) ZTTApplication
				.getInstance().getTempMap()
				.get(DeliverConsts.KEY_ACC_DAY_RANK);
		Log.e("RankLog", "加载账号关注排行列表的数据量为:" + tempModels.size());
		// An empty page ends paging: isFlag goes false and the footer stops taking taps.
		if (tempModels.size() == 0) {
			isFlag = false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources()
					.getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
		} else {
			// currentItem is the old last row; with 20 rows it is 19, and after 20 more are
			// appended setSelection(19) puts that row at the top with the new rows below it.
			int currentItem = mAccDayRankModels.size() - 1;
			mAccDayRankModels.addAll(tempModels);
			mAdapter.setmLists(mAccDayRankModels);
			mAdapter.notifyDataSetChanged();
			lv_acc_day_rank.setSelection(currentItem);
			load_more_tv.setText(ZTTApplication.getInstance().getResources()
					.getString(R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(true);
		}
	}

	// 帐号每日排行处理器
	private Handler mDayRankHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// LIST codes answer first-page requests and LOADMORE codes answer loadMoreData; this
			// no-argument Handler runs them on the looper of the thread that constructed the
			// fragment.
			if (msg.what == ListWork.LIST_OK) {
				Log.d("RankLog", "账号每日排行数据列表获取成功！");
				getDataOk();

			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("RankLog", "账号每日排行数据列表获取失败！");
				getDataError();
			} else if (msg.what == ListWork.LOADMORE_OK) {
				Log.d("RankLog", "上拉加载更多账号每日排行数据列表成功！");
				getLoadMoreDataOk();
				// This reopens loading more after the page is handled, whatever the result.
				isMoreRequest = true;
			} else if (msg.what == ListWork.LOADMORE_ERROR) {
				Log.d("RankLog", "上拉加载更多账号每日排行数据列表失败！");
				// A failed page leaves the rows and isFlag unchanged, so the next scroll or tap
				// sends the same cursor again.
				load_more_tv.setText(ZTTApplication.getInstance()
						.getResources()
						.getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				isMoreRequest = true;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers the case where initValidata has not yet created mImageLogic.
		if (mImageLogic != null) {
			mImageLogic.onResume();
		}
		// The page name matches the one in onPause so the analytics start and end calls pair up.
		MobclickAgent.onPageStart("WdhDayRankFragment");
	}

	@Override
	public void onPause() {
		if (mImageLogic != null) {
			mImageLogic.onPause();
		}
		super.onPause();
		MobclickAgent.onPageEnd("WdhDayRankFragment");
	}

	/**
	 * Opens the detail screen for the tapped row, copying its fields into intent extras.
	 */
	class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// position indexes mAccDayRankModels directly; this holds because the list has no
			// header views and its footer is not selectable, so each delivered position is a data
			// row.
			Intent mIntent = new Intent(getActivity(),
					DetailsAccountActivity.class);
			mIntent.putExtra("accountIcon",
					mAccDayRankModels.get(position).getAccountIcon());
			mIntent.putExtra("accountName",
					mAccDayRankModels.get(position).getAccountName());
			mIntent.putExtra("accountClassify",
					mAccDayRankModels.get(position).getAccountClassify());
			mIntent.putExtra("accountNum",
					mAccDayRankModels.get(position).getAccountNum());
			mIntent.putExtra("accountContent",
					mAccDayRankModels.get(position).getAccountContent());
			mIntent.putExtra("account",
					mAccDayRankModels.get(position).getAccount());
			mIntent.putExtra("accountID",
					mAccDayRankModels.get(position).getAccountID());
			mIntent.putExtra("id",
					mAccDayRankModels.get(position).getId());
			mIntent.putExtra("qrUrl",
					mAccDayRankModels.get(position).getQrUrl());

			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.move_push_in,
					R.anim.move_push_out);
		}

	}
}
