package com.galrero.fenrira.trade.yun;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.PbTradeJSDActivity;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * One-key cloud bind (E2, 802340): a futures account logged in while a cloud user is signed in is
 * bound to that user on the cloud condition stand-in when the user confirms the bind page's prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.cloudbind")
public class PbCloudBindDialogActivityTest {

    @Test
    public void bindsTheTradeAccountToTheSignedInCloudUser() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "8", "80000001", "888888"));
        Activity shown = start.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        PbAppStart.cloudSignIn();
        PbBindAccountManager bind = PbBindAccountManager.getInstance();
        bind.startBindingAccount();
        for (int i = 0; i < 100 && (bind.getCurrentBindUser() == null || bind.getCurrentBindUser().bindStatus != -20); i++) {
            PbAppStart.settle(200);
        }
        assertTrue(TextUtils.isEmpty(bind.getCurrentBindId()));

        Activity page = start.openPage(802340, new Intent().putExtra("current_user_info", bind.getCurrentBindUser()));
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbAppStart.texts(prompt), PbAppStart.texts(prompt).contains("是否绑定当前的交易账号"));
        PbAppStart.find(prompt, "btn_pos").performClick();
        for (int i = 0; i < 100 && TextUtils.isEmpty(bind.getCurrentBindId()); i++) {
            PbAppStart.settle(200);
        }
        assertTrue(page.isFinishing());
        assertTrue(bind.isCurrentUserBind());
    }
}
