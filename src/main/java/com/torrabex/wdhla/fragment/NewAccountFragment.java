/*
 * Shows a paged list of account entries with a loading, empty or error panel, and opens a detail
 * screen when a row is tapped. onCreateView inflates the layout once, then initView, initValidata
 * and initListener wire up views, the image loader and the list fetcher, and initValidata sends
 * the first-page request. Results come back as messages to mNewAccountHandler, which reads the
 * fetched list from the application's temp map and updates the shared list and adapter. Later
 * pages are requested from the footer or by scrolling to the end, and two flags stop duplicate or
 * useless requests.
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
import com.torrabex.wdhla.adapter.NewAccountAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.NewAccountModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * @Por:   新上公众号界面
 * */

public class NewAccountFragment extends BaseFragment implements DefineView
{
	private View mView;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	private ListView new_account_lv;
	private FrameLayout prompt_framelayout;
	private LinearLayout loading;
	private LinearLayout empty;
	private LinearLayout error;
	private TextView error_text;
	
	/**
	 * Cleared when a page comes back with fewer than 20 items (first page) or with none (later
	 * page), after which neither scrolling nor the footer asks for more.
	 */
	private boolean isFlag = true;//是否已经加载到底了标志,如果提示没有达到pageSize了，可能就是加载完毕了
	/**
	 * False only while a load-more request is in flight; the handler sets it back to true on both
	 * LOADMORE_OK and LOADMORE_ERROR.
	 */
	private boolean isMoreRequest = true;//是否可以更多请求标记，在结束时又置为true，防止多次加载更多的请求出现
	
	private View load_more;
	private TextView load_more_tv;
	private ProgressBar load_more_progress;
	private LinearLayout load_more_linear;
	
	private ListWork mNewAccountWorker;
	/**
	 * Replaced by the first-page list in getDataOk and grown in place by getLoadMoreDataOk, so row
	 * positions index straight into it.
	 */
	private List<NewAccountModel> mNewAccountModels;//全局总的列表数据
	private NewAccountAdapter mAdapter;
	private HashMap<String,String> requestMap;
	
	private ImageLogic mImageLogic;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// The view is cached, so the setup calls and the first request run only the first time
		// this fragment instance builds its view.
		if(mView == null)
		{
			mView = inflater.inflate(R.layout.new_fragment, container, false);
			mContext = mView.getContext();
			mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
			load_more = mLayoutInflater.inflate(R.layout.load_more, null);
			
			initView();
			initValidata();
			initListener();
			bindData();
		}
		return mView;
	}

	public void initView()
	{
		new_account_lv = (ListView) mView.findViewById(R.id.new_account_lv);
		prompt_framelayout = (FrameLayout) mView.findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) mView.findViewById(R.id.loading);
		empty = (LinearLayout) mView.findViewById(R.id.empty);
		error = (LinearLayout) mView.findViewById(R.id.error);
		error_text = (TextView) mView.findViewById(R.id.error_text);
		
		// The footer is added before setAdapter is called in getDataOk, which older ListView
		// versions require. Passing false keeps the footer row from being selectable.
		new_account_lv.addFooterView(load_more, null ,false);
		load_more_tv = (TextView)load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar) load_more.findViewById(R.id.load_more_progress);
		load_more_linear = (LinearLayout)load_more.findViewById(R.id.load_more_linear);
	}
	
	public void initValidata()
	{
		mImageLogic = ImageLogic.create(getActivity());
		// Decoded thumbnails are capped at 60 by 60.
		mImageLogic.configBitmapMaxWidth(60);
		mImageLogic.configBitmapMaxHeight(60);
		mImageLogic.configLoadingImage(R.drawable.default_accont_logo);
		
		new_account_lv.setOnItemClickListener(new MyCustomOnItemClickListener());
		mAdapter = new NewAccountAdapter(mContext,getActivity(),mImageLogic);
		// The fetcher reports back through mNewAccountHandler, so every request made with it ends
		// in one of the handler's message codes.
		mNewAccountWorker = new ListFetcher(getActivity(), ListSimpleParse.DEFAULT_JSON_NEW_ACCOUNT,mNewAccountHandler);
		//加载请求数据
		requestMap = new HashMap<String, String>();
		// The first page is asked for with isRefresh "0" and id "0". The retry listeners send the
		// same pair.
		requestMap.put("isRefresh","0");
		requestMap.put("id","0");
		mNewAccountWorker.loadJsonDataList("http://api.example/Interface/NewAccountPost", requestMap);
		//初始加载数据
		new_account_lv.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
	}
	
	public void initListener()
	{
		new_account_lv.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState){
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// getCount includes the footer, so this matches only when the footer row is on
					// screen after scrolling stops. Both flags must hold, so a finished list or a
					// request already in flight is skipped.
					if(new_account_lv.getLastVisiblePosition() == (new_account_lv.getCount()-1) && isFlag && isMoreRequest)
					{
						Log.d("applog","滚动加载更多...");
						loadMoreData();
					}
				}
				
				// Image loading pauses during a fling and resumes for any other scroll state.
				if(scrollState == SCROLL_STATE_FLING) {
					mImageLogic.pauseWork(true);
				}else {
					mImageLogic.pauseWork(false);
				}
	        }
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount,int totalItemCount){      
	        }  
		});
		//出错了再重新加载
		error_text.setOnClickListener(new View.OnClickListener()
		{
			// Repeats the first-page request and shows the loading panel again. The error panel
			// below does the same.
			public void onClick(View v) 
			{
				Log.d("applog","点击重新加载...");
				HashMap<String,String> requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh","0");
				requestMap.put("id","0");
				mNewAccountWorker.loadJsonDataList("http://api.example/Interface/NewAccountPost", requestMap);
				new_account_lv.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		error.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Log.d("applog","点击重新加载...");
				HashMap<String, String> requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh","0");
				requestMap.put("id","0");
				mNewAccountWorker.loadJsonDataList("http://api.example/Interface/NewAccountPost", requestMap);
				new_account_lv.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		load_more_linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("applog","点击加载更多...");
				// Only isFlag is checked here. loadMoreData itself refuses while isMoreRequest is
				// false.
				if(isFlag)
				{
					loadMoreData();
				}
			}
		});
	}
	
	public void bindData()
	{
		
	}
	
	public void getPageData()
	{
		
	}
	
	/**
	 * Built at field initialisation. Message codes other than these four are ignored.
	 */
	private Handler mNewAccountHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == ListWork.LIST_OK) //加载成功
			{
				Log.d("applog","本周最热帖子获取成功！");
				getDataOk();
			}
			else if(msg.what == ListWork.LIST_ERROR) //加载失败
			{
				Log.d("applog","本周最热帖子获取失败！");
				getDataError();
			}
			else if(msg.what == ListWork.LOADMORE_OK) //加载更多成功
			{
				Log.d("applog","上拉加载更多本周最热帖子成功！");
				getLoadMoreDataOk();
				isMoreRequest = true;
			}
			else if(msg.what == ListWork.LOADMORE_ERROR) //加载更多失败
			{
				Log.d("applog","上拉加载更多本周最热帖子失败！");
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				isMoreRequest = true;
			}
		}
	};

	public void getDataOk()
	{

		// The list is taken by reference from the temp map under the shared key, so the load-more
		// step appends to that same object.
		mNewAccountModels = (List<NewAccountModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_NEW_ACCOUNT);
		if(mNewAccountModels != null )
		{
			int size = mNewAccountModels.size();
			if(size > 0)
			{
				new_account_lv.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				
				mAdapter.setmLists(mNewAccountModels);
				new_account_lv.setAdapter(mAdapter);
				
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
				load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);
			}
			else
			{
				new_account_lv.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}
			
			// Fewer than 20 rows is taken to mean there is no next page. For example, 12 rows sets
			// isFlag to false and shows the end text. An empty first page also lands here, which
			// keeps loadMoreData from reading the last element of an empty list.
			if(size < 20)
			{
				isFlag = false;
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}
		}
		else
		{
			new_account_lv.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}
	
	public void getDataError()
	{
		new_account_lv.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}
	
	private void getLoadMoreDataOk()
	{
		// A load-more result is read from the same temp-map key as the first page.
		List<NewAccountModel> tempModels = (List<NewAccountModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_NEW_ACCOUNT);
		Log.e("devtag","加载成功的数据量为:"+tempModels.size());
		// An empty page ends paging and leaves the footer unclickable.
		if(tempModels.size() == 0)
		{
			isFlag = false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
		}
		else
		{
			// This is the index of the old last row, taken before the append. With 20 rows it is
			// 19, so after 20 more arrive the list is positioned at row 19 rather than jumping
			// back to the top.
			int currentItem = mNewAccountModels.size()-1;
			mNewAccountModels.addAll(tempModels);
			mAdapter.setmLists(mNewAccountModels);
			mAdapter.notifyDataSetChanged();
			new_account_lv.setSelection(currentItem);
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(true);
		}
	}
	
	private void loadMoreData()
	{
		// The id of the current last row is sent as the paging anchor. Both shown callers also
		// require isFlag, so an empty list never reaches the get call.
		if(mNewAccountModels != null && isMoreRequest)
		{
			NewAccountModel model = mNewAccountModels.get(mNewAccountModels.size()-1);
			if(model != null)
			{
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);
				// With no connection only the footer text changes. isMoreRequest is left true, so
				// the user can try again.
				if(!JudgeNetWorker.checkConnectionOk(mContext))
				{
					load_more_progress.setVisibility(View.GONE);
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
				}
				else
				{
					HashMap<String, String> requestMap = new HashMap<String, String>();
					requestMap.put("isRefresh","1");
					requestMap.put("id",model.getId());
					Log.d("applog","请求的数据为:");
					Log.d("applog", "isRefresh:1");
					Log.d("applog", "accountNum:"+model.getAccountNum());
					mNewAccountWorker.loadMoreJsonDataList("http://api.example/Interface/NewAccountPost", requestMap);
					// Set after the request is handed to the fetcher. Only the handler's load-more
					// branches clear it.
					isMoreRequest = false;
				}
			}
		}
	}
	
	public void getDataRefresh()
	{
		
	}

	class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
		{
			// The footer is the only extra row and comes after the items, so position is a valid
			// index into mNewAccountModels. Each field of the tapped model is copied into the
			// extras of the detail activity.
			Intent mIntent = new Intent(getActivity(),DetailsAccountActivity.class);
			mIntent.putExtra("accountIcon", mNewAccountModels.get(position).getAccountIcon());
			mIntent.putExtra("accountName", mNewAccountModels.get(position).getAccountName().trim());
			mIntent.putExtra("accountClassify", mNewAccountModels.get(position).getAccountClassify());
			mIntent.putExtra("accountNum", mNewAccountModels.get(position).getAccountNum());
			mIntent.putExtra("accountContent", mNewAccountModels.get(position).getAccountContent());
			mIntent.putExtra("account", mNewAccountModels.get(position).getAccount());
			mIntent.putExtra("accountID", mNewAccountModels.get(position).getAccountID());
			mIntent.putExtra("id", mNewAccountModels.get(position).getId());
			mIntent.putExtra("qrUrl", mNewAccountModels.get(position).getQrUrl());
			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
		}
	}

	//友盟统计的标记
	public void onResume()
	{
		// mImageLogic is created in initValidata, so it can still be null if this runs before the
		// view has been built.
		if(mImageLogic != null)
		{
			mImageLogic.onResume();
		}
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}
	public void onPause()
	{
		if(mImageLogic != null)
		{
			mImageLogic.onPause();
		}
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
