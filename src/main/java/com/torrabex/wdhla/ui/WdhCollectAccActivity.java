/*
 * Collects an account listing from a form, lets the user attach a logo and a QR image from the
 * gallery or from a new camera shot, and sends everything in two network steps. Image choices
 * leave through startActivityForResult and come back in onActivityResult, which sets logoPath or
 * qrPath and shows a preview; the camera route shares the file field with that callback, and the
 * field is kept across recreation. On submit the click listener checks each field in turn,
 * recompresses both images into cacheFile and hands the text map and files to CollectTask. That
 * task uploads the images, decodes the reply into two image URLs, adds them to the map and posts
 * the map to a second endpoint, whose reply reaches mCollectHandler. createImageFile runs in
 * onCreate before any click, since both the camera and submit write into cacheFile.
 */
package com.torrabex.wdhla.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.imagescan.NativeImageLoader;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.utils.ImageIOUtil;
import com.torrabex.wdhla.utils.IoUtils;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.UploadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.commons.codec.binary.Base64;

/*
 *  发布微信号
 */
public class WdhCollectAccActivity extends BaseActivity implements DefineView{
	private Button collect_imgbtn_back;
	private TextView collect_tv_title;
	private EditText ed_account_name;
	private EditText ed_account;
	private ImageView img_logo;
	private ImageView img_qr;
	private TextView tv_classify;
	private EditText ed_classify_pro;
	private EditText ed_classify_city;
	private EditText ed_account_key;
	private EditText ed_account_username;
	private EditText ed_account_connect;
	private EditText ed_account_remark;
	private Button btn_collect_submit;
	/**
	 * Message codes that onPostExecute sends to mCollectHandler: 0 for a reply of "1", and -1 for
	 * a reply of "0" or a null reply.
	 */
	private static final int COLLECT_OK = 0;
	private static final int COLLECT_ERROR = -1;
	
	private String account_name;
	private String account;
	private String classify;
	private String classify_pro;
	private String classify_city;
	private String account_key;
	private String account_username;
	private String account_connect;
	private String accoumt_remark;
	private String logo_url;
	private String qr_url;
	/**
	 * Output file of the camera shot in progress. It is set when the camera is launched and read
	 * back in onActivityResult, so it is also written to and restored from the saved state.
	 */
	private File file;
	/**
	 * Folder for camera shots and for the recompressed upload copies, chosen once by
	 * createImageFile.
	 */
	private File cacheFile;
	private String cameraPath;
	/**
	 * Local paths of the chosen logo and QR images, set only in onActivityResult. Submit stops
	 * with a toast while either is null or empty.
	 */
	private String logoPath;
	private String qrPath;
	private Point mPoint = new Point(70, 70);//用于缩放图片
	private ListFetcher mCollectWorker;
	private HashMap<String, String> requestMap;
	/**
	 * Used as request codes for startActivityForResult: 1 and 2 for the camera, 3 and 4 for the
	 * gallery. onActivityResult routes on them to fill logoPath or qrPath.
	 */
	public static final int ACC_LOGO_RESULT_CODE = 1;
	public static final int ACC_QR_RESULT_CODE = 2;
	public static final int ACC_LOGO_RESULT_CODE_LOAD = 3;
	public static final int ACC_QR_RESULT_CODE_LOAD = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdh_collect_acc_layout);
		// A shot's file outlives this activity when it is recreated while the camera runs.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		// Views must be found before listeners attach, and initValidata sets cacheFile before any
		// click can use it.
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView() {
		collect_imgbtn_back=(Button)findViewById(R.id.collect_imgbtn_back);
		collect_tv_title=(TextView)findViewById(R.id.collect_tv_title);
		collect_tv_title.requestFocus();//获取焦点
		ed_account_name=(EditText)findViewById(R.id.ed_account_name);
		ed_account=(EditText)findViewById(R.id.ed_account);
		img_logo=(ImageView)findViewById(R.id.img_logo);
		img_qr=(ImageView)findViewById(R.id.img_qr);
		tv_classify=(TextView)findViewById(R.id.tv_classify);
		ed_classify_pro=(EditText)findViewById(R.id.ed_classify_pro);
		ed_classify_city=(EditText)findViewById(R.id.ed_classify_city);
		ed_account_key=(EditText)findViewById(R.id.ed_account_key);
		ed_account_username=(EditText)findViewById(R.id.ed_account_username);
		ed_account_connect=(EditText)findViewById(R.id.ed_account_connect);
		ed_account_remark=(EditText)findViewById(R.id.ed_account_remark);
		btn_collect_submit=(Button)findViewById(R.id.btn_collect_submit);
	}

	@Override
	public void initValidata() {
		createImageFile(this);
	}

	@Override
	public void initListener() {
		collect_imgbtn_back.setOnClickListener(new MyCustomOnClickListener());
		img_logo.setOnClickListener(new MyCustomOnClickListener());
		img_qr.setOnClickListener(new MyCustomOnClickListener());
		tv_classify.setOnClickListener(new MyCustomOnClickListener());
		btn_collect_submit.setOnClickListener(new MyCustomOnClickListener());
	}
	class MyCustomOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回键
			case R.id.collect_imgbtn_back:
				backAction();
				break;
			case R.id.img_logo:
				Log.d("collectlog", "logo图片");
				// Item 0 opens the gallery with request code 3; item 1 prepares a new file in
				// cacheFile and opens the camera with request code 1. The -1 leaves no item
				// checked.
				new AlertDialog.Builder(WdhCollectAccActivity.this).setSingleChoiceItems(new String[]{"从相册选择","拍照上传"}, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						if (which==0) {
							Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
							startActivityForResult(i, ACC_LOGO_RESULT_CODE_LOAD);  
						} else if (which==1) {
							//拍照
							// 隐式启动
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
							cameraPath = "ZTT_IMG" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
							// 指定下拍照回来图片保存的位置相关东西
							file = new File(cacheFile, cameraPath);
							// Any earlier file with the same name, such as one from a shot in the
							// same second, is deleted first, so createNewFile below starts from an
							// empty file. If creation fails, the partial file is removed and the
							// camera is not started.
							file.delete();
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(WdhCollectAccActivity.this, "照片初始化失败!", Toast.LENGTH_LONG).show();
									if (file.exists()) {
										file.delete();
									}
									return;
								}
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// EXTRA_OUTPUT makes the camera write the image into this file, so
								// onActivityResult reads the path from the file field, not from
								// the returned Intent.
								intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
								startActivityForResult(intent,ACC_LOGO_RESULT_CODE);
							}
						}
						
					}
				}).create().show();
				break;
			case R.id.img_qr:
				Log.d("collectlog", "二维码图片");
				// Same flow as the logo dialog, but with request code 4 for the gallery and 2 for
				// the camera, so the result lands in qrPath.
				new AlertDialog.Builder(WdhCollectAccActivity.this).setSingleChoiceItems(new String[]{"从相册选择","拍照上传"}, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						if (which==0) {
							Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
							startActivityForResult(i, ACC_QR_RESULT_CODE_LOAD);  
						} else if (which==1) {
							//拍照
							// 隐式启动
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
							cameraPath = "ZTT_IMG" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
							// 指定下拍照回来图片保存的位置相关东西
							file = new File(cacheFile, cameraPath);
							file.delete();
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(WdhCollectAccActivity.this, "照片初始化失败!", Toast.LENGTH_LONG).show();
									if (file.exists()) {
										file.delete();
									}
									return;
								}
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
								startActivityForResult(intent,ACC_QR_RESULT_CODE);
							}
						}
						
					}
				}).create().show();
				break;
			case R.id.tv_classify:
				Log.d("collectlog", "分类");
				final String[] mTitle=new String[]{"新闻资讯", "影视娱乐" ,"生活交友", "旅游购物","文化教育","帅哥美女","视觉艺术","其他"};
				// Item 0 is shown checked, but tv_classify changes only when an item is tapped.
				new AlertDialog.Builder(WdhCollectAccActivity.this).setSingleChoiceItems(mTitle, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						tv_classify.setText(mTitle[which]);
						dialog.dismiss();
					}
				}).create().show();
				break;
			case R.id.btn_collect_submit:
				Log.d("collectlog", "提交");
				//获取到表单各个元素的内容
				account_name=ed_account_name.getText().toString().trim();
				account=ed_account.getText().toString().trim();
				classify=tv_classify.getText().toString().trim();
				classify_pro=ed_classify_pro.getText().toString().trim();
				classify_city=ed_classify_city.getText().toString().trim();
				account_key=ed_account_key.getText().toString().trim();
				account_username=ed_account_username.getText().toString().trim();
				account_connect=ed_account_connect.getText().toString().trim();
				accoumt_remark=ed_account_remark.getText().toString().trim();
				//做各个验证
				if (account_name==null||account_name.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请输入微信名!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (account==null||account.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请输入微信号!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (classify==null||classify.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请选择账号分类!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (classify_pro==null||classify_pro.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请输入账号所属省份!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (classify_city==null||classify_city.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请输入账号所属城市!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (account_key==null||account_key.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请输入账号关键字!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (account_username==null||account_username.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请输入填写联系人!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (account_connect==null||account_connect.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请输入填写联系方式!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (accoumt_remark==null||accoumt_remark.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请输入填写基本描述!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (logoPath==null||logoPath.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请上传账号Logo图片!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (qrPath==null||qrPath.length()==0) {
					Toast.makeText(WdhCollectAccActivity.this, "请上传账号二维码图片!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String[] mUrls = new String[]{logoPath,qrPath};
				//填充要向后台发送的文本内容
				requestMap = new HashMap<String, String>();
				requestMap.put("accountName", account_name);
				requestMap.put("account", account);
				requestMap.put("classify", classify);
				requestMap.put("classifyPro", classify_pro);
				requestMap.put("classifyCity", classify_city);
				requestMap.put("accountKey", account_key);
				requestMap.put("username", account_username);
				requestMap.put("connect",account_connect);
				requestMap.put("remark", accoumt_remark);
				//对图片进行压缩处理,每次只向缓存目录压缩一张图片
				HashMap<String,File> requestFiles=new LinkedHashMap<String, File>();
				for (int i = 0; i < mUrls.length; i++) {
					Bitmap mBitmap = ImageIOUtil.zoomImg(mUrls[i], 200, 200);
					//处理图片的扩展名问题
					int index = mUrls[i].lastIndexOf(".");
					String endStr = mUrls[i].substring(index+1,mUrls[i].length());
					Log.d("collectlog", "该图片的后缀名为:"+endStr);
					try {
						//压缩保存文件至缓存目录
						String[] pathParts = mUrls[i].split("/");
						File file = new File(cacheFile,pathParts[pathParts.length-1]);
						FileOutputStream fos = new FileOutputStream(file);
						// A "png" extension, in any case, is written as PNG; every other one as JPEG.
						if(!endStr.equalsIgnoreCase("png")){
							// Quality 70 applies to JPEG output; Android ignores the quality
							// argument for lossless PNG.
							mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
						}else{
							mBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
						}
						fos.close();
						//添加至Map待提交
						requestFiles.put(file.getName(),file);
					} catch (IOException e) {
						// A file that cannot be written is skipped, and the upload still starts
						// with the remaining images.
						e.printStackTrace();
						Log.d("collectlog", "图片处理发生异常...");
					}
				}
				//启动上传任务
				new CollectTask("http://img.upload-site.example:8080/AndroidUploadFileWeb/CommentArticleServlet","http://www.collect-site.example/Interface/CollectAccPost",requestFiles).execute(requestMap);				
				break;
			default:
				break;
			}
		}
		
	}
    /**
     * AsyncTask访问网络全称为"异步的网络请求"
     */
	class CollectTask extends AsyncTask<HashMap<String, String>, Void, String>{
		private String mUrl="";
		private String mUrl_net="";
		private HashMap<String, File> mRequestFiles;
		public CollectTask(String pUrl,String pUrl_net, HashMap<String, File> pRequestFiles) {
			super();
			this.mUrl = pUrl;
			this.mUrl_net = pUrl_net;
			this.mRequestFiles = pRequestFiles;
		}

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			HashMap<String, String> requestMap =  params[0];
			//上传图片,结果为"0"表示上传失败
			String result = UploadUtils.post(mUrl, requestMap, mRequestFiles);
			String response="";
			// Any reply other than "0" is treated as Base64 text. Decoded as GB2312, it holds the
			// logo and QR URLs joined by "#": "urlA#urlB" yields logoUrl urlA and qrUrl urlB.
			if (!result.equals("0")) {
		    	byte[] encodeStr = result.getBytes();
		    	Base64 base64 = new Base64();
		    	encodeStr = base64.decode(encodeStr);
		    	try {
		    		String[] mUrls = new String(encodeStr,"GB2312").split("#");
		    		requestMap.put("logoUrl",mUrls[0]);
		    		requestMap.put("qrUrl",mUrls[1]);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    	//发出向服务器提交的请求
				response = IoUtils.responseFromServiceByPost(mUrl_net,requestMap);
			}else {
				// A "0" upload reply skips the second post and is passed on as "0", which
				// onPostExecute reports as an error.
				response="0";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("collectlog", "评论提交返回的result:"+result);
			// Runs on the UI thread. Replies are compared after trimming: "0" or null sends
			// COLLECT_ERROR, "1" sends COLLECT_OK, and any other text sends no message.
			Message msg=mCollectHandler.obtainMessage();
			if (result!=null) {
				if (result.trim().equals("0")) {
					msg.what=COLLECT_ERROR;
					mCollectHandler.sendMessage(msg);
				}else if (result.trim().equals("1")) {
					msg.what=COLLECT_OK;
					mCollectHandler.sendMessage(msg);
				}
			}else {
				msg.what=COLLECT_ERROR;
				mCollectHandler.sendMessage(msg);
			}
		}
		
		
	}
	
	/**
	 * Receives the outcome from CollectTask and only logs it; the form is neither cleared nor
	 * closed.
	 */
	private Handler mCollectHandler=new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what==COLLECT_OK) {
				Log.d("collectlog", "账号提交成功...");
			}else if (msg.what==COLLECT_ERROR) {
				Log.d("collectlog", "账号提交失败...");
			}
		
		};
		
	};
	/**
	 * onCreate calls bindData last; it and the DefineView callbacks below have empty bodies on
	 * this screen.
	 */
	@Override
	public void bindData() {
		
	}

	@Override
	public void getPageData() {
		
	}

	@Override
	public void getDataOk() {
		
	}

	@Override
	public void getDataError() {
		
	}

	@Override
	public void getDataRefresh() {
		
	}
	/**
	 * Shared by the back button and the back key. Confirming finishes the activity with the pop
	 * animation pair; cancelling closes the dialog and keeps the form.
	 */
	private void backAction() {
		new AlertDialog.Builder(WdhCollectAccActivity.this)
		.setTitle("温馨提醒")
		.setMessage("操作未完成,你确定退出?")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						finish();
						overridePendingTransition(R.anim.move_pop_in,R.anim.move_pop_out);
					}
				}).setNegativeButton("取消", null).create()
		.show();
	}
	/**
	 * 创建缓存图片的文件名
	 * @param pContext
	 */
	private void createImageFile(Context pContext){
		//1.首先判断是否有sd卡;否则就放在cache目录下
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheFile=new File(Environment.getExternalStorageDirectory(),"ztt_image");	
		} else {
			cacheFile=pContext.getCacheDir();
		}
		//2 验证该文件下是否有这个文件夹,没有的话就创建一个(只需创建一次)
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
	}
	
	/**
	 * back键的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The confirm dialog is shown and the key is consumed, so only its positive button leaves.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			backAction();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the camera file is saved, because onActivityResult needs it when the activity is
		// recreated while the camera is open.
		if (file != null) {
			outState.putString("file", file.getPath());
		}
	}
	/**
	 * The gallery result is a content Uri. Its DATA column, read from the first row, gives the file
	 * path that the upload and preview steps need; null without a cursor, a row or that column.
	 */
	private String galleryPath(Uri selectedImage) {
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
		// getColumnIndex returns -1 for a missing column, so -1 covers all three failure cases and
		// path stays null.
		int columnIndex = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
		String path = columnIndex < 0 ? null : cursor.getString(columnIndex);
		if (cursor != null) {
			cursor.close();
		}
		return path;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//从相机获取公众号logo的数据
		if (requestCode==ACC_LOGO_RESULT_CODE&&resultCode==RESULT_OK) {
			//1.通过提供的路径图片
			logoPath=file.getAbsolutePath();
			Log.d("collectlog", "LOGO图片手机存储位置为:"+logoPath);
			//2.通过定义的对象拿到该图片(需要存储下来)
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(logoPath, mPoint, new NativeImageLoader.NativeImageCallBack() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					if (bitmap != null && img_logo != null) {
						img_logo.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				img_logo.setImageBitmap(bitmap);
			} else {
				img_logo.setImageResource(R.drawable.default_accont_logo);
			}
		}
		//从相机获取公众号二维的数据
		if (requestCode==ACC_QR_RESULT_CODE&&resultCode==RESULT_OK) {
			// Same steps as the logo branch, filling qrPath and img_qr.
			qrPath=file.getAbsolutePath();
			Log.d("collectlog", "二维码图片手机存储位置为:"+qrPath);
			//2.通过定义的对象拿到该图片(需要存储下来)
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(qrPath, mPoint, new NativeImageLoader.NativeImageCallBack() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					if (bitmap != null && img_qr != null) {
						img_qr.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				img_qr.setImageBitmap(bitmap);
			} else {
				img_qr.setImageResource(R.drawable.default_accont_logo);
			}
		}
	
		//从相册中获取Logo
		if (requestCode==ACC_LOGO_RESULT_CODE_LOAD
				&& resultCode==RESULT_OK && null != data) {
			//查询图片在本地的路径
		    String path = galleryPath(data.getData()); 
		    // Without a cursor, a row or a path column the pick is not used.
		    if (path == null) {
		    	// Returning here also skips the QR branch below, but the four request codes are
		    	// distinct, so at most one branch matches a result.
		    	return;
		    }
		    logoPath= path; 
		    Log.d("collectlog", "从相册选择图片logo的地址为:"+logoPath);
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(logoPath, mPoint, new NativeImageLoader.NativeImageCallBack() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					if (bitmap != null && img_logo != null) {
						img_logo.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				img_logo.setImageBitmap(bitmap);
			} else {
				img_logo.setImageResource(R.drawable.default_accont_logo);
			}
		}
		
		//从相册获取二维码
		if (requestCode==ACC_QR_RESULT_CODE_LOAD
				&& resultCode==RESULT_OK && null != data) {
			//查询图片在本地的路径
		    String path = galleryPath(data.getData()); 
		    // Without a cursor, a row or a path column the pick is not used.
		    if (path == null) {
		    	return;
		    }
	        qrPath= path; 
		    Log.d("collectlog", "从相册选择二维码图片的地址为:"+qrPath);
			// When no bitmap comes back at once, the QR preview shows the same default drawable as
			// the logo.
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(qrPath, mPoint, new NativeImageLoader.NativeImageCallBack() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					if (bitmap != null && img_qr != null) {
						img_qr.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				img_qr.setImageBitmap(bitmap);
			} else {
				img_qr.setImageResource(R.drawable.default_accont_logo);
			}
		}
	}
}
