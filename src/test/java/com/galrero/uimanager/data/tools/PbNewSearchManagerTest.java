/*
 * Starts quote module 90000 with a search level file that lists market 1000. PbNewSearchManager
 * then builds its search list from the module's code tables, and a stock is looked up both by its
 * code and by its pinyin initials. Each test calls startQuotes itself and ends with exitSearching.
 * The second test checks that a result list already handed out keeps its rows through the next
 * search.
 */
package com.galrero.uimanager.data.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbNewSearchManagerTest {

    /** The search list is built from the quote module's code tables; a stock is found by its code and by its initials. */
    @Test
    public void findsContractsByCodeAndInitials() throws Exception {
        // There is no @Before in this class, so each test starts the quotes itself.
        startQuotes();

        ArrayList<PbStockSearchDataItem> all = PbNewSearchManager.getInstance().getSearchList();
        assertTrue(all.size() > 0);

        ArrayList<PbStockSearchDataItem> byCode = PbNewSearchManager.getInstance().getSearchResult("600519");
        // The first hit for the exact code must be that stock's name.
        assertEquals("贵州茅台", byCode.get(0).name);
        ArrayList<PbStockSearchDataItem> byInitials = PbNewSearchManager.getInstance().getSearchResult("GZMT");
        assertEquals("600519", byInitials.get(0).code);
        // Called at the end of each test so the next test does not start from an earlier search.
        PbNewSearchManager.getInstance().exitSearching();
    }

    /** The list shown for one keyword keeps its rows while the user types the next one. */
    @Test
    public void shownResultsStayWhileTheNextKeywordIsSearched() throws Exception {
        startQuotes();
        // A reference to the first result list is kept, and then the next keyword is searched.
        ArrayList<PbStockSearchDataItem> shown = PbNewSearchManager.getInstance().getSearchResult("600519");
        PbNewSearchManager.getInstance().getSearchResult("GZMT");
        // The kept list still holds its first row, so the second search did not clear or refill
        // it.
        assertEquals("贵州茅台", shown.get(0).name);
        PbNewSearchManager.getInstance().exitSearching();
    }

    private static void startQuotes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Writes the search level file with the single market 1000 into pbres/native, the folder
        // handed to the module controller below.
        File levels = new File(ctx.getFilesDir(), "pbres/native/PbSearchMarketLevel.json");
        levels.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(levels)) {
            out.write("[{\"MarketId\": [\"1000\"]}]".getBytes(StandardCharsets.UTF_8));
        }
        PbPreferenceEngine.getInstance().init(ctx);
        PbGlobalData.getInstance().setAppContext(ctx);
        // The config path is given relative to the files directory, where the level file was just
        // written.
        PbModuleController.getInstance().initialize(ctx, "pbres/native");
        // The loop has not been started yet when the data callback is still null; the check avoids
        // starting it twice in one process.
        if (PbModuleController.getInstance().getPoboDataCallBack() == null) {
            PbUIManager.getInstance().startLoop();
        }
        // Starts the quote module 90000 with its JSON startup options; the search list is built
        // from that module's code tables.
        PbHQController.getInstance().startModule(90000, "{\"client_type\":\"huidian\",\"update_mask\":\"7\"}");
    }
}
