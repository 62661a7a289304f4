/*
 * Shows a pull-to-refresh list of articles fetched from a server, with a shared frame that swaps
 * between loading, empty and error panels, a footer row for loading more, and item taps that open
 * a detail screen. onCreateView inflates once and runs initView, initValidata and initListener in
 * that order, and initValidata sends the first request. Every request goes through the one
 * ListFetcher, and its outcome comes back to mWxArticleListHandler as a message code. The result
 * list itself is read from the application's temp map under KEY_WXARTICLE_LIST, not from the
 * message. The isRefresh parameter picks the request kind: "0" for the first page, "2" for items
 * newer than the top item, and "1" for items after the bottom item.
 */
package com.torrabex.wdhla.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.ArticleListAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleDetailsActivity;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;
import com.torrabex.wdhla.utils.UIUtils;
import com.torrabex.wdhla.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * HandlerLeak is suppressed because mWxArticleListHandler is an anonymous inner Handler that holds
 * a reference to this fragment.
 */
@SuppressLint({"NewApi","HandlerLeak"})
public class WdhAllArticleFrament extends BaseFragment implements DefineView  {
	private View mView;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Intent mIntent;
	private View load_more;
	private TextView load_more_tv;
	private ProgressBar load_more_progress;
	private PullToRefreshListView lv_sub_all_article;
	private FrameLayout prompt_framelayout;
	private LinearLayout loading;
	private LinearLayout empty;
	private LinearLayout error;
	private TextView error_text;
	private LinearLayout load_more_linear;
	private ImageLogic mImageLogic;
	private SharedPreferencesHelper mSharedPreferencesHelper;
	// The one fetcher for the first load, refresh and load-more requests; all three report to
	// mWxArticleListHandler.
	private ListFetcher mWxArticleListWorker;
	// Rebuilt by the retry on error_text and by loadMoreData; the retry on the error panel reuses
	// whatever map is current.
	private HashMap<String,String> requestMap;
	private ArticleListAdapter mAdapter;
	// Taken from the temp map on first load; refresh and load-more then change this same list in
	// place, and the adapter is handed it each time.
	private List<RelatedArticleModel> mWxRelatedArticleModels;
	private TextView tv_loading;
	// True while scrolling to the end may trigger load-more. It is set false when the first page
	// has under 20 items or a load-more returns nothing, and no shown code sets it back to true.
	private boolean isFlag = true;
	// False while a load-more request is pending; the handler sets it true again on both load-more
	// outcomes.
	private boolean isMoreRequest = true;
	private ZTTDBManager mDBManager = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// The inflated view is kept, so setup and the first request run only on the first
			// onCreateView.
			if (mView == null) {
				mView = inflater.inflate(R.layout.wdh_all_article_layout, container,false);
				mContext = mView.getContext();
				mLayoutInflater = LayoutInflater.from(mContext);
				// The footer must exist before initView, because initView attaches it to the list.
				load_more = mLayoutInflater.inflate(R.layout.load_more, null);
				initView();
				initValidata();
				initListener();
				bindData();
			}
			return mView;
	}
	
	/**
	 * 初始化页面组件
	 */
	@Override
	public void initView() {
		lv_sub_all_article = (PullToRefreshListView)mView.findViewById(R.id.lv_sub_all_article);
		prompt_framelayout = (FrameLayout)mView.findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout)mView.findViewById(R.id.loading);
		empty = (LinearLayout)mView.findViewById(R.id.empty);
		error = (LinearLayout)mView.findViewById(R.id.error);
		error_text = (TextView)mView.findViewById(R.id.error_text);
		// The footer is added with selectable false, before any adapter is set in getDataOk.
		lv_sub_all_article.addFooterView(load_more, null, false);
		load_more_tv = (TextView)load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar)load_more.findViewById(R.id.load_more_progress);
		load_more_linear = (LinearLayout)load_more.findViewById(R.id.load_more_linear);
		tv_loading = (TextView)mView.findViewById(R.id.tv_loading);
		tv_loading.setText("全部微文章数据正在加载中....");
		error_text.setText("加载失败,点击重新加载...");
	}
	
	/**
	 * 初始化参数、初始化网络参数
	 */
	@Override
	public void initValidata() {
		//初始化imageLogic
		mImageLogic = ImageLogic.create(getActivity());
		// Limits decoded list images to 650 by 350.
		mImageLogic.configBitmapMaxWidth(650);
		mImageLogic.configBitmapMaxHeight(350);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
		//初始化微文章数据
		mWxArticleListWorker = new ListFetcher(getActivity(),ListSimpleParse.DEFAULT_JSON_WXARTICLE_LIST,mWxArticleListHandler,RequestURL.VALUE_ARTICLE_LIST);
		requestMap = new HashMap<String,String>();
		requestMap.put("isRefresh", "0");
		requestMap.put("articleId", "0");
		mAdapter = new ArticleListAdapter(mContext,mImageLogic);
		mDBManager = new ZTTDBManager(getActivity());
		//判断网络情况
		if(!JudgeNetWorker.checkConnectionOk(mContext)){
			Toast.makeText(ZTTApplication.getInstance(), "网络不给力!", Toast.LENGTH_SHORT).show();
			//网络不给力
			UIUtils.savePullToRefreshLastUpdateAt(lv_sub_all_article,SharedPreferencesTag.WXARTICLE_PULL_REFRESH_DATA);
			lv_sub_all_article.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}else{
			// The loading panel stays up until the handler receives LIST_OK or LIST_ERROR and
			// swaps panels.
			mWxArticleListWorker.loadJsonDataList("http://www.articles.example/Interface/WxArticleListPost", requestMap);
			lv_sub_all_article.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		// Restores the stored "last updated" label on the pull header.
		UIUtils.setPullToRefreshLastUpdated(lv_sub_all_article,SharedPreferencesTag.WXARTICLE_PULL_REFRESH_DATA);
		lv_sub_all_article.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				Log.d("appdebug", "开始下拉刷新...");
				HashMap<String,String> requestMap1 = new HashMap<String,String>();
				if(mWxRelatedArticleModels != null){
					// Index 0 is the newest item, and its id anchors the refresh request.
					RelatedArticleModel model = mWxRelatedArticleModels.get(0);
					if(model != null){
						if(!JudgeNetWorker.checkConnectionOk(mContext)){
							Toast.makeText(ZTTApplication.getInstance(), "网络不给力!", Toast.LENGTH_SHORT).show();
							//网络不给力
							UIUtils.savePullToRefreshLastUpdateAt(lv_sub_all_article,SharedPreferencesTag.WXARTICLE_PULL_REFRESH_DATA);
						}else{
							//发送服务器请求
							requestMap1.put("isRefresh", "2");
							// isRefresh "2" with the top article's id asks for articles newer than
							// it; results arrive as REFRESH_OK or REFRESH_ERROR.
							requestMap1.put("articleId", model.getArticleId());
							mWxArticleListWorker.loadRefreshJsonDataList("http://www.articles.example/Interface/WxArticleListPost", requestMap1);
						}
					}
				}
			}
		});
		lv_sub_all_article.setOnItemClickListener(new MyCustomOnItemClickListener());
		lv_sub_all_article.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 //滚动到最后一行，请求服务器
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv_sub_all_article.getLastVisiblePosition() == lv_sub_all_article.getCount() - 1 && isFlag){
					Log.d("appdebug", "滚动加载更多...");
					//加载更多数据
					if(isMoreRequest){//如果没有更多数据在请求了，就可以继续进行请求
						loadMoreData();
					}
		        }
				// Image work is paused only while flinging and resumed for every other scroll
				// state.
				if(scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					mImageLogic.pauseWork(true);
				}else{
					mImageLogic.pauseWork(false);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		//重新加载
		error_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("appdebug", "点击重新加载...");
				// A fresh map is built here, while the error panel's handler below rewrites both
				// keys in the existing one. Either way, a map left with isRefresh "1" by
				// loadMoreData goes out as a first-page request.
				requestMap = new HashMap<String,String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("articleId", "0");
				mWxArticleListWorker.loadJsonDataList("http://www.articles.example/Interface/WxArticleListPost", requestMap);
				lv_sub_all_article.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		//重新加载
		error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("appdebug", "点击重新加载...");
				requestMap.put("isRefresh", "0");
				requestMap.put("articleId", "0");
				mWxArticleListWorker.loadJsonDataList("http://www.articles.example/Interface/WxArticleListPost", requestMap);
				lv_sub_all_article.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		//加载更多
		load_more_linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("appdebug", "点击加载更多...");
				loadMoreData();
			}
		});
	}
	
	/**
	 * 绑定数据
	 */
	public void bindData(){}
	
	/**
	 * 获取页面数据
	 */
	public void getPageData(){}
	
	/**
	 * 获取数据成功
	 */
	public void getDataOk(){
		// If the temp map holds null, no panel changes and the loading panel stays visible.
		mWxRelatedArticleModels = (List<RelatedArticleModel>)ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_WXARTICLE_LIST);
		if(mWxRelatedArticleModels != null){
			int size = mWxRelatedArticleModels.size();
			if(size > 0){
				//显示数据
				lv_sub_all_article.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				mAdapter.setmLists(mWxRelatedArticleModels);
				// Setting the adapter on every first-load success redraws the list from the top.
				lv_sub_all_article.setAdapter(mAdapter);
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
		        load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);
			}else{//没有任何数据
				lv_sub_all_article.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}
			// Fewer than 20 items is taken as the last page. For example, 12 items shows the list
			// with isFlag false, so reaching the end no longer auto-loads, but a footer tap still
			// does. With 0 items the empty panel shows and this branch also runs.
			if(size < 20){
				isFlag = false;
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}
		}
	}
	
	/**
	 * 刷新时，后台发生错误
	 */
	public void getRefreshError(){
		//做轻提示
		Toast.makeText(ZTTApplication.getInstance(), "下拉刷新失败!", Toast.LENGTH_SHORT).show();;
	}
	
	/**
	  *获取数据失败
	  */
	public void getDataError(){
		//直接显示错误提示
		lv_sub_all_article.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 下拉刷新数据
	 */
	public void getDataRefresh(){
		HashMap<String,Object> tempMap = ZTTApplication.getInstance().getTempMap();
		List<RelatedArticleModel> temp = new ArrayList<RelatedArticleModel>();
		// The refresh response holds only the newer items.
		List<RelatedArticleModel> tempModels = (List<RelatedArticleModel>)tempMap.get(DeliverConsts.KEY_WXARTICLE_LIST);
		if(tempModels != null){
			if(tempModels.size() == 0){
				Toast.makeText(ZTTApplication.getInstance(), "已经是最新数据!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ZTTApplication.getInstance(), "更新了"+tempModels.size()+"条数据", Toast.LENGTH_SHORT).show();
				// The new items go in front. For example, 3 new and 20 old give 23, with the new
				// ones at positions 0 to 2. The list is cleared and refilled in place, so the
				// adapter and this field keep sharing one object.
				temp.addAll(tempModels);
				temp.addAll(mWxRelatedArticleModels);
				mWxRelatedArticleModels.clear();
				mWxRelatedArticleModels.addAll(temp);
				mAdapter.setmLists(mWxRelatedArticleModels);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 更多数据获取成功
	 */
	private void getLoadMoreDataOk(){
		// The load-more response holds only the items after the current last one.
		List<RelatedArticleModel> tempModels = (List<RelatedArticleModel>)ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_WXARTICLE_LIST);
		Log.e("devlog", "加载成功的数据量为:"+tempModels.size());
		// An empty response ends paging: scroll loading turns off, and the footer shows the
		// no-more text and stops taking taps.
		if(tempModels.size() == 0){
			isFlag = false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
		}else{
			// This is the index of the old last row. With 20 old items currentItem is 19, and
			// setSelection then brings that row to the top after the append.
			int currentItem=mWxRelatedArticleModels.size()-1;
			mWxRelatedArticleModels.addAll(tempModels);
			mAdapter.setmLists(mWxRelatedArticleModels);
			mAdapter.notifyDataSetChanged();
			lv_sub_all_article.setSelection(currentItem);
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
	        load_more_linear.setClickable(true);
		}
	}
	
	/**
	 * 更多加载
	 */
	private void loadMoreData(){
		RelatedArticleModel model = null;
		// Only one load-more request is pending at a time: isMoreRequest is cleared when it is sent.
		if(mWxRelatedArticleModels != null && isMoreRequest){
			// The bottom item's id is the anchor that isRefresh "1" pages after.
			model = mWxRelatedArticleModels.get(mWxRelatedArticleModels.size() - 1);
			if(model != null){
				//显示动画
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);
				// With no connection, isMoreRequest stays true, so a later scroll or footer tap
				// can try again.
				if(!JudgeNetWorker.checkConnectionOk(mContext)){//无网络
					load_more_progress.setVisibility(View.GONE);
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
				}else{
					requestMap = new HashMap<String,String>();
					requestMap.put("isRefresh", "1");
					requestMap.put("articleId", model.getArticleId());
					// Cleared before sending, so the scroll listener and the footer cannot start a
					// second request while this one is pending.
					isMoreRequest = false;
					mWxArticleListWorker.loadMoreJsonDataList("http://www.articles.example/Interface/WxArticleListPost", requestMap);
				}
			}
		}
	}
	
	/*
     * 处理微文章列表请求结果
     */
	private Handler mWxArticleListHandler = new Handler(){
		// The Handler is created with the fragment, so messages run on the thread that constructed
		// it and the view changes below are made there.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == ListWork.LIST_OK){
				Log.d("appdebug", "获取全部微文章信息成功!");
				getDataOk();
			}else if(msg.what == ListWork.LIST_ERROR){
				Log.d("appdebug", "获取全部微文章信息失败!");
				getDataError();
			}else if(msg.what == ListWork.REFRESH_OK){
				Log.d("appdebug", "下拉获取全部微文章信息成功!");
				getDataRefresh();
			}else if(msg.what == ListWork.REFRESH_ERROR){
				Log.d("appdebug", "下拉获取全部微文章信息失败!");
				getRefreshError();
			}else if(msg.what == ListWork.LOADMORE_OK){
				Log.d("appdebug", "上拉加载更多本地列表信息成功!");
				getLoadMoreDataOk();
				// Clears the guard that stops repeated load-more requests. It must be
				// cleared on both success and failure (106), or scrolling to the end would never
				// request again.
				isMoreRequest = true;
			}else if(msg.what == ListWork.LOADMORE_ERROR){
				Log.d("appdebug", "上拉加载更多获取全部微文章信息失败!");
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				isMoreRequest = true;
			}
			// The update time is saved after every message, failures included.
			UIUtils.savePullToRefreshLastUpdateAt(lv_sub_all_article,SharedPreferencesTag.WXARTICLE_PULL_REFRESH_DATA);
		};
	};
	
	/**
	 * 页面item单击事件监听器
	 */
	class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener{
		/**
		 * The model is looked up by the row id, not by position, so the adapter's item ids must be
		 * indexes into mWxRelatedArticleModels.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent mIntent = new Intent(getActivity(), WdhArticleDetailsActivity.class);
			mIntent.putExtra("articleId", mWxRelatedArticleModels.get((int)id).getArticleId());
			mIntent.putExtra("accountIcon", mWxRelatedArticleModels.get((int)id).getAccountIcon());
			mIntent.putExtra("accountName", mWxRelatedArticleModels.get((int)id).getArticleAcc());
			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
		}
	}
	
	/**
	 * 将文章列表存入数据库
	 */
	class CacheTask extends AsyncTask<List<RelatedArticleModel>,Void,Boolean>{
		@Override
		protected Boolean doInBackground(List<RelatedArticleModel>... params) {
			List<RelatedArticleModel> mLists = params[0];
			for(int i = 0; i < mLists.size(); i++){
				mDBManager.saveWxArticleByModel(mLists.get(i), "article");
			}
			return true;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mImageLogic is null only if the view was never built, since initValidata creates it.
		if (mImageLogic != null) {
		      mImageLogic.onResume();
		}
		// Starts the analytics page session, which onPause ends under the same page name.
		MobclickAgent.onPageStart("WdhAllArticleFragment"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mImageLogic != null) {
		      mImageLogic.onPause();
		}
		MobclickAgent.onPageEnd("WdhAllArticleFragment"); 
	}
}
