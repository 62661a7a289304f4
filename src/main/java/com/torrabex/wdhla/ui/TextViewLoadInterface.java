/*
 * Declares a single completion callback that receives a boolean flag, isInitiative.
 */
package com.torrabex.wdhla.ui;

/**
 * 加载完成回调接口
 */
public interface TextViewLoadInterface {
	public void loadComplete(boolean isInitiative);
}
