package com.galrero.uimanager.data.tools;

/**
 * 汉字拼音首字母（小写），用于生成简拼。
 */
public class PbPinYin {

    /**
     * 汉字的拼音首字母，英文字母为其小写；没有拼音的字符原样返回
     */
    public static int pinyinFirstLetter(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toLowerCase(c);
        }
        String pinyin = PbChineseToPinyinHelper.getInstance().convert(String.valueOf(c));
        if (!pinyin.isEmpty() && pinyin.charAt(0) >= 'a' && pinyin.charAt(0) <= 'z') {
            return pinyin.charAt(0);
        }
        return c;
    }
}
