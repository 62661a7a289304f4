package com.torrabex.wdhla.html5webviewcore;

import com.torrabex.wdhla.BaseActivity;

// TODO written in its own issue
public class HTML5WebViewCustomAD extends BaseActivity {
}
