/*
 * Calls RxPermissions.requestEachCombined from a bare activity and collects each emitted
 * Permission. A permission already held is answered at once. Otherwise the request waits on the
 * fragment tagged PbRxPermissions, which the test answers by calling its
 * onRequestPermissionsResult as the system would.
 */
package com.galrero.fenrira.utils.rxpermissions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxPermissionsTest {

    /** The H5 location request: granted permissions pass at once, a refusal is reported. */
    @Test
    public void grantedPassesAndRefusalIsReported() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Permission> results = new ArrayList<>();

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new RxPermissions(a).requestEachCombined(Manifest.permission.CAMERA).subscribe(results::add);
        // The grant came before the request, so the result is already in the list when subscribe
        // returns.
        assertTrue(results.get(0).granted);

        new RxPermissions(a).requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION).subscribe(results::add);
        // Still one result: the location request waits until the fragment gets its answer.
        assertEquals(1, results.size());
        RxPermissions.PermissionsFragment fragment = (RxPermissions.PermissionsFragment)
                a.getSupportFragmentManager().findFragmentByTag("PbRxPermissions");
        fragment.onRequestPermissionsResult(42,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(2, results.size());
        assertFalse(results.get(1).granted);
    }

    /** A request that the system cancels comes back with no names and no results: nothing was granted. */
    @Test
    public void cancelledRequestIsNotGranted() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Permission> results = new ArrayList<>();

        new RxPermissions(a).requestEachCombined(Manifest.permission.CAMERA).subscribe(results::add);
        RxPermissions.PermissionsFragment fragment = (RxPermissions.PermissionsFragment)
                a.getSupportFragmentManager().findFragmentByTag("PbRxPermissions");
        // Empty arrays are the answer to a cancelled request; one combined result must still
        // arrive, and it must not be granted.
        fragment.onRequestPermissionsResult(42, new String[0], new int[0]);
        assertEquals(1, results.size());
        assertFalse(results.get(0).granted);
    }
}
