/*
 * Starts the host demo MainActivity as Android would and drives the embedded SDK by clicking the
 * demo's buttons. PbAppStart waits for the activity that comes up and gives it back for checks.
 * Most tests first press btn_2 or btn_4, which starts the SDK, and wait up to 30 s for the main
 * page. They then check quotes, analysis tabs, an option login and its funds and positions, price
 * decimals, the online-time limit, connection broadcasts, page routing by jumpTo and by page id,
 * theme and server switching, the quote name table, and a browser-only start.
 */
package lornevan.com.pbaarwrapper.sdk0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.sdk.FenriRaSDK;
import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.sdk.option.PbTradeAccount;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.hqunit.jni.ShadowNativeHQService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The host demo that embeds the SDK (jobs L1 to L10), started as Android starts it. Each test has a
 * sandbox of its own (its instrumentedPackages differ), as each start is a new process: in a shared
 * sandbox a second start finds the app's singletons (PbGlobal...) initialised and its new files/
 * without the unpacked pack.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Its run takes an intent or null, an activity class name or null, and a limit in
     * milliseconds, and gives back the activity the test then inspects.
     */
    final PbAppStart start = new PbAppStart();

    @Test
    @Config(instrumentedPackages = "lornevan.com.pbaarwrapper")
    public void quotesButtonStartsTheSdkWithItsProgressAndOpensTheQuotesPage() {
        Activity demo = openDemo();
        // The SDK must not be running before the button is pressed; the click is what starts it.
        assertFalse(PbSDK.isSDKStarted());
        assertEquals("行情", text(demo, "btn_2"));

        PbAppStart.find(demo.getWindow().getDecorView(), "btn_2").performClick();
        Activity quotes = start.run(null, PbAppStart.MAIN, 30000);

        assertTrue(PbSDK.isSDKStarted());
        assertEquals(View.GONE, PbAppStart.find(demo.getWindow().getDecorView(), "progress").getVisibility());   // progress 100 came
        assertTrue(quotes instanceof PbFirstMainActivity);
        assertEquals("股票期权", text(quotes, "tv_public_head_middle_name_wodehangqing"));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.fenxi.PbFenxiParentFragment")
    public void analysisButtonOpensTheAnalysisPageWithItsTabs() {
        Activity demo = openDemo();
        assertEquals("分析", text(demo, "btn_4"));

        PbAppStart.find(demo.getWindow().getDecorView(), "btn_4").performClick();
        Activity analysis = start.run(null, PbAppStart.MAIN, 30000);

        assertTrue(analysis instanceof PbFirstMainActivity);
        String shown = PbAppStart.texts(PbAppStart.find(analysis.getWindow().getDecorView(), "flayout_content_main"));
        // texts joins the texts under the view with '|', so each title match includes its
        // separators and cannot hit part of a longer label.
        assertTrue(shown, shown.contains("|VIX指数|偏度指数|") && shown.contains("|期权策略|"));
    }

    @Test
    @Config(instrumentedPackages = "lornevan.com.pbaarwrapper.sdk0.LoginActivity")
    public void loginButtonLogsTheOptionAccountInAndTheHostReadsItsFundsAndPositions() {
        Activity demo = openDemo();
        // The phone-state permission is granted before the login page opens, so that page does not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PbAppStart.find(demo.getWindow().getDecorView(), "btn_6").performClick();
        Activity login = start.run(null, LoginActivity.class.getName(), 30000);
        assertTrue(login instanceof LoginActivity);

        ((EditText) PbAppStart.find(login.getWindow().getDecorView(), "et_account")).setText("60000001");
        ((EditText) PbAppStart.find(login.getWindow().getDecorView(), "et_password")).setText("666666");
        PbAppStart.find(login.getWindow().getDecorView(), "btn_login").performClick();
        // Waits up to 50 rounds of 200 ms for the login page to finish after a successful login.
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            PbAppStart.settle(200);
        }

        assertEquals("登陆成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(PbTradeAccount.isAccountOnline());
        ((MainActivity) demo).onResume();     // back on the demo page
        assertEquals("账号60000001已登陆", text(demo, "btn_6"));

        // the host asks the SDK's data manager for the account's funds and positions (stubs/tradeaccounts.json)
        int cid = ((Number) ((net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(
                FenriRaSDK.getDataManager().getTradeCurrentConnectionCID())).get("TradeKey_Login_CID")).intValue();
        // Polls for up to 5000 ms, because the SDK fetches funds and positions after the login;
        // cid comes from the TradeKey_Login_CID field of the connection JSON.
        PbAppStart.settleUntil(() -> FenriRaSDK.getDataManager().getTradeMoney(cid).contains("\"200000.00\"")
                && FenriRaSDK.getDataManager().getTradeHoldStock(cid).contains("\"10008001\""), 5000);
        assertTrue(FenriRaSDK.getDataManager().getTradeMoney(cid), FenriRaSDK.getDataManager().getTradeMoney(cid).contains("\"200000.00\""));
        String positions = FenriRaSDK.getDataManager().getTradeHoldStock(cid);
        assertTrue(positions, positions.contains("\"10008001\"") && positions.contains("\"10008004\"") && positions.contains("\"510050\""));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.sdk.FenriRaDataManager")
    public void hostReadsThePriceDecimalsOfContractsOfTwoMarkets() {
        Activity demo = openDemo();
        PbAppStart.find(demo.getWindow().getDecorView(), "btn_2").performClick();
        start.run(null, PbAppStart.MAIN, 30000);

        assertEquals(3, FenriRaSDK.getDataManager().getHQPriceDecimal("1000", "510050"));     // stubs/hqmarket.json
        assertEquals(2, FenriRaSDK.getDataManager().getHQPriceDecimal("1001", "000001"));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.uimanager.data.PbJYDataManager")
    public void hostIsToldWhenTheTradeOnlineTimeRunsOut() throws Exception {
        Activity demo = openDemo();
        PbAppStart.find(demo.getWindow().getDecorView(), "btn_2").performClick();
        Activity main = start.run(null, PbAppStart.MAIN, 30000);
        // tradeLogin gives back null when the login succeeds.
        assertEquals(null, PbAppStart.tradeLogin(main, "6", "60000001", "666666"));

        // Moves the main looper's clock one minute past the manager's onlineMinutes, so the online
        // timer fires without any real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(PbJYDataManager.getInstance().onlineMinutes + 1));
        PbAppStart.settle(500);
        assertFalse(PbTradeAccount.isAccountOnline());
        // The newest dialog must carry the timeout message after the account has gone offline.
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbAppStart.texts(alert), PbAppStart.texts(alert).contains("交易在线时间超时,请重新登陆"));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.uimanager.uicontroll.PbDataLoopThread")
    public void hostHearsTheQuoteLinkBreakAndReturn() throws Exception {
        Activity demo = openDemo();
        PbAppStart.find(demo.getWindow().getDecorView(), "btn_2").performClick();
        start.run(null, PbAppStart.MAIN, 30000);
        // the demo's receiver listens on the bus that the SDK sends the connection states on
        BroadcastReceiver host = ((MainActivity) demo).progressReceiver;
        LocalBroadcastManager bus = LocalBroadcastManager.getInstance(demo);
        // LocalBroadcastManager keeps its receivers per action in the private mActions map; it is
        // read by reflection to confirm the demo's receiver is registered for both connection
        // actions.
        java.lang.reflect.Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        assertTrue(String.valueOf(((java.util.Map<?, ?>) actions.get(bus)).get("hqConnectStatusChange")).contains(host.toString()));
        assertTrue(String.valueOf(((java.util.Map<?, ?>) actions.get(bus)).get("jyConnectStatusChange")).contains(host.toString()));
        java.util.List<Integer> heard = new java.util.ArrayList<>();
        // A receiver of the test's own records each hqConnectStatus value in order of arrival, or
        // -1 if the extra is missing.
        bus.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getIntExtra("hqConnectStatus", -1));
            }
        }, new IntentFilter("hqConnectStatusChange"));

        // Drops the quote link, then waits up to 10 s for status 20.
        ShadowNativeHQService.drop();
        PbAppStart.settleUntil(() -> heard.contains(20), 10000);
        // The full sequence must match exactly, in order, with no repeated or extra values.
        assertEquals(Arrays.asList(1, 2, 20), heard);
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.sdk.FenriRaController")
    public void jumpToOpensAPageThatTheH5ModuleListMapsToAWebPage() {
        Activity demo = openDemo();
        PbAppStart.find(demo.getWindow().getDecorView(), "btn_4").performClick();     // the SDK starts
        start.run(null, PbAppStart.MAIN, 30000);
        FenriRaSDK.getController().jumpTo(demo, "pageId=805005");     // PbPageIdH5ModuleContrast.cfg
        // With no class name given, the activity that comes up within 3 s is the one returned.
        Activity shown = start.run(null, null, 3000);

        assertTrue(shown instanceof PbWebViewNoNativeTitleActivity);
        WebView web = (WebView) PbAppStart.find(shown.getWindow().getDecorView(), "pbwv");
        // The last loaded URL must match the H5 page that pageId 805005 maps to.
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), PbAppStart.loaded(web, "web1/modules/reg/index.html"));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.sdk.FenriRaControllerCode")
    public void jumpToAFuturesCodeOpensTheContractsDetail() {
        Activity demo = openDemo();
        PbAppStart.find(demo.getWindow().getDecorView(), "btn_2").performClick();     // the SDK starts
        start.run(null, PbAppStart.MAIN, 30000);
        // One futures code per round, each paired with the name its detail page must start with.
        for (String[] c : new String[][]{{"m2605", "豆粕2605"}, {"SR605", "白糖605"}}) {
            FenriRaSDK.getController().jumpTo(demo, "pageId=300001&code=" + c[0]);
            Activity shown = start.run(null, null, 3000);

            assertTrue(shown instanceof PbMarketDetailActivity);
            String name = text(shown, "tv_llayout_middle_up");
            assertTrue(name, name.startsWith(c[1]));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.sdk.option.PbPageRegister")
    public void shownHostPageIsTheTargetOfItsPageId() {
        Activity demo = openDemo();
        // Page id 820112 is sent as a UI command from the demo, and the page it shows must be a
        // new MainActivity, not the demo itself.
        PbUIManager.getInstance().execUICommand(new PbUICommand(820112, demo, new Intent(), false));
        Activity shown = start.run(null, null, 2000);

        assertTrue(shown instanceof MainActivity && shown != demo);
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.sdk.option.PbResManager")
    public void serverAndThemeChoicesSwitchTheSdk() {
        Activity demo = openDemo();
        Application app = demo.getApplication();
        // Read under the default theme before switching, so the change of theme can be seen as a
        // change of this colour.
        int white = PbThemeManager.getInstance().getColorById("c_4_1");

        PbAppStart.find(demo.getWindow().getDecorView(), "tb_theme1").performClick();
        assertEquals("Theme_Black", PbSDK.getThemeManager(app).getCurrentThemeId());
        assertNotEquals(white, PbThemeManager.getInstance().getColorById("c_4_1"));

        PbAppStart.find(demo.getWindow().getDecorView(), "tb_fz").performClick();
        // After switching to the FZ resources the SDK comes back to its main page within 10 s, and
        // the current resource type must then be PBFILE_MODE_FZ.
        start.run(null, PbAppStart.MAIN, 10000);
        assertEquals("PBFILE_MODE_FZ", PbSDK.getResManager().getCurrentResType(app));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.sdk.minihq")
    public void hqReadsTheQuoteServersNameTable() {
        Activity demo = openDemo();
        PbAppStart.find(demo.getWindow().getDecorView(), "btn_2").performClick();
        start.run(null, PbAppStart.MAIN, 30000);

        // The name table of market 1000 is JSON text, checked for the contract code and its name.
        String names = PbSDK.newHQ().getNameTable(1000);
        assertTrue(names, names.contains("\"600000\"") && names.contains("浦发银行"));
    }

    @Test
    @Config(application = Application.class, instrumentedPackages = "com.galrero.h5browser")
    public void browserOnlyStartOpensAnH5Page() {
        // Only the browser part is initialised, without a full SDK start, on a plain Application
        // as set in the @Config.
        new FenriRaApplication(RuntimeEnvironment.getApplication()).initForBrowser();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(RuntimeEnvironment.getApplication(), PbWebViewNoNativeTitleActivity.class.getName());
        // The page URL is given as a path relative to the unpacked H5 folders, and the same path
        // must be the one loaded.
        Activity page = start.run(intent.putExtra("url", "web1/modules/info/index.html"), PbWebViewNoNativeTitleActivity.class.getName(), 1000);

        WebView web = (WebView) PbAppStart.find(page.getWindow().getDecorView(), "pbwv");
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), PbAppStart.loaded(web, "web1/modules/info/index.html"));
    }

    private Activity openDemo() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // The demo page must come up within 1000 ms.
        return start.run(intent, MainActivity.class.getName(), 1000);
    }

    private static String text(Activity activity, String id) {
        // The view found by id must be a TextView; any other view type fails here with a
        // ClassCastException.
        return ((TextView) PbAppStart.find(activity.getWindow().getDecorView(), id)).getText().toString();
    }
}
