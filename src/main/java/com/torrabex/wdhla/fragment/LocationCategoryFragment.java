/*
 * Shows public accounts grouped by region in two side-by-side lists: the left list holds region
 * names from a string array, and the right list holds the accounts fetched page by page for the
 * selected region. Each request goes through a ListFetcher that reports LIST_OK, LIST_ERROR,
 * LOADMORE_OK or LOADMORE_ERROR to mLocationHandler, and the rows are then read back from the
 * application's temp map under KEY_LOC_CATEGORY. A first-page load swaps the right list for a
 * loading panel until the result shows the list, an empty panel or an error panel. Later pages are
 * appended when the user scrolls to the footer or taps it, with pageNum, location, isFlag and
 * isLoadMore carrying the paging state between the click, scroll and handler callbacks.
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.LvRightAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.LocCategoryModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageDisplayConfig;
import tv.pps.modules.imagelogic.ImageLogic;

public class LocationCategoryFragment extends BaseFragment implements DefineView
{
	/**
	 * Built once in onCreateView and returned again on later calls, so the views, adapters and
	 * paging state outlive a recreation of the fragment's view.
	 */
	private View mView;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private View load_more;
	private TextView load_more_tv;
	private ProgressBar load_more_progress;
	private LinearLayout load_more_linear;
	private String[] array_locations;
	private ListView lv_left_location;
	private LvLocationAdapter mLocationAdapter;

	private ListView lv_right_account;
	private LvRightAdapter mRightAdapter;

	// 地区分类列表任务
	private ListFetcher mLocationWorker;
	/**
	 * Rebuilt before each request; isRefresh is "0" for a first page and "1" for a load-more page.
	 */
	private HashMap<String, String> requestMap;
	/**
	 * Next page to request: starts at 1, is reset to 1 on a region change and rises after each
	 * LIST_OK or LOADMORE_OK, so the first load-more after a first page asks for page 2.
	 */
	private int pageNum = 1;
	/**
	 * One-based region index sent with each request; a region click sets it to position + 1, so
	 * the default 1 matches the first row that the left adapter highlights.
	 */
	private int location = 1;
	private int mCurrentIndex = 0;
	/**
	 * Whether more pages may exist; cleared when a first page has fewer than 20 rows or a
	 * load-more returns none, and set again on a region change.
	 */
	private boolean isFlag = true;// 加载更多控件
	/**
	 * Cleared once a load-more request is sent and set again on either load-more result; a region
	 * change does not touch it.
	 */
	private boolean isLoadMore = true;// 判断上一次加载更多线程是否执行完毕

	// imageLogic
	private ImageLogic mImageLogic;
	private ImageDisplayConfig mConfig;

	private LinearLayout loading;
	private LinearLayout empty;
	private LinearLayout error;
	private TextView error_text;
	private FrameLayout prompt_framelayout;

	// 刷新任务处理
	private Handler mLocationHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK)
			{
				Log.d("zttdemouser", "加载地区分类公共账号列表数据成功....");
				getDataOk();
				// Advances even when getDataOk found a null or empty list.
				pageNum++;
			}
			else if (msg.what == ListWork.LIST_ERROR)
			{
				Log.d("zttdemouser", "加载地区分类公共账号列表数据失败....");
				getDataError();
			}
			/** 加载更多地区分类 **/
			else if (msg.what == ListWork.LOADMORE_OK)
			{
				Log.d("zttdemouser", "加载更多地区分类公共账号列表数据成功....");
				getLoadMoreDataOk();
				pageNum++;
				// Clears the in-flight guard so scrolling to the bottom or tapping the footer can
				// start the next load-more.
				isLoadMore = true;
			}
			else if (msg.what == ListWork.LOADMORE_ERROR)
			{
				Log.d("zttdemouser", "加载更多加载地区分类公共账号列表数据失败....");
				// The rows already shown stay as they are; only the footer reports the failure.
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				isLoadMore = true;
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Guards against inflating and wiring everything again when the view is requested a second
		// time.
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.location_category_layout, container, false);
			mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
			// The footer must exist before initView, which attaches it to the right list and looks
			// up its children.
			load_more = mLayoutInflater.inflate(R.layout.load_more, null);
			// initView runs first because initValidata and initListener use the views it finds.
			initView();
			initValidata();
			initListener();
			bindData();
		}
		return mView;
	}

	@Override
	public void initView()
	{
		lv_left_location = (ListView) mView.findViewById(R.id.lv_left_location);
		lv_right_account = (ListView) mView.findViewById(R.id.lv_right_account);
		lv_left_location.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		prompt_framelayout = (FrameLayout) mView.findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) mView.findViewById(R.id.loading);
		empty = (LinearLayout) mView.findViewById(R.id.empty);
		error = (LinearLayout) mView.findViewById(R.id.error);
		// Added before any adapter is set and marked not selectable; it is counted in getCount,
		// which the scroll check relies on.
		lv_right_account.addFooterView(load_more, null, false);
		load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar) load_more.findViewById(R.id.load_more_progress);
		load_more_linear = (LinearLayout) load_more.findViewById(R.id.load_more_linear);

	}

	@Override
	public void initValidata()
	{
		mContext = mView.getContext();
		mLayoutInflater = LayoutInflater.from(mContext);
		// ImageLogic
		mImageLogic = ImageLogic.create(getActivity());
		// Thumbnails are capped at 60 by 60 and show the default logo while they load.
		mImageLogic.configBitmapMaxWidth(60);
		mImageLogic.configBitmapMaxHeight(60);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);

		array_locations = mContext.getResources().getStringArray(R.array.array_location_category);
		mLocationAdapter = new LvLocationAdapter();
		lv_left_location.setAdapter(mLocationAdapter);

		// Created here but attached to the right list only in getDataOk.
		mRightAdapter = new LvRightAdapter(mContext, mImageLogic);

		// 初始化地区分类公共账号列表信息
		mLocationWorker = new ListFetcher(getActivity(), ListSimpleParse.DEFAULT_JSON_LOCATION_CATEGORY, mLocationHandler);
		requestMap = new HashMap<String, String>();
		requestMap.put("isRefresh", "0");
		requestMap.put("pageNum", String.valueOf(pageNum));
		requestMap.put("location", String.valueOf(location));
		mLocationWorker.loadJsonDataList("http://www.app.example/Interface/LocCategoryAccountPost", requestMap);
		// The right list stays hidden behind the loading panel until the handler reports a result.
		lv_right_account.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);

	}

	@Override
	public void initListener()
	{
		lv_right_account.setOnItemClickListener(new MyCutomOnItemClickListener());
		lv_left_location.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				Log.d("zttdemouser", "点击了" + array_locations[position] + ".Position=" + position);
				mLocationAdapter.setSelectedPosition(position);
				// A new region starts from page 1 with paging allowed again.
				pageNum = 1;
				isFlag = true;
				location = position + 1;

				// 初始化地区分类公共账号列表信息
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("pageNum", String.valueOf(pageNum));
				requestMap.put("location", String.valueOf(location));
				mLocationWorker.loadJsonDataList("http://www.app.example/Interface/LocCategoryAccountPost", requestMap);
				lv_right_account.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);

				mLocationAdapter.setSelectedPosition(position);
				// Forces the left rows to redraw so getView moves the highlighted background to
				// the new row.
				mLocationAdapter.notifyDataSetInvalidated();
			}
		});

		lv_right_account.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int

			scrollState)
			{
				// Because the footer is the last counted row, this fires when the footer is
				// visible at rest; with 20 accounts plus the footer, getCount is 21 and the
				// trigger is last visible position 20.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv_right_account.getLastVisiblePosition() == lv_right_account.getCount()
						- 1)
				{

					if (isFlag && isLoadMore)
					{
						Log.d("zttdemouser", "滚动加载更多...");
						loadMoreData();
					}
				}
				// Image work pauses during a fling and resumes in every other scroll state.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				{

					mImageLogic.pauseWork(true);

				}
				else
				{

					mImageLogic.pauseWork(false);

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});

		error.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.d("zttdemouser", "点击重新加载...");
				// 初始化地区分类公共账号列表信息
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("pageNum", String.valueOf(pageNum));
				requestMap.put("location", String.valueOf(location));
				mLocationWorker.loadJsonDataList("http://www.app.example/Interface/LocCategoryAccountPost", requestMap);
				lv_right_account.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});

		load_more_linear.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Log.d("zttdemouser", "点击加载更多...");
				// Only isFlag is checked here; loadMoreData itself also requires isLoadMore.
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

	private List<LocCategoryModel> mLists;

	@Override
	public void getDataOk()
	{
		// This list becomes the adapter's list, so appends in getLoadMoreDataOk change what the
		// adapter shows.
		mLists = (List<LocCategoryModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_LOC_CATEGORY);
		if (mLists != null)
		{
			int lengs = mLists.size();
			// A null list shows the error panel, an empty one the empty panel, and any rows show
			// the list.
			if (lengs > 0)
			{
				lv_right_account.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				mRightAdapter.setmLists(mLists);
				// Setting the adapter again, rather than notifying it, returns the right list to
				// its top for each first page.
				lv_right_account.setAdapter(mRightAdapter);
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
				load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);
			}
			else
			{
				lv_right_account.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}
			// Fewer than 20 rows is taken as the last page; for example 12 rows, or 0, disables
			// further loads and the footer shows the end text.
			if (lengs < 20)
			{
				isFlag = false;
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}
		}
		else
		{
			lv_right_account.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void getDataError()
	{
		lv_right_account.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);

	}

	@Override
	public void getDataRefresh()
	{

	}

	private void loadMoreData()
	{
		// 如果当前列表不为空，则加载更多地区分类
		if (mLists != null && isLoadMore)
		{
			LocCategoryModel itemModel = mLists.get(mLists.size() - 1);
			if (itemModel != null)
			{
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);
				// 判断当前网络是否正常
				if (!JudgeNetWorker.checkConnectionOk(mContext))
				{
					load_more_progress.setVisibility(View.GONE);
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
				}
				else
				{
					requestMap = new HashMap<String, String>();
					requestMap.put("isRefresh", "1");
					requestMap.put("pageNum", String.valueOf(pageNum));
					requestMap.put("location", String.valueOf(location));
					mLocationWorker.loadMoreJsonDataList("http://www.app.example/Interface/LocCategoryAccountPost", requestMap);
					// Set after dispatch so repeated scroll events cannot start a second request
					// for the same page.
					isLoadMore = false;
				}
			}
		}
	}

	private void getLoadMoreDataOk()
	{
		List<LocCategoryModel> tempModels = (List<LocCategoryModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_LOC_CATEGORY);
		Log.e("demouser", "加载成功的数据量为:" + tempModels.size());

		// An empty page marks the end, and the footer stops responding to taps.
		if (tempModels.size() == 0)
		{
			isFlag = false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
		}
		else
		{
			// Captured before the append; with 20 rows it is 19, and after 20 more arrive the list
			// scrolls so the old last row is at the top with the new rows below it.
			int currentItem = mLists.size() - 1;
			mLists.addAll(tempModels);
			mRightAdapter.setmLists(mLists);
			mRightAdapter.notifyDataSetChanged();
			lv_right_account.setSelection(currentItem);
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(true);

		}

	}

	@Override
	public void onResume()
	{
		// ImageLogic is created only in onCreateView, so the lifecycle hooks skip it until then.
		if (mImageLogic != null)
		{
			mImageLogic.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause()
	{
		if (mImageLogic != null)
		{
			mImageLogic.onPause();
		}
		super.onPause();
	}

	/**
	 * 左侧地区列表适配器
	 */
	private class LvLocationAdapter extends BaseAdapter
	{
		/**
		 * Highlighted row; it starts at 0 so the first region is highlighted initially.
		 */
		private int mPosition = 0;

		public LvLocationAdapter()
		{

		}

		@Override
		public int getCount()
		{
			return array_locations.length;
		}

		@Override
		public Object getItem(int position)
		{
			return array_locations[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectedPosition(int pPosition)
		{
			Log.d("zttdemouser", "传入的选中item为:" + pPosition);
			mPosition = pPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Hondler mHondler;
			// Rows are recycled through the holder stored in the view tag, so the child views are
			// looked up only once per inflated row.
			if (convertView == null)
			{
				mHondler = new Hondler();
				convertView = mLayoutInflater.inflate(R.layout.lv_left_location_item_layout, null);
				mHondler.tv_lv_item_location = (TextView) convertView.findViewById(R.id.tv_lv_item_location);
				mHondler.linear_lv_item_location = (LinearLayout) convertView.findViewById(R.id.linear_lv_item_location);
				convertView.setTag(mHondler);

			}
			else
			{
				mHondler = (Hondler) convertView.getTag();
			}
			mHondler.tv_lv_item_location.setText(array_locations[position]);
			// Both branches set a background, because a recycled row would otherwise keep the
			// highlight of the row it showed before.
			if (mPosition == position)
			{
				mHondler.linear_lv_item_location.setBackgroundResource(R.drawable.lv_location_left_selected);
			}
			else
			{
				mHondler.linear_lv_item_location.setBackgroundColor(ZTTApplication.getInstance().getResources().getColor(R.color.transparent));
			}

			return convertView;
		}

		final class Hondler
		{
			TextView tv_lv_item_location;
			LinearLayout linear_lv_item_location;

		}

	}

	/**
	 * Opens the details screen for the tapped account, passing its fields as intent extras.
	 */
	class MyCutomOnItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent mIntent = new Intent(getActivity(), DetailsAccountActivity.class);
			// The footer sits after all account rows, so an account row's position equals its
			// index in mLists.
			mIntent.putExtra("accountIcon", mLists.get(position).getAccountIcon());
			// The account name is trimmed before it is passed on, unlike the other fields.
			mIntent.putExtra("accountName", mLists.get(position).getAccountName().trim());
			mIntent.putExtra("accountClassify", mLists.get(position).getAccountClassify());
			mIntent.putExtra("accountNum", mLists.get(position).getAccountNum());
			mIntent.putExtra("accountContent", mLists.get(position).getAccountContent());
			mIntent.putExtra("account", mLists.get(position).getAccount());
			mIntent.putExtra("accountID", mLists.get(position).getAccountId());
			mIntent.putExtra("id", mLists.get(position).getId());
			mIntent.putExtra("qrUrl", mLists.get(position).getQrUrl());
			getActivity().startActivity(mIntent);
			// Replaces the default screen transition with the push-in and push-out animations.
			getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
		}

	}

}
