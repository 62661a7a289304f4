/*
 * Builds the "more" screen from three lists: a switch list whose rows flip two flags kept in
 * shared preferences and whose third row opens a cache-delete confirmation, a list that opens the
 * about and feedback screens or starts an update check, and a list that opens the help, sensor and
 * collection screens or a plain-text share chooser. The disk cache size is measured on a
 * background thread on every resume and after a deletion, then posted to mCacheHandler, which
 * writes the label on the handler's thread and closes the dialog. The update check goes from
 * ListFetcher to mUpdateHandler, then to getDataOk or getDataError. onCreateView runs initView,
 * initValidata, initListener and bindData in that order, because each step uses views or adapters
 * created by the step before it.
 */
package com.torrabex.wdhla.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.MoreSettingAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.MemoryStatus;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.sensor.GravitySensorActivity;
import com.torrabex.wdhla.ui.AboutActivity;
import com.torrabex.wdhla.ui.HelpActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.SuggestActivity;
import com.torrabex.wdhla.ui.WdhCollectAccActivity;
import com.torrabex.wdhla.update.UpdateInfoModel;
import com.torrabex.wdhla.update.UpdateMgr;
import com.torrabex.wdhla.utils.FileUtils;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;
import com.torrabex.wdhla.widget.CustomListView;

import java.io.File;

import tv.pps.modules.imagelogic.ImageUtils;

/**
 * 更多界面.
 */
public class MoreFragment extends BaseFragment implements DefineView {
    private TextView top_bar_title;
    private CustomListView more_setting_lv;
    private MoreSettingAdapter mSettingAdapter1;
    private MoreSettingAdapter mSettingAdapter2;
    private CustomListView more_help_share_lv;
    private CustomListView more_setting_first_lv;
    /**
     * Adapter for more_setting_first_lv; it reads array_setting_items and the two preference flags
     * on every bind.
     */
    private MoreSetFirstAdapter mSetFirstAdapter;

    private LayoutInflater mLayoutInflater;
    /**
     * Reused by every navigation click; each click builds a new Intent into it.
     */
    private Intent mIntent;
    private String[] mCategoruItems;
    private String[] mHelpShareItems;
    /**
     * Labels for the switch list. Row 0 carries the push switch, the last row has no switch, and
     * every other row carries the 2G/3G switch.
     */
    private String[] array_setting_items;

    private TextView tv_more_cache;
    private RelativeLayout relative_more_cache;
    /**
     * Shows the formatted cache size; only mCacheHandler writes to it.
     */
    private TextView tv_more_cache_number;
    /**
     * Taken from the clicked update row, so that mUpdateHandler can hide it when the response
     * arrives.
     */
    private TextView more_set_item_update;
    private View mCustomDialogView; // 自定义的布局
    private LinearLayout linear_hint;
    private Button custom_dialog_btn_submit, custom_dialog_btn_cancel;
    private TextView custom_dialog_content;
    /**
     * One dialog is built once and reused for every deletion; only its content text changes
     * between the question and the deleting text.
     */
    private Dialog mDialog;
    private SharedPreferencesHelper mSharedPreferencesHelper;

    private ListFetcher mUpdateWorker;
    /**
     * Absolute path of the image disk cache, resolved once. Both the size display and the deletion
     * use it.
     */
    private String filePath;

    private View mView; // 缓存的根视图

    /**
     * CODE_1 is the only message code mCacheHandler acts on.
     */
    private static final int CODE_1 = 0x00001;
    private static final int CODE_2 = 0x00002;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is created and wired only once. A later call returns the same tree, so
        // listeners and adapters are not attached twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.more_fragment, container, false);
            initView();
            initValidata();
            initListener();
            bindData();
        }
        return mView;
    }

    @Override
    public void initView() {
        // Must run before initValidata, which sets the title text and builds adapters for these
        // lists.
        top_bar_title = (TextView) mView.findViewById(R.id.top_bar_title);
        more_setting_lv = (CustomListView) mView
                .findViewById(R.id.more_setting_lv);
        tv_more_cache = (TextView) mView.findViewById(R.id.tv_more_cache);
        tv_more_cache_number = (TextView) mView
                .findViewById(R.id.tv_more_cache_number);
        relative_more_cache = (RelativeLayout) mView
                .findViewById(R.id.relative_more_cache);
        relative_more_cache.setOnClickListener(new MyCustomOnClickListener());
        more_help_share_lv = (CustomListView) mView
                .findViewById(R.id.more_help_share_lv);
        more_setting_first_lv = (CustomListView) mView
                .findViewById(R.id.more_setting_first_lv);
    }

    @Override
    public void initValidata() {
        mLayoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, because it becomes the whole content of mDialog.
        mCustomDialogView = mLayoutInflater.inflate(R.layout.custom_dialog_layout, null);
        filePath = ImageUtils.getDiskCacheDir(getActivity()).getAbsolutePath();
        // Built from the application context, so it does not depend on the fragment's activity.
        mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(ZTTApplication.getInstance());
        Log.d("devlog", "filePath:" + filePath);
        mDialog = new Dialog(getActivity(), R.style.MyDialog);
        mDialog.setContentView(mCustomDialogView);

        custom_dialog_btn_submit = (Button) mCustomDialogView.findViewById(R.id.custom_dialog_btn_submit);
        custom_dialog_btn_cancel = (Button) mCustomDialogView.findViewById(R.id.custom_dialog_btn_cancel);
        linear_hint = (LinearLayout) mCustomDialogView.findViewById(R.id.linear_hint);
        // The dialog shows only the question and its two buttons; the hint area stays hidden.
        linear_hint.setVisibility(View.GONE);
        custom_dialog_content = (TextView) mCustomDialogView.findViewById(R.id.custom_dialog_content);
        custom_dialog_content.setText("确定要删除缓存吗?");
        custom_dialog_content.setTextSize(14);

        top_bar_title.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_more_bar_title));
        mCategoruItems = ZTTApplication.getInstance().getResources().getStringArray(R.array.array_more_setting);
        mHelpShareItems = ZTTApplication.getInstance().getResources().getStringArray(R.array.array_help_share);
        mSettingAdapter1 = new MoreSettingAdapter(getActivity(), mCategoruItems);
        mSettingAdapter2 = new MoreSettingAdapter(getActivity(), mHelpShareItems);
        array_setting_items = ZTTApplication.getInstance().getResources().getStringArray(R.array.array_more_setting_first);
        mSetFirstAdapter = new MoreSetFirstAdapter();
    }

    @Override
    public void initListener() {
        more_setting_lv.setOnItemClickListener(new MyCustomOnItemClickListener());
        custom_dialog_btn_submit.setOnClickListener(new MyCustomOnClickListener());
        custom_dialog_btn_cancel.setOnClickListener(new MyCustomOnClickListener());
        // Click positions follow the order of the help/share string array. Position 3 sends plain
        // text through a system chooser, and any position above 3 does nothing.
        more_help_share_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mIntent = new Intent(getActivity(), HelpActivity.class);
                        getActivity().startActivity(mIntent);
                        getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
                        break;
                    case 1:
                        mIntent = new Intent(getActivity(), GravitySensorActivity.class);
                        getActivity().startActivity(mIntent);
                        getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
                        break;
                    case 2:
                        mIntent = new Intent(getActivity(), WdhCollectAccActivity.class);
                        getActivity().startActivity(mIntent);
                        getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
                        break;
                    case 3:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "我发现一个特有有趣实用的应用 @示例应用 ,推荐给你们哦！示例应用下载地址:http://www.app.example/update/app.apk");
                        sendIntent.putExtra(Intent.EXTRA_TITLE, "我发现一个特有有趣实用的应用 @示例应用 ,示例应用下载地址:http://www.app.example/update/app.apk");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "选择以下平台进行分享"));
                        break;
                }
            }
        });
        more_setting_first_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The clicked row's image is changed in place and the opposite value is
                        // stored, so the list needs no refresh. getView reads the same flag again
                        // when the row is rebound.
                        if (mSharedPreferencesHelper.getPushBooleanValue(SharedPreferencesTag.IS_WDH_PUSH_TOGGLE)) {
                            ImageView img = (ImageView) view.findViewById(R.id.more_setting_first_item_img_swtich);
                            img.setImageResource(R.drawable.more_switch_thumb_disabled_pressed);
                            mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_WDH_PUSH_TOGGLE, false);
                        } else {
                            ImageView img = (ImageView) view.findViewById(R.id.more_setting_first_item_img_swtich);
                            img.setImageResource(R.drawable.more_switch_thumb_activated);
                            mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_WDH_PUSH_TOGGLE, true);
                        }
                        break;
                    case 1:
                        // Same flip for the 2G/3G flag, which is read with getBooleanValue rather
                        // than the push getter.
                        if (mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_2G_3G_TOGGLE)) {
                            ImageView img = (ImageView) view.findViewById(R.id.more_setting_first_item_img_swtich);
                            img.setImageResource(R.drawable.more_switch_thumb_disabled_pressed);
                            mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_2G_3G_TOGGLE, false);
                        } else {
                            ImageView img = (ImageView) view.findViewById(R.id.more_setting_first_item_img_swtich);
                            img.setImageResource(R.drawable.more_switch_thumb_activated);
                            mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_2G_3G_TOGGLE, true);
                        }
                        break;
                    case 2:
                        // Only opens the confirmation; the deletion itself runs from the dialog's
                        // submit button. The question is set again, because a deletion leaves the
                        // dialog showing its "deleting" text.
                        custom_dialog_content.setText("确定要删除缓存吗?");
                        mDialog.show();
                        break;
                }
            }
        });
    }

    @Override
    public void bindData() {
        // The adapters come from initValidata, so that method must have run first.
        more_setting_lv.setAdapter(mSettingAdapter1);
        more_help_share_lv.setAdapter(mSettingAdapter2);
        more_setting_first_lv.setAdapter(mSetFirstAdapter);
    }

    @Override
    public void getPageData() {

    }

    /**
     * Called by mUpdateHandler on LIST_OK. The parsed update info is read from the application's
     * temp map under KEY_APP_UPDATE. If no entry exists, the method returns without any check.
     */
    @Override
    public void getDataOk() {
        UpdateInfoModel mUpdateInfoModel = (UpdateInfoModel) ZTTApplication.getInstance().getTempMap().get(DeliverConsts.KEY_APP_UPDATE);
        if (mUpdateInfoModel != null) {
            UpdateMgr mUpdateMgr = new UpdateMgr(mUpdateInfoModel);
            mUpdateMgr.checkVersion(getActivity());
        }
    }

    /**
     * Called by mUpdateHandler on LIST_ERROR; it only shows a short toast.
     */
    @Override
    public void getDataError() {
        Toast.makeText(getActivity(), "检查更新失败!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getDataRefresh() {

    }

    /**
     * View holder stored as the row tag, so that a recycled row skips its findViewById lookups.
     */
    private class Hondler {
        TextView more_setting_first_item_title;
        ImageView more_setting_first_item_img_swtich;
        RelativeLayout more_set_item_relative;
    }

    /**
     * Rows are styled by position. Row 0 comes first, so a single-item array shows only the push
     * row. With three labels, row 1 gets the 2G/3G switch and the center background, and row 2 is
     * the last row, with no switch and the bottom background.
     */
    class MoreSetFirstAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return array_setting_items.length;
        }

        @Override
        public Object getItem(int position) {
            return array_setting_items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Hondler _Hondler;
            if (convertView == null) {
                _Hondler = new Hondler();
                // Inflated without a parent; the list places the returned view itself.
                convertView = mLayoutInflater.inflate(R.layout.lv_more_setting_first_item_layout, null);
                _Hondler.more_setting_first_item_title = (TextView) convertView.findViewById(R.id.more_setting_first_item_title);
                _Hondler.more_setting_first_item_img_swtich = (ImageView) convertView.findViewById(R.id.more_setting_first_item_img_swtich);
                _Hondler.more_set_item_relative = (RelativeLayout) convertView.findViewById(R.id.more_set_item_relative);
                convertView.setTag(_Hondler);
            } else {
                _Hondler = (Hondler) convertView.getTag();
            }
            // Every branch sets the switch visibility again, because a recycled view may come from
            // the last row, where the switch is hidden.
            _Hondler.more_setting_first_item_title.setText(array_setting_items[position]);
            if (position == 0) {
                _Hondler.more_setting_first_item_img_swtich.setVisibility(View.VISIBLE);
                if (mSharedPreferencesHelper.getPushBooleanValue(SharedPreferencesTag.IS_WDH_PUSH_TOGGLE)) {
                    _Hondler.more_setting_first_item_img_swtich.setImageResource(R.drawable.more_switch_thumb_activated);
                } else {
                    _Hondler.more_setting_first_item_img_swtich.setImageResource(R.drawable.more_switch_thumb_disabled_pressed);
                }
                _Hondler.more_set_item_relative.setBackgroundResource(R.drawable.floor_one_bg);
            } else if (position == (array_setting_items.length - 1)) {
                _Hondler.more_setting_first_item_img_swtich.setVisibility(View.GONE);
                _Hondler.more_set_item_relative.setBackgroundResource(R.drawable.floor_more_bg);
            } else {
                _Hondler.more_setting_first_item_img_swtich.setVisibility(View.VISIBLE);
                if (mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_2G_3G_TOGGLE)) {
                    _Hondler.more_setting_first_item_img_swtich.setImageResource(R.drawable.more_switch_thumb_activated);
                } else {
                    _Hondler.more_setting_first_item_img_swtich.setImageResource(R.drawable.more_switch_thumb_disabled_pressed);
                }
                _Hondler.more_set_item_relative.setBackgroundResource(R.drawable.floor_more_center);
            }
            return convertView;
        }
    }

    /**
     * Click handler for more_setting_lv. Positions 0 and 1 open screens, position 2 starts an
     * update check, and any other position does nothing.
     */
    class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    Log.d("devlog", "关于我们...");
                    mIntent = new Intent(getActivity(), AboutActivity.class);
                    getActivity().startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
                    break;
                case 1:
                    Log.d("devlog", "意见反馈...");
                    mIntent = new Intent(getActivity(), SuggestActivity.class);
                    getActivity().startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
                    break;
                case 2:
                    Log.d("devlog", "检查更新...");
                    more_set_item_update = (TextView) view.findViewById(R.id.more_set_item_update);
                    // Each click builds a new fetcher that parses the update JSON and reports
                    // LIST_OK or LIST_ERROR to mUpdateHandler.
                    mUpdateWorker = new ListFetcher(getActivity(), ListSimpleParse.DEFAULT_JSON_APP_UPDATE, mUpdateHandler);
                    mUpdateWorker.loadJsonDataList("http://www.app.example/Interface/AppUpdatePost");
                    // The indicator is shown after the request starts and is hidden again by
                    // mUpdateHandler.
                    more_set_item_update.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the fetcher's result
     * messages arrive here.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ListWork.LIST_OK) {
                Log.d("devlog", "更新请求服务器返回成功.");
                getDataOk();
            } else if (msg.what == ListWork.LIST_ERROR) {
                Log.d("devlog", "更新请求服务器返回失败.");
                getDataError();
            }
            // Runs for every message, whether the check succeeded or failed.
            more_set_item_update.setVisibility(View.GONE);
        }
    };

    /**
     * Shared by the dialog buttons and the cache row; it branches on the clicked view's id.
     */
    class MyCustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.custom_dialog_btn_submit:
                    // The deleting text stays in the dialog until the dialog is closed, so the
                    // list click sets the question again before the next show.
                    custom_dialog_content.setText("正在删除中....");
                    // The size is measured on the calling thread. An empty cache closes the dialog
                    // at once, and no thread or message follows.
                    if (MemoryStatus.getFileSize(new File(filePath)) == 0) {
                        mDialog.dismiss();
                    } else {
                        // Deletion and the new size measurement run off the calling thread. The
                        // result is posted as CODE_1, so mCacheHandler updates the label and then
                        // closes the dialog.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(filePath);
                                FileUtils.deleteAllFiles(file);
                                Message msg = mCacheHandler.obtainMessage();
                                msg.what = CODE_1;
                                // 删除后重新计算缓存大小用于显示
                                msg.obj = showCacheSize(filePath);
                                mCacheHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                    break;
                case R.id.custom_dialog_btn_cancel:
                    // The dialog is closed only if it exists and is showing.
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * 显示文件大小
     *
     * @param filePath
     */
    private String showCacheSize(String filePath) {
        File file = new File(filePath);
        long fileSize = MemoryStatus.getFileSize(file);
        return MemoryStatus.formatSize(fileSize);
    }

    /**
     * 获取缓存大小
     */
    private void getCacheSize() {
        // The background thread measures the cache and posts the formatted size as CODE_1 to
        // mCacheHandler, which writes the label.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mCacheHandler.obtainMessage();
                String fileSize = showCacheSize(filePath);
                Log.d("devlog", "cacheSize=" + fileSize);
                msg.what = CODE_1;
                msg.obj = fileSize;
                mCacheHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Writes the posted size to the label, then closes the dialog if it is showing. Every message
     * closes it, including the size update sent on resume.
     */
    private Handler mCacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_1:
                    String cacheSize = String.valueOf(msg.obj);
                    if (cacheSize != null)
                        tv_more_cache_number.setText(cacheSize);
                    break;
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page event for the analytics agent; onPause ends it under the same class
        // name.
        MobclickAgent.onPageStart(MoreFragment.class.getSimpleName());
        // Measured again on every resume, so the label reflects the cache after other screens
        // change it.
        getCacheSize();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MoreFragment.class.getSimpleName());
    }
}
