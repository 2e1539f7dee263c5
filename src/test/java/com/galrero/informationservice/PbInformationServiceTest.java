/*
 * Tests PbInformationService's news queries against the server that CloudStandInServer starts. The
 * pack's infoserver.cfg is rewritten by CloudStandInServer.address and placed in the app's files
 * directory before the module is initialised. Each service is wired to a proxy callback that
 * records the text argument of every DataAllReturn call into answers, so tests count and read
 * answers in arrival order. A fresh service acts as a restart: its memory cache starts empty,
 * while the device cache written by earlier queries remains.
 */
package com.galrero.informationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.informationmodule.internal.PbInformationModuleImpl;
import com.galrero.pbkit.cloud.CloudStandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The news queries that the news pages rest on, against the news stand-in that the resource pack's
 * infoserver.cfg names: a list is answered from the cache first, then from the server, and once
 * fetched it is answered from the device's cache after a restart; an unknown item gives no answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbInformationServiceTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> answers = new ArrayList<>();
    private static final String QUERY = "{\"groupIDs\":[\"cjyw\"],\"doc\":\"json\"}";

    @Before
    public void setUp() throws Exception {
        CloudStandInServer.start();     // the pack's infoserver.cfg, pointed where the stand-in serves, read as the module's start does
        File cfg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "infoserver.cfg");
        // The module's init reads infoserver.cfg from the directory it is given, so the rewritten
        // file has to exist before that call.
        Files.write(cfg.toPath(), CloudStandInServer.address(new String(Files.readAllBytes(
                Paths.get("src/main/pbres/native/infoserver.cfg")), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        new PbInformationModuleImpl().init(RuntimeEnvironment.getApplication(), 90004, cfg.getParent(), null, null);
    }

    /** A service as the module starts it (a new one is a restart: its memory cache is empty). */
    private PbInformationService service() {
        PbInformationService service = new PbInformationService();
        service.init(RuntimeEnvironment.getApplication(), 90004, (PbModuleCallbackInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PbModuleCallbackInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("DataAllReturn")) {
                        // Argument 9 holds the answer text; every proxied method returns true,
                        // whatever its name.
                        answers.add((String) args[9]);
                    }
                    return true;
                }));
        return service;
    }

    @Test
    public void listIsAnsweredFromTheCacheFirstAndAfterARestartWithoutTheServer() {
        PbInformationService service = service();
        service.inforQueryListWithJson(904000, 904000, QUERY);
        // With nothing cached yet, the first query yields a single answer.
        assertEquals(1, answers.size());
        // The answer must hold the cjyw item's headline and must not contain 中金所.
        assertTrue(answers.get(0), answers.get(0).contains("沪铜库存连续三周下降") && !answers.get(0).contains("中金所"));
        service.inforQueryListWithJson(904000, 904000, QUERY);
        assertEquals(3, answers.size());        // the cached copy, then the server's

        answers.clear();
        service().inforQueryListWithJsonRe(904000, 904000, QUERY);      // the cache only
        // A new service starts with an empty memory cache, so this one answer has to come from the
        // device cache that the queries above wrote.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).contains("沪铜库存连续三周下降"));
    }

    @Test
    public void unknownItemGivesNoAnswerAndAnEmptyAddressIsRefused() {
        PbInformationService service = service();
        // A detail query for an id with no item still returns a positive value, yet no answer is
        // delivered.
        assertTrue(service.inforQueryDetailWithJson(904002, 904002, "{\"newsid\":\"1\"}") > 0);
        // An empty URL is refused at once with -1 and produces no answer.
        assertEquals(-1, service.inforQueryDetailWithUrl(904002, 904002, ""));
        assertTrue(answers.isEmpty());
        // A known id, 90001, does produce an answer, which shows that the callback path itself
        // works.
        service.inforQueryDetailWithJson(904002, 904002, "{\"newsid\":\"90001\"}");
        assertTrue(answers.get(0).contains("沪深300股指期货早盘小幅高开"));
    }
}
