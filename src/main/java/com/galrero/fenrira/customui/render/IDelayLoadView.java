/*
 * Declares a view with a separate initWindow step and an isInitialized check.
 */
package com.galrero.fenrira.customui.render;

public interface IDelayLoadView {
    public void initWindow();
    public boolean isInitialized();
}
