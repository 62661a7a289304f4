/*
 * Runs a shake screen. A shake triggers a vibration, an optional sound and a two-part animation of
 * two image halves, and the end of the upper half's animation asks a ListFetcher to load a list of
 * accounts. The fetcher reports back through mSensorHandler, which opens the sliding drawer and
 * fills its grid from a list kept in the application's temp map. Tapping an item opens
 * DetailsAccountActivity with that item's fields and closes this screen. isToggle mirrors whether
 * the drawer is open and decides what a shake and the back key do first, while isSound, refreshed
 * from the ringer mode on each resume, gates starting, pausing, stopping and re-preparing the
 * media player.
 */
package com.torrabex.wdhla.sensor;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.GravitySensorAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.GravitySensorModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.Log;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 摇一摇获取公共账号
 */
public class GravitySensorActivity extends BaseActivity implements DefineView {

	/** Button(返回) */
	private Button gravity_imgbtn_back;
	/** TextView(标题) */
	private TextView gravity_tv_title;
	/** 摇一摇的动画 */
	private LinearLayout linear_shakImgUp;
	private LinearLayout linear_shakImgDown;
	private RelativeLayout gravity_top_bar_relative;

	private SlidingDrawer shake_slidingDrawer;
	private Button handle;
	private GridView gv_gravity_sensor;
	private LinearLayout linear_shake_loading;

	/** 监听("摇一摇") */
	private ShakeListener mShakeListener = null;
	private Vibrator mVibrator;
	/** 播放音乐 */
	private MediaPlayer player;
	/** ImageView(声音) */
	private ImageView img_ring;
	/** 音效 */
	private AudioManager mAudioManager;

	private FrameLayout prompt_framelayout;
	private LinearLayout empty;
	private TextView empty_text;
	private String mEmptyMsg;

	/**
	 * True while the drawer is open. Only the drawer's open and close listeners set it, so it
	 * changes when the drawer reports the change, not when toggleSlider is called.
	 */
	private boolean isToggle = false;
	/** 判断是否有音频 */
	private boolean isSound = false;

	private ImageLogic mImageLogic;
	private GravitySensorAdapter mAdapter;
	/**
	 * Null until a successful fetch. It is the same list handed to the adapter, so grid positions
	 * index it directly in the item click listener.
	 */
	private List<GravitySensorModel> mLists;

	/**
	 * Created in initValidata with mSensorHandler as its result target, and used only when the
	 * upper shake animation ends.
	 */
	private ListFetcher mSensorWorker;
	/**
	 * Sent as the "tag" extra to the details screen and never changed here.
	 */
	private int shake = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gravity_sensor_layout);

		// initView must run before initValidata, which writes to the empty-prompt views that
		// initView looks up. The shake callback wired in initView reaches mSensorWorker only after
		// an animation ends, by which time initValidata has set it.
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView() {
		gravity_imgbtn_back = (Button) findViewById(R.id.gravity_imgbtn_back);
		gravity_tv_title = (TextView) findViewById(R.id.gravity_tv_title);
		linear_shakImgUp = (LinearLayout) findViewById(R.id.linear_shakImgUp);
		linear_shakImgDown = (LinearLayout) findViewById(R.id.linear_shakImgDown);
		gravity_top_bar_relative = (RelativeLayout) findViewById(R.id.gravity_top_bar_relative);

		shake_slidingDrawer = (SlidingDrawer) findViewById(R.id.shake_slidingDrawer);
		handle = (Button) findViewById(R.id.handle);
		gv_gravity_sensor = (GridView) findViewById(R.id.gv_gravity_sensor);
		linear_shake_loading = (LinearLayout) findViewById(R.id.linear_shake_loading);

		mShakeListener = new ShakeListener(this);

		mVibrator = (Vibrator) getApplication()
				.getSystemService(VIBRATOR_SERVICE);

		// MediaPlayer.create returns an already prepared player, so the first start needs no
		// prepare call. After onStop has stopped it, onRestart prepares it again.
		player = MediaPlayer.create(GravitySensorActivity.this, R.raw.shake);

		img_ring = (ImageView) findViewById(R.id.img_ring);

		prompt_framelayout = (FrameLayout) findViewById(R.id.prompt_framelayout);
		empty = (LinearLayout) findViewById(R.id.empty);
		empty_text = (TextView) findViewById(R.id.empty_text);

		shake_slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					public void onDrawerOpened() {
						// Kept in step with the drawer so the shake callback and the back key know
						// to close it first.
						isToggle = true;
						handle.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.shake_report_dragger_down));

						TranslateAnimation titleup = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f);
						titleup.setDuration(300);
						titleup.setFillAfter(true);
					}
				});

		shake_slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					public void onDrawerClosed() {
						isToggle = false;
						handle.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.shake_report_dragger_up));
						TranslateAnimation titledn = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						titledn.setDuration(300);
						titledn.setFillAfter(false);
					}
				});

		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// An open drawer is closed before a new shake, so the next successful fetch, which
				// toggles the drawer, opens it again rather than closing it.
				if (isToggle) {
					toggleSlider();
				}
				startAnim();
				if (isSound) {
					player.start();
				}
				// Vibrates for 400 ms. The shake listener is then stopped, so further shakes are
				// ignored until the delayed restart below.
				mVibrator.vibrate(400);
				mShakeListener.stop();

				// Posted on mSensorHandler, whose pending work onDestroy drops, so a screen left
				// within the 2000 ms does not start listening again.
				mSensorHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mVibrator.cancel();
						mShakeListener.start();
					}
				}, 2000);

			}
		});
	}

	@Override
	public void initValidata() {
		mImageLogic = ImageLogic.create(GravitySensorActivity.this);

		// Loaded account logos are limited to 60 by 60 and show default_accont_logo while loading.
		mImageLogic.configBitmapMaxWidth(60);
		mImageLogic.configBitmapMaxHeight(60);
		mImageLogic.configLoadingImage(R.drawable.default_accont_logo);

		// mSensorHandler is a field initializer, so it already exists at construction, before
		// onCreate hands it to the fetcher here.
		mSensorWorker = new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_GRAVITY_SENSOR, mSensorHandler);

		mEmptyMsg = getResources().getString(R.string.string_empty_title);

		// mLists is only set in getDataOk, so on creation this branch always runs and the empty
		// prompt shows until a fetch fills the grid.
		if (mLists == null || mLists.size() == 0) {
			prompt_framelayout.setVisibility(View.VISIBLE);
			empty.setVisibility(View.VISIBLE);
			empty_text.setText(mEmptyMsg);
		}
	}

	/** 处理摇一摇数据加载结果 */
	private Handler mSensorHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// LIST_OK means the list was fetched and LIST_ERROR means it failed. Any other code
			// only hides the loading view.
			if (msg.what == ListWork.LIST_OK) {
				Log.d("shake_log", "摇一摇获取数据成功....");
				// The drawer is toggled before the list is read, so it opens even when getDataOk
				// then finds the list empty.
				toggleSlider();
				getDataOk();
			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("shake_log", "摇一摇获取数据失败....");
				getDataError();
			}
			// Runs for every message, so the loading view shown when the animation ended is hidden
			// whatever the result.
			linear_shake_loading.setVisibility(View.GONE);
			return;
		};
	};

	@Override
	public void initListener() {
		gravity_imgbtn_back.setOnClickListener(new MyCustomOnClickListener());
	}

	@Override
	public void bindData() {

	}

	@Override
	public void getPageData() {

	}

	@Override
	public void getDataOk() {
		// The list is read from the application's temp map under KEY_GRAVITY_SENSOR, not from the
		// message. The cast expects that entry to hold GravitySensorModel items.
		mLists = (List<GravitySensorModel>) ZTTApplication.getInstance()
				.getTempMap().get(DeliverConsts.KEY_GRAVITY_SENSOR);

		if (mLists != null && mLists.size() > 0) {
			// Each successful fetch builds a new adapter, replacing the grid's previous contents,
			// and hides the empty prompt.
			mAdapter = new GravitySensorAdapter(this, this, mImageLogic);
			mAdapter.setLists(mLists);
			gv_gravity_sensor.setAdapter(mAdapter);
			gv_gravity_sensor
					.setOnItemClickListener(new MyCustomOnItemClickListener());
			prompt_framelayout.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
		} else {
			// A null or empty list is reported the same way as a failed fetch.
			Toast.makeText(GravitySensorActivity.this,
					"暂时获取公共账号失败,请稍后再试...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void getDataError() {
		Toast.makeText(GravitySensorActivity.this, "暂时获取公共账号失败,请稍后再试...",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getDataRefresh() {

	}

	/**
	 * Moves the upper image up by half its own height over 1000 ms and the lower image down by
	 * half. Each set's second translation, after a 1000 ms start offset, moves by the same amount
	 * the other way, so each set runs 2000 ms in total.
	 */
	public void startAnim() {
		// 摇一摇动画向上
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		linear_shakImgUp.startAnimation(animup);
		// Only the upper set's end does any work: after the full 2000 ms it starts the fetch and
		// shows the loading view, which mSensorHandler hides when the result arrives.
		animup.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mSensorWorker
						.loadJsonDataList("http://api.example/Interface/GravitySensorPost");
				linear_shake_loading.setVisibility(View.VISIBLE);
			}
		});

		// 摇一摇动画向下
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		linear_shakImgDown.startAnimation(animdn);
		animdn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

		});
	}

	@Override
	protected void onResume() {
		if (mImageLogic != null) {
			mImageLogic.onResume();
		}
		super.onResume();
		// Rechecked on each resume, so a ringer mode changed while the screen was away takes
		// effect on the next shake.
		setAudioIcon();
	}

	@Override
	protected void onPause() {
		if (mImageLogic != null) {
			mImageLogic.onPause();
		}
		super.onPause();
		// Only a playing sound is paused: pausing a prepared player puts it in its error state.
		if (isSound && player.isPlaying()) {
			player.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isSound) {
			// A stopped player must be prepared before it can start again, and onRestart does
			// that.
			player.stop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// isSound is still the value onStop saw (onResume rechecks it later), so a player stopped
		// there is prepared again before a shake starts it.
		if (isSound) {
			try {
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		mSensorHandler.removeCallbacksAndMessages(null);
		if (player != null) {
			// The player is released last, after the shake listener that can start it has been
			// stopped.
			player.release();
		}
	}

	private void setAudioIcon() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Any ringer mode other than silent or vibrate counts as sound on.
		int mode = mAudioManager.getRingerMode();
		if (mode == AudioManager.RINGER_MODE_SILENT
				|| mode == AudioManager.RINGER_MODE_VIBRATE) {
			// 振动或静音模式--> 不响铃
			img_ring.setVisibility(View.VISIBLE);
			isSound = false;
		} else {
			// 正常模式--> 响铃
			img_ring.setVisibility(View.GONE);
			isSound = true;
		}
	}

	private void toggleSlider() {
		// Flips the drawer. isToggle follows later through the drawer listeners rather than being
		// set here.
		shake_slidingDrawer.toggle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always reports handled: it closes an open drawer, otherwise it leaves with the pop
		// transition. All other keys go to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isToggle) {
				toggleSlider();
			} else {
				GravitySensorActivity.this.finish();
				GravitySensorActivity.this.overridePendingTransition(
						R.anim.move_pop_in, R.anim.move_pop_out);
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	class MyCustomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the back button is registered with this listener, so any other id does nothing.
			switch (v.getId()) {
			case R.id.gravity_imgbtn_back:
				finish();
				overridePendingTransition(R.anim.move_pop_in,
						R.anim.move_pop_out);
				break;
			}
		}
	}

	class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// position indexes mLists, the same list the adapter shows, and each extra below is
			// one field of that item.
			Intent mIntent = new Intent(GravitySensorActivity.this,
					DetailsAccountActivity.class);
			mIntent.putExtra("accountIcon",
					mLists.get(position).getAccountIcon());
			mIntent.putExtra("accountName",
					mLists.get(position).getAccountName());
			mIntent.putExtra("accountClassify", mLists.get(position)
					.getAccountClassify());
			mIntent.putExtra("accountNum", mLists.get(position).getAccountNum());
			mIntent.putExtra("accountContent", mLists.get(position)
					.getAccountContent());
			mIntent.putExtra("account", mLists.get(position).getAccount());
			mIntent.putExtra("accountID", mLists.get(position).getAccountID());
			mIntent.putExtra("tag", shake);
			mIntent.putExtra("qrUrl", mLists.get(position).getQrUrl());
			startActivity(mIntent);

			// This screen finishes after starting the details screen, so the details screen takes
			// its place.
			finish();
			overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
		}
	}
}
