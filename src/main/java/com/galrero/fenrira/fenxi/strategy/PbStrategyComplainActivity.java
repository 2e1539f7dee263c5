/*
 * Shows the strategy explanation screen: a single TextView filled with styled text built from the
 * option strategy JSON in PbGlobalData. Each group adds a heading line for the group name. Then
 * each strategy adds its name, coloured with the group's foreground and background colours,
 * followed by its specification text. Group colours come from a substring test on the group name
 * and otherwise use defaults. If the JSON is missing, a toast is shown and the text view is left
 * as it is.
 */
package com.galrero.fenrira.fenxi.strategy;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbStrategyComplainActivity extends PbBaseActivity {

    /**
     * Pixel sizes filled in by buildComplainText before any span helper runs. A helper called
     * before that would apply size 0.
     */
    private int groupNameSize;
    private int titleSize;
    private int contentSize;

    private int getThemeColor(String colorId) {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    private SpannableStringBuilder buildComplainText() {
        // Each element is cast as a JSONObject carrying "groupName" and a "strategyArray" of
        // objects with "strategyName" and "specification".
        ArrayList<JSONObject> strategyJson = (ArrayList) PbGlobalData.getInstance().getOptionStrategyJson();
        if (strategyJson == null) {
            PbToastUtils.showToast("解析文件出错!");
            return null;
        }
        groupNameSize = PbViewTools.dip2px(this, 16);
        titleSize = PbViewTools.dip2px(this, 14);
        contentSize = PbViewTools.dip2px(this, 14);
        SpannableStringBuilder summarySs = new SpannableStringBuilder();
        int groupNameColor;
        int groupNameBackColor;
        for (JSONObject nameJson : strategyJson) {
            String groupName = nameJson.getAsString("groupName");

            /**
             * 组别颜色
             */
            groupNameColor = getThemeColor("c_1_6");
            // The defaults are reset for every group, so one group's colours never carry over to
            // the next.
            groupNameBackColor = getThemeColor("c_1_7");

            // The checks run in this order, so a name containing both "牛市" and "熊市" gets the first
            // colour pair.
            if (groupName.contains("牛市")) {
                groupNameColor = getThemeColor("c_1_2");
                groupNameBackColor = getThemeColor("c_4_9");
            } else if (groupName.contains("熊市")) {
                groupNameColor = getThemeColor("c_1_3");
                groupNameBackColor = getThemeColor("c_4_10");
            } else if (groupName.contains("波动率")) {
                groupNameColor = getThemeColor("c_1_1");
                groupNameBackColor = getThemeColor("c_5_7");
            }

            // A line break comes before each group heading and another after it, so the heading
            // stands on its own line.
            summarySs.append("\r\n");
            getGroupNameSs(summarySs, groupName);
            /**
             * 换行
             */
            summarySs.append("\r\n");

            /**
             * 组别下所有策略
             */
            JSONArray sArray = (JSONArray) nameJson.get("strategyArray");
            /**
             * 所有策略
             */
            for (JSONObject strategyObj : (Iterable<JSONObject>) (Iterable) sArray) {
                // Strategy titles use the group's colour pair, while the specification text always
                // uses colour c_1_7.
                getTitleSs(summarySs, strategyObj.getAsString("strategyName"), groupNameBackColor, groupNameColor);
                summarySs.append("\r\n");
                getContentSs(summarySs, strategyObj.getAsString("specification"));
                summarySs.append("\r\n");
            }
        }
        return summarySs;
    }

    /**
     * Each helper records the current length as start, appends the text and spans exactly that
     * range. Example: a builder of length 20 plus "abc" gives spans over [20, 23). The colour
     * spans are EXCLUSIVE_EXCLUSIVE, so later appends do not inherit them.
     */
    public void getContentSs(SpannableStringBuilder summarySs, String content) {
        int start = summarySs.length();
        int end = start + content.length();
        summarySs.append(content);
        summarySs.setSpan(new ForegroundColorSpan(getThemeColor("c_1_7")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summarySs.setSpan(new AbsoluteSizeSpan(contentSize), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void getGroupNameSs(SpannableStringBuilder summarySs, String groupName) {
        int start = summarySs.length();
        int end = start + groupName.length();
        summarySs.append(groupName);
        summarySs.setSpan(new ForegroundColorSpan(getThemeColor("c_1_6")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summarySs.setSpan(new AbsoluteSizeSpan(groupNameSize), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void getTitleSs(SpannableStringBuilder summarySs, String title, int groupNameBackColor, int groupNameColor) {
        int start = summarySs.length();
        int end = start + title.length();
        summarySs.append(title);
        summarySs.setSpan(new ForegroundColorSpan(groupNameColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        summarySs.setSpan(new BackgroundColorSpan(groupNameBackColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体背景
        summarySs.setSpan(new AbsoluteSizeSpan(titleSize), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * The layout is set before any findViewById, and the styled text is built only after the
     * header has been configured.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_fenxi_strategy_complain_activity);
        TextView textView_complain = (TextView) findViewById(R.id.pb_strategy_complain_textview);
        int tv_public_head_middle_name = R.id.tv_public_head_middle_name;
        TextView textView_title = (TextView) findViewById(tv_public_head_middle_name);
        textView_title.setVisibility(View.VISIBLE);
        textView_title.setText("策略说明");
        View img_public_head_left_back = findViewById(R.id.img_public_head_left_back);
        img_public_head_left_back.setVisibility(View.VISIBLE);
        img_public_head_left_back.setOnClickListener(v -> onBackClicked(v));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, tv_public_head_middle_name, "c_1_4");
        findViewById(R.id.rlayout_public_head).setBackgroundColor(getThemeColor("c_2_1"));
        // A null result means the JSON was missing; a toast has already been shown and the text
        // view is left unchanged.
        SpannableStringBuilder summarySs = buildComplainText();
        if (summarySs != null) {
            textView_complain.setText(summarySs);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }
}
