/*
 * Only the text paint is changed; clicks are still handled by ClickableSpan.
 */
package com.galrero.fenrira.customui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text without the underline and in the colour the text already has (links in agreement
 * and hint texts); callers give onClick.
 */
public abstract class NolineClickSpan extends ClickableSpan {

    /**
     * super is not called, so no link colour is applied.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
