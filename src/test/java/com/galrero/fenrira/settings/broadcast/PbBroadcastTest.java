/*
 * Checks the PbBroadcast singleton on a Robolectric application. Two receivers are registered for
 * different setting actions and one action is sent, then the main looper is drained before the
 * recorded list is read. The first receiver is then unregistered, and a second send must add
 * nothing.
 */
package com.galrero.fenrira.settings.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbBroadcastTest {

    /** A setting change reaches the receivers of its action only, and none after unregistering. */
    @Test
    public void settingBroadcastReachesRegisteredReceiverUntilUnregistered() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<String> got = new ArrayList<>();
        // The returned receiver is kept so it can be unregistered below; the second receiver is
        // not kept and stays registered until the test ends.
        BroadcastReceiver menu = PbBroadcast.getInstance().register(ctx, PbBroadcast.PB_SETTING.PB_HQ_MENU_SETTING_ACTION,
                (c, intent) -> got.add("menu:" + intent.getAction()));
        PbBroadcast.getInstance().register(ctx, PbBroadcast.PB_SETTING.PB_DRAW_LINE_SHAPE_SETTING_ACTION,
                (c, intent) -> got.add("line"));

        PbBroadcast.getInstance().send(ctx, PbBroadcast.PB_SETTING.PB_HQ_MENU_SETTING_ACTION);
        // Receivers run on the main looper, so idling it delivers the queued broadcast before the
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("menu:" + PbBroadcast.PB_SETTING.PB_HQ_MENU_SETTING_ACTION), got);

        PbBroadcast.getInstance().unRegisterBroadcast(ctx, menu);
        // A null receiver is passed as well, and the test only goes on if that call returns
        // without throwing.
        PbBroadcast.getInstance().unRegisterBroadcast(ctx, null);
        PbBroadcast.getInstance().send(ctx, PbBroadcast.PB_SETTING.PB_HQ_MENU_SETTING_ACTION);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one entry: the menu receiver is gone, and the line receiver listens to another
        // action.
        assertEquals(1, got.size());
    }
}
