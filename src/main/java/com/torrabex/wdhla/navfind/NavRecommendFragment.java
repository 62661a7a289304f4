/*
 * Shows the recommended apps in a fragment, with the same loading, empty and error panels and the
 * same add toggles as the category list. onCreateView inflates and initializes only once, keeping
 * the view in mView, so later calls return that view with its adapter and listeners. initValidata
 * takes the list from the application temp map first, then from the disk cache, and only then
 * posts a parameterless request whose handler calls getDataOk or getDataError. getDataOk reads the
 * list back from the temp map under KEY_NAV_APP_RECOM, flags saved apps and binds the adapter.
 */
package com.torrabex.wdhla.navfind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.NavAppListAdapter;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.html5webviewcore.HTML5WebViewCustomAD;
import com.torrabex.wdhla.json.ParseNavAppJson;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.Log;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 类描述：精彩推荐
 */
public class NavRecommendFragment extends BaseFragment implements DefineView
{
	// 界面显示对象
	private View mView;
	// 列表界面数据适配
	private NavAppListAdapter mAdapter;
	// 精彩推荐列表加载
	private ListView lv_nva_recommend;
	// 推荐列表数据管理
	private ListFetcher mNavRecomWorker;
	// 提示显示
	private LinearLayout loading, empty, error;
	// 提示文本
	private TextView tv_loading, error_text;
	// 数据库管理对象
	private ZTTDBManager mDBManager;
	// list集合
	private List<NavAppModel> mLists, mAddNavApps;
	// 图片加载
	private ImageLogic mImageLogic;
	// 缓存
	private ACache mACache;
	// 显示
	private FrameLayout prompt_framelayout;
	// 事件传递数据
	private Intent mIntent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// When onCreateView runs again, the stored view is returned and the init methods are not
		// run a second time.
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.nav_recommend_layout, container, false);
			initView();
			initValidata();
			initListener();
			bindData();
		}

		return mView;
	}

	@Override
	public void initView()
	{
		// Lookups go through mView because the fragment has not yet returned its view, so getView
		// would still give null.
		this.lv_nva_recommend = (ListView) mView.findViewById(R.id.lv_nva_recommend);
		this.prompt_framelayout = (FrameLayout) mView.findViewById(R.id.prompt_framelayout);
		this.loading = (LinearLayout) mView.findViewById(R.id.loading);
		this.empty = (LinearLayout) mView.findViewById(R.id.empty);
		this.error = (LinearLayout) mView.findViewById(R.id.error);
		this.tv_loading = (TextView) mView.findViewById(R.id.tv_loading);
		this.error_text = (TextView) mView.findViewById(R.id.error_text);
		tv_loading.setText(ZTTApplication.getInstance().getResources()
				.getString(R.string.string_tv_loading));
		error_text.setText(ZTTApplication.getInstance().getResources()
				.getString(R.string.string_tv_error));
	}

	@Override
	public void initValidata()
	{
		// This runs inside onCreateView, where getActivity is set; thumbnails are capped at 72 by
		// 72 with the default logo while loading.
		mImageLogic = ImageLogic.create(getActivity());
		mImageLogic.configBitmapMaxWidth(72);
		mImageLogic.configBitmapMaxHeight(72);
		mImageLogic
				.configLoadingImage(R.drawable.default_item_special_logo);
		mDBManager = new ZTTDBManager(getActivity());
		mACache = ACache.get(getActivity());
		mAddNavApps = mDBManager.getNavApps();
		mAdapter = new NavAppListAdapter(getActivity(), mImageLogic);
		
		// A non-empty list already held in the temp map is shown at once, skipping the cache and
		// the network.
		mLists = (List<NavAppModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_NAV_APP_RECOM);
		if (mLists != null && mLists.size() > 0)
		{
			// 优先读取内存缓存
			getDataOk();
			Log.d("NavFind","读取内存数据");
		} else
		{
			// Unlike the category list, one fixed cache key serves all recommendations.
			String mCacheData = mACache.getAsString(CacheConsts.CACHE_FIND_RECOM);
			ParseNavAppJson mParseNavAppJson = new ParseNavAppJson();
			// getDataOk reads the temp map entry, not this string. A cache entry that fails to
			// parse is treated as no entry: the list is requested.
			if (mCacheData != null && mParseNavAppJson.parseJson(mCacheData, 0, false))
			{
				getDataOk();
				Log.d("NavFind", "读取本地缓存数据....");
			} else
			{
				// 准备加载数据
				mNavRecomWorker = new ListFetcher(getActivity(), ListSimpleParse.DEFAULT_JSON_NAV_APP_RECOM,
						mNavRecommHandler);
				mNavRecomWorker
						.loadJsonDataList("http://www.nav.example/Interface/NavAppRecomPost");
				lv_nva_recommend.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				Log.d("NavFind","获取网络数据...");
			}
		}
	}

	@Override
	public void initListener()
	{
		lv_nva_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// position indexes mLists, the same list the adapter was given, to pass the app's URL
			// and name to the web view.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mIntent = new Intent(getActivity(),HTML5WebViewCustomAD.class);
				mIntent.putExtra("ad_url", mLists.get(position).getNavUrl());
				mIntent.putExtra("category", mLists.get(position).getNavName());
				// overridePendingTransition is an Activity method, so both the start and the push
				// animation go through the host activity.
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
			}
		});
		//error
		error.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retries without parameters and hides the error panel until the handler answers.
				mNavRecomWorker
						.loadJsonDataList("http://www.nav.example/Interface/NavAppRecomPost");
				lv_nva_recommend.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * bindData, getPageData and getDataRefresh are left empty; loading runs from initValidata and
	 * the handler.
	 */
	@Override
	public void bindData()
	{

	}

	@Override
	public void getPageData()
	{

	}

	/**
	 * A non-empty list is shown, an empty one shows the empty panel, and a null one shows the
	 * error panel like getDataError.
	 */
	@Override
	public void getDataOk()
	{
		mLists = (List<NavAppModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_NAV_APP_RECOM);
		if (mLists != null)
		{
			if (mLists.size() > 0)
			{
				// 获取成功..
				lv_nva_recommend.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				//标记已添加的应用
				if (mAddNavApps != null && mAddNavApps.size() > 0)
				{
					// Flags each entry whose navId matches a saved app, with m comparisons per
					// entry; with ids x, y, z and saved z, only z is flagged.
					for (int i = 0; i < mLists.size(); i++)
					{
						NavAppModel model = mLists.get(i);
						for (int j = 0; j < mAddNavApps.size(); j++)
						{
							if (model.getNavId().equals(
									mAddNavApps.get(j).getNavId()))
							{
								model.setAdd(true);
								mLists.set(i, model);
							}
						}
					}
				}
				mAdapter.setmLists(mLists);
				lv_nva_recommend.setAdapter(mAdapter);
				mAdapter.setNavAppAddListener(new NavAppAddListener()
				{
					@Override
					public void addNavApp(boolean add, int index)
					{
						Log.d("NavFind", "添加回调的数据为:" + "add="
								+ add + ",index=" + index);
						// Rows are counted from the first visible one: index 12 with first visible
						// 10 takes child 2.
						Button lv_nav_btn_add = (Button) lv_nva_recommend.getChildAt(
										index
												- lv_nva_recommend
														.getFirstVisiblePosition())
								.findViewById(R.id.lv_nav_btn_add);
						// The button label and the database change together: add saves the whole
						// model, remove deletes by navId.
						if (add)
						{
							// 按钮显示为已添加
							lv_nav_btn_add
									.setText(ZTTApplication
											.getInstance()
											.getResources()
											.getString(
													R.string.string_lv_nav_btn_added));
							//数据库添加
							mDBManager.saveNavAppAdd(mLists.get(index));
							
						} else
						{
							// 取消
							lv_nav_btn_add
									.setText(ZTTApplication
											.getInstance()
											.getResources()
											.getString(
													R.string.string_lv_nav_btn_add));
							//数据库删除
							mDBManager.deleteNavAppById(mLists.get(index).getNavId());
						}
					}
				});
			} else
			{
				//没有相关的数据。。。
				lv_nva_recommend.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}

		} else
		{
			//网络异常。。。
			lv_nva_recommend.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Error panel only; tapping it retries.
	 */
	@Override
	public void getDataError()
	{
		lv_nva_recommend.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	@Override
	public void getDataRefresh()
	{

	}

	// 处理数据的获取：LIST_OK 成功，LIST_ERROR 失败
	private Handler mNavRecommHandler = new Handler()
	{
		// Runs on the main thread, where the fragment was created; other message codes are
		// ignored.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK)
			{
				Log.d("NavFnid", "获取精彩推荐应用数据成功...");
				getDataOk();
			} else if (msg.what == ListWork.LIST_ERROR)
			{
				Log.d("NavFnid", "获取精彩推荐应用数据失败...");
				getDataError();
			}
		}
	};

	/**
	 * 图片加载过程中图片不会错乱处理
	 */
	@Override
	public void onResume()
	{
		// Image loading follows the fragment's resume and pause.
		if (mImageLogic != null)
		{
			mImageLogic.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause()
	{
		if (mImageLogic != null)
		{
			mImageLogic.onPause();
		}
		super.onPause();
	}

}
