/*
 * Maps the module-manager interface onto the controller's registry map. RegModule puts an object
 * under its name, UnRegModule removes it, and QueryModule looks it up and writes the result into
 * the caller's PbModuleObject instead of returning it. The moduleId arguments are ignored, and
 * every method returns 0.
 */
package com.galrero.platform.api;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;

import java.util.HashMap;

public class PbAPIManagerImpl implements PbAPIManagerInterface {

    @Override
    public int QueryModule(String moduleName, int moduleId, Object moduleObject) {
        HashMap<String, Object> map = PbPlatMainController.getInstance().getMapPbModuleObject();
        // Only QueryModule checks for a missing map; in that case the holder's field is left
        // unchanged.
        if (map == null) {
            return 0;
        }
        // The caller must pass a PbModuleObject. After the call, its mModuleObj holds the
        // registered object, or null when nothing is registered under that name.
        PbModuleObject poboModuleObject = (PbModuleObject) moduleObject;
        Object object = map.get(moduleName);
        poboModuleObject.mModuleObj = object;
        return 0;
    }

    @Override
    public int RegModule(String moduleName, int moduleId, Object moduleObject) {
        PbPlatMainController.getInstance().getMapPbModuleObject().put(moduleName, moduleObject);
        return 0;
    }

    @Override
    public int UnRegModule(String moduleName, int moduleId, Object moduleObject) {
        PbPlatMainController.getInstance().getMapPbModuleObject().remove(moduleName);
        return 0;
    }

    //单例
    public static synchronized PbAPIManagerImpl getInstance() {
        if (instance == null) {
            instance = new PbAPIManagerImpl();
        }
        return instance;
    }

    public static PbAPIManagerImpl instance = null;
}
