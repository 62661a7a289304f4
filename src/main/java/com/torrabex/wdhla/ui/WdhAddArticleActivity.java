/*
 * Shows a two-column screen for browsing and subscribing to accounts: the left list holds category
 * labels, and the right list shows the accounts for the chosen category. Index 0 shows the
 * subscriptions stored locally through ZTTDBManager. Any other index fetches pages from the server
 * through mSubAccWorker, whose results come back to mSubAccHandler and are read from the
 * application temp map. Subscribe and unsubscribe taps run a SubTask whose outcome goes to
 * mSubAddOrDeleteHandler, which updates the local database and re-marks the rows. mLists is the
 * one list behind the right adapter, and pageNum, isSub, isFlag and isLoadMore decide when more
 * pages are requested.
 */
package com.torrabex.wdhla.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.SubAccClassifyAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.fragment.SubAccAddListener;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.model.SubAccClassifyModel;
import com.torrabex.wdhla.model.SubArticleAccModel;
import com.torrabex.wdhla.utils.DialogUtils;
import com.torrabex.wdhla.utils.IoUtils;
import com.torrabex.wdhla.utils.JudgeNetWorker;
import com.torrabex.wdhla.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class WdhAddArticleActivity extends BaseActivity implements DefineView{
	/**
	 * Codes that SubTask.onPostExecute puts in msg.what for mSubAddOrDeleteHandler.
	 */
	private static final int SUB_ERROR=0;
	private static final int SUB_OK=1;
	private Button top_bar_back;
	private TextView top_bar_title;
	private ListView lv_left_classify;
	private ListView lv_right_sub;
	private FrameLayout prompt_framelayout;
	private LinearLayout loading;
	private LinearLayout empty;
	private LinearLayout error;
	private TextView error_text;
	private TextView empty_text;
	/**
	 * Category labels for the left list; the chosen index is also sent to the server as
	 * "classify".
	 */
	private String[] array_classify;
	/**
	 * Set false once a page with fewer than 20 rows, or an empty load-more page, arrives; the
	 * scroll trigger then stops asking for more.
	 */
	private boolean isFlag=true;
	private boolean isLoadMore=true;
	private TextView load_more_tv;
	private ProgressBar load_more_progress;
	private LinearLayout load_more_linear;
	/**
	 * Index of the selected left category, sent as the "classify" request parameter.
	 */
	private int classify=0;
	private View load_more;
	private ZTTDBManager mDBManager;
	/**
	 * Latest snapshot of the local subscriptions, re-read from mDBManager after each change.
	 */
	private List<SubArticleAccModel> mSubStr;
	private LvClassifyAdapter mClassifyAdapter;
	/**
	 * Rows behind the right adapter; item clicks and subscribe taps index into it by position, and
	 * load-more appends to it.
	 */
	private List<SubAccClassifyModel> mLists;
	private ImageLogic mImageLogic;
	private ListFetcher mSubAccWorker;
	private LayoutInflater mLayoutInflater;
	private HashMap<String, String> requestMap;
	/**
	 * Next page to request: reset to 1 on a category change or retry, and raised only after a
	 * successful page.
	 */
	private int pageNum=1;
	/**
	 * True while the right list shows local subscriptions; that view is not paged, so scrolling to
	 * its end requests nothing.
	 */
	private boolean isSub=true;
	/**
	 * isForce flag of the last tapped row; after success it decides whether the list is rebuilt
	 * from the database.
	 */
	private boolean mIsForce=false;
	private int mCurrentIndex=0;
	private SubAccClassifyAdapter mRightAdapter;
	/**
	 * Receives list results from mSubAccWorker; a no-argument Handler binds to the looper of the
	 * thread that builds the activity, so these callbacks run on the UI thread.
	 */
	private Handler mSubAccHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes from mSubAccWorker: LIST_OK and LIST_ERROR are first-page success and failure,
			// LOADMORE_OK and LOADMORE_ERROR are load-more success and failure. Only the success
			// codes advance pageNum, so a failed page is asked for again. A first page that
			// arrives after "my subscriptions" was picked is not shown.
			if(msg.what==ListWork.LIST_OK&&!isSub){
				Log.d("zttjiangqq", "加载地区分类公共账号列表数据成功....");
				// The page itself is not in the message; getDataOk reads it from the application
				// temp map.
				getDataOk();
				pageNum++;
			}else if(msg.what==ListWork.LIST_ERROR){
				Log.d("zttjiangqq", "加载地区分类公共账号列表数据失败....");
				getDataError();
			}else if(msg.what==ListWork.LOADMORE_OK){
				Log.d("zttjiangqq", "加载更多地区分类公共账号列表数据成功....");
				getLoadMoreDataOk();
				pageNum++;
				isLoadMore=true;
			}else if(msg.what==ListWork.LOADMORE_ERROR){
				Log.d("zttjiangqq", "加载更多加载地区分类公共账号列表数据失败....");
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_error));
				load_more_progress.setVisibility(View.GONE);
				isLoadMore=true;
			}
		}
	};
	  private ProgressDialog mProgressDialog;
	    /**
	     * 1 while a subscribe request is in flight, 0 for an unsubscribe; it picks the database
	     * action and the toast text.
	     */
	    private int subTag=0;
	    /**
	     * Name and id of the tapped row, sent in the request and written to the database on
	     * success.
	     */
	    private String accountName="";
	    private String accountId="";
	    private Intent mIntent;
	    /**
	     * Button of the tapped row, given the other background once the database change succeeds.
	     */
	    private Button subBtn;
	private Handler mSubAddOrDeleteHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed first, so it closes whatever the server answered.
			if(mProgressDialog != null && mProgressDialog.isShowing()){
	            mProgressDialog.dismiss();
	        }
			
			if(msg.what==SUB_OK){
				Log.d("zttjiangqq", "订阅或者取消订阅成功....");
				if(subTag==1){
					// The toast and the button change only happen when the database call returns
					// true.
					if(mDBManager.addSubArticle(accountName, accountId,false)){
						Toast.makeText(WdhAddArticleActivity.this, "订阅账号成功！",Toast.LENGTH_SHORT).show();
						subBtn.setBackgroundResource(R.drawable.btn_account_sub_delete_selector);
					}
				}else if(subTag==0){
					//取消订阅
					if(mDBManager.deleteSubArticleByAcc(accountName)){
						Toast.makeText(WdhAddArticleActivity.this, "取消订阅成功！",Toast.LENGTH_SHORT).show();
						
						subBtn.setBackgroundResource(R.drawable.btn_account_sub_selector);
					}
				}
				// Every row of the current list is checked again by name against a fresh database
				// snapshot, so the rows of the visible category reflect the change.
				int size=mLists.size();
				mSubStr=mDBManager.querySubArticle();
				//判断订阅的账号是否在订阅数据库中
				for(int i=0;i<size;i++){
					SubAccClassifyModel tempModel=mLists.get(i);
					// The inner loop stops at the first name match, so a row ends true if any
					// stored subscription has its name, and false otherwise, also when none is stored.
					tempModel.setSub(false);
					for(int j=0;j<(mSubStr!=null?mSubStr.size():0);j++){
						if(tempModel.getAccountName().equals(mSubStr.get(j).getArticleAcc())){
							tempModel.setSub(true);
							mLists.set(i, tempModel);
							break;
						}else{
							tempModel.setSub(false);
							mLists.set(i, tempModel);
						}
					}
				}
				// For a forced account the list is replaced with the stored subscriptions, built
				// the same way as for category 0.
				if(mIsForce){
					//为强制推送的账号的时候
					mRightAdapter.setMySub(true);
					mSubStr=mDBManager.querySubArticle();
					mLists=new ArrayList<SubAccClassifyModel>(mSubStr.size());
					for(int i=0;i<mSubStr.size();i++){
						SubAccClassifyModel tempModel=new SubAccClassifyModel();
						tempModel.setAccountName(mSubStr.get(i).getArticleAcc());
						tempModel.setAccountId(mSubStr.get(i).getAccountId());
						tempModel.setForce(mSubStr.get(i).isForce());
						tempModel.setSub(true);
						mLists.add(tempModel);
					}
					mRightAdapter.setmLists(mLists);
					mRightAdapter.notifyDataSetChanged();
				}else{
					// Otherwise the adapter switches to category mode over the re-marked rows, and
					// isSub becomes false, so the scroll trigger may load more.
					isSub=false;
					mRightAdapter.setMySub(false);
					mRightAdapter.setmLists(mLists);
					mRightAdapter.notifyDataSetChanged();
				}
				
				
			}else if(msg.what==SUB_ERROR){
				Log.d("zttjiangqq", "订阅或者取消订阅失败....");
				if(subTag==1){
					Toast.makeText(WdhAddArticleActivity.this, "订阅账号失败！",Toast.LENGTH_SHORT).show();
				}else if(subTag==0){
					Toast.makeText(WdhAddArticleActivity.this, "取消订阅失败！",Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdh_add_article_layout);
		mLayoutInflater=LayoutInflater.from(ZTTApplication.getInstance());
		// Inflated before initView because initView adds it as the right list's footer.
		load_more=mLayoutInflater.inflate(R.layout.load_more, null);
		initView();
		initValidata();
		initListener();
		bindData();
	}
	@Override
	public void initView() {
		top_bar_back=(Button)findViewById(R.id.top_bar_back);
		top_bar_back.setVisibility(View.VISIBLE);
		top_bar_title=(TextView)findViewById(R.id.top_bar_title);
		lv_left_classify=(ListView)findViewById(R.id.lv_left_classify);
		lv_right_sub=(ListView)findViewById(R.id.lv_right_sub);
		
		prompt_framelayout=(FrameLayout)findViewById(R.id.prompt_framelayout);
		loading=(LinearLayout)findViewById(R.id.loading);
		empty=(LinearLayout)findViewById(R.id.empty);
		error=(LinearLayout)findViewById(R.id.error);
		
		error_text=(TextView)findViewById(R.id.error_text);
		empty_text=(TextView)findViewById(R.id.empty_text);
		empty_text.setText("赶快点击相关分类订阅你感兴趣公共账号吧！");
		// The footer is added before any setAdapter call; older platform versions require this
		// order. Because it is not selectable, taps on it go to load_more_linear and not to the
		// item listener.
		lv_right_sub.addFooterView(load_more,null,false);
		      load_more_tv=(TextView)load_more.findViewById(R.id.load_more_tv);
			   load_more_progress=(ProgressBar)load_more.findViewById(R.id.load_more_progress);
			   load_more_linear=(LinearLayout)load_more.findViewById(R.id.load_more_linear);
		
	}

	@Override
	public void initValidata() {
		top_bar_title.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_add_article_title));
		array_classify=ZTTApplication.getInstance().getResources().getStringArray(R.array.array_subscibe_classify);
		mClassifyAdapter=new LvClassifyAdapter();
	    lv_left_classify.setAdapter(mClassifyAdapter);
		  
		   //初始化ImageLogic ,参阅ImageLogic说明
    	mLayoutInflater=LayoutInflater.from(this);
    	// Account logos are scaled to at most 72 by 72 pixels and show the default logo while
    	// loading.
    	mImageLogic=  ImageLogic.create(this);
    	mImageLogic.configBitmapMaxWidth(72);
    	mImageLogic.configBitmapMaxHeight(72);
    	mImageLogic.configLoadingImage(R.drawable.default_accont_logo);
    	//左边item是0，就加载我的订阅
    	mRightAdapter=new SubAccClassifyAdapter(this,mImageLogic);
    	//初始化加载公共账号分类的数据
    	mSubAccWorker=new ListFetcher(this, ListSimpleParse.DEFAULT_JSON_SUB_ACC_CLASSIFY, mSubAccHandler);
    	//加载数据
    	mDBManager=new ZTTDBManager(this);
    	 mSubStr=mDBManager.querySubArticle();
    	// The screen opens on the stored subscriptions when any exist; otherwise it shows the
    	// empty prompt asking the user to pick a category.
    	if(mSubStr!=null&&mSubStr.size()>0){
    		//有订阅数据,加载我的订阅列表
    		isSub=true;
       	mRightAdapter.setMySub(true);
       	//处理数据
       	int size=mSubStr.size();
       	// Each stored subscription becomes a row marked subscribed, with its name, id and force
       	// flag copied over.
       	mLists=new ArrayList<SubAccClassifyModel>(size);
			for(int i=0;i<size;i++){
				SubAccClassifyModel tempModel=new SubAccClassifyModel();
				tempModel.setAccountName(mSubStr.get(i).getArticleAcc());
				tempModel.setAccountId(mSubStr.get(i).getAccountId());
				tempModel.setForce(mSubStr.get(i).isForce());
				tempModel.setSub(true);
				mLists.add(tempModel);
			}
			mRightAdapter.setmLists(mLists);
			lv_right_sub.setAdapter(mRightAdapter);
    	       lv_right_sub.setVisibility(View.VISIBLE);
    		   prompt_framelayout.setVisibility(View.GONE);
    		   loading.setVisibility(View.GONE);
    		   empty.setVisibility(View.GONE);
    		   error.setVisibility(View.GONE);
    		   // Subscriptions are not paged, so the load-more footer is hidden.
    		   load_more.setVisibility(View.GONE);
    	}else{
    		  lv_right_sub.setVisibility(View.GONE);
    		   prompt_framelayout.setVisibility(View.VISIBLE);
    		   loading.setVisibility(View.GONE);
    		   empty.setVisibility(View.VISIBLE);
    		   error.setVisibility(View.GONE);
    	}
	 
	}

	@Override
	public void initListener() {
		top_bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller gets RESULT_OK on every exit, and the back key does the same.
				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(R.anim.move_pop_in,R.anim.move_pop_out);
				
			}
		});
		
		//点击账号进入文章列表
		lv_right_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("zttjiangqq", "点击账号列表....");
				mIntent = new Intent(WdhAddArticleActivity.this,WdhArticleListAcivity.class);
				// The position indexes mLists directly, so the adapter's rows and mLists must stay
				// in step.
				mIntent.putExtra("articleAcc",mLists.get(position).getAccountName());
				startActivity(mIntent);
				overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
				
			}
		});
		
		mRightAdapter.setAddListener(new SubAccAddListener() {
			
			@Override
			public void addSubAcc(boolean add,int index,boolean isForce) {
				Log.d("zttjiangqq", "add:"+add+",index:"+index);
				accountName=mLists.get(index).getAccountName();
				// An id that is null or empty is sent as "0"; for example, a row with id "" posts
				// id=0.
				accountId=mLists.get(index).getId()==null||mLists.get(index).getId().equals("")?"0":mLists.get(index).getId();
				mIsForce=isForce;
				if(add){
					Log.d("zttjiangqq", "订阅...");
					 //显示进度条
	                mProgressDialog = DialogUtils.createProgressDialog(WdhAddArticleActivity.this, R.string.string_sub_add);
	            	requestMap=new HashMap<String, String>();
	            	requestMap.put("id", accountId);
	            	requestMap.put("accountName", accountName);
	            	requestMap.put("tag", "1");
	            	new SubTask(requestMap).execute("http://api.example/Interface/SubAccAddOrDeletePost");
	            	// subTag and subBtn are set after execute, but onPostExecute runs later on
	            	// this same UI thread, so the handler sees them set.
	            	subTag=1;
	            	//跟新选中的按钮
	            	subBtn=  (Button)lv_right_sub.getChildAt(index - lv_right_sub.getFirstVisiblePosition()).findViewById(R.id.btn_account_sub);
				}else{
					Log.d("zttjiangqq", "取消订阅....");
					 //显示进度条
	                mProgressDialog = DialogUtils.createProgressDialog(WdhAddArticleActivity.this, R.string.string_sub_delete);
	                requestMap=new HashMap<String, String>();
	            	requestMap.put("id", accountId);
	            	 requestMap.put("tag", "0");
	            	requestMap.put("accountName", accountName);
	            	// Same request as subscribing, but with tag "0".
	            	new SubTask(requestMap).execute("http://api.example/Interface/SubAccAddOrDeletePost");
	            	subTag=0;
	            	//跟新选中的按钮
	            	subBtn=  (Button)lv_right_sub.getChildAt(index - lv_right_sub.getFirstVisiblePosition()).findViewById(R.id.btn_account_sub);
				}
			}
		});
		
		lv_left_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Log.d("zttjiangqq", "点击了"+array_classify[position]+".Position="+position);
				      mClassifyAdapter.setSelectedPosition(position);
				      // A new category always starts again from page 1.
				      pageNum=1;
				      classify=position;
				      if(position==0){
				    	  isSub=true;
				    	   	mRightAdapter.setMySub(true);
				    	   //设置右边Adapter
				    	   mSubStr=mDBManager.querySubArticle();
				    	     // Unlike initValidata, this path builds the list even when there are
				    	     // no subscriptions and then shows the empty prompt.
				    	     int size=mSubStr.size();
				    	   	mLists=new ArrayList<SubAccClassifyModel>(size);
							for(int i=0;i<size;i++){
								SubAccClassifyModel tempModel=new SubAccClassifyModel();
								tempModel.setAccountName(mSubStr.get(i).getArticleAcc());
								tempModel.setAccountId(mSubStr.get(i).getAccountId());
								tempModel.setForce(mSubStr.get(i).isForce());
								tempModel.setSub(true);
								mLists.add(tempModel);
							}
							mRightAdapter.setmLists(mLists);
				    	  lv_right_sub.setAdapter(mRightAdapter);
				    	  // The list shows when there are rows and the prompt when there are none;
				    	  // for example, size 0 shows only the empty view.
				    	  lv_right_sub.setVisibility(size>0?View.VISIBLE:View.GONE);
				    	  prompt_framelayout.setVisibility(size>0?View.GONE:View.VISIBLE);
				    	  loading.setVisibility(View.GONE);
				    	  empty.setVisibility(size>0?View.GONE:View.VISIBLE);
				    	  error.setVisibility(View.GONE);
				    	  load_more.setVisibility(View.GONE);
				    		
				       }else{
				    	   isSub=false;
				    	   	mRightAdapter.setMySub(false);
				    	   	// A new category may have further pages, whatever the last one had.
				    	   	isFlag=true;
				    	   //加载公共账号分类列表，pageNum=1
				       	requestMap=new HashMap<String, String>();
				   	 	// isRefresh "0" marks a first-page request; loadMoreData sends "1".
				   	 	requestMap.put("isRefresh", "0");
				   	 	requestMap.put("pageNum", String.valueOf(pageNum));
				   		requestMap.put("classify", String.valueOf(classify));
				   		// The reply comes back through mSubAccHandler as LIST_OK or LIST_ERROR,
				   		// while the loading view stays up.
				   		mSubAccWorker.loadJsonDataList("http://api.example/Interface/SubAccClassifyPost", requestMap);
				    		  lv_right_sub.setVisibility(View.GONE);
				    		   prompt_framelayout.setVisibility(View.VISIBLE);
				    		   loading.setVisibility(View.VISIBLE);
				    		   empty.setVisibility(View.GONE);
				    		   error.setVisibility(View.GONE);
				    		   // The footer is shown again because category pages can be extended.
				    		   load_more.setVisibility(View.VISIBLE);
				    	}
				      mClassifyAdapter.setSelectedPosition(position);
				      // Invalidating forces every left row to redraw, so the highlight moves to
				      // the new selection.
				      mClassifyAdapter.notifyDataSetInvalidated();
			}
		});
		
		lv_right_sub.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// getCount includes the footer, so this fires when the footer row is the last
					// one visible after scrolling stops.
					if(lv_right_sub.getLastVisiblePosition()==(lv_right_sub.getCount()-1)&&isSub==false){
						// isLoadMore is cleared while a load-more request is pending and set
						// again on LOADMORE_OK or LOADMORE_ERROR, so only one such request runs at
						// a time. isFlag goes false once the server returns a short or empty page.
						if(isFlag&&isLoadMore){
							Log.d("zttjiangqq", "滚动加载更多...");
							loadMoreData();
						}
					}
				}
				// Image loading is paused only during a fling and resumed on any other scroll
				// state.
				if(scrollState==SCROLL_STATE_FLING){
		    		mImageLogic.pauseWork(true);
		    	}else{
		    		mImageLogic.pauseWork(false);
		    	}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
		
		// The error view retries the first page of the current category.
		error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("zttjiangqq", "点击重新加载...");
				//点击重新加载
				pageNum=1;
				 requestMap=new HashMap<String, String>();
			 	 requestMap.put("isRefresh", "0");
			 	 requestMap.put("pageNum", String.valueOf(pageNum));
			  	requestMap.put("classify", String.valueOf(classify));
			  	mSubAccWorker.loadJsonDataList("http://api.example/Interface/SubAccClassifyPost", requestMap);
			  		  lv_right_sub.setVisibility(View.GONE);
			    	   prompt_framelayout.setVisibility(View.VISIBLE);
			    	   loading.setVisibility(View.VISIBLE);
			    	   empty.setVisibility(View.GONE);
			    	   error.setVisibility(View.GONE);
			}
		});
		
		
		   load_more_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("zttjiangqq", "点击加载更多...");
				// A tap skips the isFlag check done by the scroll trigger; loadMoreData still
				// refuses while a request is pending.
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
	    // The worker puts the parsed page in the application temp map under KEY_SUB_ACC_CLASSIFY;
	    // a null there shows the error view.
	    mLists=(List<SubAccClassifyModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_SUB_ACC_CLASSIFY);
			if(mLists!=null){
				int size=mLists.size();
				if(size>0){
					//判断订阅的账号是否在订阅数据库中
					for(int i=0;i<size;i++){
						SubAccClassifyModel tempModel=mLists.get(i);
						// Rows are only ever set true here; a row whose name matches any stored
						// subscription shows as subscribed.
						for(int j=0;j<(mSubStr!=null?mSubStr.size():0);j++){
							if(tempModel.getAccountName().equals(mSubStr.get(j).getArticleAcc())){
								tempModel.setSub(true);
								mLists.set(i, tempModel);
							}
						}
					}
					lv_right_sub.setVisibility(View.VISIBLE);
				   prompt_framelayout.setVisibility(View.GONE);
				   loading.setVisibility(View.GONE);
				   empty.setVisibility(View.GONE);
				   error.setVisibility(View.GONE);
					mRightAdapter.setmLists(mLists);
					// Setting the adapter again shows the new category from its top.
					lv_right_sub.setAdapter(mRightAdapter);
			      	load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
					load_more_linear.setClickable(true);
					load_more_progress.setVisibility(View.GONE);
				}else{
					  lv_right_sub.setVisibility(View.GONE);
					   prompt_framelayout.setVisibility(View.VISIBLE);
					   loading.setVisibility(View.GONE);
					   empty.setVisibility(View.VISIBLE);
					   error.setVisibility(View.GONE);
				}
				// A page with fewer than 20 rows is taken as the last one. For example, 7 rows
				// sets isFlag false and shows the no-more text in the footer; 0 rows also lands
				// here.
				if(size<20){
					isFlag=false;
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
					load_more_progress.setVisibility(View.GONE);
					load_more_linear.setClickable(true);
				}
			}else{
				lv_right_sub.setVisibility(View.GONE);
				   prompt_framelayout.setVisibility(View.VISIBLE);
				   loading.setVisibility(View.GONE);
				   empty.setVisibility(View.GONE);
				   error.setVisibility(View.VISIBLE);
			}
	     
	}
	@Override
	public void getDataError() {

	}
	@Override
	public void getDataRefresh() {
	}
	/**
	 * Left-column adapter over array_classify; it highlights the row at mPosition and clears the
	 * background of all the others.
	 */
	private class LvClassifyAdapter extends BaseAdapter{
		private int mPosition=0;
        @Override
        public int getCount() {
        	
            return array_classify.length;
        }
        @Override
        public Object getItem(int position) {
	            return array_classify[position];
	
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        public void setSelectedPosition(int pPosition) {
        	Log.d("zttjiangqq", "传入的选中item为:"+pPosition);
        	// Only stores the index; callers must invalidate the list to see the change.
        	mPosition = pPosition;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	Hondler _Hondler;
        	// Holder pattern: the two child views are looked up once per inflated row and reused
        	// from the tag.
        	if(convertView==null){
        		_Hondler=new Hondler();
        	  convertView=mLayoutInflater.inflate(R.layout.lv_left_location_item_layout, null);
        	  _Hondler.tv_lv_item_location=(TextView)convertView.findViewById(R.id.tv_lv_item_location);
        	  _Hondler.linear_lv_item_location=(LinearLayout)convertView.findViewById(R.id.linear_lv_item_location);
        	  convertView.setTag(_Hondler);
        	}else{
        		_Hondler=(Hondler)convertView.getTag();
        	}
        	_Hondler.tv_lv_item_location.setText(array_classify[position]);
        	if(mPosition==position){
        		 _Hondler.linear_lv_item_location.setBackgroundResource(R.drawable.lv_location_left_selected);
        	}else{
        		_Hondler.linear_lv_item_location.setBackgroundColor(ZTTApplication.getInstance().getResources().getColor(R.color.transparent));
        	}
        	return convertView;
        }
        
        final class Hondler{
        	TextView tv_lv_item_location;
        	LinearLayout linear_lv_item_location;
        }
        
	}
	
	//数据加载更多,访问接口
	private void loadMoreData(){
		// A tap or scroll while a load-more request is pending does nothing.
		if(mLists!=null&&isLoadMore){
			// The last row is only checked for null; the request is keyed by pageNum and classify,
			// not by this row.
			SubAccClassifyModel tempModel=mLists.get(mLists.size()-1);
			if(tempModel!=null){
				load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_ing));
				load_more_progress.setVisibility(View.VISIBLE);
				// When offline, only the footer text changes; isLoadMore stays true, so the user
				// can try again.
				if(!JudgeNetWorker.checkConnectionOk(this)){
					load_more_progress.setVisibility(View.GONE);
					load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_net));
				}else{
				//执行加载更多数据
					requestMap=new HashMap<String, String>();
				 	 requestMap.put("isRefresh", "1");
				 	 requestMap.put("pageNum", String.valueOf(pageNum));
				  	requestMap.put("classify", String.valueOf(classify));
				  	// Cleared just before the request is sent, so later taps and scrolls are
				  	// ignored until a LOADMORE reply arrives.
				  	isLoadMore=false;
				  	mSubAccWorker.loadMoreJsonDataList("http://api.example/Interface/SubAccClassifyPost", requestMap);
				}
			}
		}
	}
	private void getLoadMoreDataOk(){
		// The load-more page is read from the same temp-map key that getDataOk uses.
		List<SubAccClassifyModel> tempLists=(List<SubAccClassifyModel>) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_SUB_ACC_CLASSIFY);
		Log.e("jiangqq", "加载成功的数据量为:"+tempLists.size());
		// An empty page ends paging: isFlag goes false and the footer stops taking taps.
		if(tempLists.size()==0){
			isFlag=false;
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_empty_local));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(false);
		}else{
			// preSize is the index of the last row before the append. For example, with 20 rows it
			// is 19, the new rows take 20 and up, and the list scrolls so that row 19 is on top.
			int preSize=mLists.size()-1;
			mLists.addAll(tempLists);
		    mRightAdapter.setmLists(mLists);
		    mRightAdapter.notifyDataSetChanged();
		    lv_right_sub.setSelection(preSize);
			load_more_tv.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_load_more_click));
			load_more_progress.setVisibility(View.GONE);
			load_more_linear.setClickable(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves with RESULT_OK and the same pop animation as the top-bar button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(R.anim.move_pop_in,R.anim.move_pop_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// The image loader and the analytics session follow the activity's resume and pause.
		if(mImageLogic!=null){
	         mImageLogic.onResume();
	    }
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mImageLogic!=null){
	         mImageLogic.onPause();
	    }
		MobclickAgent.onPause(this);
	}
	//设置订阅请求
	class SubTask extends AsyncTask<String, Void, String>{
		private HashMap<String, String> requestMap;
		private String mUrl;
		public  SubTask(HashMap<String, String> pMap) {
			requestMap=pMap;
		}
		@Override
		protected String doInBackground(String... params) {
			mUrl=params[0];
			// The URL comes from execute's first argument, and the body is returned as a string
			// for onPostExecute to check.
			return IoUtils.responseFromServiceByPost(mUrl, requestMap);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg=mSubAddOrDeleteHandler.obtainMessage();
			// Only the exact response "1" counts as success. Null or any other body is sent as
			// failure (SUB_ERROR).
			if(result!=null&&result.equals("1")){
				msg.what=SUB_OK;
				mSubAddOrDeleteHandler.sendMessage(msg);
			}else{
				msg.what=SUB_ERROR;
				mSubAddOrDeleteHandler.sendMessage(msg);
			}
		}
	}
}
