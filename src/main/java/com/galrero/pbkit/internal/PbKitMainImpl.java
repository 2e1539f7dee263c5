/*
 * Boots the kit for an Android app. launchAppCommon records the app's version name and sets up
 * preferences, global data and the UI loop. It unpacks the bundled pbres.zip into the files
 * directory when the stored version differs, then picks a configuration path and, outside browser
 * mode, starts the module controller and its modules. The app context lives in a static field that
 * registerStartup also reads, so startup registration depends on launchAppCommon having run first.
 * The unpacked version is remembered in preferences, which lets a later launch of the same version
 * skip unpacking.
 */
package com.galrero.pbkit.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.startup.internal.PbStartupControllerImpl;
import com.galrero.pbkit.utils.PbZipUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;

public class PbKitMainImpl extends PbKitMain
{
	private final String m_logTag = "PbKitMainImpl";
	/**
	 * Created eagerly in the constructor; unregisterStartup nulls it and registerStartup builds a
	 * new one when it finds null.
	 */
	private PbStartupController m_startupController = null;
	/**
	 * Static, so it is shared by every instance; it stays null until launchAppCommon sets it.
	 */
	private static Context m_appContext = null;
	private String m_appVersion = "";
	public static boolean mForBrowser = false;

	public PbKitMainImpl()
	{
		super();
		m_startupController = new PbStartupControllerImpl();
	}

	@Override
	public void launchAppCommon(Context appContext, boolean bResApp, boolean bBrowser)
	{
		m_appContext = appContext;
		// Read before initAppEnvironment, which overwrites CONF_PATH with "/pbres/native"; path
		// keeps the earlier value, and only an empty one triggers the path choice further down.
		String path = PbGlobalData.CONF_PATH;

		try
		{
			PackageInfo pi = m_appContext.getPackageManager().getPackageInfo(m_appContext.getPackageName(), 0);
			m_appVersion = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Without package info the version becomes empty rather than null, so the version
			// comparison below still works on a string.
			e.printStackTrace();
			m_appVersion = "";
		}

		// Must run before the preference reads below, since it initialises the preference engine
		// they use.
		initAppEnvironment(bBrowser);

		String OldVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),
				"appoldver", "");

		boolean bExtR = false;
		// A set testreset flag forces a fresh unpack: a null old version makes extractPbres treat
		// it as an update and clear the old folder, and the flag is then cleared so this happens
		// once.
		if (PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset",
				false))
		{
			bExtR = extractPbres(m_appVersion, null, "pbres.zip", true);
			PbPreferenceEngine.getInstance().saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(),
					"testreset", false);
		}
		else
		{
			// Unpacks only when the stored version differs ignoring case; e.g. installed 5.1
			// against stored 5.0 wipes files/pbres and unzips, while 5.1 against 5.1 returns false
			// at once.
			bExtR = extractPbres(m_appVersion, OldVer, "pbres.zip", m_appVersion.compareToIgnoreCase(OldVer) != 0);
		}

		if (bExtR)
		{
			String ver = "";
			if (m_appVersion != null && !m_appVersion.isEmpty())
			{
				// Example: version 5.1 is saved as appresver 5.1.0; an empty version saves an
				// empty string.
				ver = m_appVersion + ".0";
			}
			PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver",
					ver);
			// Storing the current version makes the next launch of the same build skip extraction.
			PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appoldver",
					m_appVersion);
		}

		if (!bBrowser && PbGlobalData.getInstance().isAPPPoboZSCF())
		{
			// copy from assets to files
			PbJgManager.getInstance().copyFromAsset(m_appContext);
		}

		if (!bBrowser && TextUtils.isEmpty(path))
		{
			String jgid = PbGlobalData.getInstance().getJGID();
			// An id for which PbSTD.StringToInt gives 1000 maps to the shared "public" folder.
			if (PbSTD.StringToInt(jgid) == 1000)
			{
				jgid = "public";
			}
			String nativePath = m_appContext.getFilesDir().getAbsolutePath() + "/" + "pbres/native";
			File f = new File(nativePath);
			// listFiles returns null when the path is not a readable directory, hence the null
			// check below.
			File[] files = f.listFiles();
			//native文件存在并且有内容，使用native文件，否则使用jgid对应的conf目录
			if (f.exists() && (files != null) && (files.length > 0))
			{
				path = "pbres/native";
			}
			else
			{
				// E.g. jgid 1000 gives pbres/public/conf, a path relative to the files directory.
				path = "pbres/" + jgid + "/conf";
			}
			PbGlobalData.CONF_PATH = path;
		}

		if (!bBrowser)
		{
			// Must precede the startModule calls, which use the work path and context stored here.
			PbModuleController.getInstance().initialize(m_appContext, path);

			// Starts the HQ module through PbHQController with a fixed JSON configuration string.
			PbHQController.getInstance().startModule(PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ,
					"{\"client_type\":\"huidian\",\"update_mask\":\"7\",\"connection_strategy\": {\"multi_mode\":\"6\", \"multi_timeout\":\"400\"}}");

			// Id -1 falls into the controller's default branch, which starts the trade speed,
			// trade, update, information and YunTZ modules together.
			PbModuleController.getInstance().startModule(-1, null, null, "");
			PbGlobalData.getInstance().initServerCert();
		}
	}

	private void initAppEnvironment(boolean bBrowser)
	{
		PbPreferenceEngine.getInstance().init(m_appContext);

		String version = "5.3.19.0";
		if (bBrowser)
		{
			PbGlobalData.getInstance().initAppCommForBrowser(m_appContext, m_appVersion, version);
			PbUIManager.getInstance().startUILoop();
		}
		else
		{
			PbGlobalData.getInstance().initAppComm(m_appContext, m_appVersion, version);
			PbUIManager.getInstance().startLoop();
		}

		// Reset on every launch; launchAppCommon has already copied the previous value into its
		// local path.
		PbGlobalData.CONF_PATH = "/pbres/native";

		mForBrowser = bBrowser;
	}

	@Override
	public void destroy()
	{
		// Only stops the controller's modules; the startup controller and static context are left
		// as they are.
		PbModuleController.getInstance().destroy();
	}

	@Override
	public void registerStartup(PbStartupUIListener listener)
	{
		if (m_startupController == null)
		{
			m_startupController = new PbStartupControllerImpl();
		}
		// Passes the static context, which is still null if launchAppCommon has not yet run.
		m_startupController.init(listener, m_appContext);
	}

	@Override
	public void unregisterStartup()
	{
		m_startupController = null;
	}

	@Override
	public String getModuleWorkPath()
	{
		// The controller returns an empty string until its initialize has set a work path.
		return PbModuleController.getInstance().getModuleWorkPath();
	}

	@Override
	public String getTradeLogPath()
	{
		return PbModuleController.getInstance().getTradeLogPath();
	}

	@Override
	public int queryModule(String sFormula, int nType, Object objPara)
	{
		return PbModuleController.getInstance().queryModule(sFormula, nType, objPara);
	}

	/**
	 * Copies the named asset into the files directory, optionally deletes the folder named after
	 * it, unzips the copy there and deletes the copy; returns true only when unzipping reports
	 * more than zero bytes, and false when versions match or anything throws.
	 */
	private boolean extractPbres(String newPbresVer, String pbresOldVer, String extractFileName, boolean resetNativePath)
	{
		try
		{
			boolean bRet = false;
			boolean bUpdate = false;

			// A missing old or new version counts as a change; equal versions, ignoring case, skip
			// all file work.
			if (pbresOldVer == null || pbresOldVer.isEmpty() || newPbresVer == null
					|| newPbresVer.compareToIgnoreCase(pbresOldVer) != 0)
			{
				bUpdate = true;
			}

			if (!bUpdate)
			{
				return false;
			}

			// copy the zip from assets to files
			PbFileService.copyAssetFileToFiles(m_appContext, extractFileName);

			String destDir = m_appContext.getFilesDir().getAbsolutePath();

			String zipName = destDir + "/" + extractFileName;
			File desFolder = new File(destDir);

			File file = new File(zipName);
			String filesDir = m_appContext.getFilesDir().getAbsolutePath();
			File ff = new File(filesDir);

			if (!ff.exists())
			{
				ff.mkdirs();
			}

			try
			{
				if (resetNativePath && extractFileName != null && !extractFileName.isEmpty())
				{
					// The folder to clear is the name up to the first dot, e.g. pbres.zip gives
					// files/pbres; a name without a dot gives -1 and nothing is deleted.
					int ne = extractFileName.indexOf(".");
					if ((0 <= ne) && (ne < extractFileName.length()))
					{
						String folder = extractFileName.substring(0, ne);
						File delFile = new File(filesDir + "/" + folder);
						deleteRecursive(delFile);
					}

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// 解压配置文件到指定文件夹
			long lenUnzipedSize = PbZipUtil.unzip(file, desFolder);
			bRet = (lenUnzipedSize > 0);

			// 删除安装文件
			try
			{
				// The copied zip is removed whether or not unzipping succeeded, and a failure here
				// does not change the result.
				deleteRecursive(file);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return bRet;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes depth-first, emptying a directory before removing it, because File.delete cannot
	 * remove a non-empty directory.
	 */
	private void deleteRecursive(File file)
	{
		if (!file.exists())
		{
			return;
		}

		if (file.isFile())
		{
			file.delete();
			return;
		}

		if (file.isDirectory())
		{
			File[] files = file.listFiles();

			if (files == null || files.length == 0)
			{
				file.delete();
				return;
			}

			for (File childFile : files)
			{
				deleteRecursive(childFile);
			}
			file.delete();
		}
	}

}
