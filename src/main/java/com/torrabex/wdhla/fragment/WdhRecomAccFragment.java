/*
 * Shows a paged list of recommended accounts fetched from a remote interface, with a loading,
 * empty or error panel in place of the list until data arrives. onCreateView inflates the layout
 * once, then runs initView, initValidata and initListener in that order, since initValidata uses
 * the views found by initView and sends the first request. ListFetcher reports back through
 * mDownListHandler, which picks getDataOk, getDataError, getLoadMoreOk or the load-more error
 * branch by message code; each reads the parsed rows from the application's temp map under
 * KEY_RECOM_ACCOUNT. serviceDownLists holds every loaded row, requestMap carries the paging
 * parameters, and isFlag and isMoreRequest decide whether another page may be requested.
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
import com.torrabex.wdhla.adapter.HomeRecomListAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.RemcommendAccountModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageDisplayConfig;
import tv.pps.modules.imagelogic.ImageLogic;

/**
 * Of the DefineView methods, bindData, getPageData and getDataRefresh are empty, so loading starts
 * only from initValidata and the listeners.
 */
public class WdhRecomAccFragment extends BaseFragment implements DefineView
{
	private View mView;
	private HashMap<String, Object> temMap = null;
	private FrameLayout prompt_framelayout;
	private LinearLayout loading; // 加载中....
	private LinearLayout empty; // 什么也没有
	private LinearLayout error; // 点击屏幕重新刷新
	private TextView error_text;

	private ListView lv_recom_acc;

	// 加载更多
	private View load_more;
	private LinearLayout load_more_linear; // 加载布局
	private TextView load_more_tv; // 文字注释
	private ProgressBar load_more_progress; // 进度条

	private List<RemcommendAccountModel> serviceDownLists;
	private Context mContext;
	private Intent mIntent;

	private HomeRecomListAdapter listAdapter;

	private ImageDisplayConfig mConfig;
	private ImageLogic mImageLogic;

	private ListFetcher mDownListWorker;
	private SharedPreferencesHelper mSharedPreferencesHelper;
	private HashMap<String, String> requestMap = new HashMap<String, String>();

	private int currentIndex = 0;
	/**
	 * True while more pages may exist; getDataOk clears it when the first page has fewer than 20
	 * rows, and getLoadMoreOk clears it on an empty page, after which neither scrolling nor the
	 * footer tap asks for more.
	 */
	private boolean isFlag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// mView is kept across view recreation, so a second onCreateView returns the same
		// hierarchy and sends no new request.
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.wdh_recom_acc_layout, container, false);
			// Inflated without a parent because the list adopts it as a footer in initView.
			load_more = inflater.inflate(R.layout.load_more, null);
			initView();// 初始化控件
			initValidata();// 校验数据
			initListener();// 监听器
			bindData();// 绑定数据
		}
		return mView;
	}

	@Override
	public void initView()
	{
		load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar) load_more.findViewById(R.id.load_more_progress);
		load_more_linear = (LinearLayout) load_more.findViewById(R.id.load_more_linear);
		prompt_framelayout = (FrameLayout) mView.findViewById(R.id.prompt_framelayout);

		// 提示状态
		loading = (LinearLayout) mView.findViewById(R.id.loading);
		empty = (LinearLayout) mView.findViewById(R.id.empty);
		error = (LinearLayout) mView.findViewById(R.id.error);
		error_text = (TextView) mView.findViewById(R.id.error_text);

		lv_recom_acc = (ListView) mView.findViewById(R.id.lv_recom_acc);
		// The footer is added before any adapter is set, as older ListView versions require;
		// passing false makes it non-selectable, so taps on it do not reach the item click
		// listener.
		lv_recom_acc.addFooterView(load_more, null, false);// 添加加载更多

	}

	@Override
	public void initValidata()
	{

		mContext = mView.getContext();
		// The handler is passed in so that both first-page and load-more results come back as
		// messages to mDownListHandler.
		mDownListWorker = new ListFetcher(ZTTApplication.getInstance(), ListSimpleParse.DEFAULT_JSON_REM_ACCOUNT, mDownListHandler);
		mImageLogic = ImageLogic.create(this.getActivity());
		mConfig = mImageLogic.getDisplayConfig();
		mImageLogic.configBitmapMaxWidth(650);
		mImageLogic.configBitmapMaxHeight(350);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);

		listAdapter = new HomeRecomListAdapter(this.getActivity(), mImageLogic);

		mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(ZTTApplication.getInstance());

		// isRefresh 0 requests the first page; loadMoreData later switches it to 1 and adds the
		// last row's recomDate.
		requestMap.put("isRefresh", "0");
		mDownListWorker.loadJsonDataList("http://www.recom-portal.example/Interface/RemcommendAccountPost", requestMap);

		// 加载状态
		lv_recom_acc.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
	}

	@Override
	public void initListener()
	{
		lv_recom_acc.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mIntent = new Intent(getActivity(), DetailsAccountActivity.class);
				// 条目事件的回调，我们只关心id即可
				mIntent.putExtra("accountIcon", serviceDownLists.get((int) id).getAccountIcon());
				mIntent.putExtra("accountName", serviceDownLists.get((int) id).getAccountName().trim());
				mIntent.putExtra("accountClassify", serviceDownLists.get((int) id).getAccountClassify());
				mIntent.putExtra("accountNum", serviceDownLists.get((int) id).getAccountNum());
				mIntent.putExtra("accountContent", serviceDownLists.get((int) id).getAccountContent());
				mIntent.putExtra("account", serviceDownLists.get((int) id).getAccount());
				mIntent.putExtra("accountID", serviceDownLists.get((int) id).getAccountID());
				mIntent.putExtra("id", serviceDownLists.get((int) id).getId());
				
				mIntent.putExtra("qrUrl", serviceDownLists.get((int) id).getQrUrl());
				getActivity().startActivity(mIntent);
				// Must follow startActivity to set the slide animation for this transition.
				getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
			}
		});
		lv_recom_acc.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// getCount includes the footer, so the last visible position equals getCount()
					// - 1 only when the footer is on screen.
					if (lv_recom_acc.getLastVisiblePosition() == (lv_recom_acc.getCount() - 1))
					{
						if (isFlag)
						{
							// isMoreRequest blocks a second request until the handler gets
							// 105 or 106. isFlag stays false once the server has returned a short
							// or empty page.
							if (isMoreRequest)
							{
								loadMoreData();
								Log.d("jiangqq", "滚动加载更多...");
							}
						}
					}

				}
				// Image loading is paused during a fling and resumed for any other scroll state,
				// including touch scrolling.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				{

					if (mImageLogic != null)
					{
						mImageLogic.pauseWork(true);

					}
				}
				else
				{
					if (mImageLogic != null)
					{
						mImageLogic.pauseWork(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});

		error_text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 处理重新刷新
				Log.d("zttjiangqq", "点击屏幕重新刷新...");
				// A fresh map drops the isRefresh and recomDate values left by paging, so the
				// retry asks for the first page again.
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				mDownListWorker.loadJsonDataList("http://www.recom-portal.example/Interface/RemcommendAccountPost", requestMap);
				lv_recom_acc.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		// The whole error panel retries in the same way as its text.
		error.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 处理重新刷新
				Log.d("zttjiangqq", "点击屏幕重新刷新...");
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				mDownListWorker.loadJsonDataList("http://www.recom-portal.example/Interface/RemcommendAccountPost", requestMap);
				lv_recom_acc.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});

		// 点击加载更多
		load_more_linear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 处理加载更多
				Log.d("zttjiangqq", "点击加载更多...");

				// Only isFlag is checked here; loadMoreData itself refuses while a request is
				// still pending.
				if (isFlag)
				{
					loadMoreData();
				}
			}
		});

	}

	@Override
	public void bindData()
	{

	}

	@Override
	public void getPageData()
	{

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, and
	 * handleMessage runs there, which is where the view updates below take place.
	 */
	private Handler mDownListHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK)
			{
				Log.d("zttjiangqq", "账号推荐数据下载成功...");
				getDataOk();
			}
			else if (msg.what == ListWork.LIST_ERROR)
			{
				Log.d("zttjiangqq", "账号推荐数据下载失败...");
				getDataError();
			}
			else if (msg.what == ListWork.LOADMORE_OK)
			{
				Log.d("zttjiangqq", "上拉加载更多账号推荐数据下载成功...");
				getLoadMoreOk();
				// Re-enabled after getLoadMoreOk even when it ended paging on an empty page, since
				// isFlag then blocks further requests.
				isMoreRequest = true;
			}
			else if (msg.what == ListWork.LOADMORE_ERROR)
			{
				Log.d("zttjiangqq", "上拉加载更多账号推荐数据下载失败...");
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				// The footer shows the error text and isMoreRequest reopens, so the next scroll to
				// the bottom or tap on the footer tries again with the same recomDate.
				isMoreRequest = true;
			}
		}
	};
	/**
	 * Starts true so the first load-more may send a request.
	 */
	private boolean isMoreRequest = true;

	@Override
	public void getDataOk()
	{
		// The first page replaces serviceDownLists; later pages are appended to this same list.
		serviceDownLists = (List<RemcommendAccountModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_RECOM_ACCOUNT);
		if (serviceDownLists != null)
		{
			int size = serviceDownLists.size();
			if (size > 0)
			{
				lv_recom_acc.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				listAdapter.setmLists(serviceDownLists);
				lv_recom_acc.setAdapter(listAdapter);
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
				load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);
			}
			else
			{
				// 显示列表数据为空的页面
				lv_recom_acc.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}

			// 少于20条说明没有更多数据了,显示加载到底部
			if (size < 20)
			{
				isFlag = false;
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}
		}
		else
		{
			// 显示网络问题的页面
			lv_recom_acc.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void getDataError()
	{
		lv_recom_acc.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	private void loadMoreData()
	{
		// Only one load-more request is pending at a time: isMoreRequest is cleared when it is sent.
		if (serviceDownLists != null && isMoreRequest)
		{
			// Callers get here only while isFlag is true, which needs a first page of at least 20
			// rows, so the index is at least 19; that row's recomDate is the cursor for the next
			// page.
			RemcommendAccountModel temService = serviceDownLists.get(serviceDownLists.size() - 1);
			if (temService != null)
			{
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);// 开启进度条
				// 查看网络
				if (!JudgeNetWorker.checkConnectionOk(mContext))
				{
					load_more_progress.setVisibility(View.GONE);// 隐藏进度条
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
				}
				else
				{
					// requestMap is shared with the first-page request, so switching isRefresh to
					// 1 and setting recomDate turns it into a next-page query.
					requestMap.put("isRefresh", "1");
					requestMap.put("recomDate", temService.getRecomDate());
					// Cleared before sending so that scroll and tap events arriving before the
					// reply cannot start a duplicate request.
					isMoreRequest = false;
					mDownListWorker.loadMoreJsonDataList("http://www.recom-portal.example/Interface/RemcommendAccountPost", requestMap);

				}
			}

		}
	}

	private void getLoadMoreOk()
	{
		List<RemcommendAccountModel> accountList = (List<RemcommendAccountModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_RECOM_ACCOUNT);
		Log.e("jiangqq", "加载成功的数据量为:" + accountList.size());
		// An empty page ends paging; the footer shows the end text and stops taking taps.
		if (accountList.size() == 0)
		{
			isFlag = false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
			return;
		}
		// Example: with 20 rows loaded, currentItem is 19; after 20 more are appended,
		// setSelection(19) keeps the previous last row at the top instead of jumping back to the
		// start.
		int currentItem = (serviceDownLists.size() - 1);
		serviceDownLists.addAll(accountList);
		listAdapter.setmLists(serviceDownLists);
		listAdapter.notifyDataSetChanged();
		lv_recom_acc.setSelection(currentItem);
		load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
		load_more_progress.setVisibility(View.GONE);
		load_more_linear.setClickable(true);
	}

	@Override
	public void getDataRefresh()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mImageLogic != null)
		{
			mImageLogic.onResume();
		}
		// The page name passed to the analytics calls must be the same in onResume and onPause so
		// that the start and end pair up.
		MobclickAgent.onPageStart("WdhRecomAccFragment"); // 统计页面
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (mImageLogic != null)
		{
			// Pausing here matches the onResume call above, so the loader stops while the fragment
			// is not visible.
			mImageLogic.onPause();
		}
		MobclickAgent.onPageEnd("WdhRecomAccFragment"); // 统计页面
	}

	@Override
	public void onDestroy()
	{
		if (mImageLogic != null)
		{
			// Released only here: the kept view comes back after onStop, and onResume must resume
			// the loader that onPause paused. The scroll listener, onResume and onPause all check
			// mImageLogic for null.
			mImageLogic = null;
		}
		super.onDestroy();
	}

}
