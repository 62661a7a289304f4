/*
 * Shows one article identified by the articleId extra, with the account name and icon taken from
 * the other two extras. initValidata first looks for a cached WxArticleDetailsModel. A hit is
 * Base64-decoded as GB2312 and rendered at once; a miss or a decoding failure falls back to a
 * network request, whose result the handler reads from the temp map before calling getDataOk.
 * Rendering parses the HTML body, fills the related-title list and sizes it to fit the ScrollView.
 * The subscribe button posts through SubTask and updates the local database only after the server
 * answers "1"; share hands a per-platform Intent to a chooser.
 */
package com.torrabex.wdhla.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.SharedPlatformAdapter;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.model.WxArticleDetailsModel;
import com.torrabex.wdhla.utils.DateUtil;
import com.torrabex.wdhla.utils.DialogUtils;
import com.torrabex.wdhla.utils.IoUtils;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.widget.MyImageGetter;
import com.torrabex.wdhla.widget.MyTagHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 微文章详情：标题、时间、账号、正文（HTML，图片可点击浏览）、相关文章，底部订阅和分享
 */
public class WdhArticleDetailsActivity extends BaseActivity implements DefineView {
	/**
	 * 正文中图片的地址，由MyImageGetter在解析正文时依次加入
	 */
	public static List<String> mShareIcon;
	// 分享平台依次为 微信好友、微信朋友圈、新浪微博、QQ空间（短信、邮件使用系统界面）
	private Button top_bar_back;
	private TextView top_bar_title;
	private ImageView article_details_accicon_img;
	private TextView article_details_accname_tv;
	private ScrollView wdh_article_details_scrollview;
	private TextView wdh_details_article_title, wdh_details_article_datetime, wdh_details_article_acc, wdh_details_article_content;
	private ListView wdh_article_relative_lv;
	private FrameLayout prompt_framelayout;
	private LinearLayout loading, error;
	private Button article_btn_sub, article_btn_share;
	/**
	 * Extras from the caller; accountName is also the key for local subscription lookups and the
	 * subscribe request.
	 */
	private String articleId, accountIcon, accountName;
	private ImageLogic mImageLogic;
	private ListFetcher mDetailsWorker;
	private ZTTDBManager mDBManager;
	/**
	 * Null until a cache hit or a LIST_OK result, which is why share returns early when it is
	 * null.
	 */
	private WxArticleDetailsModel mModel;
	private ProgressDialog mProgressDialog;
	private AlertDialog mSharedDialog;
	private String[] array_shared_plat;
	/**
	 * 1 means subscribe and 0 means unsubscribe; it is set on click, sent as the tag parameter and
	 * read again when the result arrives.
	 */
	private int subTag = 0;

	private Handler mDetailsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK) {
				Log.d("zttjiangqq", "获取微文章详情成功....");
				// The parsed model is taken from the application's temp map, not from the Message.
				mModel = (WxArticleDetailsModel) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_WXARTICLE_DETAILS);
				getDataOk();
			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("zttjiangqq", "获取微文章详情失败....");
				getDataError();
			}
		}
	};

	private Handler mSubAddOrDeleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed whatever the outcome.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// 与添加订阅页面相同：服务器返回"1"后才修改本地订阅数据库
			if (msg.what == 1 && subTag == 1 && mDBManager.addSubArticle(accountName, "", false)) {
				Toast.makeText(WdhArticleDetailsActivity.this, "订阅账号成功！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1 && subTag == 0 && mDBManager.deleteSubArticleByAcc(accountName)) {
				Toast.makeText(WdhArticleDetailsActivity.this, "取消订阅成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WdhArticleDetailsActivity.this, subTag == 1 ? "订阅账号失败！" : "取消订阅失败！", Toast.LENGTH_SHORT).show();
			}
			// The button is re-read from the database so it shows the stored state even after a
			// failure.
			setSubButton();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdh_article_details_layout);
		// initView must precede initValidata, which may render a cached article straight away and
		// so needs every view found.
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView() {
		top_bar_back = (Button) findViewById(R.id.top_bar_back);
		top_bar_back.setVisibility(View.VISIBLE);
		top_bar_title = (TextView) findViewById(R.id.top_bar_title);
		article_details_accicon_img = (ImageView) findViewById(R.id.article_details_accicon_img);
		article_details_accname_tv = (TextView) findViewById(R.id.article_details_accname_tv);
		wdh_article_details_scrollview = (ScrollView) findViewById(R.id.wdh_article_details_scrollview);
		wdh_details_article_title = (TextView) findViewById(R.id.wdh_details_article_title);
		wdh_details_article_datetime = (TextView) findViewById(R.id.wdh_details_article_datetime);
		wdh_details_article_acc = (TextView) findViewById(R.id.wdh_details_article_acc);
		wdh_details_article_content = (TextView) findViewById(R.id.wdh_details_article_content);
		// 图片上的ClickableSpan需要LinkMovementMethod才能响应点击
		wdh_details_article_content.setMovementMethod(LinkMovementMethod.getInstance());
		wdh_article_relative_lv = (ListView) findViewById(R.id.wdh_article_relative_lv);
		prompt_framelayout = (FrameLayout) findViewById(R.id.prompt_framelayout);
		loading = (LinearLayout) findViewById(R.id.loading);
		error = (LinearLayout) findViewById(R.id.error);
		article_btn_sub = (Button) findViewById(R.id.article_btn_sub);
		article_btn_share = (Button) findViewById(R.id.article_btn_share);
	}

	@Override
	public void initValidata() {
		articleId = getIntent().getStringExtra("articleId");
		accountIcon = getIntent().getStringExtra("accountIcon");
		accountName = getIntent().getStringExtra("accountName");
		top_bar_title.setText("文章详情");
		article_details_accname_tv.setText(accountName);
		mImageLogic = ImageLogic.create(this);
		mImageLogic.configLoadingImage(R.drawable.default_accont_logo);
		mImageLogic.display(article_details_accicon_img, accountIcon);
		// Static list reassigned by each new instance; getDataOk clears it before parsing, so it
		// holds only the shown article's image addresses.
		mShareIcon = new ArrayList<String>();
		array_shared_plat = getResources().getStringArray(R.array.array_shared_plat);
		mDBManager = new ZTTDBManager(this);
		setSubButton();
		// Created before the cache lookup, since a miss or failed decode goes straight to
		// getPageData, which uses it.
		mDetailsWorker = new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_WXARTICLE_DETAILS, mDetailsHandler);
		// 解析器把文章缓存48小时（正文仍是Base64编码的GB2312文本），缓存有效时不再请求
		mModel = (WxArticleDetailsModel) ACache.get(this).getAsObject(CacheConsts.CACHE_TAG_ARTICL + articleId);
		if (mModel != null) {
			try {
				// The decoded text replaces the model's content before rendering; if GB2312 is
				// unsupported, the code falls through to getPageData.
				mModel.setArticleContent(new String(new Base64().decode(mModel.getArticleContent().getBytes()), "GB2312"));
				getDataOk();
				return;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		getPageData();
	}

	@Override
	public void initListener() {
		top_bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			}
		});
		// Tapping the error panel repeats the request.
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPageData();
			}
		});
		// 相关文章：打开该文章的详情
		wdh_article_relative_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes mModel's related list directly, since the title adapter was
				// built from it in the same order.
				RelatedArticleModel model = mModel.getmRelatedArticleModels().get(position);
				Intent mIntent = new Intent(WdhArticleDetailsActivity.this, WdhArticleDetailsActivity.class);
				mIntent.putExtra("articleId", model.getArticleId());
				mIntent.putExtra("accountIcon", model.getAccountIcon());
				mIntent.putExtra("accountName", model.getArticleAcc());
				startActivity(mIntent);
				overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
			}
		});
		// 订阅或取消订阅文章所属的公共账号
		article_btn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Derived from the database: an already subscribed account gives 0 (unsubscribe),
				// otherwise 1 (subscribe).
				subTag = mDBManager.querySubArticleByAcc(accountName) ? 0 : 1;
				mProgressDialog = DialogUtils.createProgressDialog(WdhArticleDetailsActivity.this,
						subTag == 1 ? R.string.string_sub_add : R.string.string_sub_delete);
				HashMap<String, String> requestMap = new HashMap<String, String>();
				// id is always sent as "0" from this screen; the account is identified by
				// accountName.
				requestMap.put("id", "0");
				requestMap.put("accountName", accountName);
				requestMap.put("tag", String.valueOf(subTag));
				// The URL becomes params[0] in doInBackground, so the POST runs off the main
				// thread.
				new SubTask(requestMap).execute(RequestURL.SUB_ACC_ADD_OR_DELETE);
			}
		});
		article_btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPlatformAdapter mAdapter = new SharedPlatformAdapter(WdhArticleDetailsActivity.this, array_shared_plat, DialogUtils.SHARED_PLAT_ICONS);
				mAdapter.setTag(true);
				mSharedDialog = DialogUtils.createSharedDialog(WdhArticleDetailsActivity.this, mAdapter,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								mSharedDialog.dismiss();
								share(position);
							}
						});
			}
		});
	}

	@Override
	public void bindData() {
	}

	@Override
	public void getPageData() {
		// Requests with articleId appended as a query string, then hides the content and shows the
		// loading panel until the handler answers.
		mDetailsWorker.loadJsonDataList(RequestURL.WXARTICLE_DETAILS_GET + "?articleId=" + articleId);
		wdh_article_details_scrollview.setVisibility(View.GONE);
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		error.setVisibility(View.GONE);
	}

	@Override
	public void getDataOk() {
		wdh_article_details_scrollview.setVisibility(View.VISIBLE);
		prompt_framelayout.setVisibility(View.GONE);
		wdh_details_article_title.setText(mModel.getArticleTitle());
		// The date is numeric text parsed to a long before DateUtil formats it.
		wdh_details_article_datetime.setText(DateUtil.getDateTime(Long.parseLong(mModel.getArticleDate())));
		wdh_details_article_acc.setText(mModel.getArticleAcc());
		// Cleared first because MyImageGetter appends during fromHtml; otherwise addresses from an
		// earlier render would stay in the list.
		mShareIcon.clear();
		wdh_details_article_content.setText(Html.fromHtml(mModel.getArticleContent(),
				new MyImageGetter(this, wdh_details_article_content), new MyTagHandler(this, mModel.getArticleTitle())));
		List<String> titles = new ArrayList<String>();
		for (RelatedArticleModel model : mModel.getmRelatedArticleModels()) {
			titles.add(model.getArticleTitle());
		}
		// Each title becomes one row of the related list layout; an article with no related
		// entries yields an empty list and a height of 0.
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.lv_related_article_item_layout, titles);
		wdh_article_relative_lv.setAdapter(mAdapter);
		// ScrollView中的ListView按全部行的高度显示
		int height = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View item = mAdapter.getView(i, null, wdh_article_relative_lv);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			// Example: three 40px rows with a 1px divider give 3 × (40 + 1) = 123px.
			item.measure(0, 0);
			height += item.getMeasuredHeight() + wdh_article_relative_lv.getDividerHeight();
		}
		// Written into the existing LayoutParams so the list takes that fixed height inside the
		// ScrollView.
		wdh_article_relative_lv.getLayoutParams().height = height;
	}

	@Override
	public void getDataError() {
		// The scroll view was hidden by getPageData and stays hidden; only the error panel shows.
		prompt_framelayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	@Override
	public void getDataRefresh() {
	}

	private void setSubButton() {
		// The local database, not the server, decides the button's background and label.
		boolean isSub = mDBManager.querySubArticleByAcc(accountName);
		article_btn_sub.setBackgroundResource(isSub ? R.drawable.btn_account_sub_delete_selector : R.drawable.btn_account_sub_selector);
		article_btn_sub.setText(isSub ? "取消订阅" : "订阅");
	}

	/**
	 * 分享文章标题和链接：微信、微博、QQ空间交给对应的应用，短信和邮件使用系统界面
	 */
	private void share(int position) {
		if (mModel == null) {
			return;
		}
		String text = mModel.getArticleTitle() + " " + mModel.getArticleUrl();
		Intent mIntent = DialogUtils.createSharedIntent(position, mModel.getArticleTitle(), text);
		// The chooser is titled with the chosen platform name; position indexes array_shared_plat,
		// the same array the dialog's adapter lists.
		startActivity(Intent.createChooser(mIntent, array_shared_plat[position]));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Image loading follows the activity's resume and pause.
		mImageLogic.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageLogic.onPause();
	}

	// 订阅或取消订阅请求，服务器返回"1"为成功
	class SubTask extends AsyncTask<String, Void, String> {
		private HashMap<String, String> requestMap;

		public SubTask(HashMap<String, String> pMap) {
			requestMap = pMap;
		}

		@Override
		protected String doInBackground(String... params) {
			return IoUtils.responseFromServiceByPost(params[0], requestMap);
		}

		@Override
		protected void onPostExecute(String result) {
			// Any result other than "1", including null, becomes message 0 and is reported as a
			// failure.
			mSubAddOrDeleteHandler.sendEmptyMessage("1".equals(result) ? 1 : 0);
		}
	}
}
