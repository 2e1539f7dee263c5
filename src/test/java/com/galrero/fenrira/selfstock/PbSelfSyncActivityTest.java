/*
 * Checks the cloud sync page round trip: sign in to the cloud, add a contract, upload, remove it
 * locally, download, and see it back. syncAndConfirm taps a sync button, waits for a new
 * confirmation dialog, confirms it with btn_pos, and returns the text of the toast that follows.
 * The cloud sign-in must succeed first, since upload and download act for the signed-in user.
 * Adding and reading contracts uses firstResult and watchlist from PbSelfStockFragmentTest.
 */
package com.galrero.fenrira.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galrero.fenrira.PbAppStart;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.selfsync")
public class PbSelfSyncActivityTest {

    /** Taps a button of the sync page and confirms its dialog; returns the toast that follows. */
    static String syncAndConfirm(Activity sync, String button) {
        // The dialog shown before the tap is kept, so the wait below can tell a new dialog from an
        // old one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        PbAppStart.find(sync.getWindow().getDecorView(), button).performClick();
        PbAppStart.settleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 20000);
        // Toast count before confirming; the wait then ends on the first new toast.
        int toasts = ShadowToast.shownToastCount();
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settleUntil(() -> ShadowToast.shownToastCount() > toasts, 20000);
        // texts puts | after each text, which is why the expected messages end with |.
        return PbAppStart.texts(ShadowToast.getLatestToast().getView());
    }

    /** C4: a signed-in user's watchlist uploaded to the cloud comes back by download after it was removed here. */
    @Test
    public void theUploadedWatchlistComesBackByDownload() {
        PbAppStart app = new PbAppStart();
        Activity main = app.toMainScreen();
        String[] signIn = new String[1];
        // The HQ user info is set before the cloud sign-in starts.
        PbGlobalData.getInstance().setHQUserInfo("13800000001", "123456", false, false, 0);
        // Each callback stores a different text, so the assertEquals below shows which outcome
        // came back; requestFail stores the message itself.
        PbCloudCertifyManager.getInstance().startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin() {
            public void loginSuccess() {
                signIn[0] = "success";
            }

            public void loginFail(String loginName) {
                signIn[0] = "fail";
            }

            public void serverDataErr() {
                signIn[0] = "data error";
            }

            public void requestFail(String msg) {
                signIn[0] = msg;
            }
        });
        // Waits up to 20 s for any of the four callbacks.
        PbAppStart.settleUntil(() -> signIn[0] != null, 20000);
        assertEquals("success", signIn[0]);
        View add = PbSelfStockFragmentTest.firstResult(app.openPage(801003, new Intent()), "600000");
        PbAppStart.find(add, "img_btn_item_add_minus").performClick();
        // The sync page is started by an explicit intent, not by page number.
        Activity sync = app.run(new Intent(main, PbSelfSyncActivity.class), null, 2000);
        assertEquals("成功从本地上传自选合约|", syncAndConfirm(sync, "iv_btn_upload_self"));

        // Removed through the search row's _del button, and the watchlist is checked to lack it
        // before the download.
        PbAppStart.find(PbSelfStockFragmentTest.firstResult(app.openPage(801003, new Intent()), "600000"), "img_btn_item_add_minus_del").performClick();
        assertFalse(PbSelfStockFragmentTest.watchlist(app).contains("浦发银行"));
        sync = app.run(new Intent(main, PbSelfSyncActivity.class), null, 2000);
        assertEquals("成功从服务器同步自选合约|", syncAndConfirm(sync, "tv_btn_download_self"));
        assertTrue(PbSelfStockFragmentTest.watchlist(app).contains("浦发银行"));
    }
}
