package com.galrero.fenrira.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cfmmc.app.cfmmckh.common.HttpCallback;
import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.home.singlevideo.PbVideoUtils;
import com.galrero.fenrira.utils.PbOpenAccountUtil;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Mine tab and the settings screens it opens, each from its entry, after the real start. The
 * Mine tab's test has a sandbox of its own (a second start in a sandbox finds files/ without the
 * unpacked pack's PbMine.json); the others share one.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSettingsJobsTest {

    public static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows the text, as the user does. */
    public static void tap(View root, String text) {
        View v = byText(root, text);
        assertNotNull("no row " + text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static String text(Activity a, String id) {
        return ((TextView) PbAppStart.find(a.getWindow().getDecorView(), id)).getText().toString();
    }

    static int background(Activity a, String id) {
        return ((ColorDrawable) PbAppStart.find(a.getWindow().getDecorView(), id).getBackground()).getColor();
    }

    /** K1: the Mine tab loads its H5 page under a native title; its links, and the native Mine's rows, open the settings screens. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.PbUserFragment")
    public void mineTabShowsItsPageAndItsRowsOpenSettingsAndAbout() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity main = start.openPage(805001, new Intent());
        assertEquals("我的", text(main, "tv_public_head_middle_name"));
        String url = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof PbUserFragment && f.isVisible()) {
                url = ((PbUserFragment) f).mPbEngine.getCurrentUrl();
            }
        }
        assertEquals("web1/modules/mine/index.html", url);

        link(main, "pobo:pageId=805007");
        Activity settings = start.run(null, null, 3000);
        assertEquals("PbSystemSettingActivity", settings.getClass().getSimpleName());
        settings.finish();
        link(main, "pobo:pageId=805009");
        assertEquals("PbSettingAboutActivity", start.run(null, null, 3000).getClass().getSimpleName());

        Activity mine = start.openPage(805013, new Intent());     // the native Mine: its rows of PbMine.json
        tap(mine.getWindow().getDecorView(), "系统设置");
        assertEquals("PbSystemSettingActivity", start.run(null, null, 3000).getClass().getSimpleName());
        tap(mine.getWindow().getDecorView(), "账户管理");
        assertEquals("PbAccountManagementActivity", start.run(null, null, 3000).getClass().getSimpleName());
        tap(mine.getWindow().getDecorView(), "消息中心");
        Activity msg = start.run(null, null, 3000);
        assertEquals("web1/modules/message/index.html", msg.getIntent().getStringExtra("url"));
    }

    /** K1: on the native Mine a signed-in user's row opens the user centre on its user-info page. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.PbNewUserFragment")
    public void nativeMineUserRowOpensTheUserCentre() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        PbAppStart.cloudSignIn();
        Activity mine = start.openPage(805013, new Intent());
        tap(mine.getWindow().getDecorView(), "138****0001");
        Activity centre = start.run(null, null, 3000);
        assertEquals("PbUserCenterActivity", centre.getClass().getSimpleName());
        assertEquals("web1/modules/mine/index.html#/userInfo", ((PbUserCenterActivity) centre).mPbEngine.getCurrentUrl());
    }

    /** K1: a picture picked for the user centre's page is not reloaded away on the return; a plain return still reloads the page. */
    @Test
    @Config(instrumentedPackages = "sandbox.usercentrechooser")
    public void userCentreKeepsThePicturePickedForItsPage() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        PbAppStart.cloudSignIn();
        tap(start.openPage(805013, new Intent()).getWindow().getDecorView(), "138****0001");
        PbUserCenterActivity centre = (PbUserCenterActivity) start.run(null, null, 3000);
        ActivityController<? extends Activity> shown = start.started.get(start.started.size() - 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Uri[][] given = new Uri[1][];
        shadowOf(centre.mPbWebView).getWebChromeClient().onShowFileChooser(centre.mPbWebView, uris -> given[0] = uris, null);
        Intent chooser = shadowOf(centre).getNextStartedActivityForResult().intent;
        List<String> calls = new ArrayList<>();     // what the page's script is called with from now on
        centre.mPbWebView = new PbWebView(centre) {
            @Override
            public void loadUrl(String url) {
                calls.add(url);
            }
        };

        shown.pause().stop();
        shadowOf(centre).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shown.restart().resume();
        assertEquals("content://media/external/images/media/7", given[0][0].toString());
        assertEquals("[javascript:doShow(0), javascript:doShow(1)]", calls.toString());
        calls.clear();
        shown.pause().stop().restart().resume();
        assertEquals("[javascript:doShow(0), javascript:reload(), javascript:doShow(1)]", calls.toString());
    }

    /** K2: system settings open the up/down comparison screen, whose choice the quote screens read, and the indicator settings, whose dragged order is kept. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.PbSystemSettingActivity")
    public void systemSettingsOpenTheUpDownComparisonAndKeepTheChoice() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity settings = start.openPage(805007, new Intent());
        assertEquals("系统设置", text(settings, "tv_public_head_middle_name"));
        settings.findViewById(R.id.rlayout_zhangdie_compare_setting).performClick();
        Activity zhangdie = start.run(null, null, 3000);
        assertEquals("PbZhangdieChangeSettingActivity", zhangdie.getClass().getSimpleName());
        int before = PbGlobalData.getInstance().getZDPriceType("QH");
        com.galrero.fenrira.customui.Pb_RadioGroup_three_buttons qh = zhangdie.findViewById(R.id.pb_rg_zhangdie_qh_setting);
        qh.setSelection(before == 2 ? 0 : 2);
        assertEquals(before == 2 ? 0 : 2, PbGlobalData.getInstance().getZDPriceType("QH"));
        // indicators: 布林线 dragged by its handle above 均线 leads the main-chart indicators when the page opens again
        settings.findViewById(R.id.rlayout_indicator_setting).performClick();
        android.widget.ListView rows = start.run(null, null, 3000).findViewById(R.id.dslv_indicator);
        PbAppStart.settleUntil(() -> rows.getChildCount() > 7, 5000);
        assertEquals("均线|布林线|", PbAppStart.texts(rows.getChildAt(6)) + PbAppStart.texts(rows.getChildAt(7)));
        PbAppStart.dragByHandle(rows, 7, 6);
        android.widget.ListView again = start.run(new Intent(settings, PbIndicatorSettingActivity.class), null, 3000).findViewById(R.id.dslv_indicator);
        PbAppStart.settleUntil(() -> again.getChildCount() > 7, 5000);
        assertEquals("布林线|均线|", PbAppStart.texts(again.getChildAt(6)) + PbAppStart.texts(again.getChildAt(7)));
    }

    /** K2: a quick second tap on the delete of the last main-chart indicator does not delete it. */
    @Test
    @Config(instrumentedPackages = "sandbox.indicatordelete")
    public void theLastMainIndicatorStaysOnADoubleTap() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity settings = start.openPage(805007, new Intent());
        settings.findViewById(R.id.rlayout_indicator_setting).performClick();
        android.widget.ListView rows = start.run(null, null, 3000).findViewById(R.id.dslv_indicator);
        PbAppStart.settleUntil(() -> rows.getChildCount() > 7, 5000);
        assertEquals("均线|布林线|", PbAppStart.texts(rows.getChildAt(6)) + PbAppStart.texts(rows.getChildAt(7)));
        PbAppStart.find(rows.getChildAt(7), "btn_indicator_delete").performClick();
        PbAppStart.settle(300);
        View delete = PbAppStart.find(rows.getChildAt(6), "btn_indicator_delete");
        delete.performClick();
        delete.performClick();
        PbAppStart.settle(300);
        assertEquals(1, com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager.getInstance().getSelectedMainIndex().size());
        assertEquals("均线|", PbAppStart.texts(rows.getChildAt(6)));
    }

    /** The futures chart cycles: an order dragged there outlasts a pause of the screen and is saved on leaving. */
    @Test
    @Config(instrumentedPackages = "sandbox.qhcycles")
    public void aDraggedCycleOrderOutlastsAPause() {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        Activity page = start.run(new Intent(main, PbQhCycleSettingActivity.class).putExtra("type", "QH"), null, 3000);
        android.widget.ListView rows = page.findViewById(R.id.dslv_cycle);
        PbAppStart.settleUntil(() -> rows.getChildCount() > 2, 5000);
        String first = PbAppStart.texts(rows.getChildAt(0));
        String second = PbAppStart.texts(rows.getChildAt(1));
        PbAppStart.dragByHandle(rows, 1, 0);
        start.started.get(start.started.size() - 1).pause().resume();    // another app comes to the front, and the user returns
        PbAppStart.settle(300);
        page.findViewById(R.id.img_public_head_left_back).performClick();
        java.util.List<String> saved = new com.galrero.fenrira.stockdetail.PbCycleManager("QH").getCommonCycleStrings();
        assertEquals(second + first, saved.get(0) + "|" + saved.get(1) + "|");
    }

    /** The watchlist's chart cycles: with 分时 dragged out of the shown ones, an extra cycle dragged in still leaves five shown. */
    @Test
    @Config(instrumentedPackages = "sandbox.multicycles")
    public void anExtraCycleDraggedInKeepsFiveShownCycles() {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        Activity page = start.run(new Intent(main, PbMultiCycleSettingActivity.class).putExtra("type", "multi"), null, 3000);
        android.widget.ListView rows = page.findViewById(R.id.dslv_cycle);
        PbAppStart.settleUntil(() -> rows.getChildCount() > 7, 5000);
        PbAppStart.dragByHandle(rows, 0, 6);     // 分时 below 更多显示
        PbAppStart.settle(300);
        PbAppStart.dragByHandle(rows, 7, 0);     // the extra cycle after it to the top
        PbAppStart.settle(300);
        assertEquals(5, new com.galrero.fenrira.stockdetail.PbCycleManager("multi").getCommonCycles().size());
        assertEquals("更多显示|", PbAppStart.texts(rows.getChildAt(5)));
    }

    /** K3: picking the other theme on the open settings screen re-colours it at once; following the system theme hides the choice. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.PbSystemSettingActivity")
    public void themeSwitchRecoloursTheOpenSettingsScreen() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity settings = start.openPage(805007, new Intent());
        boolean white = "Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId());
        int before = background(settings, "llayout_system_setting");
        settings.findViewById(white ? R.id.rb_black_theme : R.id.rb_white_theme).performClick();
        PbAppStart.settle(500);
        assertEquals(white ? "Theme_Black" : "Theme_White", PbThemeManager.getInstance().getCurrentThemeId());
        assertNotEquals(before, background(settings, "llayout_system_setting"));
        assertEquals(PbThemeManager.getInstance().getColorById("c_4_2"), background(settings, "llayout_system_setting"));

        // following the system (a day screen here) takes the white theme and hides the manual choice
        settings.findViewById(R.id.pb_menu_self_system_theme).performClick();
        PbAppStart.settle(500);
        assertEquals("Theme_White", PbThemeManager.getInstance().getCurrentThemeId());
        assertEquals(View.GONE, settings.findViewById(R.id.rlayout_ui_theme_setting).getVisibility());
        assertEquals(PbThemeManager.getInstance().getColorById("c_4_2"), background(settings, "llayout_system_setting"));
    }

    /** K6: About shows the app's version; the password page stores the new login and closes when the H5 page reports it. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.PbSystemSettingActivity")
    public void aboutShowsTheVersionAndPasswordChangeStoresTheNewLogin() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        Activity about = start.openPage(805009, new Intent());
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals(version, text(about, "tv_my_about_version"));

        Activity mima = start.openPage(905010, new Intent().putExtra("url", "web1/modules/mine/index.html"));
        assertEquals("PbMimaModifyActivity", mima.getClass().getSimpleName());
        ((PbMimaModifyActivity) mima).mPbEngine.SYS().sendMessageToNative("PbKey_H5_Home_Auth_Data",
                "{\"token\":\"t2\",\"userId\":\"u1\",\"tokenBeginTime\":20261214090000000,\"tokenActiveTime\":3600,\"loginName\":\"13800000000\",\"pwd\":\"new1\"}");
        PbAppStart.settle(300);
        assertEquals("t2", PbGlobalData.getInstance().getCloudCertifyToken());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(mima.isFinishing());
    }

    /** A link of the Mine tab's H5 page, as the page's script follows it. */
    static void link(Activity main, String url) {
        android.webkit.WebView web = (android.webkit.WebView) PbAppStart.find(main.getWindow().getDecorView(), "pbwv_setting");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        PbAppStart.settle(300);
    }

    /** K8: the Mine page's securities open-account link offers the account app's download when it is not installed. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.PbSystemSettingActivity")
    public void openAccountLinkOffersTheAccountAppDownload() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity main = start.openPage(805001, new Intent());
        link(main, "pobo:pageId=800015");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(byText(dialog, "开户APP未安装，是否前往下载！"));
        tap(dialog, "确定");
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/app/kaihu.apk", download.getDataString());      // [ThirdApp] of PbThirdSDKConfig.cfg
    }

    /** K8: the Mine page's futures open-account link opens the open-account SDK's page with the signed-in user's phone. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.utils.PbOpenAccountUtil")
    public void futuresOpenAccountLinkOpensTheSdksPage() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        PbAppStart.cloudSignIn();
        Activity main = start.openPage(805001, new Intent());
        link(main, "pobo:pageId=800006");
        PbAppStart.settleUntil(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000);
        Activity sdk = start.run(null, null, 1000);
        assertEquals("com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity", sdk.getClass().getName());
        assertEquals("13800000001", sdk.getIntent().getStringExtra("mobile"));
        assertEquals("", sdk.getIntent().getStringExtra("channel"));      // no branch or channel configured
    }

    /** K8: the open-account SDK reports a failed address lookup on its own thread: the message shows and the SDK's thread goes on. */
    @Test
    public void openAccountSdkFailureShowsItsMessageAndFreesTheSdksThread() throws Exception {
        Thread sdk = new Thread(() -> {
            try {
                PbOpenAccountUtil.handleProxyCallback(RuntimeEnvironment.getApplication(), "", "", "", null,
                        HttpCallback.class.getMethod("fail", String.class), new Object[]{"网络异常"});
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        });
        sdk.setDaemon(true);
        sdk.start();
        sdk.join(5000);
        assertFalse(sdk.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取访问地址失败网络异常", ShadowToast.getTextOfLatestToast());
    }

    /** K9: the Mine page's customer-service links dial the service number and open the QQ chat. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.PbSystemSettingActivity")
    public void customerServiceLinksDialAndOpenTheChat() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity main = start.openPage(805001, new Intent());
        link(main, "pobo:pageId=800007&tel=95555");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95555", dial.getDataString());
        link(main, "pobo:pageId=800007&qq=10001");
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", chat.getDataString());
    }

    /** K8 (video witness): a zip whose second file is damaged unzips to 0, not to the first file's bytes. */
    @Test
    public void videoUnzipOfADamagedFileReportsFailure() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("video witness".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("b.txt"));
            zip.write("video witness".getBytes(StandardCharsets.UTF_8));
        }
        byte[] data = bytes.toByteArray();
        data[new String(data, StandardCharsets.ISO_8859_1).indexOf("b.txt") + 5] = (byte) 0xFF;   // b.txt's data: a reserved block type
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.zip");
        Files.write(file.toPath(), data);
        assertEquals(0, PbVideoUtils.getInstance().unzip(file, new File(RuntimeEnvironment.getApplication().getCacheDir(), "video"),
                RuntimeEnvironment.getApplication()));
    }
}
