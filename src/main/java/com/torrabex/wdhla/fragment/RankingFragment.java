/*
 * Shows a ranked list of accounts with paged loading, taking the first page from a cached JSON
 * string when it parses and otherwise from a network request. onCreateView builds the view once,
 * and initView, initValidata and initListener must run in that order because each uses views or
 * objects set up by the one before. The fetcher is handed mHotRankHandler, whose branches read the
 * fetched page from the application's temp map under KEY_ACC_RANK and update the list or the
 * loading, empty and error panels. Later pages are requested with the last row's accountNum as a
 * cursor, and isFlag and isMoreRequest decide whether another request may go out.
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

import tv.pps.modules.imagelogic.ImageLogic;

public class RankingFragment extends BaseFragment implements DefineView {

	/**
	 * Taken from the inflated root view rather than the application, and used for the adapter and
	 * the network check.
	 */
	private Context mContext;

	private ListView hot_ranking_lv;

	/**
	 * Kept across onCreateView calls so the hierarchy, listeners and loaded list are built only
	 * once and the same view is returned afterwards.
	 */
	private View mView;

	private Handler mHotRankHandler;
	/**
	 * Set in getDataOk to the list held in the temp map; getLoadMoreDataOk appends to this same
	 * list and the adapter and item clicks index into it.
	 */
	private List<AccRankModel> mHotRankingModels = null;
	
	private ListWork mHotRankWorker;

	private LayoutInflater mLayoutInflater;

	private AccountListAdapter mAdapter;

	private View load_more;

	private ACache mACache;

	/**
	 * Only ever set to false, by a first page under 20 rows or an empty load-more page, so once
	 * cleared no more pages are requested for this fragment instance.
	 */
	private boolean isFlag = true; //是否还有更多数据
	
	private boolean isMoreRequest = true;//是否可以继续请求loadMore
	

	private ImageLogic mImageLogic;

	private FrameLayout prompt_framelayout;

	private LinearLayout loading;

	private LinearLayout empty;

	private LinearLayout error;

	private TextView error_text;

	private TextView load_more_tv;

	private ProgressBar load_more_progress;

	private LinearLayout load_more_linear;
	/**
	 * Parameters of the first-page request; the retry listeners build their own maps with the same
	 * values.
	 */
	private HashMap<String, String> requestMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.ranking_fragment, container,
					false);

			mContext = mView.getContext();

			mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());

			// Inflated without a parent so it can be attached as the list footer in initView.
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
		hot_ranking_lv = (ListView) mView.findViewById(R.id.hot_ranking_lv);
		prompt_framelayout = (FrameLayout) mView.findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) mView.findViewById(R.id.loading);
		empty = (LinearLayout) mView.findViewById(R.id.empty);
		error = (LinearLayout) mView.findViewById(R.id.error);
		error_text = (TextView) mView.findViewById(R.id.error_text);
		
		// The footer is added here, before getDataOk calls setAdapter, since older ListView
		// versions accept footers only before an adapter is set; passing false keeps it from being
		// delivered as an item click.
		hot_ranking_lv.addFooterView(load_more, null, false);
		load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar) load_more.findViewById(R.id.load_more_progress);
		load_more_linear = (LinearLayout) load_more.findViewById(R.id.load_more_linear);

	}

	@Override
	public void initValidata() {
		// Thumbnails are limited to 60 by 60 and show the default logo while loading.
		mImageLogic = ImageLogic.create(getActivity());
		mImageLogic.configBitmapMaxWidth(60);
		mImageLogic.configBitmapMaxHeight(60);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);

		mACache = ACache.get(ZTTApplication.getInstance());

		// The handler is created on the thread running onCreateView, so messages are handled there
		// and may touch views. 100 and 101 end the first load, 105 and 106 a load-more. Both
		// load-more outcomes allow loading more again.
		mHotRankHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				if (msg.what == ListWork.LIST_OK) {
					Log.d("devlog", "账号关注排行数据列表获取成功！");
					getDataOk();
				} else if (msg.what == ListWork.LIST_ERROR) {
					Log.d("devlog", "账号关注排行数据列表获取失败！");
					getDataError();
				} else if (msg.what == ListWork.LOADMORE_OK) {
					Log.d("devlog", "上拉加载更多账号关注排行数据列表成功！");
					getLoadMoreDataOk();
					isMoreRequest = true; 
				} else if (msg.what == ListWork.LOADMORE_ERROR) {
					Log.d("devlog", "上拉加载更多账号关注排行数据列表失败！");
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
					// The footer stays clickable, so tapping it retries the same page through
					// loadMoreData.
					load_more_progress.setVisibility(View.GONE);
					isMoreRequest = true; 
				}
			}
		};
		
		mAdapter = new AccountListAdapter(mContext, mImageLogic);
		
		mHotRankWorker = new ListFetcher(getActivity(),
				ListSimpleParse.DEFAULT_JSON_HOT_RANKING, mHotRankHandler, RequestURL.VALUE_ACC_RANK);
		
		Log.d("devlog", "最热排行invoke  initValidata...!");
		// A cached page that parses is shown at once and the method returns, so no network request
		// or loading panel happens in that case.
		String mCacheData = mACache.getAsString(CacheConsts.CACHE_ACC_ARRAY);
		if (mCacheData != null) {
			ParseAccRankJson mParseAccRankJson = new ParseAccRankJson();
			if (mParseAccRankJson.parseJson(mCacheData, RequestURL.VALUE_ACC_RANK, false)) {
				getDataOk();
				Log.d("devlog", "关注排行数据使用本地数据....");
				return;
			}
		}

		// isRefresh "0" with accountNum "0" asks for the first page; loadMoreData sends "1" and a
		// real accountNum for later pages.
		requestMap = new HashMap<String, String>();
		requestMap.put("isRefresh", "0");
		requestMap.put("accountNum", "0");
		requestMap.put("tag", "1");
		mHotRankWorker.loadJsonDataList("http://www.ranking.example/Interface/AccRankPost",
				requestMap);
		// Hide the list and show only the loading panel until the handler reports the outcome.
		hot_ranking_lv.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		hot_ranking_lv.setOnItemClickListener(new MyCustomOnItemClickListener());
		hot_ranking_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so this fires only when the footer itself is the
				// last visible row once scrolling stops. isMoreRequest is cleared where
				// loadMoreData sends its request and set back only by a 105 or 106 message.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& hot_ranking_lv.getLastVisiblePosition() == hot_ranking_lv
								.getCount() - 1 && isFlag && isMoreRequest) {

					Log.d("devlog", "滚动加载更多...");
					loadMoreData();
				}
				// Image loading is paused only while flinging and resumed on idle or touch
				// scrolling, so fast scrolls don't start decodes for rows that are passing by.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if(mImageLogic != null){
						mImageLogic.pauseWork(true);
					}
				} else {
					if(mImageLogic != null){
						mImageLogic.pauseWork(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Retries the first-page request with the same parameters; the result arrives as a
		// first-load message, so getDataOk or getDataError handles it.
		error_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("devlog", "点击重新加载...");
				// loading data again
				HashMap<String, String> requestMap1 = new HashMap<String, String>();
				requestMap1.put("isRefresh", "0");
				requestMap1.put("accountNum", "0");
				requestMap1.put("tag", "1");
				mHotRankWorker.loadJsonDataList("http://www.ranking.example/Interface/AccRankPost",
						requestMap1);

				hot_ranking_lv.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});

		// Same retry as the error text, so a tap anywhere on the error panel restarts the first
		// load.
		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("devlog", "点击重新加载...");
				// loading data again
				
				HashMap<String, String> requestMap1 = new HashMap<String, String>();
				requestMap1.put("isRefresh", "0");
				requestMap1.put("accountNum", "0");
				requestMap1.put("tag", "1");
				mHotRankWorker.loadJsonDataList("http://www.ranking.example/Interface/AccRankPost",
						requestMap1);

				hot_ranking_lv.setVisibility(View.GONE);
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
				// Only isFlag is checked here; loadMoreData itself also requires a loaded list and
				// no request in flight.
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
		// Whatever the temp map holds under KEY_ACC_RANK is taken as the whole first page; a null
		// entry falls through to the error panel below.
		mHotRankingModels = (List<AccRankModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_ACC_RANK);
		if (mHotRankingModels != null) {
			int acc_rank_size = mHotRankingModels.size();
			if (acc_rank_size > 0) {
				
				hot_ranking_lv.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				
				//add rank = true;
				if( acc_rank_size <= 10){
					for (int i = 0; i < acc_rank_size; i++) {
						AccRankModel accRankModel_isRank = mHotRankingModels.get(i);
						accRankModel_isRank.setRank(true);
						mHotRankingModels.set(i, accRankModel_isRank);
					}
					
				}else{
					for (int i = 0; i < 10; i++) {
						AccRankModel accRankModel_isRank = mHotRankingModels.get(i);
						accRankModel_isRank.setRank(true);
						mHotRankingModels.set(i, accRankModel_isRank);
					}
				}
				// The adapter is attached here rather than in initValidata, so the list has no
				// adapter until a first page succeeds.
				mAdapter.setmLists(mHotRankingModels);
				hot_ranking_lv.setAdapter(mAdapter);
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
				load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);

			} else {
				
				hot_ranking_lv.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}

			// Fewer than 20 rows, including none, is taken as the last page: 15 rows clears isFlag
			// and shows the no-more text, while exactly 20 keeps load-more possible.
			if (acc_rank_size < 20) {
				isFlag = false;
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}
		} else {
			
			hot_ranking_lv.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getDataError() {
		
		// Hide the list and show only the error panel, whose click listeners retry the first load.
		hot_ranking_lv.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	@Override
	public void getDataRefresh() {
		
	}
	
	private void getLoadMoreDataOk(){

		// Here the temp map holds only the newly fetched page, which is appended to the rows
		// already shown.
		List<AccRankModel> mTempModels = (List<AccRankModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_ACC_RANK);
		
		Log.e("devlog", "加载账号关注排行列表的数据量为:"+mTempModels.size());
		
		// An empty page ends paging: isFlag is cleared and the footer stops taking clicks.
		if(mTempModels.size() == 0){
			isFlag = false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
			
		}else{
			// Index of the last row shown before the append, used below to keep the user's place.
			int currentItem = mHotRankingModels.size() - 1;
			mHotRankingModels.addAll(mTempModels); // 加载多条数据
			
			int acc_rank_size = mHotRankingModels.size();
			
			//add rank = true;
			if( acc_rank_size <= 10){
				for (int i = 0; i < acc_rank_size; i++) {
					AccRankModel accRankModel_isRank = mHotRankingModels.get(i);
					accRankModel_isRank.setRank(true);
					mHotRankingModels.set(i, accRankModel_isRank);
				}
				
			}else{
				for (int i = 0; i < 10; i++) {
					AccRankModel accRankModel_isRank = mHotRankingModels.get(i);
					accRankModel_isRank.setRank(true);
					mHotRankingModels.set(i, accRankModel_isRank);
				}
			}
			mAdapter.setmLists(mHotRankingModels);
			mAdapter.notifyDataSetChanged();
			// Scrolls so the previous last row is at the top: with 20 old rows and 20 new, row 19
			// is shown first and the new rows follow below.
			hot_ranking_lv.setSelection(currentItem);
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(true);
		}
		
	
	}

	private void loadMoreData(){
		
		if(mHotRankingModels != null && isMoreRequest){
			
			// The last loaded row's accountNum tells the server where the next page starts.
			AccRankModel mAccRankModel = mHotRankingModels.get(mHotRankingModels.size() - 1);
			
			if(mAccRankModel != null){
				
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);
				
				// Without a connection no request is sent and isMoreRequest stays true, so a later
				// scroll or tap can try again.
				if(!JudgeNetWorker.checkConnectionOk(mContext)){
					
					load_more_progress.setVisibility(View.GONE);
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
				}else{
					HashMap<String, String> requestMap1 = new HashMap<String, String>();
					requestMap1.put("isRefresh", "1");
					requestMap1.put("accountNum", mAccRankModel.getAccountNum());
					requestMap1.put("tag", "1");
					Log.d("devlog", "请求的数据为:");
					Log.d("devlog", "isRefresh:1");
					Log.d("devlog", "accountNum:"+mAccRankModel.getAccountNum());
					mHotRankWorker.loadMoreJsonDataList("http://www.ranking.example/Interface/AccRankPost",
							requestMap1);
					// Cleared only after the request is sent; the handler sets it back on 105 or
					// 106, so a scroll or tap in between cannot send a duplicate request.
					isMoreRequest = false;
				}
				
			}
			
		}
		
	}
	

	/**
	 * position matches the index in mHotRankingModels because no header view is added and the
	 * footer doesn't report clicks.
	 */
	class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// Copies the chosen account's fields into extras for DetailsAccountActivity and opens
			// it with the push-in and push-out animations.
			Intent mIntent = new Intent(getActivity(),
					DetailsAccountActivity.class);
			mIntent.putExtra("accountIcon", mHotRankingModels.get(position)
					.getAccountIcon());
			mIntent.putExtra("accountName", mHotRankingModels.get(position)
					.getAccountName());
			mIntent.putExtra("accountClassify", mHotRankingModels.get(position)
					.getAccountClassify());
			mIntent.putExtra("accountNum", mHotRankingModels.get(position)
					.getAccountNum());
			mIntent.putExtra("accountContent", mHotRankingModels.get(position)
					.getAccountContent());
			mIntent.putExtra("account", mHotRankingModels.get(position)
					.getAccount());
			mIntent.putExtra("accountID", mHotRankingModels.get(position)
					.getAccountID());
			mIntent.putExtra("id", mHotRankingModels.get(position).getId());

			mIntent.putExtra("qrUrl", mHotRankingModels.get(position).getQrUrl());

			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.move_push_in,
					R.anim.move_push_out);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets image work continue that onPause stopped.
		if(mImageLogic != null){
			mImageLogic.onResume();
		}
		// Paired with onPageEnd in onPause under the same page name, so the analytics library can
		// time visits to this screen.
		MobclickAgent.onPageStart("RankingFragment");
	}

	@Override
	public void onPause() {
		// Image work is paused before the fragment pauses, matching the onResume call above.
		if(mImageLogic != null){
			mImageLogic.onPause();
		}
		super.onPause();
		MobclickAgent.onPageEnd("RankingFragment");
	}

}
