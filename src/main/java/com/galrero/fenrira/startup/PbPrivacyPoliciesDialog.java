/*
 * Shows a full-screen privacy policy dialog that cannot be cancelled. The accept, refuse and quit
 * buttons stay hidden behind a next-page button until the reader has seen the end of the text or
 * has paged five times. initViews fills the views from privacy config and measures the full text
 * height. Layout, scroll and next-page callbacks compare the visible height plus the scroll offset
 * with that height, then post the switch to confirm mode through the shared handler. The buttons
 * record the outcome as a stored policy version through PbPrivacyPoliciesUtils and report it to
 * the PbPrivacyDialogInter listener, while showForStartupAct and showForTrade decide whether the
 * dialog is shown at all.
 */
package com.galrero.fenrira.startup;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbSimpleDialog;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.sdk.sdkwrapper.PbPingAnSdkWrapper;
import com.galrero.fenrira.utils.SPUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;

public class PbPrivacyPoliciesDialog extends PbSimpleDialog {

    /**
     * Every confirm-mode change is posted through this handler; when it is null, the button area
     * never switches.
     */
    private Handler handler;

    private View rootLayout;
    private PbPrivacyDialogInter listener;
    private PbTextView privacyTitleView;
    private PbThemeView privacyTitleThemeView;
    private NestedScrollView contentScrollView;
    private View nextPageView;
    private PbLinearlayout confirmLayout;
    private PbPrivacyPoliciesUtils policiesUtils;
    /**
     * Stays 0 until the scroll view's first layout, so a scroll check before then compares only
     * the raw scroll offset with the text height.
     */
    public int contentHeight = 0; // 内容可视区域高度
    public int totalTextHeight = 0; // 内容文本总高度
    /**
     * Counts next-page taps for the dialog's lifetime; reaching 5 unlocks the buttons even if the
     * end of the text was never shown.
     */
    private int scrollCount = 0;
    /**
     * Holds the last applied confirm mode; onNextPageClick reads it so it does not post the switch
     * again.
     */
    private boolean readyToConfirm = false;

    /**
     * Hint text from privacy config; when it is empty, initViews hides the hint view.
     */
    private String buttonTips;

    public PbPrivacyPoliciesDialog(Context context, Handler handler, PbPrivacyDialogInter listener){
        super(context);
        this.handler = handler;
        this.listener = listener;
        this.policiesUtils = new PbPrivacyPoliciesUtils();
        this.buttonTips = PbGlobalData.getInstance().readFieldFromPrivacy("buttonTips");
        // Each show installs the MAC address hook, and this listener closes it whenever the dialog
        // is dismissed, as the refuse and agree handlers do.
        this.setOnDismissListener(dialog -> HookMacAddressUtils.closeHookMacAddress());
    }

    /**
     * Empties the stored map under the nicked-privacy key; a missing or already empty map is left
     * as it is and nothing is written.
     */
    private void clearNickedPrivacyMap() {
        HashMap<String, String> map = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        if (map == null || map.size() <= 0) {
            return;
        }
        map.clear();
        SPUtils.saveMap("pref_key_app_local_privacy_nicked", map);
    }


    /**
     * Storing version 0 first makes both need* checks report the dialog as needed on the next
     * launch. Only then are all activities finished and the process ended.
     */
    private void quitApp(View v){
        policiesUtils.clearLocalPrivacyPolicyVersion();
        PbActivityStack.getInstance().finishAllActivity();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void onRefuseClick(View v){
        String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        // The minus sign marks this version as refused. For config version 3 the stored value is
        // "-3": if it reads back as -3, the startup check (3 > |-3| is false) will not show the
        // dialog again, but the trade check (-3 != 3) will.
        policiesUtils.setLocalPrivacyPolicyVersion("-".concat(version));
        dismiss();
        // Refusing leads to guide mode rather than onConfirm.
        listener.onGuideMode();
    }

    private void onConfirmCallback() {
        confirmPrivacy();
    }

    /**
     * When a mark URL is configured, the version is stored only after the server answers with code
     * 0; without a URL it is stored at once. In both cases the dialog closes and onConfirm fires
     * right away, without waiting for the request.
     */
    private void onAgreeClick(View v){
        String privacyPoliciesMarkUrl = PbGlobalData.getInstance().getPrivacyPoliciesMarkUrl();
        if (!TextUtils.isEmpty(privacyPoliciesMarkUrl)) {
            PbPrivacyPoliciesUtils.sendHttpRequest(privacyPoliciesMarkUrl, ()-> onConfirmCallback());
        } else {
            confirmPrivacy();
        }
        clearNickedPrivacyMap();
        dismiss();
        listener.onConfirm();
    }

    private void onContentLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom){
        // Layout callbacks fire for any change of bounds; an unchanged non-zero height returns
        // early, so confirm mode is not posted again.
        int height = contentScrollView.getMeasuredHeight();
        if (contentHeight > 0 && contentHeight == height) {
            return;
        }
        contentHeight = contentScrollView.getMeasuredHeight();
        // Text that fits entirely, such as an empty policy that measures near 0, unlocks the
        // buttons without any scrolling.
        if (contentHeight >= totalTextHeight){
            // 内容已经完全显示
            postConfirmMode(true);
        }
    }

    private void onContentScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX,
                                       int oldScrollY){
        // Example: with contentHeight 800 and totalTextHeight 2000, scrollY 1200 gives 2000 and
        // unlocks the buttons; the switch is posted again on each scroll event at the bottom.
        if(scrollY + contentHeight >= totalTextHeight){
            // 可视区域到底部遍历隐私政策
            postConfirmMode(true);
        }
    }

    private void onNextPageClick(View v){
        int scrollY = contentScrollView.getScrollY();
        // Scrolls one visible page while a full page remains; otherwise it asks for offset
        // totalTextHeight, which the scroll view clamps to its largest offset.
        if(scrollY + contentHeight < totalTextHeight) {
            contentScrollView.scrollBy(0, contentHeight);
        }else{
            contentScrollView.scrollTo(0, totalTextHeight);
        }
        scrollCount ++;
        // From the fifth tap on, the buttons unlock whether or not the end was reached; the
        // readyToConfirm check skips the post once the switch has been applied.
        if(scrollCount >=5){
            if(!readyToConfirm){
                postConfirmMode(true);
            }
        }
    }

    /**
     * The next-page button and the confirm area are never visible together; the null checks let
     * this run before initViews has found the views.
     */
    private void setConfirmMode(boolean state){
        readyToConfirm = state;
        if(readyToConfirm) {
            if(nextPageView != null){
                nextPageView.setVisibility(View.GONE);
            }
            if(confirmLayout != null){
                confirmLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(nextPageView != null){
                nextPageView.setVisibility(View.VISIBLE);
            }
            if(confirmLayout != null){
                confirmLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posting makes the visibility change run on the handler's thread after the current layout or
     * scroll callback has returned.
     */
    private void postConfirmMode(boolean state) {
        if (this.handler == null) {
            return;
        }
        this.handler.post(() -> {
            setConfirmMode(state);
        });
    }

    /**
     * Starts the SDK wrapper with the application, then stores the current config version unsigned
     * as accepted, so both need* checks return false for that version.
     */
    public void confirmPrivacy(){

        PbPingAnSdkWrapper.onApplicationCreate(FenriRaApplication.getInstance());
        String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        policiesUtils.setLocalPrivacyPolicyVersion(version);
    }

    @Override
    public int getHeight(Context context) {
        return PbViewTools.getScreenSize(context).widthPixels;

    }

    @Override
    public ViewGroup.LayoutParams getLayoutParam() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Measures the view at most screen-width wide with unbounded height and returns the full
     * laid-out text height; a null view gives 0. The text must be set before this runs, which is
     * why initViews calls it last.
     */
    public int getTotalHeight(TextView textView) {
        if(textView == null){
            return 0;
        }
        int width = 0;
        Context context = textView.getContext();
        width = context.getResources().getDisplayMetrics().widthPixels - PbViewTools.dip2px(context, 0);
        int width1 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int height1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(width1, height1);

        return textView.getMeasuredHeight();
    }

    @Override
    public int getWidth(Context context) {
        return PbViewTools.getScreenSize(context).widthPixels;
    }

    /**
     * The buttons start hidden through a posted false; the handler runs posts in order, so a later
     * true posted by the listeners wins.
     */
    @Override
    public void initViews(View view) {
        // Back presses and taps outside cannot close the dialog, which leaves the three buttons as
        // the user's way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        rootLayout = findViewById(R.id.rlayout_privacy);
        rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        String privacyTitle = PbGlobalData.getInstance().readFieldFromPrivacy("title");
        privacyTitleView = (PbTextView)findViewById(R.id.ptv_privacy_title);
        privacyTitleThemeView = (PbThemeView)findViewById(R.id.privacy_title_theme);
        privacyTitleView.setText(privacyTitle);

        PbTextView privacyContentView = (PbTextView)findViewById(R.id.ptv_privacy_content);
        privacyContentView.setMovementMethod(LinkMovementMethod.getInstance());

        nextPageView = findViewById(R.id.next_page);
        confirmLayout = (PbLinearlayout)findViewById(R.id.layout_confirm);

        PbTextView rejectButton = (PbTextView)findViewById(R.id.btn_refuse);
        PbTextView comfirmButton = (PbTextView)findViewById(R.id.btn_agree);
        PbTextView quitButton = (PbTextView)findViewById(R.id.btn_quit);

        // 退出按钮
        String btnQuitText = policiesUtils.getLeftBtnName();
        // A button name from config replaces the layout text only when it is not empty.
        if(!TextUtils.isEmpty(btnQuitText)){
            quitButton.setText(btnQuitText);
        }

        // 拒绝按钮
        String btnRejectText = policiesUtils.getMiddleBtnName();
        if(!TextUtils.isEmpty(btnRejectText)){
            rejectButton.setText(btnRejectText);
        }

        // 同意按钮
        String btnConfirmText = policiesUtils.getRightBtnName();
        if(!TextUtils.isEmpty(btnConfirmText)){
            comfirmButton.setText(btnConfirmText);
        }

        quitButton.setOnClickListener(v -> quitApp(v));
        rejectButton.setOnClickListener(v ->onRefuseClick(v));
        comfirmButton.setOnClickListener(v ->onAgreeClick(v));

        // Posted before the listeners are attached, so this false is queued ahead of any true they
        // post.
        postConfirmMode(false);

        contentScrollView = (NestedScrollView)findViewById(R.id.nsv_content);
        contentScrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
            onContentLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        contentScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)(v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onContentScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY));

        nextPageView.setOnClickListener(v -> onNextPageClick(v));

        // add tips
        TextView privacyHintView = (TextView)findViewById(R.id.ptv_privacy_hint);
        // A non-empty tip is shown in the hint view; otherwise the hint is hidden and the scroll
        // view's bottom margin is set to 50dp.
        if(!TextUtils.isEmpty(buttonTips)) {
            privacyHintView.setVisibility(View.VISIBLE);
            privacyHintView.setText(buttonTips);
        } else{
            privacyHintView.setVisibility(View.GONE);

            // 重新修改布局
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentScrollView.getLayoutParams();
            params.bottomMargin = PbViewTools.dip2px(view.getContext(), 50);
            contentScrollView.setLayoutParams(params);
        }

        String privacyHtmlContent = policiesUtils.getPrivacyHtmlContent();
        // Both branches hide the title and give the scroll view 5dp top and bottom margins; they
        // differ only in the text, which stays blank for an empty policy.
        if (TextUtils.isEmpty(privacyHtmlContent)){
            privacyTitleView.setVisibility(View.GONE);
            privacyTitleThemeView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentScrollView.getLayoutParams();
            params.topMargin = PbViewTools.dip2px(contentScrollView.getContext(), 5);
            params.bottomMargin = PbViewTools.dip2px(contentScrollView.getContext(), 5);
            contentScrollView.setLayoutParams(params);

            PbTextView tvContent = (PbTextView)findViewById(R.id.ptv_privacy_content);
            tvContent.setText("");
        } else {
            privacyTitleView.setVisibility(View.GONE);
            privacyTitleThemeView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentScrollView.getLayoutParams();
            params.topMargin = PbViewTools.dip2px(contentScrollView.getContext(), 5);
            params.bottomMargin = PbViewTools.dip2px(contentScrollView.getContext(), 5);
            contentScrollView.setLayoutParams(params);

            PbTextView tvContent = (PbTextView)findViewById(R.id.ptv_privacy_content);
            // Html.fromHtml turns the config markup into spans, and the LinkMovementMethod set
            // above makes their links respond to taps; the full text height is measured from this
            // text right after.
            tvContent.setText(Html.fromHtml(privacyHtmlContent));
        }
        // 计算隐私政策内容全文高度
        totalTextHeight = getTotalHeight(privacyContentView);


    }

    @Override
    public View setContentView(Context context) {
        return View.inflate(context, R.layout.pb_privacy_dialog ,null);
    }

    @Override
    public void show(){
        // The hook is installed before the window shows; the dismiss listener set in the
        // constructor closes it.
        HookMacAddressUtils.hookMacAddress(mView.getContext());
        super.show();
    }

    /**
     * At startup the dialog shows only when the config version is above the stored version without
     * its refusal sign; otherwise the listener is told onConfirm at once.
     */
    public void showForStartupAct(){
        if (policiesUtils.needReadPrivacyPolicyForStartUp()){
            show();
        } else {
            listener.onConfirm();
        }
    }

    /**
     * For trading the dialog shows unless the stored and config versions are exactly equal, so a
     * refused or cleared version brings it back.
     */
    public void showForTrade(){
        if (policiesUtils.needReadPrivacyPolicyForTrade()) {
            show();
        } else {
            listener.onConfirm();
        }
    }

    /**
     * Reports the outcome: onConfirm after agreeing or when no dialog is needed, onGuideMode after
     * refusing; quitting calls neither.
     */
    public interface PbPrivacyDialogInter {
        void onConfirm();
        void onGuideMode();
    }
}
