/*
 * Converts text to pinyin one char at a time, using pinyin4j with a lowercase, toneless format
 * that writes ü as v. Chars without a reading, or chars that make the library throw, pass through
 * unchanged, so letters and digits in mixed text stay as they are. A single lazily created
 * instance holds the one output format that every call shares.
 */
package com.galrero.uimanager.data.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.List;

/**
 * 汉字转拼音（小写、不带声调，多音字取第一个读音），非汉字原样保留。
 */
public class PbChineseToPinyinHelper {

    private static PbChineseToPinyinHelper instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PbChineseToPinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The method is synchronized, so two threads calling at the same moment still get one
     * instance.
     */
    public static synchronized PbChineseToPinyinHelper getInstance() {
        if (instance == null) {
            instance = new PbChineseToPinyinHelper();
        }
        return instance;
    }

    /** 一个字的拼音，没有拼音时为该字本身 */
    private String charToPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (readings != null && readings.length > 0) {
                // Only the first reading is kept, so a char with several readings always maps to
                // the same one.
                return readings[0];
            }
        } catch (Exception e) {
            // 无法转换的字符原样保留
        }
        // Reached when there is no reading or when the library threw, so the output keeps one
        // piece for each input char.
        return String.valueOf(c);
    }

    /** 全拼，如"中国"为"zhongguo" */
    public String convert(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(charToPinyin(text.charAt(i)));
        }
        return sb.toString();
    }

    public String getPinyin(String text) {
        return convert(text);
    }

    /** 每个字的拼音，如"中国"为["zhong", "guo"] */
    public List<String> getPinYinList(String text) {
        // One entry per char, so the list size equals text.length(). A null text gives an empty
        // list instead of throwing.
        List<String> list = new ArrayList<>();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                list.add(charToPinyin(text.charAt(i)));
            }
        }
        return list;
    }
}
