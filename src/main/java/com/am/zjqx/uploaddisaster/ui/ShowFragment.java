/*
 * Fragment that only supplies the fragment_show layout id to its base class.
 */
package com.am.zjqx.uploaddisaster.ui;

import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.ui.base.BaseFragment;

/**
 * 灾情展示
 */
public class ShowFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show;
    }
}
