package com.torrabex.wdhla.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
        // A null context yields null, so callers must check the result before using it.
        if (pContext == null)
        {
            return null;
        }
        else
        {
            mProgressDialog = new ProgressDialog(pContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // show() comes before setContentView so the dialog's own layout is installed first and
            // then replaced; set earlier, it would be overwritten when shown, and findViewById
            // would not find the custom views.
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.progress_dialog_layout);
            TextView tv_info = (TextView) mProgressDialog.findViewById(R.id.progress_tv_info);
            // info is a string resource id, not literal text.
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
        // As in createProgressDialog, a null context returns null and no dialog is shown.
        if (pContext == null)
        {
            return null;
        }
        else
        {
            _AlertDialog = new AlertDialog.Builder(pContext).create();
            // A touch outside does not dismiss the dialog; only the back key or the item listener
            // can close it.
            _AlertDialog.setCanceledOnTouchOutside(false);
            _AlertDialog.show();
            _AlertDialog.setContentView(R.layout.wdh_shared_plat_dialog_layout);
            GridView gv_shared_plat = (GridView) _AlertDialog.findViewById(R.id.gv_shared_plat);
            gv_shared_plat.setAdapter(pAdapter);
            gv_shared_plat.setOnItemClickListener(pOnItemClickListener);
        }
        return _AlertDialog;
    }
}
