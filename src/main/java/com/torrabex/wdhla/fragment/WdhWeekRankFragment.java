/*
 * Shows the weekly account ranking as a paged list. On first creation it tries the locally cached
 * JSON, and only if there is none or it fails to parse does it post a first-page request through a
 * ListFetcher, whose results come back as messages on mWeekRankHandler. Both paths end in
 * getDataOk, which reads the page from the application's temp map and switches between the list,
 * loading, empty and error panels. Scrolling to the footer or tapping it calls loadMoreData, which
 * sends the last row's account number, and getLoadMoreDataOk appends the reply. isFlag and
 * isMoreRequest gate load-more so that one page request is pending at a time and none follow once
 * the end is reached.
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

public class WdhWeekRankFragment extends BaseFragment implements DefineView {
	private ListView lv_acc_week_rank;
	private FrameLayout prompt_framelayout;
	private LinearLayout loading;
	private LinearLayout empty;
	private LinearLayout error;
	private TextView error_text;
	private View load_more;
	private TextView load_more_tv;
	private ProgressBar load_more_progress;
	private LinearLayout load_more_linear;
	// 是否有数据
	private boolean isFlag = true;
	//请求加载更多的标志位 更多返回的时候为true  未返回时点击为无效
	private boolean isMoreRequest=true;

	/**
	 * Rows currently shown: the adapter and the item-click listener index into it, and
	 * getLoadMoreDataOk appends each further page to it.
	 */
	private List<AccRankModel> mAccWeekRankModels;
	// 加载图片的配置
	private ImageDisplayConfig mConfig;
	private AccountListAdapter mAdapter;// 对应的ListView的适配器

	private LayoutInflater mLayoutInflater;

	private ImageLogic mImageLogic;
	// 每周排行数据的加载
	private ListWork mAccWeekRankWorker;

	// Fragment的上下文
	private Context mContext;
	// 当前Fragment的布局
	private View mView;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the view updates in each
	 * branch rely on that being the main thread.
	 */
	private Handler mWeekRankHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK) { // 表示数据获取成功
				Log.d("AppLog", "账号每日排行数据列表获取成功！");
				getDataOk();
			} else if (msg.what == ListWork.LIST_ERROR) { // 表示数据获取失败
				Log.d("AppLog", "账号每日排行数据列表获取失败！");
				getDataError();
			}
			else if (msg.what == ListWork.LOADMORE_OK) {
				Log.d("AppLog", "上拉加载更多账号每日排行数据列表成功！");
				getLoadMoreDataOk();
				// Loading more is allowed again once the reply arrives.
				isMoreRequest=true;
			}
			else if (msg.what == ListWork.LOADMORE_ERROR) {
				Log.d("AppLog", "上拉加载更多账号每日排行数据列表失败！");
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(
						R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				// A failed page also re-enables loading more, so the user can retry by scrolling or
				// tapping the footer.
				isMoreRequest=true;
			}
			 
			
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 0、初始化基本的数据
		if (mView == null) {
			mView = inflater.inflate(R.layout.wdh_week_rank_layout, container,
					false);
			mContext = mView.getContext();
			mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
			// The footer is inflated without a parent so it can be handed to addFooterView, and it
			// must exist before initView, which looks up its children.
			load_more = mLayoutInflater.inflate(R.layout.load_more, null);

			// 1、初始化View控件
			initView();
			// 2、初始化基本数据:从缓存接口中读取相应的数据
			initValidata();
			// 3、设置不同控件的监听器
			initListener();
			// 4、控件的适配器
			bindData();
		}

		return mView;
	}

	@Override
	public void initView() {

		lv_acc_week_rank = (ListView) mView.findViewById(R.id.lv_acc_week_rank);
		prompt_framelayout = (FrameLayout) mView
				.findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) mView.findViewById(R.id.loading);
		empty = (LinearLayout) mView.findViewById(R.id.empty);
		error = (LinearLayout) mView.findViewById(R.id.error);
		error_text = (TextView) mView.findViewById(R.id.error_text);

		// Passing false as isSelectable keeps the footer out of item clicks, so
		// MyCustomOnItemClickListener only gets positions of real rows; it is added here, before
		// getDataOk calls setAdapter, as older ListView versions require.
		lv_acc_week_rank.addFooterView(load_more, null, false);
		load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar) load_more
				.findViewById(R.id.load_more_progress);
		load_more_linear = (LinearLayout) load_more
				.findViewById(R.id.load_more_linear);

	}

	/**
	 * Read once in initValidata for the last stored weekly ranking JSON.
	 */
	private ACache mACache = null;
	/**
	 * Parameters of the latest full-page request, rebuilt before each send.
	 */
	private HashMap<String, String> requestMap;

	@Override
	public void initValidata() {
		mImageLogic = ImageLogic.create(getActivity());
		// Thumbnails are capped at 60 by 60 before display.
		mImageLogic.configBitmapMaxWidth(60);
		mImageLogic.configBitmapMaxHeight(60);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
		mACache = ACache.get(ZTTApplication.getInstance());
		mAdapter = new AccountListAdapter(mContext, mImageLogic);
		// mWeekRankHandler is handed to the fetcher; the handler's branches are what call
		// getDataOk, getDataError and getLoadMoreDataOk for network results.
		mAccWeekRankWorker = new ListFetcher(getActivity(), ListSimpleParse.DEFAULT_JSON_HOT_RANKING, mWeekRankHandler,
				RequestURL.VALUE_ACC_WEEK_RANK);
		Log.d("AppLog", "每周排行invoke  initValidata...!");
		// 先从缓存数据中拿数据
		String mCacheData = mACache.getAsString(CacheConsts.CACHE_ACC_WEEK);
		// A cached string that parses successfully short-circuits the network: getDataOk runs at
		// once and no first-page request is sent, leaving requestMap null.
		if (mCacheData != null) {
			ParseAccRankJson mParseAccRankJson = new ParseAccRankJson();
			if (mParseAccRankJson.parseJson(mCacheData, RequestURL.VALUE_ACC_WEEK_RANK, false)) {
				getDataOk();
				Log.d("AppLog", "账号每周排行数据使用本地数据....");
				return;
			}
		}
		// First-page request: isRefresh 0 with accountNum 0, whereas load-more sends isRefresh 1
		// with a real account number.
		requestMap = new HashMap<String, String>();
		requestMap.put("isRefresh", "0");
		requestMap.put("accountNum", "0");
		requestMap.put("tag", "3");
		mAccWeekRankWorker.loadJsonDataList("http://rank.example/Interface/AccRankPost", requestMap);
		// 显示进度条
		lv_acc_week_rank.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		lv_acc_week_rank
				.setOnItemClickListener(new MyCustomOnItemClickListener());
		lv_acc_week_rank.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so this holds when the footer row is on screen
				// once scrolling stops; with 20 rows the count is 21 and the check waits for
				// position 20.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lv_acc_week_rank.getLastVisiblePosition() == lv_acc_week_rank
								.getCount() - 1) { // 到达末尾行
					if (isFlag && isMoreRequest) {
						Log.d("AppLog", "滚动加载更多...");
						loadMoreData();
					}
				}

				// Image loads pause only during a fling; both the idle and the touch-scroll states
				// resume them.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// 快速滑动时暂停异步图片的加载
					if (mImageLogic != null) {
						mImageLogic.pauseWork(true);
					}
				} else {
					// 其他状态时恢复异步加载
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

		// 点击加载的监听器
		error_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("AppLog", "点击重新加载...");
			
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("accountNum", "0");
				requestMap.put("tag", "3");
				mAccWeekRankWorker.loadJsonDataList("http://rank.example/Interface/AccRankPost", requestMap);
				lv_acc_week_rank.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});

		// Same retry, triggered by the error panel itself.
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("AppLog", "点击重新加载...");
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("accountNum", "0");
				requestMap.put("tag", "3");
				mAccWeekRankWorker.loadJsonDataList("http://rank.example/Interface/AccRankPost", requestMap);
				lv_acc_week_rank.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});

		load_more_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("AppLog", "点击加载更多...");
				// loadMoreData itself checks isMoreRequest, so a tap while a request is pending
				// sends nothing.
				if (isFlag) {
					loadMoreData();

				}
			}
		});

	}

	/**
	 * Left empty: the adapter is attached in getDataOk once a non-empty page exists.
	 */
	@Override
	public void bindData() {

	}

	@Override
	public void getPageData() {
	}

	@Override
	public void getDataOk() {
		// The page is read from the application's temp map under KEY_ACC_WEEK_RANK, for both the
		// cached and the network path; a null entry is treated like a failed load.
		mAccWeekRankModels = (List<AccRankModel>) ZTTApplication.getInstance()
				.getTempMap().get(DeliverConsts.KEY_ACC_WEEK_RANK);
		if (mAccWeekRankModels != null) {
			int size = mAccWeekRankModels.size();
			if (size > 0) {
				lv_acc_week_rank.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// 给适配器设置数据源
				mAdapter.setmLists(mAccWeekRankModels);
				lv_acc_week_rank.setAdapter(mAdapter);
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(
						R.string.string_load_more_click));
				load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);
			} else {
				lv_acc_week_rank.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}
			// A first page shorter than 20 rows is taken as the last one. For example, 12 rows are
			// shown, the footer says there is no more, and isFlag false blocks every later
			// load-more. A 0-row page also takes this branch, next to the empty panel. Nothing in
			// this class sets isFlag back to true.
			if (size < 20) {
				isFlag = false;
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(
						R.string.string_load_more_empty_local));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}
		} else {
			lv_acc_week_rank.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getDataError() {
		lv_acc_week_rank.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);

	}

	@Override
	public void getDataRefresh() {
	}

	// 加载更多的数据
	private void loadMoreData() {
		// Nothing is sent before the first page exists or while a previous load-more is pending.
		if (mAccWeekRankModels == null || !isMoreRequest) {
			return;
		}
		// The last row's accountNum is sent as the cursor for the next page.
		AccRankModel model = mAccWeekRankModels.get(mAccWeekRankModels.size() - 1);

		if (model == null) {
			return;
		}

		load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(
				R.string.string_load_more_ing));
		load_more_progress.setVisibility(View.VISIBLE);

		// 检查网络后调用网络接口
		if (!JudgeNetWorker.checkConnectionOk(mContext)) {
			load_more_progress.setVisibility(View.GONE);
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(
					R.string.string_load_more_net));
			return;
		} else {

			// A local map, separate from the requestMap field used by full reloads.
			HashMap<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("isRefresh", "1");
			requestMap.put("accountNum", model.getAccountNum());
			requestMap.put("tag", "3");
			Log.d("AppLog", "请求的数据为:");
			Log.d("AppLog", "isRefresh:1");
			Log.d("AppLog", "accountNum:" + model.getAccountNum());
			mAccWeekRankWorker.loadMoreJsonDataList("http://rank.example/Interface/AccRankPost",
					requestMap);
			// Cleared only once the request is sent, so repeated idle-at-bottom events and taps
			// send no duplicate request until message 105 or 106 sets it back.
			isMoreRequest=false;
		}
	}

	// 判断是否有加载更多的数据
	private void getLoadMoreDataOk() {
		// The new page arrives under the same temp-map key as the first page.
		List<AccRankModel> tempModels = (List<AccRankModel>) ZTTApplication
				.getInstance().getTempMap().get(DeliverConsts.KEY_ACC_WEEK_RANK);
		Log.e("AppLog", "加载账号每周排行列表的数据量为:" + tempModels.size());
		// An empty page marks the end: isFlag becomes false and the footer is made unclickable, so
		// neither scrolling nor tapping sends more.
		if (tempModels.size() == 0) {
			// 没有更多数据
			isFlag = false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(
					R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
		} else {// 数据长度大于0
			// currentItem is the index of the old last row, taken before addAll. For example, 20
			// rows plus 15 new gives 35 rows, and the list is positioned at row 19, where the
			// reader was.
			int currentItem = mAccWeekRankModels.size() - 1;
			mAccWeekRankModels.addAll(tempModels);
			// 给适配器设置数据源
			mAdapter.setmLists(mAccWeekRankModels);
			mAdapter.notifyDataSetChanged();
			lv_acc_week_rank.setSelection(currentItem);
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(
					R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(true);
		}

	}

	// 列表项点击的监听器
	class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mAccWeekRankModels directly, which works because the list has no
			// header and the footer is not selectable.
			Intent mIntent = new Intent(WdhWeekRankFragment.this.getActivity(),
					DetailsAccountActivity.class);
			mIntent.putExtra("accountIcon",
					mAccWeekRankModels.get(position).getAccountIcon());
			mIntent.putExtra("accountName",
					mAccWeekRankModels.get(position).getAccountName());
			mIntent.putExtra("accountClassify",
					mAccWeekRankModels.get(position).getAccountClassify());
			mIntent.putExtra("accountNum",
					mAccWeekRankModels.get(position).getAccountNum());
			mIntent.putExtra("accountContent",
					mAccWeekRankModels.get(position).getAccountContent());
			mIntent.putExtra("account",
					mAccWeekRankModels.get(position).getAccount());
			mIntent.putExtra("accountID",
					mAccWeekRankModels.get(position).getAccountID());
			mIntent.putExtra("id", mAccWeekRankModels.get(position).getId());
			mIntent.putExtra("qrUrl",
					mAccWeekRankModels.get(position).getQrUrl());
			WdhWeekRankFragment.this.getActivity().startActivity(mIntent);
			WdhWeekRankFragment.this.getActivity().overridePendingTransition(R.anim.move_push_in,
					R.anim.move_push_out);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Image work follows the fragment's lifecycle: resumed here after super, and paused in
		// onPause before super is called.
		if (mImageLogic != null) {
			mImageLogic.onResume();
		}
		// 统计使用
		MobclickAgent.onPageStart("WdhWeekRankFragment");
	}

	@Override
	public void onPause() {
		if (mImageLogic != null) {
			mImageLogic.onPause();
		}
		super.onPause();
		// 统计使用
		MobclickAgent.onPageEnd("WdhWeekRankFragment");

	}

}
