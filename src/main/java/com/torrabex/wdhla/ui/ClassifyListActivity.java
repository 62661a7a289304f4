/*
 * Shows the posts of one category, whose index arrives as the "classify" intent extra, and pages
 * through them from a list endpoint with a ListFetcher. initValidata sends the first request, and
 * the fetcher answers through mClassifyListHandler, which calls getDataOk, getDataError or
 * getLoadMoreDataOk on the main thread. The results are not in the message: each of those methods
 * reads the list from the application's temp map under KEY_CLASSIFY_LIST. Later pages are
 * requested with the id of the last loaded item, when the user scrolls to the footer or taps it.
 * isFlag stops paging after a short or empty page, and isMoreRequest allows only one load-more
 * request at a time.
 */
package com.torrabex.wdhla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.ClassifyListAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.ClassifyListModel;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 帖子分类
 * */
public class ClassifyListActivity extends BaseActivity implements DefineView {

	private Button classify_imgbtn_back;
	private TextView classify_tv_title;
	private ListView classify_list_lv;
	/**
	 * Holds the loading, empty and error panes, and is shown in place of the list until a first
	 * page with items arrives.
	 */
	private FrameLayout prompt_framelayout;
	private LinearLayout loading;
	private LinearLayout empty;
	private LinearLayout error;
	private TextView error_text;

	/**
	 * Serves both the first-page request and every load-more request, and reports the outcome of
	 * each to mClassifyListHandler.
	 */
	private ListWork mClassifyWorker;
	private ImageLogic mImageLogic;

	private ClassifyListAdapter mAdapter;

	/**
	 * Category index from the intent. It is used directly as the index into mCategoryItems for the
	 * title and is sent as the "classify" request parameter.
	 */
	private int classify = 0;

	// 分类数据
	private String[] mCategoryItems;

	/** 分类列表模型 */
	private List<ClassifyListModel> mClassifyListModels;

	/**
	 * True while more pages may be loaded. It is cleared when the first page has fewer than 20
	 * items or a load-more returns none. The scroll and footer-tap paths check it before calling
	 * loadMoreData.
	 */
	private boolean isFlag = true;
	/**
	 * False while a load-more request is pending; set back on LOADMORE_OK and LOADMORE_ERROR.
	 */
	private boolean isMoreRequest = true;

	// 加载更多
	private LayoutInflater mLayoutInflater;
	/**
	 * Footer view with the load-more text, spinner and tap area. It is looked up by initView, so
	 * it must exist before initView runs.
	 */
	private View load_more;
	private TextView load_more_tv;
	private ProgressBar load_more_progress;
	private LinearLayout load_more_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_list_layout);
		mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
		// Inflated before initView because initView attaches it to the list and looks up its
		// children.
		load_more = mLayoutInflater.inflate(R.layout.load_more, null);
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView() {
		classify_imgbtn_back = (Button) findViewById(R.id.classify_imgbtn_back);
		classify_tv_title = (TextView) findViewById(R.id.classify_tv_title);
		classify_list_lv = (ListView) findViewById(R.id.classify_list_lv);
		prompt_framelayout = (FrameLayout) findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) findViewById(R.id.loading);
		empty = (LinearLayout) findViewById(R.id.empty);
		error = (LinearLayout) findViewById(R.id.error);
		error_text = (TextView) findViewById(R.id.error_text);

		// Added here, before getDataOk calls setAdapter; on older Android versions a footer can
		// only be added before setAdapter. It is not selectable, so item clicks never report it,
		// but getCount still counts it.
		classify_list_lv.addFooterView(load_more, null, false);
		load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar) load_more.findViewById(R.id.load_more_progress);
		load_more_linear = (LinearLayout) load_more.findViewById(R.id.load_more_linear);
	}

	@Override
	public void initValidata() {

		// Thumbnails are limited to 60 by 60 and show the default logo while loading.
		mImageLogic = ImageLogic.create(this);
		mImageLogic.configBitmapMaxWidth(60);
		mImageLogic.configBitmapMaxHeight(60);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);

		mCategoryItems = getResources().getStringArray(R.array.array_classify);

		Intent mIntent = getIntent();
		if (mIntent != null) {
			// A missing extra gives 0, which selects the first category title.
			classify = mIntent.getIntExtra("classify", 0);
		}
		classify_tv_title.setText(mCategoryItems[classify]);

		mAdapter = new ClassifyListAdapter(this, this, mImageLogic);
		mClassifyWorker = new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_CLASSIFY_LIST, mClassifyListHandler);
		Log.d("AppTrace", "最热排行invoke  initListener...!");
		// The first page sends isRefresh "0" and id "0". loadMoreData instead sends "1" and the
		// last item's id.
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("isRefresh", "0");
		requestMap.put("id", "0");
		requestMap.put("classify", String.valueOf(classify));
		Log.d("AppTrace", "分类数据请求参数为:");
		Log.d("AppTrace", "isRefresh=0");
		Log.d("AppTrace", "id=0");
		Log.d("AppTrace", "classify=" + String.valueOf(classify));
		// The request runs asynchronously, and its result comes back through mClassifyListHandler.
		mClassifyWorker.loadJsonDataList("http://api.example/Interface/ClassifyListPost", requestMap);

		// The loading pane is shown until the handler reports success or failure.
		classify_list_lv.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		classify_imgbtn_back.setOnClickListener(new MyCustomOnClickListener());

		classify_list_lv.setOnItemClickListener(new MyCustomOnItemClickListener());

		classify_list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// getCount includes the footer, so getCount() - 1 is the footer's position. For
				// example, 20 items give a count of 21, and loading starts when position 20 is
				// visible and the list has stopped scrolling.
				if (scrollState == SCROLL_STATE_IDLE && classify_list_lv.getLastVisiblePosition() == classify_list_lv.getCount() - 1 && isFlag) {
					// 加载更多
					Log.d("AppTrace", "滚动加载更多...");
					loadMoreData();
				}

				// Image loading is paused during a fling and resumed for every other scroll state.
				if (scrollState == SCROLL_STATE_FLING) {
					// 滑翔
					mImageLogic.pauseWork(true);
				} else {
					mImageLogic.pauseWork(false);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Retries the first-page request with the same parameters as initValidata and switches
		// back to the loading pane.
		error_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载
				Log.d("AppTrace", "点击重新加载...");
				HashMap<String, String> requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("id", "0");
				requestMap.put("classify", String.valueOf(classify));
				mClassifyWorker.loadJsonDataList("http://api.example/Interface/ClassifyListPost", requestMap);

				classify_list_lv.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});

		// Same retry as the error text, for a tap anywhere on the error pane.
		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载
				Log.d("AppTrace", "点击重新加载...");
				HashMap<String, String> requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("id", "0");
				requestMap.put("classify", String.valueOf(classify));
				mClassifyWorker.loadJsonDataList("http://api.example/Interface/ClassifyListPost", requestMap);

				classify_list_lv.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});

		// A footer tap also calls loadMoreData, but only while isFlag says more pages may exist.
		load_more_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加载更多
				Log.d("AppTrace", "点击加载更多...");
				if (isFlag)
					loadMoreData();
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
		// The fetcher leaves its parsed list in the shared temp map. Null there means no list was
		// stored, which is shown as the error pane.
		mClassifyListModels = (List<ClassifyListModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_CLASSIFY_LIST);
		if (mClassifyListModels != null) {
			int size = mClassifyListModels.size();
			if (size > 0) {
				classify_list_lv.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// This list becomes the one that getLoadMoreDataOk later appends to and the one
				// that item clicks index into.
				mAdapter.setmLists(mClassifyListModels);
				classify_list_lv.setAdapter(mAdapter);
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
				load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);
			} else {
				classify_list_lv.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}

			// A first page with fewer than 20 items is treated as the last page. For example, 12
			// items turn isFlag off and show the end-of-list text. An empty page shows the empty
			// pane and also turns paging off.
			if (size < 20) {
				isFlag = false;
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}
		} else {
			classify_list_lv.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getDataError() {
		classify_list_lv.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载更多
	 * */
	private void loadMoreData() {
		// A tap or scroll while a load-more request is pending does nothing.
		if (mClassifyListModels != null && isMoreRequest) {
			// The next page is keyed by the id of the last item already loaded.
			ClassifyListModel lastModel = mClassifyListModels.get(mClassifyListModels.size() - 1);
			if (lastModel != null) {
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);
				// With no connection, the footer shows the network message and no request is sent.
				// isMoreRequest stays true, so a later scroll or tap can try again.
				if (!JudgeNetWorker.checkConnectionOk(this)) {
					load_more_progress.setVisibility(View.GONE);
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
				} else {
					HashMap<String, String> requestMap = new HashMap<String, String>();
					requestMap.put("isRefresh", "1");
					requestMap.put("id", lastModel.getId());
					requestMap.put("classify", String.valueOf(classify));
					Log.d("AppTrace", "请求的数据为:");
					Log.d("AppTrace", "isRefresh:1");
					Log.d("AppTrace", "id:" + lastModel.getId());
					Log.d("AppTrace", "classify:" + String.valueOf(classify));
					// Cleared before sending so that scrolls or taps made before the reply do
					// nothing. The handler sets it back on both outcomes.
					isMoreRequest = false;
					mClassifyWorker.loadMoreJsonDataList("http://api.example/Interface/ClassifyListPost", requestMap);
				}
			}
		}
	}

	@Override
	public void getDataRefresh() {

	}

	/**
	 * 加载更多成功，追加到列表
	 * */
	private void getLoadMoreDataOk() {
		// The new page arrives under the same map key as the first page, so this is only the new
		// items, which are then appended to mClassifyListModels.
		List<ClassifyListModel> tempModels = (List<ClassifyListModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_CLASSIFY_LIST);
		Log.e("AppTrace", "加载成功的数据量为:" + tempModels.size());
		// An empty page ends paging: isFlag is cleared and the footer stops taking taps.
		if (tempModels.size() == 0) {
			isFlag = false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
		} else {
			// Index of the last old item, taken before the append. For example, with 20 old items
			// it is 19, so after the new items land at 20 and beyond, the list is positioned at
			// item 19.
			int currentItem = mClassifyListModels.size() - 1;
			mClassifyListModels.addAll(tempModels);
			mAdapter.setmLists(mClassifyListModels);
			mAdapter.notifyDataSetChanged();
			classify_list_lv.setSelection(currentItem);
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(true);
		}
	}

	/**
	 * Created with the activity on the main thread, so its view updates run on that thread.
	 */
	private Handler mClassifyListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// LIST_OK and LIST_ERROR end the first-page or reload request. LOADMORE_OK and
			// LOADMORE_ERROR end a load-more request. The Handler is created with the activity on
			// the main thread, so these view updates run there.
			if (msg.what == ListWork.LIST_OK) {
				// 加载数据成功
				Log.d("AppTrace", "本周最热帖子获取成功！");

				getDataOk();
			} else if (msg.what == ListWork.LIST_ERROR) {
				// 加载数据失败
				Log.d("AppTrace", "本周最热帖子获取失败！");
				getDataError();
			} else if (msg.what == ListWork.LOADMORE_OK) {
				// 加载成功
				Log.d("AppTrace", "上拉加载更多本周最热帖子成功！");

				getLoadMoreDataOk();
				// Reset after the list has been updated, so the next load-more request sees the
				// new last item.
				isMoreRequest = true;

			} else if (msg.what == ListWork.LOADMORE_ERROR) {
				// 加载失败
				Log.d("AppTrace", "上拉加载更多本周最热帖子失败！");
				// On failure the footer shows the error text and the existing items stay as they
				// are.
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				isMoreRequest = true;
			}
		};
	};

	/**
	 * With no header views, the click position equals the list index, and the footer never reaches
	 * this listener because it is not selectable.
	 */
	class MyCustomOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			// Passes the tapped model's account fields to the detail screen as string extras.
			Intent mIntent = new Intent(ClassifyListActivity.this, DetailsAccountActivity.class);


			mIntent.putExtra("accountIcon", mClassifyListModels.get(position).getAccountIcon());
			mIntent.putExtra("accountName", mClassifyListModels.get(position).getAccountName());
			mIntent.putExtra("accountClassify", mClassifyListModels.get(position).getAccountClassify());
			mIntent.putExtra("accountNum", mClassifyListModels.get(position).getAccountNum());
			mIntent.putExtra("accountContent", mClassifyListModels.get(position).getAccountContent());
			mIntent.putExtra("account", mClassifyListModels.get(position).getAccount());
			mIntent.putExtra("accountID", mClassifyListModels.get(position).getAccountID());
			mIntent.putExtra("id", mClassifyListModels.get(position).getId());
			mIntent.putExtra("qrUrl", mClassifyListModels.get(position).getQrUrl());
			startActivity(mIntent);
			overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
		}
	}

	class MyCustomOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back button finishes with the same pop animation as the hardware back key in
			// onKeyDown.
			case R.id.classify_imgbtn_back:
				finish();
				overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the pop animation. The key is consumed, so the default handling does
		// not finish again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Image loading is resumed before the activity's own onResume and paused in onPause, following
	 * the activity lifecycle.
	 */
	@Override
	protected void onResume() {
		if (mImageLogic != null) {
			mImageLogic.onResume();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mImageLogic != null) {
			mImageLogic.onPause();
		}

		super.onPause();
	}
}
