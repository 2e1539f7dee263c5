package com.galrero.fenrira;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.galrero.fenrira.customui.PbAutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbManifestResourcesTest {

    /** The launcher icon and a pobopush:// notification link both open the startup page. */
    @Test
    public void launcherAndPushLinkOpenStartupPage() {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageManager pm = ctx.getPackageManager();
        String startup = "com.galrero.fenrira.startup.PbStartupActivity";
        // The launch intent of the package must name the startup class.
        assertEquals(startup, pm.getLaunchIntentForPackage(ctx.getPackageName()).getComponent().getClassName());
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("pobopush://msg?pageId=905003"));
        push.addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity matches the link's scheme, the VIEW action and the BROWSABLE category
        // against the manifest's filters.
        assertEquals(startup, pm.resolveActivity(push, 0).activityInfo.name);
    }

    /** The search field, themed by the app, shrinks long text down to its styled minimum size. */
    @Test
    public void autoCompleteFieldShrinksTextToStyledMinimum() {
        // The app theme is applied so the view's styled attributes resolve.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.PbAppTheme);
        // The text size is 40px and the minimum size is 7px.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minCompleteTextSize, "7px")
                .addAttribute(android.R.attr.textSize, "40px")
                .build();
        PbAutoCompleteTextView view = new PbAutoCompleteTextView(themed, attrs);
        view.setText("IF2412 沪深300股指期货2412");
        // A width of 1 px cannot fit the text at any size, so the text shrinks all the way to the
        // 7px minimum.
        view.layout(0, 0, 1, 50);
        assertEquals(7f, view.getTextSize(), 0.01f);
    }
}
