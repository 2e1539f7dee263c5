package com.galrero.fenrira.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.settings.PbMsgCenterActivity;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.ShadowNativePbYunTZRequestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main screen: its bottom tabs (A5), the H5 tabs (A7), H5 pages opened from links (A8), the
 * register page before a page that needs a cloud login, going on as visitor, the phone login and
 * logging out (A4), must-read
 * messages and the message centre (A10). Each test has a sandbox of its own (its
 * instrumentedPackages differ), as each start is a new process: in a shared sandbox a second start
 * finds the app's singletons (PbGlobal...) initialised and its new files/ without the unpacked pack.
 */
@RunWith(RobolectricTestRunner.class)
public class PbFirstMainActivityTest {

    final PbAppStart start = new PbAppStart();

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.customui.PbBottomMenuPanel")
    public void bottomTabsSwitchThePage() {
        Activity main = start.toMainScreen();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) PbAppStart.find(main.getWindow().getDecorView(), "llayout_bottom_panel")).getChildAt(0);

        tabs.getChildAt(1).performClick();     // 801000: the quotes tab shows the option quotes
        PbAppStart.settle(1000);
        assertEquals("股票期权", text(main, "tv_public_head_middle_name_wodehangqing"));
        assertTrue(PbAppStart.find(tabs.getChildAt(1), "img_icon").isSelected());
        assertFalse(PbAppStart.find(tabs.getChildAt(0), "img_icon").isSelected());

        tabs.getChildAt(5).performClick();     // 805001: mine, an H5 page under its title
        PbAppStart.settle(1000);
        View head = PbAppStart.find(main.getWindow().getDecorView(), "ind_my_fragment_head");
        assertEquals("我的", ((TextView) PbAppStart.find(head, "tv_public_head_middle_name")).getText().toString());
        assertTrue(PbAppStart.find(main.getWindow().getDecorView(), "pbwv_setting").isShown());
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.home.PbLicaiFragment")
    public void wealthTabShowsItsH5PageInTheMainScreen() {
        start.toMainScreen();
        Activity shown = start.openPage(906000, new Intent());

        assertTrue(shown instanceof PbFirstMainActivity);
        assertTrue(loadedUrl(shown), loadedUrl(shown).endsWith("pbres/web1/modules/info/index.html"));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.h5browser.view.PbWebViewTool")
    public void appLinkOfAnH5PageOpensTheWebPageWithItsTitle() {
        Activity shown = follow(start.toMainScreen(), "pobo:pageId=900004&title=资讯&url=web1/modules/info/index.html");

        assertTrue(shown instanceof PbWebViewWithNativeTitleActivity);
        assertEquals("资讯", text(shown, "tv_public_head_middle_name"));
        assertTrue(loadedUrl(shown), loadedUrl(shown).endsWith("pbres/web1/modules/info/index.html"));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.register")
    public void pageThatNeedsTheCloudLoginOpensTheRegisterPageFirstWhereTheUserMayGoOnAsVisitor() {
        Activity shown = follow(start.toMainScreen(), "pobo:pageId=905003&uncheck=0&url=web1/modules/message/index.html");

        assertTrue(shown instanceof PbWebViewNoNativeTitleActivity);
        // the page asked (a later H5 callback may be the web view's last loaded url)
        assertTrue(shown.getIntent().getStringExtra("url"), shown.getIntent().getStringExtra("url").startsWith("web1/modules/reg/index.html"));
        // the page's "visitor" answer: the register page closes and the app goes on without a token
        h5Says(shown, "PbKey_H5_Home_Visitor_Login", "1");
        assertTrue(shown.isFinishing());
        assertTrue(PbRegisterManager.getInstance().isVisitorWithoutToken());
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.sdk.pbcloudcertify")
    public void phoneLoginWithItsCodeOpensThePageThatNeedsItAWrongCodeIsRefusedAndLogoutEndsIt() throws Exception {
        Activity main = start.toMainScreen();
        ExecutorService worker = Executors.newSingleThreadExecutor();     // the sign-in asks off the main thread

        worker.submit(() -> PbSDK.login().loginCloudCertifyServerWithUserAccount("13800000001", "000000", "")).get();
        assertTrue(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()));
        worker.submit(() -> PbSDK.login().loginCloudCertifyServerWithUserAccount("13800000001", "123456", "")).get();
        assertFalse(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()));

        Activity shown = follow(main, "pobo:pageId=905003&uncheck=0&url=web1/modules/message/index.html");
        assertTrue(shown instanceof PbMsgCenterActivity);

        Activity userCenter = follow(shown, "pobo:pageId=905002&url=web1/modules/mine/index.html");     // its H5 "log out"
        h5Says(userCenter, "PbKey_H5_APP_RESTART", "1");
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(userCenter.isFinishing());
        assertTrue(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()));
        assertTrue(follow(shown, "pobo:pageId=905003&uncheck=0&url=web1/modules/message/index.html") instanceof PbWebViewNoNativeTitleActivity);
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.ytz")
    public void mustReadMessageShowsOnTheMainScreenAndTheMessageCentreOpens() {
        ShadowNativePbYunTZRequestService.send(1, "必读消息", "请阅读本条必读消息。", true);
        Activity main = start.toMainScreen();
        Dialog pop = null;
        for (int i = 0; i < 50 && pop == null; i++) {
            PbAppStart.settle(200);
            Dialog d = ShadowDialog.getLatestDialog();
            pop = d != null && d.isShowing() && PbAppStart.find(d.getWindow().getDecorView(), "tv_pop_title") != null ? d : null;
        }
        assertEquals("请阅读本条必读消息。", ((TextView) PbAppStart.find(pop.getWindow().getDecorView(), "ptv_content")).getText().toString());
        PbAppStart.find(pop.getWindow().getDecorView(), "tv_confirm").performClick();
        PbAppStart.settle(500);
        assertFalse(pop.isShowing());

        Activity shown = follow(main, "pobo:pageId=905003&url=web1/modules/message/index.html");
        assertTrue(shown instanceof PbMsgCenterActivity);
        assertTrue(loadedUrl(shown), loadedUrl(shown).endsWith("pbres/web1/modules/message/index.html"));
    }

    /** A page that asks to share to WeChat while no WeChat share is set up stays open, and nothing is shared. */
    @Test
    @Config(instrumentedPackages = "sandbox.h5share")
    public void shareToWeChatWithoutItsSetUpLeavesThePageOpen() {
        Activity shown = follow(start.toMainScreen(), "pobo:pageId=900004&title=资讯&url=web1/modules/info/index.html");
        WebView web = PbAppStart.shown(shown.getWindow().getDecorView(), WebView.class);

        ((SYSInterface) shadowOf(web).getJavascriptInterface("pbESYS")).callShareFunction(
                "{\"shareWay\":\"1\",\"shareType\":\"0\",\"shareUrl\":\"www.example.com\",\"shareTitle\":\"资讯\"}");
        PbAppStart.settle(1000);
        assertFalse(shown.isFinishing());
        assertTrue(shown instanceof PbWebViewWithNativeTitleActivity);
    }

    /** The H5 page shown on the activity sends a key and value to the app, as its script does through pbESYS. */
    private static void h5Says(Activity activity, String key, String value) {
        WebView web = PbAppStart.shown(activity.getWindow().getDecorView(), WebView.class);
        ((SYSInterface) shadowOf(web).getJavascriptInterface("pbESYS")).sendMessageToNative(key, value);
        PbAppStart.settle(1000);
    }

    /** The H5 page shown on the activity follows an app link, as when the user taps it. */
    private Activity follow(Activity activity, String link) {
        WebView web = PbAppStart.shown(activity.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        return start.run(null, null, 3000);
    }

    private static String text(Activity activity, String id) {
        return ((TextView) PbAppStart.find(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    private static String loadedUrl(Activity activity) {
        PbAppStart.settle(200);
        return String.valueOf(shadowOf(PbAppStart.shown(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
