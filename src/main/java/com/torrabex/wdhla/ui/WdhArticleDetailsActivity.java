package com.torrabex.wdhla.ui;

import java.util.List;

import com.torrabex.wdhla.BaseActivity;

// TODO written in its own issue
public class WdhArticleDetailsActivity extends BaseActivity {
	public static List<String> mShareIcon;
}
