/*
 * Singleton name-to-object registry for platform modules. All three methods read and write the one
 * map that PbModuleController holds, keyed by module name, so entries registered here are visible
 * there.
 */
package com.galrero.pbkit.dataloop;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.module.PbModuleController;

import java.util.HashMap;

/**
 * Api管理接口
 * 
 */
public class PbAPIManagerImpl implements PbAPIManagerInterface{

	private static PbAPIManagerImpl instance = null;

	public static synchronized PbAPIManagerImpl getInstance() {
		if(instance == null){
			instance = new PbAPIManagerImpl();
		}
		return instance;
	}

	private PbAPIManagerImpl() {
	}

	/**
	 * Looks up strName and stores the hit, or null when the name is unregistered, in pObj's
	 * mModuleObj field. pObj must be a PbModuleObject whenever the map exists. Returns 0 in every
	 * case.
	 */
	@Override
	public int QueryModule(String strName, int apiVer, Object pObj) {
		HashMap<String,Object> mapPbModuleObject = PbModuleController.getInstance().getMapPbModuleObject();
		if(mapPbModuleObject == null){
			return 0;
		}else{
			((PbModuleObject)pObj).mModuleObj = mapPbModuleObject.get(strName);
			return 0;
		}
	}

	@Override
	public int RegModule(String strName, int apiVer, Object pObj) {
		PbModuleController.getInstance().getMapPbModuleObject().put(strName, pObj);
		return 0;
	}

	@Override
	public int UnRegModule(String strName, int apiVer, Object pObj) {
		PbModuleController.getInstance().getMapPbModuleObject().remove(strName);
		return 0;
	}

}
