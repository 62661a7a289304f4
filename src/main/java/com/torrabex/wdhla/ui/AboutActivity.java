package com.torrabex.wdhla.ui;

import com.torrabex.wdhla.BaseActivity;

// TODO written in its own issue
public class AboutActivity extends BaseActivity {
}
