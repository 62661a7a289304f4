/*
 * Callback receiving an image path and its new selection state.
 */
package com.torrabex.wdhla.imagescan;

/**
 * 图片视图选择接口
 */
public interface OnImageSelectedListener {
	public void onSelectedChanged(String srcPath, boolean isSelected);
}
