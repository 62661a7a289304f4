/*
 * Shows a paged list of recommended special subjects and opens a details screen when an item is
 * tapped. Setup in onCreateView first tries a cached JSON string and otherwise requests the first
 * page through a ListWork, whose results come back as messages to mSpecialRecomHandler. The loaded
 * lists are not passed in the messages; getDataOk and getLoadMoreDataOk read them from the
 * application's temp map under KEY_SPECAIL_RECOM. Further pages are requested from the footer,
 * either by scrolling to the end or by tapping it. Two flags gate those requests: isFlag marks
 * that more pages may exist, and isMoreRequest marks that no load-more request is pending.
 */
package com.torrabex.wdhla.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.SpecialSubjectAdapter;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.json.ParseSpecialSubjectJson;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.SpecialSubjectModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhSpecialDetailsActivity;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageDisplayConfig;
import tv.pps.modules.imagelogic.ImageLogic;

public class WdhRecomSpecialFragment extends BaseFragment implements DefineView {
	private Intent mIntent;
	private TextView top_bar_title;
	private LayoutInflater mLayoutInflater;
	private View load_more;
	private TextView load_more_tv;
	private ProgressBar load_more_progress;
	private LinearLayout load_more_linear;
	private LinearLayout loading;
	private TextView tv_loading;
	private LinearLayout empty;
	private LinearLayout error;
	private TextView error_text;
	private ListView lv_special_recom;
	private FrameLayout prompt_framelayout;
	private List<SpecialSubjectModel> mSpecialSubjectModels;
	private SpecialSubjectAdapter mAdapter;
	private Context mContext;
	private ListWork mSpecialRecomWorker;
	private HashMap<String, String> requestMap;
	private ImageLogic mImageLogic;
	private ImageDisplayConfig mConfig;
	/**
	 * Keeps the inflated layout between onCreateView calls, so the views are built and the first
	 * request is sent only once per fragment instance.
	 */
	private View mView;
	private ACache mACache;
	/**
	 * Stays true while more pages may exist. It is cleared when the first page has fewer than 20
	 * items or when a load-more returns none.
	 */
	private boolean isFlag=true;
	/**
	 * True when no load-more request is pending. loadMoreData clears it, and the LOADMORE_OK and
	 * LOADMORE_ERROR messages set it back.
	 */
	private boolean isMoreRequest=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a second call the same view tree is returned and setup is skipped. Any list, flags
		// and adapter already loaded are therefore kept.
		if (mView == null) {
			mView = inflater.inflate(R.layout.wdh_recom_special_layout,
					container, false);
			mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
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
		lv_special_recom = (ListView) mView
				.findViewById(R.id.lv_special_recom);
		prompt_framelayout = (FrameLayout) mView
				.findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) mView.findViewById(R.id.loading);
		empty = (LinearLayout) mView.findViewById(R.id.empty);
		error = (LinearLayout) mView.findViewById(R.id.error);
		error_text = (TextView) mView.findViewById(R.id.error_text);
		// The footer is added before any adapter is set, which older ListView versions require.
		// Adding it as not selectable keeps it out of item clicks, so only load_more_linear's own
		// listener reacts to it.
		lv_special_recom.addFooterView(load_more, null, false);
		load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar) load_more
				.findViewById(R.id.load_more_progress);
		load_more_linear=(LinearLayout)load_more.findViewById(R.id.load_more_linear);
		tv_loading = (TextView) mView.findViewById(R.id.tv_loading);
		tv_loading.setText("专题推荐数据正在加载中....");
		error_text = (TextView) mView.findViewById(R.id.error_text);
		error_text.setText("加载失败,点击重新加载...");
	}

	@Override
	public void initValidata() {
		mContext = mView.getContext();
		mImageLogic = ImageLogic.create(mContext);
		mConfig = mImageLogic.getDisplayConfig();
		mImageLogic.configBitmapMaxWidth(650);
		mImageLogic.configBitmapMaxHeight(350);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
		mACache = ACache.get(ZTTApplication.getInstance());
		mAdapter=new SpecialSubjectAdapter(mContext, mImageLogic);
		// 页面第一次加载使用ListFetcher,每次加载20条数据。跟下拉加载更多使用同一个mSpecialRecomWorker的实例化对象。
		mSpecialRecomWorker = new ListFetcher(mContext, ListSimpleParse.DEFAULT_JSON_SPECIAL_SUBJECT, mSpecialRecomHandler,RequestURL.VALUE_SPECIAL_RECOM);
		Log.d("appdebug", "专题列表数据invoke  initValidata...!");
		String mCacheData = mACache.getAsString(CacheConsts.CACHE_SUBJECT_RECOM);
		// If the cached string parses, getDataOk runs at once and the method returns, so no
		// network request is sent and the loading prompt is never shown.
		if (mCacheData != null) {
			ParseSpecialSubjectJson mParseSpecialSubjectJson = new ParseSpecialSubjectJson();
			if (mParseSpecialSubjectJson.parseJson(mCacheData, RequestURL.VALUE_SPECIAL_RECOM, false)) {
				getDataOk();
				Log.d("appdebug", "专题推荐数据使用本地数据....");
				return;
			}
		}
		requestMap = new HashMap<String, String>();
		requestMap.put("isRefresh", "0");
		// The first page sends isRefresh "0" and subId "0"; load-more sends isRefresh "1" and the
		// subId of the last loaded item.
		requestMap.put("subId", "0");
		requestMap.put("tag", "2");
		mSpecialRecomWorker.loadJsonDataList("http://www.specials.example/Interface/SpecialSubjectPost", requestMap);
		// While the first page loads, the list is hidden and the prompt frame shows only the
		// loading panel.
		lv_special_recom.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.GONE);

	}

	@Override
	public void initListener() {
		lv_special_recom.setOnItemClickListener(new MyCustomOnItemClickListener());
		lv_special_recom.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lv_special_recom.getLastVisiblePosition() == (lv_special_recom
								.getCount() - 1)) {
					// isFlag is false once the last page is reached. isMoreRequest blocks another
					// request until message 105 or 106 sets it back.
					if (isFlag&&isMoreRequest) {
						// 说明加载更多
						Log.d("appdebug", "滚动加载更多...");
						loadMoreData();
					}
				}
				// Image loading pauses during a fling and resumes in any other scroll state, so
				// images load only when the list is idle or being dragged.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					if (mImageLogic != null) {
						mImageLogic.pauseWork(true);
					}
				} else {
					if (mImageLogic != null) {
						mImageLogic.pauseWork(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Tapping the error text re-requests the first page and switches back to the loading
		// panel. The listener on the whole error panel below does the same.
		error_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("appdebug", "点击重新加载...");
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("subId", "0");
				requestMap.put("tag", "2");
				mSpecialRecomWorker.loadJsonDataList("http://www.specials.example/Interface/SpecialSubjectPost", requestMap);
				lv_special_recom.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		error.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("appdebug", "点击重新加载...");
				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("subId", "0");
				requestMap.put("tag", "2");
				mSpecialRecomWorker.loadJsonDataList("http://www.specials.example/Interface/SpecialSubjectPost", requestMap);
				lv_special_recom.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		// Checks only isFlag here. loadMoreData itself still refuses to send while a request is
		// pending.
		load_more_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("appdebug", "点击加载更多...");
				if (isFlag) {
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

	@SuppressWarnings("unchecked")
	@Override
	public void getDataOk() {
		// The list is whatever the last request or parse stored in the temp map. If it is missing,
		// the error panel is shown instead of the list.
		mSpecialSubjectModels = (List<SpecialSubjectModel>) ZTTApplication
				.getInstance().getTempMap().get(DeliverConsts.KEY_SPECAIL_RECOM);
		if (mSpecialSubjectModels != null) {
			int size = mSpecialSubjectModels.size();
			if (size > 0) {
				lv_special_recom.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				mAdapter.setmLists(mSpecialSubjectModels);
				lv_special_recom.setAdapter(mAdapter);
				load_more_tv.setText(ZTTApplication.getInstance().getResources()
						.getString(R.string.string_load_more_click));
				load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);
			} else {
				lv_special_recom.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}
			// A page shorter than 20 items is taken as the last one. For example, 13 items show
			// the list with the no-more-data footer text and set isFlag false, so scrolling loads
			// nothing more. An empty page (size 0) shows the empty panel and also sets isFlag
			// false.
			if (size < 20) {
				isFlag = false;
				load_more_tv.setText(ZTTApplication.getInstance().getResources()
						.getString(R.string.string_load_more_empty_local));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}
		} else {
			lv_special_recom.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getDataError() {
		lv_special_recom.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	@Override
	public void getDataRefresh() {

	}

	/**
	 * Created with the no-argument Handler constructor, so it delivers messages on the looper of
	 * the thread that constructs the fragment. Only the LOADMORE branches reset isMoreRequest; the
	 * first-page branches leave it as it is.
	 */
	private Handler mSpecialRecomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK) {
				Log.d("appdebug", "账号专题列表数据获取成功！");
				getDataOk();
			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("appdebug", "账号专题列表数据获取失败！");
				getDataError();
			} else if(msg.what == ListWork.LOADMORE_OK){
				Log.d("appdebug", "上拉加载账号专题列表数据成功！");
				getLoadMoreDataOk();
				isMoreRequest=true;
			}else if(msg.what == ListWork.LOADMORE_ERROR){
				Log.d("appdebug", "上拉加载账号专题列表数据失败！");
				load_more_tv.setText(ZTTApplication.getInstance().getResources()
						.getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				isMoreRequest=true;
			}
		}

		
	};
	@SuppressWarnings("unchecked")
	private void getLoadMoreDataOk() {
		// Holds only the newly fetched page, not the whole list. It is appended to
		// mSpecialSubjectModels, which already has the pages loaded so far.
		List<SpecialSubjectModel> tempModels = (List<SpecialSubjectModel>) ZTTApplication
				.getInstance().getTempMap().get(DeliverConsts.KEY_SPECAIL_RECOM);
		Log.e("appdebug", "加载推荐专题列表的数据量为:" + tempModels.size());
		// An empty page ends paging: isFlag goes false and the footer stops taking clicks.
		if (tempModels.size() == 0) {
			isFlag = false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources()
					.getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
		} else {
			// This index is taken before the append. For example, with 20 items it is 19, and
			// after 20 more are appended the list selects position 19, the item that was last
			// before the new page.
			int currentItem = mSpecialSubjectModels.size() - 1;
			mSpecialSubjectModels.addAll(tempModels);
			mAdapter.setmLists(mSpecialSubjectModels);
			mAdapter.notifyDataSetChanged();
			lv_special_recom.setSelection(currentItem);
			load_more_tv.setText(ZTTApplication.getInstance().getResources()
					.getString(R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(true);
		}

	}

	/**
	 * Uses the subId of the last loaded item as the cursor for the next page. Without a network
	 * connection it shows a message and sends nothing, leaving isMoreRequest true so a later
	 * attempt can retry.
	 */
	private void loadMoreData() {
		// Only one load-more request is pending at a time: isMoreRequest is cleared when it is sent.
		if (mSpecialSubjectModels != null && isMoreRequest) {
			// Reads the last element, so this needs at least one loaded item. After getDataOk that
			// holds only when the first page was non-empty.
			SpecialSubjectModel model=mSpecialSubjectModels.get(mSpecialSubjectModels.size() - 1);
			if (model!=null) {
				load_more_tv.setText(ZTTApplication.getInstance().getResources()
						.getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);
				boolean isNetOK = JudgeNetWorker.checkConnectionOk(mContext);
				if (!isNetOK) {
					load_more_progress.setVisibility(View.GONE);
					load_more_tv.setText(ZTTApplication.getInstance().getResources()
							.getString(R.string.string_load_more_net));
				} else {
					HashMap<String,String> requestMap=new HashMap<String, String>();
					requestMap.put("isRefresh", 1+"");
					requestMap.put("subId", model.getSubId());
					requestMap.put("tag", "2");
					Log.d("appdebug", "请求的数据为:");
					Log.d("appdebug", "isRefresh:" + 1);
					Log.d("appdebug", "subId:" + model.getSubId());
					// Cleared just before sending, so further scroll events ignore the end of the
					// list until the handler receives the result.
					isMoreRequest=false;
					mSpecialRecomWorker.loadMoreJsonDataList("http://www.specials.example/Interface/SpecialSubjectPost", requestMap);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mImageLogic != null) {
			mImageLogic.onResume();
		}
		// Starts page-view tracking under this fragment's name. It is paired with the onPageEnd
		// call in onPause.
		MobclickAgent.onPageStart("WdhRecomSpecialFragment");
	}

	@Override
	public void onPause() {
		// Image work is paused before the fragment's own pause and resumed in onResume.
		if (mImageLogic != null) {
			mImageLogic.onPause();
		}
		super.onPause();
		MobclickAgent.onPageEnd("WdhRecomSpecialFragment");
	}

	@Override
	public void onDestroy() {
		if (mImageLogic != null) {
			// Dropping the reference makes the null checks in the scroll listener and in onResume
			// and onPause skip image calls afterwards.
			mImageLogic = null;
		}
	    super.onDestroy();
	}


	/**
	 * position indexes mSpecialSubjectModels directly, because the list has no header views and the
	 * footer cannot be clicked.
	 */
	class MyCustomOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The tapped model is passed as an intent extra. overridePendingTransition is called
			// after startActivity so that the slide animation applies to this transition.
			mIntent = new Intent(getActivity(), WdhSpecialDetailsActivity.class);
			mIntent.putExtra(DeliverConsts.KEY_SPECIAL_SUBJECTY,
					mSpecialSubjectModels.get(position));
			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.move_push_in,
					R.anim.move_push_out);
		}

	}
}
