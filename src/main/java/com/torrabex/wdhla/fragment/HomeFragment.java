/*
 * Hosts a horizontal tab strip above a ViewPager of four child fragments and keeps the highlighted
 * tab and the shown page in step in both directions. The view is inflated once, and initView fills
 * the fragment list and tab titles before they are handed to the pager adapter. initValidata then
 * adds one strip item per title. Tapping a tab moves the highlight and sets the pager item, while
 * swiping the pager calls onPageSelected, which moves the highlight and scrolls the strip to the
 * selected tab. The top bar buttons open a sensor activity or call back into the host through
 * NavTabHostInterface.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.FixedPagerAdapter;
import com.torrabex.wdhla.adapter.HomePopupWinAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.sensor.GravitySensorActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements DefineView, ViewPager.OnPageChangeListener {
	
	private ViewPager info_viewpager;
	private List<Fragment> mLists;
	private FixedPagerAdapter mPagerAdapter;
	private View mView;
	
	private RelativeLayout include_more_top_bar;
	private Button top_home_pop_btn, top_home_search;
	
	private TextView top_bar_title;
	private PopupWindow mPopupWindow;
	private ListView mPopWindowLv;
	private HomePopupWinAdapter mPopupWinAdapter;
	private Integer[] mInteIcons;
	private String[] mStrItems;
	private View mPopupView;
	private LayoutInflater mLayoutInflater;

	private String[] mTitles;
	
	private HorizontalScrollView mScrollBar;       //水平滚动得一条
	private ViewGroup mClassesContainer;           // Horizontal layout for holding classify views
    /**
     * This is a tab index and also the child index in mClassesContainer, because addScrollView
     * adds one child per title in order.
     */
    private int mCurClassIndex = 0;                //当前选中得视图子项数组的下标   
	private int mColorSelected;
	private int mColorUnSelected;
	/**
	 * The strip's horizontal scroll position, set in onPageSelected, saved in onStop and applied
	 * by the posted scrollTo calls.
	 */
	private int mScrollX = 0;
	
	/**
	 * The search button's click handler calls setTabtag(true) on this without a check, so the host
	 * must set it before that button can be tapped.
	 */
	private NavTabHostInterface mNavTabHostInterface;
	
	
	public NavTabHostInterface getNavTabHostInterface() {
		return mNavTabHostInterface;
	}


	public void setNavTabHostInterface(NavTabHostInterface mNavTabHostInterface) {
		this.mNavTabHostInterface = mNavTabHostInterface;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mView == null){
			mView = inflater.inflate(R.layout.home_fragment, container, false);
			
			initView();
			
			initValidata();
			
			initListener();
			
			bindData();
		}
		
		return mView;
	}

	@Override
	public void initView() {
		include_more_top_bar = (RelativeLayout) mView.findViewById(R.id.include_more_top_bar);
		top_bar_title = (TextView) mView.findViewById(R.id.top_bar_title);
		
		info_viewpager = (ViewPager) mView.findViewById(R.id.info_viewpager);

		// This must run first: it fills mLists for the adapter below and mTitles, which
		// initValidata passes to addScrollView.
		initViewPager();
		// Uses the child fragment manager so the four pages are managed by this fragment rather
		// than by the activity.
		mPagerAdapter = new FixedPagerAdapter(getChildFragmentManager()); 		
		mPagerAdapter.setFragments(mLists);
		info_viewpager.setAdapter(mPagerAdapter);
		
		//――――――――――――――――――――初始化滚动条――――――――――――――――――――――
		mScrollBar = (HorizontalScrollView) mView.findViewById(R.id.horizontal_information);
		// Each strip item from addScrollView is added here, and both click and page handlers look
		// items up by index in this container.
		mClassesContainer = (ViewGroup) mView.findViewById(R.id.linearlayout_container);
		
		top_home_pop_btn = (Button) mView.findViewById(R.id.top_home_pop_btn);
		top_home_search = (Button) mView.findViewById(R.id.top_home_search);
		
		top_home_pop_btn.setVisibility(View.VISIBLE);
		top_home_search.setVisibility(View.VISIBLE);
	}

	@Override
	public void initValidata() {
		top_bar_title.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_home_bar_title));

		mColorSelected = ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorSelected);
		mColorUnSelected = ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorUnSelected);

		// Needs mColorSelected and mColorUnSelected set first, since each item is styled as it is
		// added.
		addScrollView(mTitles);
		
		// The scroll is posted so it runs after the new items are laid out. It uses the value of
		// mScrollX at the time it runs.
		mScrollBar.post(new Runnable(){
			@Override
			public void run() {
				mScrollBar.scrollTo(mScrollX, 0);
			}
		});
	}

	@Override
	public void initListener() {
		info_viewpager.setOnPageChangeListener(this);
		top_home_pop_btn.setOnClickListener(new MyCustomOnClickListener());
		top_home_search.setOnClickListener(new MyCustomOnClickListener());
	}
	
	
	private void initViewPager(){
		
		mTitles = ZTTApplication.getInstance().getResources().getStringArray(R.array.array_info_main_tab_item);

		mLists = new ArrayList<Fragment>();
		mLists.add(new RecommendFragment());
		mLists.add(new NewAccountFragment());
		mLists.add(new ClassifyFragment());
		mLists.add(new LocationCategoryFragment());
	}


	@Override
	public void bindData() {

	}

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
	
	class MyCustomOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.top_home_pop_btn:			
				// Opens GravitySensorActivity with the same slide-in animation pair used elsewhere
				// in this fragment.
				Intent mIntent = new Intent(getActivity(), GravitySensorActivity.class);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				break;
			case R.id.top_home_search:
				// Hands control to the host through the interface instead of starting an activity.
				mNavTabHostInterface.setTabtag(true);
				break;
			default:
				break;
			}
			
		}
		
	}
	

    /**
     * Only the item at mCurClassIndex gets the selected color and background when built; all
     * others get the normal style.
     */
    private void addScrollView(String[] pTilts) {
    	Log.d("devlog", "数组数量为:" + pTilts.length);
    	LayoutInflater mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
        int count = pTilts.length;
        for (int i = 0; i < count; i++) {
            // A final copy of the loop index, so each click listener remembers its own tab.
            final int index = i; 
            String title = pTilts[i];
            
            final View view = mLayoutInflater.inflate(R.layout.horizontal_layout_item, null);
            final LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.horizontal_linearlayout_type);										  
            final TextView type_name = (TextView) view.findViewById(R.id.horizontal_tv_type_name);
            
            type_name.setText(title);
            if (i == mCurClassIndex) {
            	type_name.setTextColor(mColorSelected);
            	mLinearLayout.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
            } else {
            	type_name.setTextColor(mColorUnSelected);
            	mLinearLayout.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
            }
            view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the style of the old tab before mCurClassIndex changes; after that,
					// the stored index no longer points to it.
					View currentItem = mClassesContainer.getChildAt(mCurClassIndex);
					((TextView) currentItem.findViewById(R.id.horizontal_tv_type_name)).setTextColor(mColorUnSelected);
					((LinearLayout)currentItem.findViewById(R.id.horizontal_linearlayout_type)).setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
					mCurClassIndex = index;
					mLinearLayout.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
					type_name.setTextColor(mColorSelected);
					// If the page changes, the pager then calls onPageSelected, which finds
					// mCurClassIndex already updated, restyles the same tab and scrolls the strip
					// to it.
					info_viewpager.setCurrentItem(mCurClassIndex);
				}
            });
            mClassesContainer.addView(view);
        }

    }


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}


	@Override
	public void onPageSelected(int position) {
		// Clears the previously selected tab first, so only one tab carries the selected style.
		View preItem = mClassesContainer.getChildAt(mCurClassIndex);
	     
		((TextView) preItem.findViewById(R.id.horizontal_tv_type_name)).setTextColor(mColorUnSelected);
		((LinearLayout)preItem.findViewById(R.id.horizontal_linearlayout_type)).setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
		mCurClassIndex = position;
		View currentItem = mClassesContainer.getChildAt(mCurClassIndex);
		((TextView) currentItem.findViewById(R.id.horizontal_tv_type_name)).setTextColor(mColorSelected);
		((LinearLayout)currentItem.findViewById(R.id.horizontal_linearlayout_type)).setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
		
		// getLeft is the tab's offset inside the container. A tab at 240 px gives scrollTo(240,
		// 0), which brings that tab to the strip's left edge, within the scroll range the
		// HorizontalScrollView allows.
		mScrollX = currentItem.getLeft();
	    Log.d("devtag", "该Item的横坐标为:" + mScrollX);
		// Posted so the scroll happens on a later pass of the UI thread, after the style changes
		// above.
		mScrollBar.post(new Runnable(){
			@Override
			public void run() {
				mScrollBar.scrollTo(mScrollX, 0);
			}
		});
	}
	
	@Override
	public void onStop() {
		
		// Saves the strip position before the fragment stops, because the view and its scroll
		// state are kept and reused.
		mScrollX = mScrollBar.getScrollX();
		
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	

}
