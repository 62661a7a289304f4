/*
 * Fragment for a recommendation page: a looping, auto-advancing gallery of top ads sits above a
 * paged list of accounts. onCreate builds two ListFetchers, and each one reports back to its own
 * Handler. getPageData runs one step per call: it fetches the ads, then the accounts, then binds
 * both adapters. The handlers call it again after each successful fetch, and on success they read
 * the parsed lists back from the application's temp map. Loading more sends the last account's
 * recomDate and appends the page it gets back. isFlag allows only one load-more request at a time
 * and stops further requests after a short page.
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
import com.torrabex.wdhla.adapter.HomeTopGalleryAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.HomeTopAdModel;
import com.torrabex.wdhla.model.RemcommendAccountModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.widget.AutoGallery;
import com.torrabex.wdhla.widget.FlowIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 精彩推荐
 */
public class RecommendFragment extends BaseFragment implements DefineView{

	private View mView;
	private Context mContext;
	private View headView = null;
	private FlowIndicator galleryFlowIndicator;
	private TextView error_text;
	private AutoGallery gallery;
	private HomeTopGalleryAdapter galleryAdapter;
	/**
	 * Index into the real ad list (0..size-1), kept so the indicator and the gallery's start
	 * position stay the same when the gallery is bound again.
	 */
	private int circleSelectedPosition = 0;
	/**
	 * Raw gallery position; it grows past the list size because the gallery loops.
	 */
	private int gallerySelectedPositon = 0;
	private Intent mIntent;
	private TextView home_ad_tv_title;
	private ListFetcher mTopAdverWorker;
	private ListFetcher mDownListWorker;//请求帐号列表
	private ListView lv_recommend_bottom;//推荐页底部的listView
	private List<HomeTopAdModel> serviceTopLists;
	private List<RemcommendAccountModel> serviceDownLists;
	private LinearLayout error,loading,empty;
	private FrameLayout prompt_framelayout;
	//动态加载更多显示
	private View load_more;
	private TextView load_more_tv;
	private ProgressBar load_more_progress;
	private LinearLayout load_more_linear;
	private HashMap<String,Object> temMap = null;
	/**
	 * Reused for every account-list request; each call sets isRefresh before sending, so 0 asks
	 * for the first page and 1 asks for the page after recomDate.
	 */
	private HashMap<String, String> requestMap = new HashMap<String, String>();//用于传递参数
	private SharedPreferencesHelper mSharedPreferencesHelper;
	private HomeRecomListAdapter listAdapter;
	/**
	 * Index into serviceTopLists whose title mUpdateTitle shows when its delayed message arrives.
	 */
	private int currentIndex = 0;
	private ImageLogic mImageLogic;
	
	/**
	 * Also set to false once a page comes back with fewer than 20 items.
	 */
	private boolean isFlag = true;//是否允许加载更多标记,请求返回前为false	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("appdevlog3", "RemcomendFragment  onCreate invoke!");
		// Each fetcher posts LIST_OK/LIST_ERROR (and, for the account list, LOADMORE_*) to its
		// handler below; the parsed lists are then read from the application's temp map.
		mTopAdverWorker = new ListFetcher(ZTTApplication.getInstance(), ListSimpleParse.DEFAULT_JSON_HOME_TOPAD, mTopListHandler);
		mDownListWorker = new ListFetcher(ZTTApplication.getInstance(), ListSimpleParse.DEFAULT_JSON_REM_ACCOUNT, mDownListHandler);
		mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(ZTTApplication.getInstance());
		mImageLogic = ImageLogic.create( getActivity());
		// Gallery images are limited to 650x350, with a placeholder shown while they load.
		mImageLogic.configBitmapMaxWidth(650);
		mImageLogic.configBitmapMaxHeight(350);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The view is built only once and then returned again from the cache, so the header and
		// footer are never added to the ListView twice and the loaded lists survive view
		// recreation.
		if(mView == null){			
			mView = inflater.inflate(R.layout.recommend_layout, container, false);
		    headView = inflater.inflate(R.layout.headline_gallery, null);
		    load_more = inflater.inflate(R.layout.load_more, null);
			load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
			load_more_progress = (ProgressBar) load_more.findViewById(R.id.load_more_progress);
			load_more_linear = (LinearLayout) load_more.findViewById(R.id.load_more_linear);
		    // mContext must be set before initView, because getTopPageData and getDownPageData
		    // pass it to the adapters they create.
		    mContext = mView.getContext();
		    initView();
			initValidata();
			initListener();
			bindData();
			
		}
		return mView;
	}
	
	@Override
	public void initView() {
		prompt_framelayout = (FrameLayout) mView.findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) mView.findViewById(R.id.loading);
		empty = (LinearLayout) mView.findViewById(R.id.empty);
		error = (LinearLayout) mView.findViewById(R.id.error);
		error_text = (TextView) mView.findViewById(R.id.error_text);
		gallery = (AutoGallery) headView.findViewById(R.id.headline_image_gallery);
		home_ad_tv_title = (TextView) headView.findViewById(R.id.home_ad_tv_title);
		galleryFlowIndicator = (FlowIndicator) headView.findViewById(R.id.headline_circle_indicator);
		lv_recommend_bottom = (ListView) mView.findViewById(R.id.lv_recommend_bottom);
		// Header and footer are added before any setAdapter call, as older ListView versions
		// require, and they are marked unselectable so they don't react to taps.
		lv_recommend_bottom.addHeaderView(headView, null, false);//添加顶部轮播广告条到ListView上
		lv_recommend_bottom.addFooterView(load_more,null,false);
		// Lists left in the temp map from an earlier load are picked up here, and getPageData then
		// skips any request whose list is already non-empty.
		serviceTopLists = getTopPageData();
		serviceDownLists = getDownPageData();
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);//默认显示进度条
		getPageData();
	}
    
	@Override
	public void initValidata() {
		
	}

	@Override
	public void initListener() {
		lv_recommend_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				mIntent = new Intent(getActivity(), DetailsAccountActivity.class);
				// position also counts the header row, so the id supplied by the adapter is used
				// as the index into serviceDownLists instead.
				mIntent.putExtra("accountIcon", serviceDownLists.get((int)id).getAccountIcon());
				mIntent.putExtra("accountName", serviceDownLists.get((int)id).getAccountName().trim());
				mIntent.putExtra("accountClassify", serviceDownLists.get((int)id).getAccountClassify());
				mIntent.putExtra("accountNum", serviceDownLists.get((int)id).getAccountNum());
				mIntent.putExtra("accountContent", serviceDownLists.get((int)id).getAccountContent());
				mIntent.putExtra("account", serviceDownLists.get((int)id).getAccount());
				mIntent.putExtra("accountID", serviceDownLists.get((int)id).getAccountID());
				mIntent.putExtra("id", serviceDownLists.get((int)id).getId());
				mIntent.putExtra("qrUrl", serviceDownLists.get((int)id).getQrUrl());
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
			}
		});
	
		lv_recommend_bottom.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so this fires only when scrolling stops
				// with the footer on screen.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv_recommend_bottom.getLastVisiblePosition() == lv_recommend_bottom.getCount()-1){
                   Log.d("devlog", "滚动加载更多...");
                   if(isFlag){
                	   loadMoreData();
                   }
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
		     
			}
		});
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				gallerySelectedPositon = position;
				// Looping positions are folded back into the real list, e.g. 5 ads and position
				// 103 give index 3.
				circleSelectedPosition = position % gallery.getLength();
				galleryFlowIndicator.setSeletion(circleSelectedPosition);
				currentIndex = circleSelectedPosition;
				// The title is set 300 ms later from currentIndex as it is then, so after a quick
				// series of swipes every queued message shows the latest selection.
				mUpdateTitle.sendEmptyMessageDelayed(1, 300);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same folding as the indicator, e.g. 4 ads and position 86 open ad 2.
				int mPosition = position % serviceTopLists.size();
				mIntent = new Intent(getActivity(), DetailsAccountActivity.class);
				mIntent.putExtra("accountIcon", serviceTopLists.get(mPosition).getAccountIcon());
				mIntent.putExtra("accountName", serviceTopLists.get(mPosition).getAccountName());
				mIntent.putExtra("accountClassify", serviceTopLists.get(mPosition).getAccountClassify());
				mIntent.putExtra("accountNum", serviceTopLists.get(mPosition).getAccountNum());
				mIntent.putExtra("accountContent", serviceTopLists.get(mPosition).getAccountContent());
				mIntent.putExtra("account", serviceTopLists.get(mPosition).getAccount());
				mIntent.putExtra("accountID", serviceTopLists.get(mPosition).getAccountID());
				mIntent.putExtra("id", serviceTopLists.get(mPosition).getId());
				mIntent.putExtra("qrUrl", serviceTopLists.get(mPosition).getQrUrl());
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
			}
		});
		
		error_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("appdevlog", "点击屏幕重新刷新...");
				// Restarts the whole chain; getPageData requests only the list that is still
				// missing, and the loading view stays up until it binds or fails again.
				getPageData();
				lv_recommend_bottom.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);//默认显示进度条
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("appdevlog", "点击屏幕重新刷新...");
				getPageData();
				lv_recommend_bottom.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);//默认显示进度条
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		
		load_more_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("appdevlog","点击加载更多...");
				// loadMoreData itself checks isFlag, so a tap does nothing while a request is
				// pending.
				loadMoreData();//进行加载更多方法调用
			}
		});
	}

	@Override
	public void bindData() {
		
	}

	@Override
	public void getPageData() {
		// Ads are always fetched before accounts, so a full first load takes two requests in a
		// row, then one call that binds.
		if(serviceTopLists == null || serviceTopLists.size() == 0){
			mTopAdverWorker.loadJsonDataList("http://www.service.example/Interface/HomeTopAdPost");
		}else{
			if(serviceDownLists == null || serviceDownLists.size() == 0){
				requestMap.put("isRefresh", "0");
				mDownListWorker.loadJsonDataList("http://www.service.example/Interface/RemcommendAccountPost", requestMap);
			}else{
				//顶部,底部数据已经获取到,此时可以开始绑定数据,显示到客户端
				if(serviceTopLists != null && serviceDownLists != null){
					Log.d("devlog",
							"顶部,底部数据全部下载成功,准备开始显示.底部数据条数为:" + serviceDownLists.size());
					lv_recommend_bottom.setVisibility(View.VISIBLE);
					prompt_framelayout.setVisibility(View.GONE);//隐藏整个FragmentLayout---即根布局layout
					loading.setVisibility(View.GONE);
					empty.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					//显示底部ListView
					listAdapter.setmLists(serviceDownLists);
					lv_recommend_bottom.setAdapter(listAdapter);
					//显示顶部轮播广告
					int topSize = serviceTopLists.size();
					galleryFlowIndicator.setCount(topSize);
					galleryFlowIndicator.setSeletion(circleSelectedPosition);
					galleryAdapter.setmLists(serviceTopLists);
					gallery.setLength(topSize);//设置顶部轮播图集合长度
					gallery.setAdapter(galleryAdapter);
					// Starting well inside the looping range lets the user swipe backwards at
					// once, e.g. 5 ads and index 2 start at position 102.
					gallerySelectedPositon = topSize*20 + circleSelectedPosition;//让起始点跳到数据集合的20倍数位置
					gallery.setSelection(gallerySelectedPositon);
					gallery.start();	
					//判断是否能加载更多数据
					if(serviceDownLists.size() < 20){
						 isFlag = false;//停止滚动
						 load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
						 load_more_linear.setClickable(false);//不允许点击
						 load_more_progress.setVisibility(View.GONE);
					}else{
						load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
						load_more_linear.setClickable(true);//允许点击
						load_more_progress.setVisibility(View.GONE);
					}
				}
			}
			
		}
	}


	@Override
	public void getDataOk() {}
	@Override
	public void getDataError() {}
	@Override
	public void getDataRefresh() {}
	//顶部轮播图片列表下载成功,更新UI
	private void getDataTopOk(){
		serviceTopLists = getTopPageData();
		// An empty reply shows the empty view; getPageData would only ask for the list again.
		if(serviceTopLists.size() == 0){
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			return;
		}
		// Non-empty ads lead getPageData on to the account request.
		getPageData();
	}
	//顶部轮播图片列表下载失败
	private void getDataTopError(){
		loading.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}
	//底部主列表数据下载成功,更新UI
	private void getDataDownOk(){
	    serviceDownLists = getDownPageData();
		// An empty reply shows the empty view; getPageData would only ask for the list again.
		if(serviceDownLists.size() == 0){
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			return;
		}
		// With both lists now present, getPageData binds them.
		getPageData();
	}
	//底部主列表数据下载失败
	private void getDataDownError(){
		loading.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}
	//加载更多数据成功
	private void getLoadMoreDataOk(){
		// The temp-map entry holds the page just fetched, and it is appended onto
		// serviceDownLists, which is a separate copy made in getDownPageData.
		List<RemcommendAccountModel> tempModels = (List<RemcommendAccountModel>)ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_RECOM_ACCOUNT);
		if(tempModels != null){
			if(tempModels.size()>0){
				// Remembering the old end and selecting it after the refresh keeps the view near
				// where the user was, instead of jumping back to the top.
				int currentItem = serviceDownLists.size()-1;
				serviceDownLists.addAll(tempModels);
				listAdapter.setmLists(serviceDownLists);
				listAdapter.notifyDataSetChanged();
				lv_recommend_bottom.setSelection(currentItem);	
				Log.d("appdevlog", "加载成功的数据量为:" + tempModels.size());
				
				// Same 20-item rule as the first page decides whether more pages may follow.
				if(tempModels.size() < 20){
					isFlag = false;//停止滚动
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
					load_more_linear.setClickable(false);//不允许点击
				}else{
					isFlag = true;//可以滚动
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
					load_more_linear.setClickable(true);//允许点击
				}
			}else{
				// An empty page leaves isFlag true, so a later scroll to the bottom still sends
				// another request even though the footer can't be tapped.
				isFlag = true;//可以滚动
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
				load_more_linear.setClickable(false);//不允许点击
				
			}
		}
	}	
	
	//更新UI
	private Handler mUpdateTitle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are sent only after an item is selected, which happens only after
			// getPageData has bound the gallery with a non-empty serviceTopLists.
			home_ad_tv_title.setText(serviceTopLists.get(currentIndex).getTitle());
			
		};
	};
	
	//顶部轮播广告
	private Handler mTopListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK) {
				Log.d("appdevlog", "顶部轮播广告列表下载成功...");
				getDataTopOk();// 获取Top数据
			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("appdevlog", "顶部轮播广告列表下载失败...");
				getDataTopError();// 获取Top数据错误
			} else if (msg.what == ListWork.REFRESH_OK) {
				Log.d("appdevlog", "顶部轮播广告列表刷新成功...");
			}
		};
	};
	
	//底部推荐列表
	private Handler mDownListHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == ListWork.LIST_OK) {
				Log.d("devlog", "底部列表数据下载成功...");
				getDataDownOk();
			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("devlog", "底部列表数据下载失败...");
				getDataDownError();
			} else if (msg.what == ListWork.LOADMORE_OK) {
				Log.d("devlog", "底部列表加载更多数据成功...");
				getLoadMoreDataOk();
				// The spinner is hidden here for both outcomes, because getLoadMoreDataOk does not
				// hide it.
				load_more_progress.setVisibility(View.GONE);
			} else if (msg.what == ListWork.LOADMORE_ERROR) {
				Log.d("devlog", "底部列表加载更多数据失败...");
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				// Resetting the flag lets the next scroll or tap retry the failed page.
				isFlag = true;
			}
		};
	};
	
	//加载更多数据，请求底部数据
	private void loadMoreData() {
		// Runs only after the first page is loaded and while no request is pending.
		if(serviceDownLists != null && isFlag){
			// The last account's recomDate is the cursor the server pages from.
			RemcommendAccountModel model = serviceDownLists.get(serviceDownLists.size()-1);//获取集合最后一个实体类
			if(model!=null){
			   load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
			   load_more_progress.setVisibility(View.VISIBLE);
			   // When offline, isFlag stays true and no request is sent, so the next scroll to the
			   // bottom tries again.
			   if(!JudgeNetWorker.checkConnectionOk(mContext)){
				     load_more_progress.setVisibility(View.GONE);
					 load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
				}else{
					requestMap.put("isRefresh", "1");
					requestMap.put("recomDate", model.getRecomDate());
					mDownListWorker.loadMoreJsonDataList("http://www.service.example/Interface/RemcommendAccountPost",requestMap);
					// Cleared only once the request is actually sent; mDownListHandler sets it
					// again or leaves it false based on the result.
					isFlag = false;//请求返回前不再加载更多
				}
			}
		 }
	}
	
	//顶部展示数据
	private List<HomeTopAdModel> getTopPageData(){
		// Returns a copy of the temp-map list, or null when there is none; a new gallery adapter
		// is made each time data is found.
		List<HomeTopAdModel> dataLists = new ArrayList<HomeTopAdModel>();
		List<HomeTopAdModel> temp = (List<HomeTopAdModel>)ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_HOME_TOP_AD);
		if(temp != null){
			dataLists.addAll(temp);
			galleryAdapter = new HomeTopGalleryAdapter(mContext,mImageLogic);
		}else{
			dataLists = null;
		}
		return dataLists;
	}
	
	//底部列表展示数据
	private List<RemcommendAccountModel> getDownPageData(){
		 // Same pattern as getTopPageData: a copy of the temp-map account list or null, with a new
		 // list adapter when data is found.
		 List<RemcommendAccountModel> dataLists = new ArrayList<RemcommendAccountModel>();
		 List<RemcommendAccountModel> temp = (List<RemcommendAccountModel>)ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_RECOM_ACCOUNT);
		 if(temp != null){
			 dataLists.addAll(temp);
			 listAdapter = new HomeRecomListAdapter(mContext,mImageLogic);
		 }else{
		     dataLists = null;
		 }
		 return dataLists;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd are paired for analytics, and ImageLogic is resumed and paused
		// along with the fragment.
		MobclickAgent.onPageStart("RecommendFragment");
		if (mImageLogic != null) {
		    mImageLogic.onResume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecommendFragment");
		if (mImageLogic != null) {
		    mImageLogic.onPause();
		}
	}
	
}
