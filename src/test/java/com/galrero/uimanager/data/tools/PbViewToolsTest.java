/*
 * Writes a white theme with three colours and loads it, then checks PbViewTools' rise, fall and
 * flat colours and its text formatting on a hand-built PbStockRecord with price rate 1000 and 2
 * decimals. Prices are stored as integers divided by the rate, so 10500 reads as 10.50. The
 * compare-price choice is changed through PbGlobalData and set back within the same test.
 */
package com.galrero.uimanager.data.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbViewToolsTest {

    /**
     * These three values must match c_1_2, c_1_3 and c_1_6 in the theme written by loadTheme;
     * change one and the other must change too.
     */
    private static final int UP = Color.parseColor("#E53935");
    private static final int DOWN = Color.parseColor("#1AAA55");
    private static final int EQUAL = Color.parseColor("#333333");

    /** The white theme of the resource pack, as the start loads it. */
    @Before
    public void loadTheme() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = new File(ctx.getFilesDir(), "pbres/native/PbThemeConfig.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A single theme, Theme_White, which is also the default, so loading it makes it
            // current.
            out.write(("{\"Version\":\"1\",\"DefaultThemeId\":\"Theme_White\",\"PbTheme\":[{\"themeId\":\"Theme_White\","
                    + "\"themeName\":\"白色\",\"themeColor\":{\"c_1_2\":\"#E53935\",\"c_1_3\":\"#1AAA55\",\"c_1_6\":\"#333333\"}}]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        PbPreferenceEngine.getInstance().init(ctx);
        PbGlobalData.getInstance().setAppContext(ctx);
        PbThemeManager.getInstance().init(ctx);
    }

    /** A stock quoted at 10.50 against a close of 10.00 and an open of 10.80 (rate 1000, 2 decimals). */
    private static PbStockRecord stock() {
        PbStockRecord record = new PbStockRecord();
        record.MarketID = 1000;
        record.ContractID = "600000";
        record.GroupFlag = 20;
        record.PriceDecimal = 2;
        record.PriceRate = 1000;
        record.VolUnit = 100;
        record.HQRecord = new PbHQRecord();
        // At rate 1000 the close is 10.00, the open 10.80 and the last price 10.50.
        record.HQRecord.nLastClose = 10000;
        record.HQRecord.nOpenPrice = 10800;
        record.HQRecord.nLastPrice = 10500;
        record.HQRecord.volume = 123456789;
        return record;
    }

    /** Rise, fall and flat take the theme's up, down and equal colours; a missing price is flat. */
    @Test
    public void riseFallColoursFollowTheTheme() {
        assertEquals(UP, PbViewTools.getColor(5));
        assertEquals(DOWN, PbViewTools.getColor(-0.5f));
        assertEquals(EQUAL, PbViewTools.getColor(0));
        assertEquals(UP, PbViewTools.getColor(10500, 10000));
        // -999999999 marks a missing price, which takes the equal colour.
        assertEquals(EQUAL, PbViewTools.getColor(-999999999, 10000));
        assertEquals(UP, PbViewTools.getTradeDirectColor((byte) 0));
        assertEquals(DOWN, PbViewTools.getWtztColor("4"));
    }

    /** A quote's change, change rate and colours are measured against the compare price the user chose. */
    @Test
    public void quoteFieldsUseTheChosenComparePrice() {
        // The settings page reads the stored choice before it saves one.
        assertEquals(0, PbGlobalData.getInstance().getZDPriceType("ZQ"));
        PbStockRecord record = stock();
        assertEquals("10.50", PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
        // Against the close: 10.50 − 10.00 = +0.50, and 0.50 / 10.00 = +5.00%.
        assertEquals("+0.50", PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZD_SIGN));
        assertEquals("+5.00%", PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF_SIGN));
        assertEquals(UP, PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));

        // Choice 2 measures against the open: 10.50 − 10.80 = −0.30, and −0.30 / 10.80 = −2.777…%,
        // shown as −2.78%. The choice is set back to 0 afterwards so later tests read the default.
        PbGlobalData.getInstance().setZDPriceType("ZQ", 2);
        assertEquals("-0.30", PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZD));
        assertEquals("-2.78%", PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF));
        assertEquals(DOWN, PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_ZD));
        PbGlobalData.getInstance().setZDPriceType("ZQ", 0);

        // With the last price missing, the now field shows the empty-price text, while
        // getStrNowPriceWithBasePrice falls back to the close, 10.00.
        record.HQRecord.nLastPrice = -999999999;
        assertEquals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE, PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
        assertEquals("10.00", PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, record));
    }

    /** Volumes are shown in lots; long numbers switch to 万 or 亿. */
    @Test
    public void volumeAndPriceFormatting() {
        // 123456789 / 100 per lot = 1234567.89, rounded to 1234568; its seven digits fit width 8.
        // At width 6 the same lots show as 1234568 / 10000 = 123.46万.
        assertEquals("1234568", PbViewTools.getStringByVolume(123456789, 1000, 100, 8, false, true));
        assertEquals("123.46万", PbViewTools.getStringByVolume(123456789, 1000, 100, 6, false, true));
        // With unit 1 the amount is 123456789 / 10⁸ = 1.23亿 at width 6.
        assertEquals("1.23亿", PbViewTools.getStringByAmount(123456789, 1000, 1, 6, false, true));
        assertEquals("+12", PbViewTools.getStringByVolume(12, 1000, 1, 6, true, false));
        // 31416 / 10000 = 3.1416, shown with 3 decimals as 3.142; a missing price shows "--".
        assertEquals("3.142", PbViewTools.getStringByPrice(31416, 0, 3, 10000));
        assertEquals("--", PbViewTools.getStringByPrice(-999999999, 0, 2, 100));
        // Stepping up: 10.20 + 0.05 = 10.25. Stepping down from 0.02 by 0.05 stops at 0.00 instead
        // of going negative.
        assertEquals("10.25", PbViewTools.getPriceByStep("10.20", 0.05f, true, 2));
        assertEquals("0.00", PbViewTools.getPriceByStep("0.02", 0.05f, false, 2));
        // 10.23 is cut down to a whole multiple of 0.2: 51 × 0.2 = 10.20.
        assertEquals("10.20", PbViewTools.getProPriceResult("10.23", "0.2", 2));
        assertEquals("12.35%", PbViewTools.getPercent(0.1235f));
    }

    /** In the midday break the volume ratio counts the morning's minutes only. */
    @Test
    public void volumeRatioInTheMiddayBreak() {
        PbStockRecord record = stock();
        record.TradeFields = 2;
        record.Start[0] = 930;
        record.End[0] = 1130;
        record.Start[1] = 1300;
        record.End[1] = 1500;
        record.HQRecord.nUpdateTime = 120000;
        record.HQRecord.Avg5Volume = 1000;
        record.HQRecord.volume = 240000;
        // 12:00:00 falls in the break, so only the 120 morning minutes from 9:30 to 11:30 count:
        // 240000 / 120 = 2000 per minute, and 2000 / 1000 (Avg5Volume) = 2.00.
        assertEquals("2.00", PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_LB));
    }
}
