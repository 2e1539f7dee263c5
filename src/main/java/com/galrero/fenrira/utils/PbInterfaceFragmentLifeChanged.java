/*
 * Single callback carrying true or false for a page's visible state.
 */
package com.galrero.fenrira.utils;

/**
 * 页面显示状态回调: PbBaseFragment calls it with true when the fragment resumes or is shown, false
 * when it is hidden.
 */
public interface PbInterfaceFragmentLifeChanged {
    void onFragmentResumeChanged(boolean isResume);
}
