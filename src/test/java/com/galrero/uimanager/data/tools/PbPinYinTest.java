/*
 * Checks PbPinYin's initial letters per character and PbChineseToPinyinHelper's full spelling:
 * ASCII letters and digits are kept (with letters lowered when initials are taken), and a phrase
 * with a two-reading character yields two spellings.
 */
package com.galrero.uimanager.data.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PbPinYinTest {

    /** Search by initials and full spelling: 中国平安 is found by "zgpa" and "zhongguopingan". */
    @Test
    public void initialsAndFullSpelling() {
        StringBuilder initials = new StringBuilder();
        for (char c : "中国平安".toCharArray()) {
            // The letter comes back as a number and is cast to char before it is appended.
            initials.append((char) PbPinYin.pinyinFirstLetter(c));
        }
        assertEquals("zgpa", initials.toString());
        assertEquals('a', PbPinYin.pinyinFirstLetter('A'));
        assertEquals("zhongguopingan", PbChineseToPinyinHelper.getInstance().convert("中国平安"));
        // ASCII is kept as it is, and 绿 is spelled "lv", with v written for ü.
        assertEquals("IF2406lv", PbChineseToPinyinHelper.getInstance().convert("IF2406绿"));
        // 行 has two readings, so 银行 gives two spellings.
        assertEquals(2, PbChineseToPinyinHelper.getInstance().getPinYinList("银行").size());
    }
}
