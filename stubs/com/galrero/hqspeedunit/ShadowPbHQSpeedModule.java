package com.galrero.hqspeedunit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native libraries of the quote speed test (libPoboHQSpeed/libPoboHQSpeedJNI that
 * PbHQSpeedModule loads when the class is first used), a Robolectric shadow: the class loads
 * without them, so the controllers that build every module (PbPlatMainControllerImpl) can run.
 */
@Implements(className = "com.galrero.hqspeedunit.PbHQSpeedModule", isInAndroidSdk = false)
public class ShadowPbHQSpeedModule {

    /**
     * Robolectric runs this empty body in place of the class's whole static initializer, so none
     * of its statements run, not only the library loads.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
