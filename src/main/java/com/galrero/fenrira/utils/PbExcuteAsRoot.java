/*
 * Reports whether the device appears rooted. It checks, in order, a fixed list of system
 * directories and then each PATH directory for an executable su file, and finally, only when the
 * license string resource is non-empty, asks a proxied third-party SDK. The first positive check
 * returns true, and any exception along the way yields false.
 */
package com.galrero.fenrira.utils;

import android.text.TextUtils;

import com.galrero.fenrira.R;
import com.galrero.thirdsdkinterface.PbQingChangInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PbExcuteAsRoot 
{
	private static List<String> getPathDirectories() {
		// A missing PATH variable throws here, outside the caller's try, so the exception reaches
		// isRootSystem's catch and gives false.
		return Arrays.asList(System.getenv("PATH").split(":"));
	}

	private static boolean hasSuBinaryInStandardPaths() {

		String[] PATHS={
				"/system/bin/",
				"/system/xbin/",
				"/system/sbin/",
				"/sbin/",
				"/vendor/bin/" };
		try{
			for (int i = 0; i < PATHS.length; i++) {
				File file = new File(PATHS[i] + "su");
				if (file.exists() && file.canExecute()) {
					return true;
				}
			}
		}catch(Exception e){return false;}
		return false;
	}

	private static boolean hasSuBinaryInPath() {
		List<String> directories = getPathDirectories();
		try{
			for (int i = 0; i < directories.size(); i++) {
				if(new File(directories.get(i), "su").exists()
						&& new File(directories.get(i), "su").canExecute())
					return true;
			}
		}catch(Exception e){
			return false;
		}

		return false;
	}
	
	public static boolean isRootSystem() {
		try{
			if(hasSuBinaryInStandardPaths()){
				return true;
			}

			if (hasSuBinaryInPath()) {
				return true;
			}
			
			String qcLicense = PbGlobalData.getInstance().getContext().getString(R.string.qingchangLicense);
			if (!TextUtils.isEmpty(qcLicense)) {
				// A null proxy skips this step.
				PbQingChangInterface pbQingChangInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbQingChangInterface.class);
				if (pbQingChangInterface != null && pbQingChangInterface.checkRootStatus()) {
					return true;
				}
			}
			return false;
		}catch(Exception e){
			return false;
		}
	}

}
