/*
 * Builds the app's progress dialog, its share-platform picker and the send Intent for a picked
 * platform. The share dialog's grid takes its adapter and click listener from the caller.
 * SHARED_PLAT_ICONS and the switch in createSharedIntent use the same index order, so a clicked
 * grid position can be passed straight through. Both dialog builders return null for a null
 * Context, so callers must check before using the result.
 */
package com.torrabex.wdhla.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torrabex.wdhla.adapter.SharedPlatformAdapter;
import com.torrabex.wdhla.ui.R;

/**
 * Title: DialogUtils.java<br>
 * Description: Dialog管理类<br>
 */
public class DialogUtils
{

    /**
     * 创建进度提示框
     * @param pContext Context
     * @param info int 提示文字的资源id
     * @return ProgressDialog
     */
    public static ProgressDialog createProgressDialog(Context pContext, int info)
    {
        ProgressDialog mProgressDialog = null;
        if (pContext == null)
        {
            return null;
        }
        else
        {
            mProgressDialog = new ProgressDialog(pContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // show() comes before setContentView so that the custom layout replaces the content of
            // the dialog's window, and the findViewById call below then looks inside that layout.
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.progress_dialog_layout);
            TextView tv_info = (TextView) mProgressDialog.findViewById(R.id.progress_tv_info);
            // info is a string resource id, so setText(int) looks up the text rather than printing
            // the number.
            tv_info.setText(info);
        }
        return mProgressDialog;
    }

    /**
     * 创建分享提示框
     * @param pContext Context
     * @param pAdapter SharedPlatformAdapter
     * @param pOnItemClickListener OnItemClickListener
     * @return AlertDialog
     */
    public static AlertDialog createSharedDialog(Context pContext, SharedPlatformAdapter pAdapter,
            AdapterView.OnItemClickListener pOnItemClickListener)
    {
        AlertDialog _AlertDialog = null;
        if (pContext == null)
        {
            return null;
        }
        else
        {
            _AlertDialog = new AlertDialog.Builder(pContext).create();
            _AlertDialog.setCanceledOnTouchOutside(false);
            // As in the progress dialog, the dialog is shown first and then its content is swapped
            // for the grid layout before the grid is looked up.
            _AlertDialog.show();
            _AlertDialog.setContentView(R.layout.wdh_shared_plat_dialog_layout);
            GridView gv_shared_plat = (GridView) _AlertDialog.findViewById(R.id.gv_shared_plat);
            gv_shared_plat.setAdapter(pAdapter);
            gv_shared_plat.setOnItemClickListener(pOnItemClickListener);
        }
        return _AlertDialog;
    }

    /** 分享平台的图标，与 array_shared_plat 按下标对应 */
    public static final int[] SHARED_PLAT_ICONS = { R.drawable.ic_wechat, R.drawable.ic_wxcircle, R.drawable.ic_sina_on,
            R.drawable.ic_qzone_on, R.drawable.ic_sms, R.drawable.ic_gmail };

    /**
     * 所选分享平台(array_shared_plat 的下标)的分享Intent
     * @param position int 平台下标
     * @param subject String 标题
     * @param text String 分享内容
     * @return Intent
     */
    public static Intent createSharedIntent(int position, String subject, String text)
    {
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("text/plain");
        // Positions 0 to 3 keep the ACTION_SEND text/plain intent. Cases 0 and 1 pin an exact
        // activity by component, while 2 and 3 only restrict the package. Any other position, for
        // example 5 or -1, falls to the mailto branch.
        switch (position)
        {
        case 0:
            mIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            break;
        case 1:
            mIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            break;
        case 2:
            mIntent.setPackage("com.sina.weibo");
            break;
        case 3:
            mIntent.setPackage("com.qzone");
            break;
        case 4:
            // This replaces the intent, so the SMS intent has no text/plain type, and it carries
            // the text in sms_body as well as in EXTRA_TEXT below.
            mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            mIntent.putExtra("sms_body", text);
            break;
        default:
            mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            break;
        }
        // Subject and text are added after the switch so they reach every branch, including the
        // intents that replace the original.
        mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mIntent.putExtra(Intent.EXTRA_TEXT, text);
        return mIntent;
    }
}
