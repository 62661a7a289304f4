package com.torrabex.wdhla.fragment;

import com.torrabex.wdhla.BaseFragment;

// TODO written in its own issue
public class ClassifyFragment extends BaseFragment {
}
