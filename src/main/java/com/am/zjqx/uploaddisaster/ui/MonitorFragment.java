/*
 * Fragment that only supplies the fragment_monitor layout id to its base class.
 */
package com.am.zjqx.uploaddisaster.ui;

import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.ui.base.BaseFragment;

/**
 * 强天气监测
 */
public class MonitorFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitor;
    }
}
