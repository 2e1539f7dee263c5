/*
 * Tests cloud sign-in through PbCloudCertifyManager and the watchlist sync of PbNewSelfDataManager
 * against the server that CloudStandInServer starts. setUp wires the global data and preferences
 * to the app, loads PbSettingForH5.json as rewritten by CloudStandInServer.address, and clears any
 * token so that each test begins signed out. login and cloudSelf both turn a callback into a
 * return value. They run the main looper in 20 ms steps until the callback fires or 250 rounds
 * (about five seconds) pass, and in that second case they return null.
 */
package com.galrero.pbkit.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.selfstock.PbCloudSelfListener;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The cloud sign-in through PbCloudCertifyManager and the cloud watchlist of the signed-in user
 * through PbNewSelfDataManager, against the cloud stand-in of stubs/ at the resource pack's
 * reg.serverUrl and zixuan.serverUrl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbCloudCertifyManagerTest {

    /**
     * Written by the login callbacks on the main looper and polled by login; it is reset to null
     * before each attempt, so a stale result is never read.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        CloudStandInServer.start();
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
        PbGlobalData.getInstance().setConfigCenterMsg((JSONObject) JSONValue.parse(CloudStandInServer.address(new String(
                Files.readAllBytes(Paths.get("src/main/pbres/native/PbSettingForH5.json")), StandardCharsets.UTF_8))));
        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();    // signed out, as a visitor start leaves it
    }

    /** Signs in with phone and code as the login page keeps them; gives "success" or "fail <loginName>" or the error. */
    private String login(String phone, String code) throws InterruptedException {
        result = null;
        // The manager takes the phone and code from the HQ user info, so they are stored there
        // before the sign-in starts.
        PbGlobalData.getInstance().setHQUserInfo(phone, code, false, false, 0);
        PbCloudCertifyManager.getInstance().startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin() {
            public void loginSuccess() {
                result = "success";
            }

            public void loginFail(String loginName) {
                result = "fail " + loginName;
            }

            public void serverDataErr() {
                result = "data error";
            }

            public void requestFail(String msg) {
                result = "request failed " + msg;
            }
        });
        // Idling the main looper lets the manager deliver its callback, and the sleep gives the
        // request time to complete between idles.
        for (int i = 0; i < 250 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }

    /** Runs a watchlist request; gives the listener's first call (its name). */
    private String cloudSelf(java.util.function.Consumer<PbCloudSelfListener> request) throws InterruptedException {
        // A one-element array so the lambda can write to it; only the first listener call is kept
        // and later ones are ignored.
        String[] called = new String[1];
        request.accept((PbCloudSelfListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PbCloudSelfListener.class}, (proxy, method, args) -> {
                    if (called[0] == null) {
                        called[0] = method.getName();
                    }
                    return null;
                }));
        for (int i = 0; i < 250 && called[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return called[0];
    }

    @Test
    public void watchlistUploadAndDownloadRoundTrip() throws Exception {
        assertEquals("success", login("13800000002", "654321"));
        PbNewSelfDataManager self = PbNewSelfDataManager.getInstance();
        self.init();
        // The returned plate id is kept so the same group can be looked up again after the
        // download.
        int plate = self.addSelfGroup("云端分组");      // (contracts come back only where the quote name table knows them)
        assertEquals("onSelfUploadSuccess", cloudSelf(self::uploadLocalSelfToCloud));
        // The group is removed locally, so finding it again after the download shows it came back
        // from the cloud.
        self.removeSelfGroup(plate);
        assertFalse(self.isSelfGroupExistByPlateId(plate));
        assertEquals("onSelfDownloadSuccess", cloudSelf(self::downloadCloudSelfToLocal));
        assertEquals("云端分组", self.getSelfGroupPlateNameByPlateId(plate));
    }

    @Test
    public void watchlistRefusedWithoutSignIn() throws Exception {
        PbNewSelfDataManager.getInstance().init();
        // setUp cleared the token, so the download is refused and the first callback is the
        // auth-expired one.
        assertEquals("onSelfAuthExpire", cloudSelf(PbNewSelfDataManager.getInstance()::downloadCloudSelfToLocal));
    }

    @Test
    public void phoneAndCodeOfTheDataSignIn() throws Exception {
        assertEquals("success", login("13800000001", "123456"));
        assertFalse(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()));
        // The user id is read from the sign-in answer for this phone.
        assertEquals("70000001", PbGlobalData.getInstance().getCloudCertifyUserId());
    }

    @Test
    public void otherCodeIsRefused() throws Exception {
        // The failure callback carries the phone as its login name, and no token is stored
        // afterwards.
        assertEquals("fail 13800000001", login("13800000001", "000000"));
        assertTrue(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()));
    }

    /** A broker's reg.serverUrl written without its last slash signs in all the same. */
    @Test
    @Config(instrumentedPackages = "sandbox.cloud.url")   // a sandbox of its own: the sign-in url is kept once made
    public void aServerUrlWithoutItsLastSlashSignsIn() throws Exception {
        // Every value ending in /sso/ followed by a closing quote is rewritten to end in /sso, so
        // reg.serverUrl loses its last slash.
        String settings = CloudStandInServer.address(new String(Files.readAllBytes(Paths.get("src/main/pbres/native/PbSettingForH5.json")), StandardCharsets.UTF_8));
        PbGlobalData.getInstance().setConfigCenterMsg((JSONObject) JSONValue.parse(settings.replace("/sso/\"", "/sso\"")));
        assertEquals("success", login("13800000001", "123456"));
    }
}
