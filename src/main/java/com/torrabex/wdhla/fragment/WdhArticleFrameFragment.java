/*
 * Shows a two-page article screen: a ViewPager holding an all-articles fragment and a
 * subscribed-articles fragment, a top bar with an add button, and two bottom tabs that follow the
 * current page. onCreateView inflates the layout once and then runs initView, initValidata,
 * initListener and bindData in that order; initView must come first because the later steps use
 * the views it finds. Page swipes reach onPageSelected and tab taps reach MyCustomOnClickListener,
 * and both paths recolor the tabs and set mCurClassIndex. If the database holds no subscribed
 * articles, entries are seeded from a string array resource.
 */
package com.torrabex.wdhla.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.FixedPagerAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.model.SubArticleAccModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhAddArticleActivity;

import java.util.ArrayList;
import java.util.List;

public class WdhArticleFrameFragment extends BaseFragment implements DefineView, 
	ViewPager.OnPageChangeListener{
	
	/**
	 * Root view inflated on the first onCreateView and returned again on later calls, so the setup
	 * steps run once per fragment instance.
	 */
	private View mView;
	//公共头部视图
	private RelativeLayout include_more_top_bar;
	private TextView top_bar_title;
	private Button top_home_add_article;
	//pager
	private ViewPager info_viewpager;//pager的主视图
	private FixedPagerAdapter mPagerAdapter;//pager的适配器
	private List<Fragment> mLists;//内容
	//底部button
	private TextView left_tv_all_article,right_tv_sub_article;
	private LinearLayout linear_left_all_article,linear_right_sub_article;
	private int mColorSelected;
	private int mColorUnSelected;
	
	
	/**
	 * Page index, 0 for all articles and 1 for subscriptions, kept in step with the pager by both
	 * the page listener and the tab clicks.
	 */
	private int mCurClassIndex=0;//当前显示的内容
	
	private ZTTDBManager mDBManager;
	
	private String[] mTitles;
	private String[] array_subscibe_classify_recom;
	
	/**
	 * Result of querySubArticle; when it is null or empty, initValidata seeds the table.
	 */
	private List<SubArticleAccModel> mSubAccount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a repeated view creation the cached view skips inflation and setup, so listeners and
		// the adapter are not attached twice.
		if(mView==null){
			mView=inflater.inflate(R.layout.wdh_article_frame_layout, container,false);
			
			initView();
			initValidata();
			initListener();	
			bindData();//绑定数据
		}
		
		return mView;
	}


	//初始化组件
	@Override
	public void initView() {
		//头部
		include_more_top_bar=(RelativeLayout)mView.findViewById(R.id.include_more_top_bar);
		top_bar_title=(TextView)mView.findViewById(R.id.top_bar_title);
		top_home_add_article=(Button)mView.findViewById(R.id.top_home_add_article);
		top_home_add_article.setVisibility(View.VISIBLE);
		
		//pager
		info_viewpager=(ViewPager)mView.findViewById(R.id.info_viewpager);
		// Must run before setFragments so mLists is filled; list order fixes the pages, with index
		// 0 for all articles and index 1 for subscriptions, matching the tab logic below.
		initViewPager();
		mPagerAdapter=new FixedPagerAdapter(getChildFragmentManager());
		mPagerAdapter.setFragments(mLists);
		info_viewpager.setAdapter(mPagerAdapter);
		
		//底部
		left_tv_all_article=(TextView)mView.findViewById(R.id.left_tv_all_article);
		right_tv_sub_article=(TextView)mView.findViewById(R.id.right_tv_sub_article);
		linear_left_all_article=(LinearLayout)mView.findViewById(R.id.linear_left_all_article);
		linear_right_sub_article=(LinearLayout)mView.findViewById(R.id.linear_right_sub_article);

	}
	@Override
	public void initValidata() {
		top_bar_title.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_rbutton_article));
		
		mColorSelected=ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorSelected);
		mColorUnSelected=ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorUnSelected);
		
		// The left tab starts highlighted to match the pager's default page 0.
		linear_left_all_article.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
		linear_right_sub_article.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
		
		mDBManager=new ZTTDBManager(ZTTApplication.getInstance());
		mSubAccount=mDBManager.querySubArticle();
		// Seeding happens only on an empty result; otherwise array_subscibe_classify_recom stays
		// null and _initSubAccount is not called.
		if(mSubAccount==null||mSubAccount.size()==0){
			array_subscibe_classify_recom=getResources().getStringArray(R.array.array_subscibe_classify_recom);
			_initSubAccount();
		}
	}
	
	@Override
	public void initListener() {
		info_viewpager.setOnPageChangeListener(this);
		linear_left_all_article.setOnClickListener(new MyCustomOnClickListener());
		linear_right_sub_article.setOnClickListener(new MyCustomOnClickListener());
		top_home_add_article.setOnClickListener(new MyCustomOnClickListener());
	}


	private void initViewPager() {
		mLists=new ArrayList<Fragment>();
		mLists.add(new WdhAllArticleFrament());
		mLists.add(new WdhSubArticleFragment());
	}
	
	//数据库插入
	private void _initSubAccount(){
		// Only the first half of the array is inserted, using integer division: a length of 8 adds
		// indices 0 to 3, and a length of 7 adds indices 0 to 2.
		for (int i = 0; i < array_subscibe_classify_recom.length/2; i++) {
			mDBManager.addSubArticle(array_subscibe_classify_recom[i], "", true);
		}
	}

	/**
	 * These DefineView callbacks have empty bodies, so the bindData call in onCreateView currently
	 * does nothing.
	 */
	@Override
	public void getPageData() {
		
	}
	
	@Override
	public void getDataOk() {
	
	}
	
	@Override
	public void getDataError() {
	
	}


	@Override
	public void getDataRefresh() {
	
	}
	
	@Override
	public void bindData() {
		
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		mCurClassIndex=position;
		// The adapter holds exactly two fragments, so only positions 0 and 1 occur; each branch
		// swaps the selected background and text color between the two tabs.
		if(position==0){
			linear_left_all_article.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
			left_tv_all_article.setTextColor(mColorSelected);
			linear_right_sub_article.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
			right_tv_sub_article.setTextColor(mColorUnSelected);
		}else if(position==1){
			info_viewpager.setCurrentItem(1);
			linear_left_all_article.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
			left_tv_all_article.setTextColor(mColorUnSelected);
			linear_right_sub_article.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
			right_tv_sub_article.setTextColor(mColorSelected);
		}
	}
	
	/**
	 * 底部按钮点击事件
	 *
	 */
	class MyCustomOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Each tab and the add button gets its own listener instance, and onClick dispatches on
		 * the view id. A tab tap calls setCurrentItem, which also fires onPageSelected when the
		 * page changes, so the tab styling is set along both paths.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear_left_all_article:
				info_viewpager.setCurrentItem(0);
				linear_left_all_article.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				left_tv_all_article.setTextColor(mColorSelected);
				linear_right_sub_article.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				right_tv_sub_article.setTextColor(mColorUnSelected);
				
				mCurClassIndex = 0;
				break;
			case R.id.linear_right_sub_article:
				info_viewpager.setCurrentItem(1);
				linear_left_all_article.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				left_tv_all_article.setTextColor(mColorUnSelected);
				linear_right_sub_article.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				right_tv_sub_article.setTextColor(mColorSelected);
				
				mCurClassIndex = 1;
				break;
				
			case R.id.top_home_add_article:
				Intent mIntent=new Intent(getActivity(), WdhAddArticleActivity.class);
				// Started from the subscriptions page, whose onActivityResult reloads its articles
				// when the add screen returns RESULT_OK.
				mLists.get(1).startActivityForResult(mIntent, 0);
				// Applied right after the start call so the add screen opens with the push-in and
				// push-out animations instead of the default transition.
				getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				break;
			}
		}
	}
	
	
	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
