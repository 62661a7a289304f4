package com.torrabex.wdhla;

import android.support.v4.app.Fragment;

/**
 * 所有页面Fragment的基类(support-v4 Fragment)
 */
public class BaseFragment extends Fragment {

}
