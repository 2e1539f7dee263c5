/*
 * Signs in through the cloud sign-in page by making the same bridge calls its script makes, then
 * checks the global sign-in state that results. PbRegisterManager opens the page. signIn() reads
 * the server URL from the pbESYS bridge, posts the form through pbEWS, and waits for the callback
 * carrying that request's number. The answer's jData is Base64 JSON, and its loginUser is
 * returned. The refused attempt comes first, so the empty token it leaves is checked before any
 * successful sign-in sets one.
 */
package com.galrero.fenrira.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * The cloud sign-in page (web1/modules/reg/index.html) in the page that a cloud-only function opens (800001):
 * its calls ask the sign-in server of the app's settings (the cloud stand-in); a wrong code gets the server's
 * refusal and no token, the right one a token whose JSON, sent back with PbKey_H5_Home_Auth_Data, signs the
 * user in (own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.regpage")
public class PbRegisterPageTest {

    private final PbAppStart start = new PbAppStart();

    @Test
    public void signInPageSignsInWithTheServersTokenAndShowsItsRefusal() throws Exception {
        start.toMainScreen();
        PbRegisterManager.getInstance().showRegisterPage(false);
        // The page is not opened by number: the manager starts it, and start.run picks up the
        // activity that was started.
        Activity page = start.run(null, null, 3000);
        WebView web = PbAppStart.shown(page.getWindow().getDecorView(), WebView.class);
        // loaded() is given the page path with its query string, so the visitor=0 flag is part of
        // what is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl(), PbAppStart.loaded(web, "web1/modules/reg/index.html?visitor=0"));

        JSONObject refused = signIn(web, "13800000002", "000000");
        // returnFlag and msg are joined with a space, so one assertEquals checks both the code and
        // the server's message.
        assertEquals("-1 手机号或验证码错误", refused.get("returnFlag") + " " + refused.get("msg"));
        // A refused code must leave no cloud token behind.
        assertTrue(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()));

        JSONObject user = signIn(web, "13800000002", "654321");
        ((SYSInterface) shadowOf(web).getJavascriptInterface("pbESYS")).sendMessageToNative("PbKey_H5_Home_Auth_Data", user.toJSONString());
        // Gives the native side time to handle the message before the global data is read.
        PbAppStart.settle(1000);
        // The token must be the one the server returned in the user JSON, together with that
        // user's id and login name.
        assertEquals(user.get("token") + " 70000002 13800000002", PbGlobalData.getInstance().getCloudCertifyToken() + " "
                + PbGlobalData.getInstance().getCloudCertifyUserId() + " " + PbGlobalData.getInstance().getLoginName());
        // A successful sign-in also finishes the page.
        assertTrue(page.isFinishing());
    }

    /** login() and callback() of the page: the server's answer, called back with the request's number, read as the page reads it. */
    private static JSONObject signIn(WebView web, String phone, String code) {
        // The server URL comes from the page's reg settings with login appended, so the request
        // follows the app's settings.
        String url = ((SYSInterface) shadowOf(web).getJavascriptInterface("pbESYS")).getSettingForH5("reg", "serverUrl") + "login";
        JSONObject form = new JSONObject();
        form.put("loginName", phone);
        form.put("pwd", code);
        // The returned number identifies this request; the callback is matched on it below.
        int asked = ((WSInterface) shadowOf(web).getJavascriptInterface("pbEWS")).webServiceRequest(url, "POST", form.toJSONString(), 1, "");
        // The callback is looked for by requestNO as a quoted string, so an answer to an earlier
        // request is not taken for this one.
        JSONObject answer = (JSONObject) JSONValue.parse(PbAppStart.calledBack(web, "\"requestNO\":\"" + asked + "\""));
        // An empty errCode means the request itself went through. The refused sign-in also passes
        // here, because the server's refusal travels inside jData.
        assertEquals(answer.toJSONString(), "", answer.get("errCode"));
        // jData is Base64 of UTF-8 JSON; DEFAULT flags also accept line breaks in the encoded
        // text.
        String text = new String(Base64.decode((String) answer.get("jData"), Base64.DEFAULT), StandardCharsets.UTF_8);
        return (JSONObject) ((JSONObject) JSONValue.parse(text)).get("loginUser");
    }
}
