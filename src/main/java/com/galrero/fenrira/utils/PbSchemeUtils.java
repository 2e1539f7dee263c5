/*
 * Turns the data URI an activity was launched with into a share URL stored in a new intent's
 * "SHARE_URL" extra, then later reads that extra back and passes the URL to
 * PbHybridBaseActivity.processUrl.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galrero.fenrira.PbHybridBaseActivity;

public class PbSchemeUtils {

    public static Intent getShareIntent(Activity activity) {
        if (activity == null)
            return null;
        Intent startIntent = activity.getIntent();
        if (startIntent == null)
            return null;
        Uri uri = startIntent.getData();
        if (uri != null) {
            String uriShareUrl = uri.getScheme() + "://";
            String shareUrl = uri.toString().replace(uriShareUrl, "");
            Intent shareIntent = new Intent();
            shareIntent.putExtra("SHARE_URL", shareUrl);
            return shareIntent;
        }
        return null;
    }

    public static void processShare(Activity activity, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        // Extras without this key are ignored, so no URL is processed.
        if (bundle.containsKey("SHARE_URL")) {
            String url = bundle.getString("SHARE_URL");
            PbHybridBaseActivity.processUrl(activity, url);
        }
    }
}
