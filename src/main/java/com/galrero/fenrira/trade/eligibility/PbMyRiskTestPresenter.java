/*
 * Holds the display state of the risk assessment screen and turns reply fields into texts and an
 * image for a PbIMyRiskTestView. Each refresh method first stores the chosen values in fields and
 * then pushes them to the view, so the getters return what was last shown. It also handles the
 * back and test button clicks on behalf of the host activity.
 */
package com.galrero.fenrira.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.R;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;

public class PbMyRiskTestPresenter {

    public static final int REQUEST_CODE_START_H5   = 1234;

    public static final String HINT_TEXT_WITHOUT_RESULT = "您尚未进行风险测评";
    public static final String HINT_TEXT_WITH_RESULT    = "您的风险测评结果为:";

    public static final String BTN_TEXT_WITHOUT_RESULT = "风险测评";
    public static final String BTN_TEXT_WITH_RESULT    = "重新测评";

    public static final String RESULT_TEXT_WITHOUT = "暂无结果";

    public static final int SRC_WITHOUT_RESULT = R.drawable.pb_my_eligibility_test_circle;
    public static final int SRC_WITH_RESULT    = R.drawable.pb_my_eligibility_test_circle_with_result;

    private PbIMyRiskTestView view;
    private String testHint;
    private String testDeadline;
    private String testResult;
    private String testBtn;
    private Drawable imgSrc;
    private Activity activity;

    public PbMyRiskTestPresenter(@NonNull Activity activity, @NonNull PbIMyRiskTestView view) {
        this.view = view;
        this.activity = activity;
    }

    private void setImgSrc(Drawable imgSrc) {
        this.imgSrc = imgSrc;
    }

    private void setTestBtn(String testBtn) {
        this.testBtn = testBtn;
    }

    private void setTestHint(String testHint) {
        this.testHint = testHint;
    }

    private void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    public Drawable getImg_src() {
        return imgSrc;
    }

    public String getTestBtn() {
        return testBtn;
    }

    public String getTestDeadline() {
        return testDeadline;
    }

    public String getTestHint() {
        return testHint;
    }

    public String getTestResult() {
        return testResult;
    }

    /**
     * Dispatches on the view id, so one method serves both buttons; any other id does nothing.
     */
    public void onBtnClick(View view) {
        int id = view.getId();
        if (id == R.id.pb_ib_back_my_eligibility_test) {
            activity.finish();
        } else if (id == R.id.pb_btn_btn_my_eligibility_test) {
            String url = PbTradeConfigJson.getInstance().getRiskTestUrl();
            // An empty configured URL opens the bundled assessment page in the in-app web view;
            // any other value is handed to an external viewer via ACTION_VIEW.
            if ("".equals(url)) {
                Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "web0/modules/PbRiskEvaluatingPage/page.html");
                intent.putExtras(bundle);
                intent.putExtra("goback", "goback=0");
                activity.startActivity(intent);
            } else {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
        }
    }

    /**
     * Prefers the end date: with jzrq present the line reads 测评有效期至 plus that value and gxrq is
     * ignored; with only gxrq it reads 测评日期 plus gxrq; with neither it is empty. Null and empty
     * strings are treated alike.
     */
    public void refreshWithJZRQ(@Nullable String jzrq, @Nullable String gxrq) {
        if (TextUtils.isEmpty(jzrq)) {
            if (TextUtils.isEmpty(gxrq)) {
                setTestDeadline("");
            } else {
                setTestDeadline(String.format("测评日期:%s", gxrq));
            }
        } else {
            setTestDeadline(String.format("测评有效期至：%s", jzrq));
        }
        view.settestDeadline(testDeadline);
    }
    /**
     * Picks one of two whole states. A null or empty argument gives the no-result hint, image,
     * result text and button label; otherwise the argument itself becomes the result text and the
     * button offers a retest.
     */
    public void refreshWithPJMC(@Nullable String pjmcStr) {
        if (TextUtils.isEmpty(pjmcStr)) {
            setTestHint(HINT_TEXT_WITHOUT_RESULT);
            setImgSrc(activity.getResources().getDrawable(SRC_WITHOUT_RESULT));
            setTestResult(RESULT_TEXT_WITHOUT);
            setTestBtn(BTN_TEXT_WITHOUT_RESULT);
        } else {
            setTestHint(HINT_TEXT_WITH_RESULT);
            setImgSrc(activity.getResources().getDrawable(SRC_WITH_RESULT));
            setTestResult(pjmcStr);
            setTestBtn(BTN_TEXT_WITH_RESULT);
        }
        // All four values go to the view on every call, so it never shows a mix of the two states.
        view.settestHint(testHint);
        view.setImgSrc(imgSrc);
        view.setTestResult(testResult);
        view.setTestBtn(testBtn);
    }

    /**
     * The result state is set before the deadline line; calling this with three nulls resets the
     * screen to no result with an empty deadline.
     */
    public void refreshWithResponse(@Nullable String pjmcStr, @Nullable String jzrqStr, @Nullable String gxrqStr)
    {
        refreshWithPJMC(pjmcStr);
        refreshWithJZRQ(jzrqStr, gxrqStr);
    }

    public void setTestDeadline(String testDeadline) {
        this.testDeadline = testDeadline;
    }
}
