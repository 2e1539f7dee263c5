package com.galrero.fenrira;

import android.support.multidex.MultiDexApplication;

public class PbApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Delegates all startup work to FenriRaApplication after the multidex base setup.
        new FenriRaApplication(this).init();
    }

}
