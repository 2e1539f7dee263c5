/*
 * Holds the singleton instances of nine feature modules and drives their life cycle: startModule
 * initializes and starts each one against a data path under the app's files directory, and destroy
 * stops them. It also copies a zipped resource bundle from assets into the files directory and
 * extracts it there, skipping the work when the two version strings match. initialize must run
 * before startModule or copyPbresConf, because both read the static mContext, and
 * setModuleConfPath must run before startModule to change the data path. queryModule forwards
 * requests to the shared API manager singleton.
 */
package com.galrero.platform.internal;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.generalmodule.PbGeneralModule;
import com.galrero.hqspeedunit.PbHQSpeedModule;
import com.galrero.hqunit.PbHQModule;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.pbselfstock.module.PbSelfStockModule;
import com.galrero.platform.PbPlatMainController;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.dataloop.PbUICallbackInterface;
import com.galrero.platform.common.PbPlatformDefine;
import com.galrero.tradeModule.PbTradeModule;
import com.galrero.tradespeedunit.PbTradeSpeedModule;
import com.galrero.updatemodule.PbUpdateModule;
import com.galrero.yuntzmodule.PbYunTZModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbPlatMainControllerImpl extends PbPlatMainController {

	public final String tag = "PbPlatMainControllerImpl";

	/**
	 * Static, so every instance shares it; it stays null until initialize is called, and
	 * startModule and copyPbresConf dereference it without a check.
	 */
	public static Context mContext;

	/**
	 * Only read and replaced through the getter and setter; the setter swaps the map reference
	 * rather than merging entries.
	 */
	public HashMap<String, Object> moduleObjects = new HashMap<String, Object>();

	public PbUICallbackInterface dataCallBack;

	/**
	 * Left empty, startModule uses the files directory itself as the modules' data path.
	 */
	public String confPath = "";

	public PbInformationModule informationModule;
	public PbSelfStockModule selfStockModule;
	public PbUpdateModule updateModule;
	public PbHQSpeedModule hqSpeedModule;
	public PbHQModule hqModule;
	public PbTradeSpeedModule tradeSpeedModule;
	public PbTradeModule tradeModule;
	public PbYunTZModule yunTZModule;
	public PbGeneralModule generalModule;

	/**
	 * Only fetches each module's singleton; nothing is initialized or started until startModule
	 * runs.
	 */
	public PbPlatMainControllerImpl() {
		informationModule = PbInformationModule.getInstance();
		selfStockModule = PbSelfStockModule.getInstance();
		hqModule = PbHQModule.getInstance();
		hqSpeedModule = PbHQSpeedModule.getInstance();
		tradeSpeedModule = PbTradeSpeedModule.getInstance();
		tradeModule = PbTradeModule.getInstance();
		updateModule = PbUpdateModule.getInstance();
		yunTZModule = PbYunTZModule.getInstance();
		generalModule = PbGeneralModule.getInstance();
	}

	/**
	 * 模块初始化
	 */
	@Override
	public void initialize(Context context) {
		mContext = context;
	}

	/**
	 * 拷贝文件，返回拷贝的字节数
	 */
	public final int copyStream(InputStream in, OutputStream out) {
		// Returns the sum of all chunk sizes read, or -1 after an IOException. The buffered
		// wrappers are closed in the finally block, so the caller's streams are closed too.
		int fileSize = 0;
		final int copyBufferSize = 8192;

		final byte[] buffer = new byte[copyBufferSize];
		final BufferedInputStream inBuf = new BufferedInputStream(in, copyBufferSize);
		final BufferedOutputStream outBuf = new BufferedOutputStream(out, copyBufferSize);
		try {
			// The loop leaves only at end of stream (-1), flushing first so the last partial
			// buffer reaches the output; a 20000-byte input returns 20000.
			while (true) {
				final int n = inBuf.read(buffer, 0, copyBufferSize);
				if (-1 == n) {
					outBuf.flush();
					return fileSize;
				}
				outBuf.write(buffer, 0, n);
				fileSize += n;
			}
		} catch (final IOException e) {
			e.printStackTrace();
			fileSize = -1;
		} finally {
			try {
				outBuf.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
			try {
				inBuf.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an IOException, returning -1; the streams are closed either way.
		return fileSize;
	}

	/**
	 * Sums each entry's declared uncompressed size and skips entries reporting -1, meaning the
	 * size is unknown.
	 */
	public final long totalEntrySize(final ZipFile zipFile) {
		long result = 0;
		final Enumeration<? extends ZipEntry> it = zipFile.entries();
		while (it.hasMoreElements()) {
			final ZipEntry entry = it.nextElement();
			if (entry.getSize() >= 0) {
				result += entry.getSize();
			}
		}
		return result;
	}

	/*
	 * 返回解压的文件大小，出错时返回0
	 */
	public final long unzipFile(final File inputZipFile, final File outputDirectory) {
		// Set only after the loop finishes, so any exception leaves it at 0. Files written before
		// the failure stay on disk. An archive holding only directories or empty files also
		// returns 0, which callers cannot tell apart from an error.
		long fileSize = 0;
		ZipFile zipFile = null;
		try {
			Enumeration<? extends ZipEntry> it = null;

			zipFile = new ZipFile(inputZipFile);
			totalEntrySize(zipFile);

			long extractedSize = 0;
			it = zipFile.entries();
			while (it.hasMoreElements()) {
				final ZipEntry entry = it.nextElement();

				// Directory entries are skipped because the parent folders of each file entry are
				// created below.
				if (entry.isDirectory()) {
					continue;
				}
				String strZipEntryPath = entry.getName();
				// A name containing "../" throws and is caught by the generic Exception handler,
				// so the whole extraction returns 0 rather than stopping at this entry.
				if (null != strZipEntryPath && strZipEntryPath.contains("../")) {
					throw new Exception("A zip exception:path is invalid : ../ !");
				}

				final File entryTarget = new File(outputDirectory, strZipEntryPath);

				// Creates nested folders for names like "a/b/c.txt", which produces a/b under
				// outputDirectory.
				if (!entryTarget.getParentFile().exists()) {
					entryTarget.getParentFile().mkdirs();
				}

				entryTarget.exists();

				final OutputStream out = new ProgressReportingOutputStream(entryTarget);
				final InputStream in = zipFile.getInputStream(entry);
				// copyStream closes both streams itself, and a negative result aborts the
				// extraction through the IOException handler with 0 returned.
				final int copied = copyStream(in, out);
				out.close();
				if (copied < 0) {
					throw new IOException("A zip exception:copy failed");
				}
				extractedSize += copied;
			}
			fileSize = extractedSize;
		} catch (final ZipException e) {
			e.printStackTrace();
		} catch (final IOException ioe) {
			ioe.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (null != zipFile) {
				try {
					zipFile.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileSize;
	}

	/**
	 * Passes writes straight to FileOutputStream; constructing it creates or truncates the target
	 * file.
	 */
	public final class ProgressReportingOutputStream extends FileOutputStream {
		public ProgressReportingOutputStream(final File file) throws FileNotFoundException {
			super(file);
		}

		@Override
		public void write(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
			super.write(buffer, byteOffset, byteCount);
		}
	}

	/**
	 * 拷贝并解压配置文件，返回：是否成功解压
	 * strAfterVersion为空，或与strBeforeVersion不一致时，将assets目录下的文件拷贝至files目录并解压
	 * 版本一致时不拷贝，返回false
	 */
	@Override
	public boolean copyPbresConf(String strBeforeVersion, String strAfterVersion, String filename,
								 boolean isIncrement) {
		// Copying is skipped only when strAfterVersion is non-empty, strBeforeVersion is non-null,
		// and they are equal ignoring case. For example, "1.2" and "1.2" return false untouched,
		// while an empty strAfterVersion always forces a copy. An IOException from the asset copy
		// yields false.
		boolean isSuccess = false;
		try {
			if ((strAfterVersion != null && !strAfterVersion.isEmpty() && strBeforeVersion != null &&
					strBeforeVersion.compareToIgnoreCase(strAfterVersion) == 0) == false) {
				// 将assets目录中的文件拷贝至files目录下
				PbFileService.copyAssetFileToFiles(mContext, filename);

				// The copied archive is expected at filesDir/filename and is extracted into the
				// root of the files directory.
				String strFilePath = mContext.getFilesDir().getAbsolutePath();
				File fileRes = new File(strFilePath + "/" + filename);
				File unzipResTo = new File(strFilePath);
				if (!unzipResTo.exists()) {
					unzipResTo.mkdirs();
				}
				// 将现有的res.conf对应的目录全部删除
				try {
					// In incremental mode, the folder named by the filename up to its first dot is
					// removed before extraction, so "pbres.zip" clears filesDir/pbres. A name
					// without a dot removes nothing, and any failure here is logged and does not
					// stop the unzip.
					if (isIncrement && filename != null && filename.isEmpty() == false) {
						int i = filename.indexOf(".");
						if (i >= 0 && i < filename.length()) {
							String str = filename.substring(0, i);
							File delDir = new File(strFilePath + "/" + str);
							deleteRecursive(delDir);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				long lReturn = unzipFile(fileRes, unzipResTo);
				// Success requires a positive extracted byte count, so an archive of only empty
				// files reports false.
				if (lReturn > 0) {
					isSuccess = true;
				}

			}
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete fails on a
	 * non-empty directory. When listFiles returns null, it still attempts to delete the directory
	 * itself.
	 */
	public final void deleteRecursive(File fileOrDirectory) {
		if (!fileOrDirectory.exists()) {
			return;
		}

		if (fileOrDirectory.isFile()) {
			fileOrDirectory.delete();
		} else if (fileOrDirectory.isDirectory()) {
			File[] children = fileOrDirectory.listFiles();
			if (children == null || children.length == 0) {
				fileOrDirectory.delete();
				return;
			}
			for (File child : children) {
				deleteRecursive(child);
			}
			fileOrDirectory.delete();
		}
	}

	/**
	 * UI界面调用接口传入UI层回调接口对象
	 */
	@Override
	public void registerDataCallBack(PbUICallbackInterface dataCallBack) {
		this.dataCallBack = dataCallBack;
	}

	/**
	 * 设置配置文件路径
	 */
	@Override
	public void setModuleConfPath(String confPath) {
		this.confPath = confPath;
	}

	@Override
	public HashMap<String, Object> getMapPbModuleObject() {
		return moduleObjects;
	}

	/**
	 * 设置模块对象集合
	 */
	public void setMapPbModuleObject(HashMap<String, Object> modules) {
		this.moduleObjects = modules;
	}

	@Override
	public PbUICallbackInterface getPoboDataCallBack() {
		return dataCallBack;
	}

	/*
	 * 1、初始化各个模块 2、启动各个模块
	 */

	@Override
	public void startModule() {

		// With confPath "cfg", the modules receive filesDir + "/cfg"; otherwise they receive the
		// files directory.
		String strDataPath = "";

		if (confPath != null && !confPath.isEmpty()) {
			strDataPath = mContext.getFilesDir().getPath() + "/" + confPath;
		} else {
			strDataPath = mContext.getFilesDir().getPath();
		}

		// Each module is initialized and then started in this fixed order. All of them share the
		// same API manager and callback singletons, though the init signatures differ: the first
		// two also take the context, and several take a trailing empty string.
		if (informationModule != null) {
			informationModule.init(mContext, PbPlatformDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_INFORMATION, strDataPath, PbAPIManagerImpl
					.getInstance(), PbModuleCallbackImpl.getInstance());
			informationModule.start();
		}
		if (selfStockModule != null) {
			selfStockModule.init(mContext, PbPlatformDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_SELFSTOCK, strDataPath, PbAPIManagerImpl.getInstance(),
							PbModuleCallbackImpl.getInstance(), false);
			selfStockModule.start();
		}

		if (hqSpeedModule != null) {
			hqSpeedModule.init(strDataPath, PbPlatformDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQSPEED, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(), "");

			hqSpeedModule.start();
		}

		if (hqModule != null) {
			hqModule.init(strDataPath, PbPlatformDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl
					.getInstance(), "");
			hqModule.start();
		}

		if (tradeSpeedModule != null) {
			tradeSpeedModule.init(strDataPath, PbPlatformDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADESPEED, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl
					.getInstance(), "");
			tradeSpeedModule.start();
		}

		if (tradeModule != null) {
			tradeModule.init(strDataPath, PbPlatformDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl
					.getInstance());
			tradeModule.start();
		}

		if (updateModule != null) {
			updateModule.init(strDataPath, PbPlatformDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_UPGRADE, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(), "");
			updateModule.start();
		}

		if (yunTZModule != null) {
			// Builds {"setting":[{"datapath":"<filesDir>"}]}. This path ignores confPath, unlike
			// strDataPath passed alongside it.
			JSONObject json = new JSONObject();
			JSONArray arr = new JSONArray();
			JSONObject object = new JSONObject();

			String strDataPath1 = mContext.getFilesDir().getPath();
			if (strDataPath1 == null) {
				strDataPath1 = "";
			}

			object.put("datapath", strDataPath1);
			arr.add(object);
			json.put("setting", arr);
			String jsons = json.toJSONString();
			int ret = yunTZModule.init(strDataPath, PbPlatformDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_YUN, PbAPIManagerImpl
							.getInstance(), PbModuleCallbackImpl.getInstance(),
					jsons);
			// The module is started only when init returns a non-negative code; both codes are
			// logged.
			if (ret >= 0) {
				PbLog.d(tag, "" + ret);
				ret = yunTZModule.start();
				PbLog.d(tag, "" + ret);
			} else {
				PbLog.d(tag, "" + ret);
			}
		}

		if (generalModule != null) {
			generalModule.init(strDataPath, PbPlatformDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_PBGP, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(), "");
			generalModule.start();
		}
	}

	/**
	 * Stops the modules in the same order they were started, not in reverse. The fields and
	 * mContext are kept, so startModule can run again.
	 */
	@Override
	public void destroy() {
		if (informationModule != null) {
			informationModule.stop();
		}
		if (selfStockModule != null) {
			selfStockModule.stop();
		}

		if (hqSpeedModule != null) {
			hqSpeedModule.stop();
		}

		if (hqModule != null) {
			hqModule.stop();
		}

		if (tradeSpeedModule != null) {
			tradeSpeedModule.stop();
		}

		if (tradeModule != null) {
			tradeModule.stop();
		}

		if (updateModule != null) {
			updateModule.stop();
		}

		if (yunTZModule != null) {
			yunTZModule.stop();
		}

		if (generalModule != null) {
			generalModule.stop();
		}
	}

	@Override
	public void setModuleParam(int paramType, String param) {
	}

	/**
	 * API查詢
	 */
	@Override
	public int queryModule(String strModuleName, int nMsgid, Object payload) {
		// Returns whatever the API manager's QueryModule returns, with no handling here.
		return PbAPIManagerImpl.getInstance().QueryModule(strModuleName, nMsgid, payload);
	}
}
