/*
 * Loads privacy dialog settings from PbGlobalData into public fields and keeps the user's decision
 * as a version string under MySettingConfig/PrivacyPolicyVersion, which defaults to "0". The
 * stored value is the accepted version, the version with a leading minus when refused, or "0" when
 * cleared. The two need* checks re-read the config and compare it with that value under different
 * rules. The class also builds the clickable policy text for the trade login and sends the
 * policy-mark request, whose success callback lets the dialog store its acceptance.
 */
package com.galrero.fenrira.startup;

import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbPrivacyPoliciesUtils {

    /**
     * These fields are refilled by initConfig on construction and again on each need* check, so
     * they reflect the config as of the latest such call.
     */
    public String privacyPolicyUrl;
    public String privacyPolicyUrlTitle;
    public String userAgreementUrl;
    public String userAgreementUrlTitle;
    public String quitButtonTitle;
    public String acceptButtonTitle;
    public String rejectButtonTitle;
    public String privacyTitle;
    public String privacyContent;

    public PbPrivacyPoliciesUtils() {
        initConfig();
    }

    public void  clearLocalPrivacyPolicyVersion(){
        // Storing "0" makes any positive config version count as unread for both checks.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig","PrivacyPolicyVersion","0");
    }

    public String getLeftBtnName(){
        return quitButtonTitle;
    }

    public String getLocalPrivacyPolicyVersion(){
        // Gives "0" when nothing has been saved yet.
        return PbPreferenceEngine.getInstance().getString("MySettingConfig","PrivacyPolicyVersion","0");
    }

    public String getMiddleBtnName(){
        return rejectButtonTitle;
    }

    /**
     * Opens the URL in the H5 native page over the current activity through a UI command; an empty
     * URL does nothing.
     */
    private void openUrlPage(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", url);
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, PbActivityStack.getInstance().currentActivity(),intent , false));
    }

    public String getPrivacyHtmlContent(){
        return privacyContent;
    }

    public String getPrivacyTitle(){
        return privacyTitle;
    }

    public String getRightBtnName(){
        return acceptButtonTitle;
    }


    public void setLocalPrivacyPolicyVersion(String version){
        PbPreferenceEngine.getInstance().saveString("MySettingConfig","PrivacyPolicyVersion",version);
    }



    /**
     * Returns the greedy match from the first 《 to the last 》 with the brackets included, or the
     * whole string when there is no match. For example, "请阅读《隐私政策》" gives "《隐私政策》", while
     * "《A》与《B》" comes back whole.
     */
    private String extractQuotedTitle(String str) {
        String regex = "《.*》";

        String result = str;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            result = matcher.group();
        }

        return result;
    }

    /**
     * Builds "同意" followed either by the privacy title as a single link or, when that title is
     * empty, by the quoted policy and agreement titles, e.g. "同意《A》、《B》". Every link calls the
     * same listener, which receives only the clicked view.
     */
    public SpannableStringBuilder getTradeLoginPrivacyBtnName(View.OnClickListener listener){
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append("同意");
        if(!TextUtils.isEmpty(this.privacyTitle)){
            int start = spanBuilder.length();
            spanBuilder.append(this.privacyTitle);
            int end = spanBuilder.length();

            spanBuilder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Each link is drawn in the paint's link color without an underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            if(!TextUtils.isEmpty(this.privacyPolicyUrlTitle)){
                int start = spanBuilder.length();
                spanBuilder.append(extractQuotedTitle(this.privacyPolicyUrlTitle));
                int end = spanBuilder.length();

                spanBuilder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(view);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if(!TextUtils.isEmpty(this.userAgreementUrlTitle)){
                // The separator is added only when an agreement title exists.
                spanBuilder.append("、");
                int start = spanBuilder.length();
                spanBuilder.append(this.extractQuotedTitle(this.userAgreementUrlTitle));
                int end = spanBuilder.length();

                spanBuilder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(view);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return spanBuilder;
    }

    /**
     * Stores the current config version with a leading minus, the same refusal mark that the
     * dialog's refuse button writes.
     */
    public void setLocalPrivacyPolicyVersion(){
        String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        PbPreferenceEngine.getInstance().saveString("MySettingConfig","PrivacyPolicyVersion","-".concat(version));
    }

    /**
     * Called from the constructor and from both need* checks; the dialog reads the button names
     * and the content right after construction.
     */
    public void initConfig(){
        this.privacyPolicyUrl = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
        this.privacyPolicyUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrlTitle");
        this.userAgreementUrl = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
        this.userAgreementUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrlTitle");
        this.quitButtonTitle = PbGlobalData.getInstance().readFieldFromPrivacy("quitButtonTitle");
        this.acceptButtonTitle = PbGlobalData.getInstance().readFieldFromPrivacy("acceptButtonTitle");
        this.rejectButtonTitle = PbGlobalData.getInstance().readFieldFromPrivacy("rejectButtonTitle");
        this.privacyTitle = PbGlobalData.getInstance().readFieldFromPrivacy("privacyTitle");
        this.privacyContent = PbGlobalData.getInstance().readFieldFromPrivacy("privacyContent");
    }

    /**
     * Empty content never shows the dialog. Otherwise it shows only when the config version is
     * above the absolute value of the stored one: a stored -3 or 3 with config 3 gives no dialog,
     * while a stored 0, or config 4, gives one.
     */
    public boolean needReadPrivacyPolicyForStartUp(){
        initConfig();
        boolean needShow = true;
        if(TextUtils.isEmpty(this.privacyContent)){
            needShow = false;
        }else {
            String localPrivacyPolicyVersion = getLocalPrivacyPolicyVersion();
            String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
            double s = PbSTD.StringToDouble(localPrivacyPolicyVersion);
            double v = PbSTD.StringToDouble(version);
            // 本地版本可能为负值（已拒绝），按绝对值比较
            if(v>Math.abs(s)) {
                needShow = true;
            }else{

                needShow = false;
            }
        }
        return needShow;
    }

    /**
     * Empty content never shows the dialog; otherwise any difference shows it, so a stored -3 with
     * config 3 shows again here even though startup would not.
     */
    public boolean needReadPrivacyPolicyForTrade(){
        initConfig();
        boolean needShow = true;
        if(TextUtils.isEmpty(this.privacyContent)){
            needShow = false;
        }else{

            String localPrivacyPolicyVersion = getLocalPrivacyPolicyVersion();
            String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
            if( PbSTD.StringToDouble(localPrivacyPolicyVersion) ==PbSTD.StringToDouble(version)){
                needShow  = false;
            }else{
                needShow = true;
            }
        }
        return needShow;
    }

    /**
     * Posts device and version details to the mark URL asynchronously, and the callback runs only
     * when the JSON reply has code "0". An unparsable reply returns silently, while an error or
     * any other code logs and shows a toast on the current activity.
     */
    public static void sendHttpRequest(String url, Runnable callback) {
        HashMap<String,String> params = new HashMap<>();
        String uuid = PbActivityUtils.getHardInfo(PbActivityStack.getInstance().currentActivity(), true);
        params.put("uuid", uuid);
        params.put("phoneBrand", Build.BRAND);
        params.put("phoneModel", Build.MODEL);
        params.put("clientVer", PbGlobalData.getInstance().getAppVersion());
        params.put("internalVer", "5.3.19.0");
        params.put("agreementTextVer", PbGlobalData.getInstance().getPrivacyPoliciesVersion());

        PbLog.d("==>隐私政策留痕");
        // http
        PbHttpUtils.asyncHttpPost(url, params, new IOnHttpRespond() {

            @Override
            public void onError(Exception e) {
                PbLog.d("隐私条款留痕失败onFailure");
                Toast.makeText(PbActivityStack.getInstance().currentActivity(),"隐私政策留痕失败!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onMsgReceived(String result, int requestCode, String url) {
                // JSONValue.parse returns null for unparsable text, which the check below handles
                // without a toast.
                JSONObject jo = (JSONObject)JSONValue.parse(result);
                PbLog.d("==>隐私条款留痕返回" + result);
                if (jo == null) {
                    return;
                }
                String code = jo.getAsString("code");
                if ("0".equals(code)) {
                    if (callback != null) {
                        callback.run();
                    }
                } else {
                    PbLog.d("隐私条款留痕失败onFailure");
                    Toast.makeText(PbActivityStack.getInstance().currentActivity(),"隐私政策留痕失败!",Toast.LENGTH_LONG).show();
                }


            }

            // Left empty; results arrive through onMsgReceived and onError.
            @Override
            public void onResponse(int code, String msg, String url) {

            }
        });
    }
}
