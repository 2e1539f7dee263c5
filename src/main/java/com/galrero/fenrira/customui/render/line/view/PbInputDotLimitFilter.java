/*
 * Restricts text typed into an input field to a number with at most dotLength decimals and, when
 * built with two arguments, at most intPartLength integer digits. For each edit it splits the
 * current text at the dot, checks where the cursor sits, and returns "" to drop the input or null
 * to accept it unchanged.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.text.InputFilter;
import android.text.Spanned;

import com.galrero.commutils.fileutils.PbLog;

/**
 * 小数点限制：输入框输入时，根据预设的小数位数来限制能输入的数字
 */
public class PbInputDotLimitFilter implements InputFilter {
    //是否限制整数位数
    public boolean intPartLimitEnabled = false;

    public int intPartLength;
    public int dotLength;

    /**
     * 仅限制小数位
     */
    public PbInputDotLimitFilter(int dotLength) {
        this.dotLength = dotLength;
    }

    /**
     * 同时限制整数-小数位数
     */
    public PbInputDotLimitFilter(int intPartLength, int dotLength) {
        this.intPartLength = intPartLength;
        this.dotLength = dotLength;
        this.intPartLimitEnabled = true;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        PbLog.d("source=" + source + ",start=" + start + ",end=" + end + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend);

        // A dot typed into an empty field is expanded to "0.".
        if (dest.length() == 0 && source.equals(".")) {
            return "0.";
        }

        /* 执行限制逻辑 */

        //已输入的数字，更新前
        String content = dest.toString();

        // Trailing empty strings are dropped by split, so "12." gives a single part ["12"] and is
        // handled by the integer-only branch below.
        String[] parts = content.split("\\.");

        if (parts.length > 1) {
            int intPartEnd = parts[0].length();
            PbLog.d("intPartEnd=" + intPartEnd + ",dstart=" + dstart);

            // With dotLength 2 and text "3.14", inserting at position 4 (past the integer part of
            // length 1) is refused because the fraction is already full.
            if (dstart > intPartEnd && parts[1].length() == dotLength) {
                return "";          //禁止输入
            } else if (intPartLimitEnabled && dstart <= intPartEnd) {
                if (parts[0].length() == intPartLength) {
                    return "";
                }
            }
        }

        // The integer part is full and the cursor is in it (or there is no dot yet): deletions,
        // whose source is empty, and a dot are let through, while digits are dropped.
        if (parts.length == 1 && intPartLimitEnabled && parts[0].length() >= intPartLength
                && (!content.contains(".") || dstart <= parts[0].length())) {
            if (source.equals("")) {
                return null;            //删除
            } else if (source.equals(".")) {
                return null;            //输入小数点，允许
            } else {
                return "";              //禁止输入
            }
        }

        return null;                //允许输入
    }
}
