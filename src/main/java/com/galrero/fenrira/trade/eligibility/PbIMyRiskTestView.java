/*
 * Setters that a risk test view provides: result text, button label, image, deadline and hint.
 */
package com.galrero.fenrira.trade.eligibility;

import android.graphics.drawable.Drawable;

public interface PbIMyRiskTestView {
    void setTestResult(String val);
    void setTestBtn(String name);
    void setImgSrc(Drawable drawable);

    void settestDeadline(String str);
    void settestHint(String str);
}
