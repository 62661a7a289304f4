/*
 * Builds the home screen: six image buttons that each open another activity, and an auto-scrolling
 * gallery of top ads with a dot indicator and a title line. initValidata asks a ListFetcher to
 * load the ad list and hands it mTopListHandler; on LIST_OK, getDataOk reads the list from the
 * application's shared temp map, hides the loading, empty and error prompts, and binds the list to
 * the adapter, indicator and gallery. Gallery selection is reduced modulo the ad count to an index
 * that drives the indicator and, through a delayed message to mUpdateTitle, the title text. The
 * layout is inflated once and cached, so the init steps run once per fragment instance.
 */
package com.torrabex.wdhla.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.HomeTopGalleryAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.HomeTopAdModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhAccArrayActivity;
import com.torrabex.wdhla.ui.WdhArticleRankActivity;
import com.torrabex.wdhla.ui.WdhClassifyFrameActivity;
import com.torrabex.wdhla.ui.WdhFindActivity;
import com.torrabex.wdhla.ui.WdhRecomActivity;
import com.torrabex.wdhla.ui.WdhSpecialActivity;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.widget.AutoGallery;
import com.torrabex.wdhla.widget.FlowIndicator;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class WdhHomeFragment extends BaseFragment implements DefineView {
	
	private View mView;
	private TextView top_bar_title;
	private ImageView img_special,img_recom,img_array, img_article_array,img_classify, img_find;
	private HomeTopGalleryAdapter galleryAdapter;
	private AutoGallery headline_image_gallery ;
	private FlowIndicator galleryFlowIndicator ;
	/**
	 * Index of the selected ad within serviceTopLists, kept in 0..size-1; it survives a reload, so
	 * getDataOk can return to the same ad.
	 */
	private int circleSelectedPosition = 0 ;
	/**
	 * Raw AutoGallery position, usually far larger than the list size because the gallery starts
	 * many rounds in; reduce it modulo the ad count before indexing.
	 */
	private int gallerySelectedPositon = 0 ;
	private List<HomeTopAdModel> serviceTopLists ;
	private HashMap<String,String> requestMap ;
	private FrameLayout prompt_framelayout ;
	private LinearLayout loading ,empty,error ;
	/**
	 * Ad index that mUpdateTitle reads when its delayed message runs, so the title follows the
	 * latest selection.
	 */
	private int currentIndex = 0 ;
	private ImageLogic mImageLogic ;
	private HashMap<String,String> tempMap;
	private Intent mIntent;
	private TextView home_ad_tv_title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//加载页面布局
		if(mView == null){
			// Inflated only when mView is null and then cached, so a later request for the view
			// returns the same view, listeners and loaded data without repeating the init steps;
			// attachToRoot is false because the framework attaches the returned view.
			mView = inflater.inflate(R.layout.wdh_new_home_layout, container,false);
			initView();
			initValidata();
			initListener();
			bindData();
		}
		return mView;
	}

	//初始化界面
	@Override
	public void initView() {
		top_bar_title = (TextView)mView.findViewById(R.id.top_bar_title);
		img_special = (ImageView)mView.findViewById(R.id.img_special);
		img_recom = (ImageView)mView.findViewById(R.id.img_recom);
		img_array = (ImageView)mView.findViewById(R.id.img_array);
		img_article_array = (ImageView)mView.findViewById(R.id.img_article_array);
		img_classify = (ImageView)mView.findViewById(R.id.img_classify);
		img_find = (ImageView)mView.findViewById(R.id.img_find);
		headline_image_gallery = (AutoGallery)mView.findViewById(R.id.headline_image_gallery);
		galleryFlowIndicator = (FlowIndicator)mView.findViewById(R.id.headline_circle_indicator);
		prompt_framelayout = (FrameLayout)mView.findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout)mView.findViewById(R.id.loading);
		empty = (LinearLayout)mView.findViewById(R.id.empty);
		error = (LinearLayout)mView.findViewById(R.id.error);
		home_ad_tv_title = (TextView)mView.findViewById(R.id.home_ad_tv_title);
	}

	//初始化数据
	@Override
	public void initValidata() {
		top_bar_title.setText(ZTTApplication.getInstance().getResources().getString(R.string.app_name));
		// The fetcher reports its outcome as a message to mTopListHandler, which is a field
		// initializer and so already exists when this line runs.
		mTopAdverWorker = new ListFetcher(ZTTApplication.getInstance(), ListSimpleParse.DEFAULT_JSON_HOME_TOPAD, mTopListHandler);
		//构造图片加载对象
		mImageLogic = ImageLogic.create(getActivity());
		// Bounds of 650 by 350 and a placeholder drawable are set on the image loader before the
		// adapter receives it.
		mImageLogic.configBitmapMaxWidth(650);
		mImageLogic.configBitmapMaxHeight(350);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
		//加载推广广告列表数据
		mTopAdverWorker.loadJsonDataList("http://api.example/Interface/HomeTopAdPost");
		//顶部广告的适配器
		galleryAdapter = new HomeTopGalleryAdapter(getActivity(),mImageLogic);
		
	}
	
	//自定义布局点击事件监听
	class MyCustomOnItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each case opens one screen with the same push animation; clicks from views with
			// other ids match no case and do nothing. mIntent is a shared field overwritten on
			// every click.
			switch (v.getId()) {
			//分类页面
			case R.id.img_classify:
				mIntent = new Intent(getActivity(),WdhClassifyFrameActivity.class);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
				break;
			//查找页面
			case R.id.img_find:
				mIntent = new Intent(getActivity(),WdhFindActivity.class);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
				break;
			//文章排行榜
			case R.id.img_article_array:
				mIntent = new Intent(getActivity(),WdhArticleRankActivity.class);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
				break;
			//专题页面
			case R.id.img_special:
				mIntent = new Intent(getActivity(),WdhSpecialActivity.class);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
				break;
			//推荐页面
			case R.id.img_recom:
				mIntent = new Intent(getActivity(),WdhRecomActivity.class);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
				break;
			//账号排行榜
			case R.id.img_array:
				mIntent = new Intent(getActivity(),WdhAccArrayActivity.class);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
				break;
			}
			
		}
		
	}
	
	//各控件的各种事件监听
	@Override
	public void initListener() {
		// The listener holds no state and dispatches on view id, so one class serves all six
		// buttons.
		img_special.setOnClickListener(new MyCustomOnItemClickListener());
		img_recom.setOnClickListener(new MyCustomOnItemClickListener());
		img_array.setOnClickListener(new MyCustomOnItemClickListener());
		img_article_array.setOnClickListener(new MyCustomOnItemClickListener());
		img_classify.setOnClickListener(new MyCustomOnItemClickListener());
		img_find.setOnClickListener(new MyCustomOnItemClickListener());
		
		//顶部轮播广告的选中事件监听
		headline_image_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				gallerySelectedPositon = position;
				// Maps the raw position into the ad list, e.g. 3 ads and position 62 give 62 % 3 =
				// 2, which drives both the dot indicator and the title.
				circleSelectedPosition = position % headline_image_gallery.getLength();
				galleryFlowIndicator.setSeletion(circleSelectedPosition);
				currentIndex = circleSelectedPosition;
				// The title is set 300 ms later through mUpdateTitle; every selection posts
				// another message and each reads currentIndex when it runs, so after quick swipes
				// the last one shows the latest ad.
				mUpdateTitle.sendEmptyMessageDelayed(1, 300);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//轮播广告点击事件
		headline_image_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The gallery gets an adapter only in getDataOk with a non-empty list, so the size
				// here is above zero; e.g. 3 ads and position 61 open ad 1.
				int mPosition = position%serviceTopLists.size();
	        	mIntent = new Intent(getActivity(), DetailsAccountActivity.class);
	        	// All extras come from the same ad and are keyed by plain strings, which the
	        	// details screen has to read under the same names.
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
	        	getActivity().overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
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
		
		// The message carries no data; the list is read from the application-wide temp map under
		// KEY_HOME_TOP_AD. If it is null or empty nothing changes, so the prompt layouts keep
		// whatever state they had.
		serviceTopLists = (List<HomeTopAdModel>)ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_HOME_TOP_AD);
		if(null != serviceTopLists && serviceTopLists.size() > 0 ){
			
			prompt_framelayout.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
			//轮播广告
			int topSize = serviceTopLists.size();
			// Indicator count and gallery length are both set to the ad count, because the modulo
			// in onItemSelected and the dot positions rely on them agreeing.
			galleryFlowIndicator.setCount(topSize);
			galleryFlowIndicator.setSeletion(circleSelectedPosition);
			galleryAdapter.setmLists(serviceTopLists);
			headline_image_gallery.setLength(topSize);
			headline_image_gallery.setAdapter(galleryAdapter);
			// Starts 20 rounds in so there are earlier positions to scroll back to, and adds
			// circleSelectedPosition to return to the ad shown before; e.g. 3 ads with circle 1
			// give 61, and 61 % 3 = 1.
			gallerySelectedPositon = topSize * 20 + circleSelectedPosition ;
			headline_image_gallery.setSelection(gallerySelectedPositon);
			headline_image_gallery.start();
		}
	}

	@Override
	public void getDataError() {
		
	}

	@Override
	public void getDataRefresh() {
		
	}
	
	//获取顶部轮播广告
	private ListFetcher mTopAdverWorker;
	/**
	 * A Handler built with no arguments uses the Looper of the thread that creates the fragment,
	 * so getDataOk's view changes run on that thread.
	 */
	private Handler mTopListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message code is ignored; the error hook is empty, so after a failure the
			// screen stays as it was.
			if(msg.what == ListWork.LIST_OK){
				//请求数据成功
				Log.d("appdebug", "顶部轮播广告列表下载成功...");
				getDataOk();
				
				
			}else if(msg.what == ListWork.LIST_ERROR){
				//请求数据失败
				Log.d("appdebug", "顶部轮播广告列表下载失败...");
				getDataError();
			}
		}
	};
	private Handler mUpdateTitle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Assumes serviceTopLists is set and currentIndex lies within it, which holds because
			// selections only start once getDataOk has bound a non-empty list.
			home_ad_tv_title.setText(serviceTopLists.get(currentIndex).getTitle());
		};
	};
	
}
