/*
 * Pins the lenient text-to-number parsing, the 1-based field splitting and the time and price
 * formatting of PbSTD with plain JUnit asserts. No Android runtime is needed.
 */
package com.galrero.commutils.strbuf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PbSTDTest {

    /** Quote and trade fields arrive as text: bad or empty text reads as 0, decimals are cut for ints. */
    @Test
    public void parsesNumbersLeniently() {
        assertEquals(120, PbSTD.StringToInt("120"));
        // The surrounding spaces are trimmed and the fraction is cut, not rounded: " 12.8 " gives
        // 12, not 13.
        assertEquals(12, PbSTD.StringToInt(" 12.8 "));
        assertEquals(-3, PbSTD.StringToInt("-3"));
        // Text that is not a number, and null, both give 0 rather than an exception.
        assertEquals(0, PbSTD.StringToInt("--"));
        assertEquals(0, PbSTD.StringToInt(null));
        assertEquals(2.5f, PbSTD.StringToValue("+2.5"), 0f);
        assertEquals(0.0, PbSTD.StringToDouble("abc"), 0.0);
        assertEquals(9000000000L, PbSTD.StringToLong("9000000000"));
    }

    /** Config strings like "涨幅,1,32,10" are read by 1-based field; a missing field is "". */
    @Test
    public void getValueIsOneBased() {
        String item = "涨幅,1,32,10";
        assertEquals("涨幅", PbSTD.GetValue(item, 1, ','));
        assertEquals("32", PbSTD.GetValue(item, 3, ','));
        assertEquals("10", PbSTD.GetValue(item, 4, ','));
        assertEquals("", PbSTD.GetValue(item, 5, ','));
        // An empty field between two delimiters gives "", the same as a field past the end.
        assertEquals("", PbSTD.GetValue("a||c", 2, '|'));
        // IsHave returns the 0-based index of the match, 1 here, and -1 when there is none.
        assertEquals(1, PbSTD.IsHave(new String[]{"对手价", "最新价"}, "最新价"));
        assertEquals(-1, PbSTD.IsHave(new String[]{"对手价"}, "挂单价"));
    }

    @Test
    public void formatsPricesAndBytes() {
        assertEquals("1.5", PbSTD.subZeroAndDot("1.500"));
        assertEquals("2", PbSTD.subZeroAndDot("2.0"));
        assertEquals("100", PbSTD.subZeroAndDot("100"));
        // 31400 divided by 10000 is 3.14, shown with 2 decimals.
        assertEquals("3.14", PbSTD.DataToString(31400, 2, 10000));
        // Reading stops at the first zero byte, so the 'x' after it is dropped even though the
        // length is 5.
        assertEquals("abc", PbSTD.getStringFromBytes(new byte[]{'a', 'b', 'c', 0, 'x'}, 0, 5));
    }

    /** Sessions are hhmm; a night session runs over midnight. */
    @Test
    public void timeAndDateRules() {
        assertEquals("09:30", PbSTD.getTimeSringhhmm(930));
        assertEquals("14:05:09", PbSTD.getTimeSringhhmmss(140509));
        assertEquals("15", PbSTD.getTimeSringss(93015));
        assertEquals("20240105", PbSTD.getDateSringyyyymmdd(20240105));
        assertEquals(120, PbSTD.getMinutes(930, 1130));
        // Over midnight: 2100 to 2400 is 180 minutes, and 0000 to 0230 is 150 more, which gives
        // 330.
        assertEquals(330, PbSTD.getMinutes(2100, 230));
        assertEquals(1000, PbSTD.getTimeWithAdd(930, 30));
        // 2350 plus 20 minutes wraps past midnight to 0010, which is returned as the int 10.
        assertEquals(10, PbSTD.getTimeWithAdd(2350, 20));
    }
}
