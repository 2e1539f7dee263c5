/*
 * Keeps one process-wide network status flag, initially true, in a lazily created singleton;
 * getInstance is synchronized so concurrent first calls share one instance.
 */
package com.galrero.pbkit.network;

public class PbNetworkManager {
    private boolean netWorkStatus = true;
    private static PbNetworkManager instance=null;

    private PbNetworkManager() {

    }

    public synchronized static PbNetworkManager getInstance() {
        if (instance == null) {
            instance = new PbNetworkManager();
        }
        return instance;
    }

    public boolean getNetWorkStatus() {
        return netWorkStatus;
    }
    public void setNetWorkStatus(boolean bStatus) {
        netWorkStatus = bStatus;
    }
}
