package com.torrabex.wdhla.common;

/**
 * 本接口定义界面的抽象内容
 */
public interface DefineView {

	/** 初始化UI */
	void initView();

	/** 初始化监听 */
	void initListener();

	/** 初始化数据校验 */
	void initValidata();

	/** 获取页面数据 */
	void getPageData();

	/** 获取页面的刷新数据 */
	void getDataRefresh();

	/** 绑定数据 */
	void bindData();

	/** 获取数据成功 */
	void getDataOk();

	/** 获取数据失败 */
	void getDataError();

}
