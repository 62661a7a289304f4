/*
 * Shows a weekly article reading ranking as a paged list, filled from a cached JSON string when
 * one parses and otherwise from a network request. Requests go through a ListFetcher, which posts
 * result codes to mArticleWeekHandler. That handler calls getDataOk or getLoadMoreDataOk, and both
 * read the parsed list from the application's temp map under KEY_ARTICLE_BROWSER_WEEK. pageNum is
 * the next page to ask for, and isFlag stops paging once the first page has fewer than 20 rows or
 * a later page is empty. A footer row serves as both the load-more button and its status text,
 * while a prompt frame swaps between the loading, empty and error views.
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
import com.torrabex.wdhla.adapter.ArticleListAdapter;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.json.ParseArticleListByAccJson;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleDetailsActivity;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageDisplayConfig;
import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 文章阅读排行界面
 */
public class WdhArticleWeekRankFragment extends BaseFragment implements DefineView {

	private ListView lv_article_week;
	private FrameLayout prompt_framelayout;
	private LinearLayout loading;
	private LinearLayout empty;
	private LinearLayout error;
	private LayoutInflater mLayoutInflater;
	private View load_more;
	private ArticleListAdapter mAdapter;
	private TextView load_more_tv;
	private ProgressBar load_more_progress;
	private LinearLayout load_more_linear;
	/**
	 * Rebuilt for every request, so each one carries pageNum as it stands at send time.
	 */
	private HashMap<String, String> requestMap;
	/**
	 * Rows shown in the list: set by getDataOk, grown in place by getLoadMoreDataOk, and indexed
	 * by list position on item clicks.
	 */
	private List<RelatedArticleModel> mRelatedArticleModels;
	private ImageDisplayConfig mConfig;
	private Context mContext;
	private ImageLogic mImageLogic;
	private View mView;
	private TextView tv_loading,error_text;

	private SharedPreferencesHelper mSharedPreferencesHelper;

	private ListWork mArticleWeekWorker;
	/**
	 * Cleared when there is nothing more to page in, and nothing in this class sets it back to
	 * true.
	 */
	private boolean isFlag = true;
	private ACache mACache;
	private boolean isMoreRequest = true;

	/**
	 * 1-based next page number: the cache path advances it by the cached row count over 20, and
	 * the handler advances it by one after each successful load.
	 */
	private int pageNum = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and all setup are built once per fragment instance, and later calls return the
		// same view, so the fetch in initValidata runs only on the first call.
		if (mView == null) {
			mView = inflater.inflate(R.layout.wdh_article_week_rank_layout,
					container, false);
			mLayoutInflater = LayoutInflater.from(ZTTApplication.getInstance());
			// Inflated before initView because initView attaches it as the list footer.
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

		lv_article_week = (ListView) mView
				.findViewById(R.id.lv_article_week);
		prompt_framelayout = (FrameLayout) mView
				.findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) mView.findViewById(R.id.loading);
		empty = (LinearLayout) mView.findViewById(R.id.empty);
		error = (LinearLayout) mView.findViewById(R.id.error);

		// Added before getDataOk sets any adapter, which older ListView versions require. Passing
		// false for isSelectable keeps taps on the footer out of the item click listener.
		lv_article_week.addFooterView(load_more, null, false);

		load_more_tv = (TextView) load_more.findViewById(R.id.load_more_tv);
		load_more_progress = (ProgressBar) load_more
				.findViewById(R.id.load_more_progress);
		load_more_linear = (LinearLayout) load_more
				.findViewById(R.id.load_more_linear);
		
		tv_loading=(TextView) mView.findViewById(R.id.tv_loading);
		error_text=(TextView) mView.findViewById(R.id.error_text);
		tv_loading.setText("每周排行数据正在加载中....");
		error_text.setText("加载失败,点击重新加载...");

	}

	@Override
	public void initValidata() {
		
			mSharedPreferencesHelper = SharedPreferencesHelper
					.getInstance(ZTTApplication.getInstance());
			mContext = mView.getContext();
			mImageLogic = ImageLogic.create(mContext);
			mImageLogic.configBitmapMaxWidth(650);
			mImageLogic.configBitmapMaxHeight(350);
			mImageLogic
					.configLoadingImage(R.drawable.default_item_special_logo);
			mACache=ACache.get(getActivity());
			
			mAdapter = new ArticleListAdapter(mContext, mImageLogic);
	
			// One fetcher serves both first loads and load-more requests, and it reports every
			// result to mArticleWeekHandler.
			mArticleWeekWorker = new ListFetcher(mContext,
					ListSimpleParse.DEFAULT_JSON_ARTICLE_LIST,
					mArticleWeekHandler, RequestURL.VALUE_ARTICLE_BROWSER_WEEK);
			
			Log.d("appdebug", "为文章阅读排行invoke  initValidata...!");
			
			
			// A cached string that is present and parses fills the list without a network request.
			// A null string or a failed parse falls through to the request below.
			String mCacheData=mACache.getAsString(CacheConsts.CACHE_WX_ARTICLE_WEEK);
			if (mCacheData!=null) {
				ParseArticleListByAccJson mParseArticleListByAccJson=new ParseArticleListByAccJson();
				if (mParseArticleListByAccJson.parseJson(mCacheData,RequestURL.VALUE_ARTICLE_BROWSER_WEEK,false)) {
					// getDataOk reads the list back from the application temp map, not from the
					// parser object.
					getDataOk();
					
					Log.d("appdebug", "使用本地数据....");
					
					// This sets the next page from the cached row count, with pageNum starting at
					// 1. For example, 40 rows gives 1+2 = 3, 45 rows gives 1+2+1 = 4, and 20
					// rows gives 2.
					int mSize=mRelatedArticleModels.size();
					
					if (mSize%20==0) {
						pageNum=pageNum+mSize/20;
					} else {
						pageNum=pageNum+mSize/20+1;
					}
					
					// Returning here skips both the network request and the loading state below.
					return;
				}
			}

			
			// First-page request: isRefresh is "0" here, while load-more uses "1". The list stays
			// hidden behind the loading view until the handler reports a result.
			requestMap = new HashMap<String, String>();
			requestMap.put("isRefresh", "0");
			requestMap.put("pageNum", String.valueOf(pageNum));
			requestMap.put("tag", "3");
			mArticleWeekWorker.loadJsonDataList("http://www.portal.example/Interface/ArticleBrowserPost",
					requestMap);
			lv_article_week.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.GONE);

	}

	@Override
	public void initListener() {

		lv_article_week.setOnItemClickListener(new MyCustomOnItemClickListener());

		lv_article_week.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				
				// getCount includes the footer row, so getCount()-1 is the footer itself. For
				// example, with 20 rows the count is 21 and the footer sits at position 20, so
				// loading starts once scrolling stops with the footer in view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否已经是最底部
					if (lv_article_week.getLastVisiblePosition() == lv_article_week
							.getCount() - 1) {
						// 加载更多
						if (isFlag) {
							// isMoreRequest is false while a load-more request is pending.
							if (isMoreRequest) {
								Log.d("appdebug", "滚动加载更多...");
								loadMoreData();
							}
						}
					}
				}
				// Image work is paused only while the list flings and resumes on idle or touch
				// scroll, so a fast fling does not start loads for rows that just pass by.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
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
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}

		});

		// Retry resends the first-page request with the current pageNum, which is still 1 after a
		// failed first load because LIST_ERROR leaves it unchanged. The answer arrives on
		// mArticleWeekHandler.
		error_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("appdebug", "点击重新加载...");

				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("pageNum", String.valueOf(pageNum));
				requestMap.put("tag", "3");
				mArticleWeekWorker.loadJsonDataList(
						"http://www.portal.example/Interface/ArticleBrowserPost", requestMap);
				lv_article_week.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}

		});

		// Same retry as on error_text, bound to the whole error panel so that a tap anywhere on it
		// reloads.
		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("appdebug", "点击重新加载...");

				requestMap = new HashMap<String, String>();
				requestMap.put("isRefresh", "0");
				requestMap.put("pageNum", String.valueOf(pageNum));
				requestMap.put("tag", "3");
				mArticleWeekWorker.loadJsonDataList(
						"http://www.portal.example/Interface/ArticleBrowserPost", requestMap);
				lv_article_week.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});

		// 点击加载更多
		load_more_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("appdebug", "点击加载更多...");
				// A footer tap checks only isFlag here, and loadMoreData itself drops the tap
				// while a request is pending.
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

	@Override
	public void getDataOk() {
		// A null value here leads to the error view in the outer else branch, an empty list to the
		// empty view, and anything else to the list.
		mRelatedArticleModels = (List<RelatedArticleModel>) ZTTApplication
				.getInstance().getTempMap().get(DeliverConsts.KEY_ARTICLE_BROWSER_WEEK);

		if (mRelatedArticleModels != null) {

			int size = mRelatedArticleModels.size();
			if (size > 0) {
				lv_article_week.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);

				// The adapter is handed this same list object, which getLoadMoreDataOk later grows
				// with addAll before handing it over again.
				mAdapter.setmLists(mRelatedArticleModels);

				lv_article_week.setAdapter(mAdapter);
				// 点击加载更多
				load_more_tv
						.setText(ZTTApplication
								.getInstance()
								.getResources()
								.getString(R.string.string_load_more_click));
				load_more_linear.setClickable(true);
				load_more_progress.setVisibility(View.GONE);
			} else {
				lv_article_week.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}

			// Fewer than 20 rows, zero included, counts as the last page, so paging stops for good
			// and the footer shows the no-more text. For example, 12 rows show the list with that
			// footer, and 0 rows show the empty view with isFlag cleared.
			if (size < 20) {
				isFlag = false;
				// 没有了
				load_more_tv
						.setText(ZTTApplication
								.getInstance()
								.getResources()
								.getString(
										R.string.string_load_more_empty_local));
				load_more_progress.setVisibility(View.GONE);
				load_more_linear.setClickable(true);
			}

		} else {
			lv_article_week.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void getDataError() {
		lv_article_week.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	@Override
	public void getDataRefresh() {

	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the fragment,
	 * normally the main thread, which lets its callbacks change views directly.
	 */
	private Handler mArticleWeekHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// pageNum advances after getDataOk even when the list came back empty or null.
			if (msg.what == ListWork.LIST_OK) {
				Log.d("appdebug", "账号关注排行数据列表获取成功！");
				getDataOk();
				pageNum = pageNum + 1;
			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("appdebug", "账号关注排行数据列表获取失败！");
				getDataError();
			} else if (msg.what == ListWork.LOADMORE_OK) {
				// A successful load-more advances pageNum and allows new requests again, even when
				// the page was empty.
				Log.d("appdebug", "上拉加载更多账号关注排行数据列表成功！");
				getLoadMoreDataOk();
				isMoreRequest = true;
				pageNum = pageNum + 1;
			} else if (msg.what == ListWork.LOADMORE_ERROR) {
				// On failure pageNum stays the same, so the next try asks for the same page again.
				Log.d("appdebug", "上拉加载更多账号关注排行数据列表失败！");
				load_more_tv
						.setText(ZTTApplication
								.getInstance()
								.getResources()
								.getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				isMoreRequest = true;
			}
		}
	};

	/**
	 * 处理加载更多得到的排行数据
	 */
	private void getLoadMoreDataOk() {
		// Treats the value under the shared key as the newly fetched page only and appends it to
		// mRelatedArticleModels.
		List<RelatedArticleModel> mTemp = (List<RelatedArticleModel>) ZTTApplication
				.getInstance().getTempMap().get(DeliverConsts.KEY_ARTICLE_BROWSER_WEEK);
		Log.e("appdebug", "指定账号微文章列表的数据量为:" + mTemp.size());
		// An empty page ends paging and makes the footer no longer clickable.
		if (mTemp.size() == 0) {
			isFlag = false;
			load_more_tv
					.setText(ZTTApplication
							.getInstance()
							.getResources()
							.getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
		} else {
			// currentItem is the index of the old last row (for example, 20 rows before gives 19),
			// so setSelection keeps the reader near that row instead of jumping to the top.
			int size = mRelatedArticleModels.size();
			int currentItem = size - 1;
			mRelatedArticleModels.addAll(mTemp);

			mAdapter.setmLists(mRelatedArticleModels);
			mAdapter.notifyDataSetChanged();
			lv_article_week.setSelection(currentItem);
			load_more_tv
					.setText(ZTTApplication.getInstance().getResources()
							.getString(R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(true);
		}
	}

	/**
	 * 加载网络更多数据
	 */
	private void loadMoreData() {
		// This is only reached while isFlag is true, which needs at least 20 rows, so get(msgSize
		// - 1) has a last element. isMoreRequest is cleared when a request is sent and set back by
		// handler codes 105/106, so a tap or scroll while one is pending does nothing.
		if (mRelatedArticleModels != null && isMoreRequest) {
			int msgSize = mRelatedArticleModels.size();

			RelatedArticleModel endRecord = mRelatedArticleModels.get(msgSize - 1);
			if (endRecord != null) {
				// The footer shows the loading text before the connectivity check. With no
				// connection, that text is replaced by the network message and isMoreRequest stays
				// true, so a later try can go through.
				load_more_tv
						.setText(ZTTApplication.getInstance().getResources()
								.getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);
				
				if (!JudgeNetWorker.checkConnectionOk(mContext)) {
					load_more_progress.setVisibility(View.GONE);
					load_more_tv
							.setText(ZTTApplication
									.getInstance()
									.getResources()
									.getString(
											R.string.string_load_more_net));
				} else { // 请求更多数据
					// The load-more request uses isRefresh "1" and the current pageNum, which is
					// at least 2 once a full first page has been shown.
					requestMap = new HashMap<String, String>();
					requestMap.put("isRefresh", "1");
					requestMap.put("pageNum", String.valueOf(pageNum));
					requestMap.put("tag", "3");

					Log.d("appdebug", "请求的数据为:");
					Log.d("appdebug", "pageNum:" + pageNum);
					Log.d("appdebug", "tag:1");

					isMoreRequest = false;
					mArticleWeekWorker.loadMoreJsonDataList(
							"http://www.portal.example/Interface/ArticleBrowserPost", requestMap);
				}
			}
		}
	}

	/**
	 * Positions map straight onto mRelatedArticleModels because the list has no header and the
	 * footer is not selectable.
	 */
	class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			
			Intent mIntent=new Intent(getActivity(),WdhArticleDetailsActivity.class);
			mIntent.putExtra("articleId", mRelatedArticleModels.get(position).getArticleId());
			mIntent.putExtra("accountIcon", mRelatedArticleModels.get(position).getAccountIcon());
			mIntent.putExtra("accountName", mRelatedArticleModels.get(position).getArticleAcc());
			// overridePendingTransition must follow startActivity to apply to this launch.
			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
		}
		
	}
	
	/**
	 * Image loading resumes and pauses along with the fragment. The page name passed to
	 * onPageStart must match the one passed to onPageEnd in onPause so the two analytics calls
	 * pair up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mImageLogic != null) {
			mImageLogic.onResume();
		}
		MobclickAgent.onPageStart("WdhArticleWeebRankFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mImageLogic != null) {
			mImageLogic.onPause();
		}
		MobclickAgent.onPageEnd("WdhArticleWeebRankFragment");
	}
}
