/*
 * Shows the apps of one navigation category, chosen by the "navCategory" and "navTitle" intent
 * extras, with a loading, empty or error panel in place of the list until data is ready. onCreate
 * runs initView, initValidata, initListener and bindData in that order, so the views exist before
 * initValidata sets the title or toggles panels. initValidata uses the category's disk-cached JSON
 * or posts a request through ListFetcher, whose handler calls getDataOk or getDataError. getDataOk
 * reads the list from the application temp map, flags apps already saved in the database and binds
 * the adapter, whose add callback saves or deletes each toggled app.
 */
package com.torrabex.wdhla.navfind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.NavAppListAdapter;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.html5webviewcore.HTML5WebViewCustomAD;
import com.torrabex.wdhla.json.ParseNavCategoryListJson;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 类描述：应用分类列表
 */
public class NavListActivity extends BaseActivity implements DefineView
{

	// 标题显示文本
	private TextView nav_list_tv_title;
	// 返回按钮
	private Button nav_list_imgbtn_back;
	// 应用列表
	private ListView lv_nav_app_list;

	// 列表界面数据适配
	private NavAppListAdapter mAdapter;

	// 提示显示
	private LinearLayout loading, empty, error;

	// 请求参数MAP
	private HashMap<String, String> requestMap;

	// 事件传递数据
	private Intent mIntent;

	// 获取列表数据
	private ListFetcher mNavListWorker;

	// 数据库管理对象
	private ZTTDBManager mDBManager;

	// list集合
	private List<NavAppModel> mLists, mAddNavApps;

	// 图片加载
	private ImageLogic mImageLogic;

	// 缓存
	private ACache mACache;

	// 提示文本
	private TextView tv_loading, error_text;
	// 请求参数
	private String navCategory = "0";
	// 显示
	private FrameLayout prompt_framelayout;
	// 标题文本
	private String navTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initView looks up every view by id in it.
		setContentView(R.layout.nav_app_list_layout);
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView()
	{
		this.nav_list_imgbtn_back = (Button) findViewById(R.id.nav_list_imgbtn_back);
		this.nav_list_tv_title = (TextView) findViewById(R.id.nav_list_tv_title);
		this.lv_nav_app_list = (ListView) findViewById(R.id.lv_nav_app_list);
		this.prompt_framelayout = (FrameLayout) findViewById(R.id.prompt_framelayout);
		this.loading = (LinearLayout) findViewById(R.id.loading);
		this.empty = (LinearLayout) findViewById(R.id.empty);
		this.error = (LinearLayout) findViewById(R.id.error);
		this.tv_loading = (TextView) findViewById(R.id.tv_loading);
		this.error_text = (TextView) findViewById(R.id.error_text);
		// Both prompt texts use the category strings, unlike the recommend fragment, which keeps
		// the generic loading and error strings.
		tv_loading.setText(ZTTApplication.getInstance().getResources()
				.getString(R.string.string_tv_loading_nav));
		error_text.setText(ZTTApplication.getInstance().getResources()
				.getString(R.string.string_tv_error_nav));
	}

	@Override
	public void initValidata()
	{
		// Thumbnails are capped at 72 by 72 and show the default logo while loading; this same
		// ImageLogic is handed to the adapter below and paused and resumed with the activity.
		mImageLogic = ImageLogic.create(this);
		mImageLogic.configBitmapMaxWidth(72);
		mImageLogic.configBitmapMaxHeight(72);
		mImageLogic
				.configLoadingImage(R.drawable.default_item_special_logo);
		// 获取缓存
		mACache = ACache.get(this);
		if (getIntent() != null)
		{
			// getStringExtra returns null when an extra is absent, which replaces the "0" default;
			// that value then goes unchanged into requestMap and the cache key.
			navCategory = getIntent().getStringExtra("navCategory");
			navTitle = getIntent().getStringExtra("navTitle");
			nav_list_tv_title.setText(navTitle);

		}
		mDBManager = new ZTTDBManager(this);
		// The added apps are read once, here, so that getDataOk can flag them.
		mAddNavApps = mDBManager.getNavApps();
		mAdapter = new NavAppListAdapter(this, mImageLogic);
		// Results come back on mNavListHandler as what LIST_OK or LIST_ERROR.
		mNavListWorker = new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_NAV_CATEGORY, mNavListHandler);
		// The map is built once and posted again unchanged by the retry on the error panel.
		requestMap = new HashMap<String, String>();
		requestMap.put("navCategory", navCategory);
		Log.d("NavFind", "请求的参数navCategory=" + navCategory);
		mLists = (List<NavAppModel>) ZTTApplication.getInstance()
				.getTempMap().get(DeliverConsts.KEY_NAV_CATEGORY);
		mLists=null;
		if (mLists != null && mLists.size() > 0)
		{
			// 优先读取内存缓存
			getDataOk();
			Log.d("NavFind", "读取内存数据...");
		} else
		{
			// The key joins CACHE_FIND with the category, so category "3" reads CACHE_FIND + "3"
			// and each category keeps its own entry.
			String mCacheData = mACache.getAsString(CacheConsts.CACHE_FIND + navCategory);
			ParseNavCategoryListJson mParseNavCategoryListJson = new ParseNavCategoryListJson();
			// getDataOk takes its list from the temp map entry "nav_category", not from the string
			// parsed here. A cache entry that fails to parse is treated as no entry: the list is
			// requested.
			if (mCacheData != null && mParseNavCategoryListJson.parseJson(mCacheData, 0, false))
			{
				getDataOk();
				Log.d("NavFind", "读取本地缓存数据....");
			} else
			{
				// No usable cache entry: the request is posted and only the loading panel shows
				// until the handler answers.
				mNavListWorker
						.loadJsonDataList(
								"http://www.nav.example/Interface/NavCategoryListPost",
								requestMap);
				lv_nav_app_list.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initListener()
	{
		// 列表点击
		lv_nav_app_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// position indexes mLists directly, which lines up with the rows because getDataOk
			// gives the adapter that same list; the web view gets the app's URL as "ad_url" and
			// its name as "category".
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				mIntent = new Intent(NavListActivity.this,
						HTML5WebViewCustomAD.class);
				mIntent
						.putExtra("ad_url", mLists.get(position).getNavUrl());
				mIntent.putExtra("category", mLists.get(position).getNavName());
				startActivity(mIntent);
				overridePendingTransition(R.anim.move_push_in,
						R.anim.move_push_out);
			}
		});
		// error
		error.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retries the same request and returns to the loading state; the error panel is
				// hidden, so it cannot be tapped again until the handler answers.
				mNavListWorker
						.loadJsonDataList(
								"http://www.nav.example/Interface/NavCategoryListPost",
								requestMap);
				lv_nav_app_list.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		});
		// 返回
		nav_list_imgbtn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back button and the back key end the activity the same way, with the pop
				// animation.
				finish();
				overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			}
		});
	}

	/**
	 * bindData, getPageData and getDataRefresh are left empty; loading is driven from initValidata
	 * and the handler instead.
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
	 * The temp map entry decides the screen: a non-empty list is shown, an empty list shows the
	 * empty panel, and a null list shows the error panel, the same as getDataError.
	 */
	@Override
	public void getDataOk()
	{
		mLists = (List<NavAppModel>) ZTTApplication.getInstance()
				.getTempMap().get(DeliverConsts.KEY_NAV_CATEGORY);

		if (mLists != null)
		{
			if (mLists.size() > 0)
			{
				// 获取成功..
				lv_nav_app_list.setVisibility(View.VISIBLE);
				prompt_framelayout.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// 标记已添加的应用
				if (mAddNavApps != null && mAddNavApps.size() > 0)
				{
					// Each entry is compared by navId with every saved app, so n entries and m
					// saved apps take n times m comparisons; with ids a, b, c and saved b, only b
					// is flagged, and unmatched entries keep their existing flag.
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
				// The adapter receives the list before it is set on the ListView, and the add
				// listener is attached again on every call.
				mAdapter.setmLists(mLists);
				lv_nav_app_list.setAdapter(mAdapter);
				mAdapter.setNavAppAddListener(new NavAppAddListener()
				{
					@Override
					public void addNavApp(boolean add, int index)
					{
						Log.d("NavFind", "添加回调的数据为:" + "add=" + add
								+ ",index=" + index);
						// getChildAt counts only rows on screen, so the list index is shifted by
						// the first visible position: index 7 with first visible 5 gives child 2.
						Button lv_nav_btn_add = (Button) lv_nav_app_list
								.getChildAt(
										index
												- lv_nav_app_list
														.getFirstVisiblePosition())
								.findViewById(R.id.lv_nav_btn_add);
						// true shows the added label and saves the model; false restores the add
						// label and deletes the saved app by its navId.
						if (add)
						{
							// 按钮显示为已添加
							lv_nav_btn_add
									.setText(ZTTApplication
											.getInstance()
											.getResources()
											.getString(
													R.string.string_lv_nav_btn_added));
							// 数据库添加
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
							// 数据库删除
							mDBManager.deleteNavAppById(mLists.get(index)
									.getNavId());
						}
					}
				});
			} else
			{
				// 没有相关的数据。。。
				lv_nav_app_list.setVisibility(View.GONE);
				prompt_framelayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}

		} else
		{
			// 网络异常。。。
			lv_nav_app_list.setVisibility(View.GONE);
			prompt_framelayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows only the error panel; tapping it retries the request.
	 */
	@Override
	public void getDataError()
	{
		lv_nav_app_list.setVisibility(View.GONE);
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
	private Handler mNavListHandler = new Handler()
	{
		// The Handler is created with the activity on the main thread, so results arrive there and
		// may touch views; codes other than LIST_OK and LIST_ERROR are ignored.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK)
			{
				Log.d("NavFind", "分类应用数据列表加载成功...");
				getDataOk();
			} else if (msg.what == ListWork.LIST_ERROR)
			{
				Log.d("NavFind", "分类应用数据列表加载失败...");
				getDataError();
			}
		}
	};

	/**
	 * 图片加载过程中图片不会错乱处理
	 */
	@Override
	protected void onResume()
	{
		// Restarts image loading that onPause suspended.
		if (mImageLogic != null)
		{
			mImageLogic.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		if (mImageLogic != null)
		{
			mImageLogic.onPause();
		}
		super.onPause();
	}

	/**
	 * 返回键处理
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes with the pop animation and the key is consumed, so the default handling does
		// not finish again; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
