/*
 * Drives the app to its main screen under Robolectric and checks that its links recover. A quote
 * connection cut through the native service shadow must be connected again, with no reconnect tip
 * left showing. A logged-in trade account must return to state 1709 after the network is reported
 * off and then on. The network helper changes the shadowed ConnectivityManager's active network,
 * broadcasts the connectivity change and lets the looper settle, so receivers have run before the
 * test reads any state.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrero.fenrira.PbAppStart;
import com.galrero.hqunit.jni.ShadowNativeHQService;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Keeping the links (A9): a quote link that the server drops is connected again, and no reconnect tip stays; a trade link comes back with the network. */
@RunWith(RobolectricTestRunner.class)
public class PbNetReconnectManagerTest {

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.customui.PbNetReconnectManager")     // a sandbox of its own: a first start
    public void droppedQuoteLinkIsConnectedAgain() {
        new PbAppStart().toMainScreen();

        // HQCheckActive(-1) reads 0 while the quote link is up, so the first assert proves the
        // drop took effect and a pass cannot come from a link that never went down.
        ShadowNativeHQService.drop();
        assertNotEquals(0, PbHQController.getInstance().HQCheckActive(-1));
        // Polls at most 20 times, 200 ms each, so the wait is bounded at about 4 s; the loop stops
        // as soon as the check reads 0.
        for (int i = 0; i < 20 && PbHQController.getInstance().HQCheckActive(-1) != 0; i++) {
            PbAppStart.settle(200);
        }
        // The extra settle gives the reconnect manager time to clear its tip after the link is
        // back; checking tipView at once could catch it still set.
        PbAppStart.settle(500);

        assertEquals(0, PbHQController.getInstance().HQCheckActive(-1));
        assertNull(PbNetReconnectManager.getInstance().tipView);
    }

    /** Keeping the trade link: after the network goes off and on again, the logged-in account is online again (1709) with no new login. */
    @Test
    @Config(instrumentedPackages = "sandbox.tradereconnect")
    public void tradeAccountIsOnlineAgainWhenTheNetworkReturns() throws Exception {
        PbAppStart app = new PbAppStart();
        // The test takes a null result from tradeLogin as a successful login.
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "8", "80000001", "888888"));
        app.run(null, null, 2000);
        app.openPage(802301, new Intent());
        PbAppStart.settle(1000);
        // The same account object is read again after the network changes, so the asserts below
        // see its state fields as they move.
        PbTradeData account = PbJYDataManager.getInstance().getCurrentTradeData();

        network(false);
        assertEquals(1710, account.mCurrentConnectState);     // waiting to reconnect
        network(true);
        // settleUntil polls for up to 10000 ms, and no second login is made, so reaching 1709
        // shows the account reconnected on its own.
        assertTrue(PbAppStart.settleUntil(() -> account.mCurrentConnectState == 1709, 10000));
        assertEquals(1705, account.mCurrentNetworkState);
    }

    /** The phone's network goes on or off: the connectivity broadcast that PbNetworkChangeReceiver takes. */
    static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network info is how the shadow reports no connection; for true, a
        // connected Wi-Fi network is set instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Changing the shadow alone notifies no one; this broadcast is what the app's receiver
        // reacts to.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PbAppStart.settle(500);
    }
}
