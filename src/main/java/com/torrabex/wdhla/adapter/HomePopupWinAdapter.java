/*
 * Feeds a popup list whose rows pair a label from a string array with an icon resource id taken
 * from a parallel Integer array at the same index. Rows are inflated once and then recycled
 * through a holder stored in the view tag.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrabex.wdhla.ui.R;

public class HomePopupWinAdapter extends BaseAdapter {

	
	private LayoutInflater mLayoutInflater;
    private String[] mStrItems;
    private Integer[] mInteIcons;

    /**
     * Used alone, this constructor leaves both arrays null, so the adapter reports no rows.
     */
    public HomePopupWinAdapter(Context pContext) {
	    super();
	    mLayoutInflater = LayoutInflater.from(pContext);
    }

    /**
     * The icon array must be at least as long as the label array, because getCount follows the
     * labels and getView reads the icon at the same position.
     */
    public HomePopupWinAdapter(Context pContext,String[] pStrItems,Integer[] pInteIcons) {
    	this(pContext);
    	this.mStrItems = pStrItems;
    	this.mInteIcons = pInteIcons;
    }

    @Override
    public int getCount() {
	    return (mStrItems!= null)? mStrItems.length:0;
    }

    @Override
    public Object getItem(int position) {

	    return mStrItems[position];
    }

    @Override
    public long getItemId(int position) {

	    return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Hondler _Hondler;
    	if(convertView == null){
    		_Hondler = new Hondler();
    		convertView = mLayoutInflater.inflate(R.layout.home_popwindow_item_layout, null);
    		_Hondler.img_home_pop_icon = (ImageView)convertView.findViewById(R.id.img_home_pop_icon);
    		_Hondler.tv_home_pop_title = (TextView)convertView.findViewById(R.id.tv_home_pop_title);
    		convertView.setTag(_Hondler);
    	}else{
    		_Hondler = (Hondler)convertView.getTag();
    	}
    	// Icon and title are both reset here so a recycled row drops the entry it showed before.
    	_Hondler.img_home_pop_icon.setImageResource(mInteIcons[position]);
    	_Hondler.tv_home_pop_title.setText(mStrItems[position]);
    	return convertView;
    }
    
    private class Hondler{
    	ImageView img_home_pop_icon;
    	TextView tv_home_pop_title;
    	
    }

}
