/*
 * Shows a four-page swipeable introduction built from four inflated layouts handed to a
 * StartViewPager adapter. Only the last page carries the start button, which opens
 * MainFrameActivity with a push animation and then finishes this screen.
 */
package com.torrabex.wdhla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.adapter.StartViewPager;

import java.util.ArrayList;
import java.util.List;

import tv.pps.modules.imagelogic.ImageDisplayConfig;
import tv.pps.modules.imagelogic.ImageLogic;

/**
 * ----------------------------------------------------------------------------------------------------
 * 功能描述： 程序功能介绍界面
 * ----------------------------------------------------------------------------------------
 *
 */
public class GuideAcitivity extends BaseActivity {

	private ViewPager logo_viewpager;
	private LayoutInflater mLayoutInflater;
	private Intent mIntent;
	private List<View> mLists;
	private StartViewPager mPagerAdapter;
	private ImageDisplayConfig mConfig;
	private ImageLogic mImageLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		logo_viewpager = (ViewPager) findViewById(R.id.logo_viewpager);
		mLayoutInflater = LayoutInflater.from(this);
		mLists = new ArrayList<View>();
		mLists.add(mLayoutInflater.inflate(R.layout.start_view_one, null));
		mLists.add(mLayoutInflater.inflate(R.layout.start_view_second, null));
		mLists.add(mLayoutInflater.inflate(R.layout.start_view_third, null));
		// The fourth page is kept in a local so its start button can be looked up inside that
		// page's own view tree before it is handed to the adapter.
		View view_four=mLayoutInflater.inflate(R.layout.start_view_four, null);
		mLists.add(view_four);
		ImageButton start_btn=(ImageButton) view_four.findViewById(R.id.start_btn);
		// Page order in the list is the swipe order, so the start button always sits on the final
		// page.
		mPagerAdapter = new StartViewPager(mLists);

		logo_viewpager.setAdapter(mPagerAdapter);
		start_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// 启动MainFrameActivity
				mIntent = new Intent(GuideAcitivity.this, MainFrameActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
				// The transition must follow startActivity directly to apply to this switch.
				overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				// Finishing removes the guide from the back stack, so back from the main screen
				// does not return here.
				GuideAcitivity.this.finish();
			}
		});

	}
}
