/*
 * Turns single characters into lowercase pinyin initials for abbreviated search keys: ASCII
 * letters are just lowercased, other characters go through PbChineseToPinyinHelper, and a
 * polyphonic character can yield one initial for each distinct reading.
 */
package com.galrero.uimanager.data.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字拼音首字母（小写），用于生成简拼。
 */
public class PbPinYin {

    /**
     * 汉字的拼音首字母，英文字母为其小写；没有拼音的字符原样返回
     */
    public static int pinyinFirstLetter(char c) {
        // Only ASCII letters take this shortcut; full-width letters and all other characters go to
        // the converter.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toLowerCase(c);
        }
        String pinyin = PbChineseToPinyinHelper.getInstance().convert(String.valueOf(c));
        // An empty conversion, or one not starting with a lowercase letter, leaves the character
        // itself as its own initial.
        if (!pinyin.isEmpty() && pinyin.charAt(0) >= 'a' && pinyin.charAt(0) <= 'z') {
            return pinyin.charAt(0);
        }
        return c;
    }

    /**
     * 多音字各读音的拼音首字母，不重复，首个读音的在前，如"行"为"xh"；其他字符为pinyinFirstLetter的一个字母
     */
    public static String pinyinFirstLetters(char c) {
        StringBuilder letters = new StringBuilder().append((char) pinyinFirstLetter(c));
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
        if (readings != null) {
            for (String reading : readings) {
                // The indexOf check keeps each initial once, so the letter from pinyinFirstLetter
                // always stays first.
                if (!reading.isEmpty() && letters.indexOf(reading.substring(0, 1)) < 0) {
                    letters.append(reading.charAt(0));
                }
            }
        }
        return letters.toString();
    }
}
