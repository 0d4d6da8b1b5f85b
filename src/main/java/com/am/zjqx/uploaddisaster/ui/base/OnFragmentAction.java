package com.am.zjqx.uploaddisaster.ui.base;

/**
 * Fragment通知所在Activity的动作
 */
public interface OnFragmentAction {

    void onFragmentAction(int actionCode);
}
