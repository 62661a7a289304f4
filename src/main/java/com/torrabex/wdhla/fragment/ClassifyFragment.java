/*
 * Builds the category grid once and keeps the inflated view, so later onCreateView calls return
 * the same grid and adapter instead of inflating again. A tap sends the tapped position as the
 * "classify" extra to the list screen and plays a slide-in animation.
 */
package com.torrabex.wdhla.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.adapter.ClassifyAccountAdapter;
import com.torrabex.wdhla.ui.ClassifyListActivity;
import com.torrabex.wdhla.ui.R;

/**
 * 账号分类：分类图标网格，点击第 position 个分类打开该分类的账号列表(array_classify 的下标)
 */
public class ClassifyFragment extends BaseFragment {

	private View mView;
	private GridView classify_gv;
	private ClassifyAccountAdapter mAdapter;
	/**
	 * Icons are handed to the adapter in this order.
	 */
	private int[] mCategoryIcons = { R.drawable.classify_icon_1, R.drawable.classify_icon_2, R.drawable.classify_icon_3,
			R.drawable.classify_icon_4, R.drawable.classify_icon_5, R.drawable.classify_icon_6, R.drawable.classify_icon_7 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.classify_fragment, container, false);
			classify_gv = (GridView) mView.findViewById(R.id.classify_gv);
			mAdapter = new ClassifyAccountAdapter(getActivity(), mCategoryIcons);
			classify_gv.setAdapter(mAdapter);
			classify_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent mIntent = new Intent(getActivity(), ClassifyListActivity.class);
					// The extra is the raw zero-based position, so reordering the icons changes
					// which category each cell opens.
					mIntent.putExtra("classify", position);
					getActivity().startActivity(mIntent);
					getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				}
			});
		}
		return mView;
	}
}
