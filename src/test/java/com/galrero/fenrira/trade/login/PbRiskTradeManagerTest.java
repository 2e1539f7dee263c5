/*
 * Opens the risk book (802012) through the setting page's WebView link, as an H5 page would, and
 * signs it by closing its dialog. It then checks that the trade tab's login page opens with its
 * read box already ticked.
 */
package com.galrero.fenrira.trade.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The risk book (802012) that an H5 page links to: shown, signed, and the trade login takes it as read. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.riskbook")
public class PbRiskTradeManagerTest {

    @Test
    public void showsTheRiskBookAndKeepsItSigned() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity main = start.openPage(805001, new Intent());
        WebView web = (WebView) PbAppStart.find(main.getWindow().getDecorView(), "pbwv_setting");
        // The link is fed straight to the WebView's client through shouldOverrideUrlLoading, as a
        // tap on it would be. The app's client turns the pobo: address into opening page 802012.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pobo:pageId=802012");
        PbAppStart.settle(300);
        View book = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's texts are passed as the failure message, so a wrong dialog shows what it
        // said.
        assertTrue(PbAppStart.texts(book), PbAppStart.texts(book).contains("电子交易风险揭示书"));
        PbAppStart.find(book, "btn_pos").performClick();          // 关闭: signed

        // The login page is opened only after the dialog is closed. The ticked box shows the
        // signed state outlived the dialog.
        Activity trade = start.openPage(902000, new Intent());   // the trade tab's login page
        assertTrue(((CheckBox) PbAppStart.find(trade.getWindow().getDecorView(), "ckb_read_file")).isChecked());
    }
}
