/*
 * Callback carrying an add-or-remove flag and the affected item position.
 */
package com.torrabex.wdhla.navfind;

/**
 * 添加/删除app的监听器
 */
public interface NavAppAddListener {

	public void addNavApp(boolean isAdd,int position);
	
}
