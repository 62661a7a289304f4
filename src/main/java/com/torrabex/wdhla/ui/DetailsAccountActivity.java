/*
 * Shows one account: the header is filled straight from the Intent extras, then two ListFetcher
 * requests run in parallel with the same parameter map. Each fetcher reports through its own
 * Handler, and the parsed result is taken from ZTTApplication's temp map rather than from the
 * Message. The details result reveals the screenshot gallery and article list only when their
 * flags are "1"; the guess-you-like result reveals the grid only when non-empty. Taps open the
 * picture viewer, the article details screen, or a new instance of this activity for a liked
 * account.
 */
package com.torrabex.wdhla.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.ArticleListAdapter;
import com.torrabex.wdhla.adapter.DetailsGVLikeAdapter;
import com.torrabex.wdhla.adapter.DetailsPicsGalleryAdapter;
import com.torrabex.wdhla.adapter.SharedPlatformAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.AccountDetailsModel;
import com.torrabex.wdhla.model.GuessYouLikeModel;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.utils.DialogUtils;
import com.torrabex.wdhla.utils.PackageUtils;

import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 公众号详情: 头部信息来自启动它的Intent, 截图和文章来自AccountDetailsPost, 猜你喜欢来自GuessYouLikePost
 */
public class DetailsAccountActivity extends BaseActivity implements DefineView {

	private Button details_account_imgbtn_back;
	private Button details_btn_focus;
	private Button details_btn_share;
	private ImageView accountIcon;
	private TextView tv_accountName;
	private TextView tv_accountClassify;
	private TextView tv_accountNum;
	private TextView tv_account;
	private TextView tv_accountContent;
	private ImageView img_qrUrl;
	private LinearLayout linear_article;
	private ListView details_lv_article;
	private LinearLayout details_linear_pics;
	private Gallery details_gallery;
	private LinearLayout linear_like;
	private GridView details_gv_like;

	/**
	 * Header values are kept from the extras because the article click, follow button and share
	 * text read them after onCreate.
	 */
	private String mAccountIcon;
	private String mAccountName;
	private String mAccount;
	private String mAccountID;
	private String mAccountContent;

	private ImageLogic mImageLogic;
	private ListFetcher mDetailsWorker;
	private ListFetcher mLikeWorker;
	/**
	 * Stays null unless the details response had isScreen "1"; the gallery has no items before
	 * then, so its click handler only runs once this is set.
	 */
	private DetailsPicsGalleryAdapter mPicsAdapter;
	/**
	 * Holds the same list given to the article adapter, so a row position indexes it directly.
	 */
	private List<RelatedArticleModel> mArticles;
	private List<GuessYouLikeModel> mLikeLists;
	/**
	 * Kept in a field so the platform click inside the dialog can dismiss it.
	 */
	private AlertDialog mShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_account_layout);
		// Order matters: initValidata writes into views found by initView, and it creates the
		// fetchers that bindData uses to send requests.
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView() {
		details_account_imgbtn_back = (Button) findViewById(R.id.details_account_imgbtn_back);
		details_btn_focus = (Button) findViewById(R.id.details_btn_focus);
		details_btn_share = (Button) findViewById(R.id.details_btn_share);
		accountIcon = (ImageView) findViewById(R.id.accountIcon);
		tv_accountName = (TextView) findViewById(R.id.tv_accountName);
		tv_accountClassify = (TextView) findViewById(R.id.tv_accountClassify);
		tv_accountNum = (TextView) findViewById(R.id.tv_accountNum);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_accountContent = (TextView) findViewById(R.id.tv_accountContent);
		img_qrUrl = (ImageView) findViewById(R.id.img_qrUrl);
		linear_article = (LinearLayout) findViewById(R.id.linear_article);
		details_lv_article = (ListView) findViewById(R.id.details_lv_article);
		details_linear_pics = (LinearLayout) findViewById(R.id.details_linear_pics);
		details_gallery = (Gallery) findViewById(R.id.details_gallery);
		linear_like = (LinearLayout) findViewById(R.id.linear_like);
		details_gv_like = (GridView) findViewById(R.id.details_gv_like);
	}

	@Override
	public void initValidata() {
		Intent mIntent = getIntent();
		mAccountIcon = mIntent.getStringExtra("accountIcon");
		mAccountName = mIntent.getStringExtra("accountName");
		mAccount = mIntent.getStringExtra("account");
		mAccountID = mIntent.getStringExtra("accountID");
		mAccountContent = mIntent.getStringExtra("accountContent");

		mImageLogic = ImageLogic.create(this);
		// The loading image is configured before either display call, so both the icon and the QR
		// image show the placeholder while loading.
		mImageLogic.configLoadingImage(R.drawable.default_accont_logo);
		mImageLogic.display(accountIcon, mAccountIcon);
		mImageLogic.display(img_qrUrl, mIntent.getStringExtra("qrUrl"));
		tv_accountName.setText(mAccountName);
		tv_accountClassify.setText(mIntent.getStringExtra("accountClassify"));
		tv_accountNum.setText(mIntent.getStringExtra("accountNum"));
		tv_account.setText("微信号：" + mAccount);
		tv_accountContent.setText(mAccountContent);

		// Both handlers are instance field initializers, so they already exist here even though
		// they are declared further down.
		mDetailsWorker = new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_ACCOUNT_DETAILS, mDetailsHandler);
		mLikeWorker = new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_GUESS_LIKE, mLikeHandler);
	}

	@Override
	public void initListener() {
		MyCustomOnClickListener mListener = new MyCustomOnClickListener();
		details_account_imgbtn_back.setOnClickListener(mListener);
		details_btn_focus.setOnClickListener(mListener);
		details_btn_share.setOnClickListener(mListener);
		details_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// DetailsPicActivity reads the screenshots from ImageLoader's file cache by URL.
				Intent mIntent = new Intent(DetailsAccountActivity.this, DetailsPicActivity.class);
				// The viewer gets the tapped index plus the full URL array, so it can page through
				// every screenshot.
				mIntent.putExtra("index", position);
				mIntent.putExtra("mImageItems", mPicsAdapter.getUrlItems());
				startActivity(mIntent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		details_lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(DetailsAccountActivity.this, WdhArticleDetailsActivity.class);
				mIntent.putExtra("articleId", mArticles.get(position).getArticleId());
				mIntent.putExtra("accountIcon", mAccountIcon);
				// The account name sent is the article's articleAcc, while the icon is this
				// screen's own account icon.
				mIntent.putExtra("accountName", mArticles.get(position).getArticleAcc());
				startActivity(mIntent);
				overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
			}
		});
		details_gv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GuessYouLikeModel model = mLikeLists.get(position);
				// Opens another copy of this activity on top of the current one, forwarding every
				// extra the header and request read.
				Intent mIntent = new Intent(DetailsAccountActivity.this, DetailsAccountActivity.class);
				mIntent.putExtra("accountIcon", model.getAccountIcon());
				mIntent.putExtra("accountName", model.getAccountName());
				mIntent.putExtra("accountClassify", model.getAccountClassify());
				mIntent.putExtra("accountNum", model.getAccountNum());
				mIntent.putExtra("accountContent", model.getAccountContent());
				mIntent.putExtra("account", model.getAccount());
				mIntent.putExtra("accountID", model.getAccountID());
				mIntent.putExtra("id", model.getId());
				mIntent.putExtra("qrUrl", model.getQrUrl());
				startActivity(mIntent);
				overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
			}
		});
	}

	@Override
	public void bindData() {
		getPageData();
	}

	@Override
	public void getPageData() {
		// The shake screen puts no "id": the server then finds the account by accountID or name.
		HashMap<String, String> map = new HashMap<String, String>();
		String id = getIntent().getStringExtra("id");
		if (id != null) {
			map.put("id", id);
		}
		// The same map is sent to both endpoints; a missing accountID or name extra is put as a
		// null value.
		map.put("accountID", mAccountID);
		map.put("accountName", mAccountName);
		mDetailsWorker.loadJsonDataList("http://api.example/Interface/AccountDetailsPost", map);
		// Both requests are in flight together and may finish in either order; their handlers
		// touch separate views.
		mLikeWorker.loadJsonDataList("http://api.example/Interface/GuessYouLikePost", map);
	}

	private Handler mDetailsHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any result other than LIST_OK is treated as a failure and shown as a toast.
			if (msg.what == ListWork.LIST_OK) {
				getDataOk();
			} else {
				getDataError();
			}
		}
	};

	private Handler mLikeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A failed recommendation request is ignored, and the like section simply stays
			// hidden.
			if (msg.what != ListWork.LIST_OK) {
				return;
			}
			mLikeLists = (List<GuessYouLikeModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_GUESS_LIKE);
			// A null or empty list also leaves the section hidden.
			if (mLikeLists != null && mLikeLists.size() > 0) {
				DetailsGVLikeAdapter mAdapter = new DetailsGVLikeAdapter(DetailsAccountActivity.this,
						DetailsAccountActivity.this);
				mAdapter.setLists(mLikeLists);
				details_gv_like.setAdapter(mAdapter);
				linear_like.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void getDataOk() {
		AccountDetailsModel model = (AccountDetailsModel) ZTTApplication.getInstance().getTempMap()
				.get(DeliverConsts.KEY_ACCOUNT_DETAILS);
		// Comparing with the "1" literal keeps a null flag from throwing; any other value leaves
		// the gallery hidden.
		if ("1".equals(model.getIsScreen())) {
			mPicsAdapter = new DetailsPicsGalleryAdapter(this, this);
			// Screenshot URLs arrive as one '#'-joined string; for example, "a.jpg#b.jpg#" splits
			// into two items because split drops trailing empty strings.
			mPicsAdapter.setUrlItems(model.getImgUrl().split("#"));
			details_gallery.setAdapter(mPicsAdapter);
			details_linear_pics.setVisibility(View.VISIBLE);
		}
		// The same literal check controls the related-article list.
		if ("1".equals(model.getIsArticle())) {
			mArticles = model.getRelatedModels();
			ArticleListAdapter mAdapter = new ArticleListAdapter(this, mImageLogic);
			mAdapter.setmLists(mArticles);
			details_lv_article.setAdapter(mAdapter);
			linear_article.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getDataError() {
		Toast.makeText(this, "获取公众号详情失败,请稍后再试...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getDataRefresh() {

	}

	@Override
	protected void onResume() {
		// Image loading is resumed and paused with the activity lifecycle.
		mImageLogic.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mImageLogic.onPause();
		super.onPause();
	}

	/** 通过所选平台的分享Intent发送公众号 */
	private void share(int position) {
		// For name N, account a and content C, the text reads 推荐一个公众号：N（微信号：a）C.
		String text = "推荐一个公众号：" + mAccountName + "（微信号：" + mAccount + "）" + mAccountContent;
		Intent mIntent = DialogUtils.createSharedIntent(position, mAccountName, text);
		try {
			startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "手机中还没有安装该应用,请安装之后再分享。", Toast.LENGTH_SHORT).show();
		}
	}

	class MyCustomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; other ids fall through without action.
			switch (v.getId()) {
			case R.id.details_account_imgbtn_back:
				finish();
				overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
				break;
			case R.id.details_btn_focus:
				// 与列表的关注按钮相同: 复制账号(没有则复制accountID)并打开微信
				if (PackageUtils.haveInstallApp(DetailsAccountActivity.this, "com.tencent.mm")) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies account when it is non-null and non-empty, otherwise accountID; for
					// example, account "" copies accountID.
					clipboard.setText(mAccount != null && !mAccount.equals("") ? mAccount : mAccountID);
					Intent mIntent = new Intent();
					// Launches the LauncherUI activity of the com.tencent.mm package explicitly,
					// in a new task.
					mIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
				} else {
					Toast.makeText(ZTTApplication.getInstance(), "手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.details_btn_share:
				SharedPlatformAdapter mAdapter = new SharedPlatformAdapter(DetailsAccountActivity.this,
						getResources().getStringArray(R.array.array_shared_plat), DialogUtils.SHARED_PLAT_ICONS);
				mAdapter.setTag(true);
				mShareDialog = DialogUtils.createSharedDialog(DetailsAccountActivity.this, mAdapter,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The dialog is closed before sharing; position indexes the
								// platform names and icons in the order given to the adapter.
								mShareDialog.dismiss();
								share(position);
							}
						});
				break;
			}
		}
	}
}
