/*
 * Unpacks a zip archive into a target directory on an AsyncTask worker thread, then deletes the
 * archive in onPostExecute. extractZip first sums the declared entry sizes and publishes (0,
 * total). It then streams each file entry through copyStream into a ProgressReportingOutputStream,
 * which adds each written chunk to the shared progress counter and publishes it. Caught I/O, zip
 * or path errors end the loop, and the returned value counts only the bytes extracted before that
 * point.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class PbZipExtractorTask extends AsyncTask<Void, Integer, Long> {
	public final String logTag = "PbZipExtractorTask";
	public boolean overwrite; // 解压到指定目录时, 对于同名文件是否覆盖
	public final File zipFile;
	public final File targetDir;
	public final Context context;
	/**
	 * Starts true and is cleared only by a caught IOException or ZipException.
	 */
	public boolean success;
	/**
	 * Counts bytes written across all entries and is not reset between files.
	 */
	public int progress = 0;
	
	public PbZipExtractorTask(String zipFilepath, String targetPath,
			Context context, boolean overwrite) {
		super();
		zipFile = new File(zipFilepath);
		targetDir = new File(targetPath);
		// A failed mkdirs is only logged and construction continues. Each entry's parent directory
		// is checked again during extraction.
		if (!targetDir.exists()) {
			if (!targetDir.mkdirs()) {
				Log.e(logTag,
						"Failed to make directories:"
								+ targetDir.getAbsolutePath());
			}
		}
		this.context = context;
		this.overwrite = overwrite;
		this.success = true;
	}

	/**
	 * Copies until end of stream and returns the byte count. Both streams are closed here even on
	 * error, so the caller's later close of the output repeats it. An IOException marks the task
	 * unsuccessful and returns the bytes copied so far.
	 */
	public final int copyStream(InputStream input, OutputStream output) {
		final int BUFFER_SIZE = 8192;
		byte[] buffer = new byte[BUFFER_SIZE];
		BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
		BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
		int size = 0, n = 0;
		try {
			while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
				out.write(buffer, 0, n);
				size += n;
			}
			out.flush();
		} catch (IOException e) {
			this.success = false;
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return size;
	}

	public final long computeTotalSize(ZipFile zFile) {
		Enumeration<?> entries = zFile.entries();
		long totalSize = 0;
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// Entries of unknown size report -1 and are left out, so the total can be lower than
			// what is actually written.
			if (entry.getSize() >= 0) {
				totalSize += entry.getSize();
			}
		}
		return totalSize;
	}

	@Override
	public Long doInBackground(Void... params) {
		return extractZip();
	}

	@SuppressWarnings("resource")
	public final long extractZip() {

		long extractedSize = 0L;
		Enumeration<?> entries;
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);

			long uncompressedSize = computeTotalSize(zip);

			// The total is cast to int, so an archive declaring more than Integer.MAX_VALUE bytes
			// publishes a wrapped value.
			publishProgress(0, (int) uncompressedSize);

			entries = zip.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				String pathName = entry.getName();
				
				// Any entry name containing "../" ends the whole loop through the generic catch
				// below, and entries already written stay on disk.
				if(pathName!=null && pathName.contains("../")){
					throw new Exception("A zip exception:path is invalid : ../ !");
				}
				
				// Drops everything before the first "NCDB", so "x/y/NCDB/a.db" is written as
				// targetDir/NCDB/a.db.
				int index = pathName.indexOf("NCDB",0);
				if(index >= 0)
				    pathName = pathName.substring(index);
				File entryFile = new File(targetDir, pathName);
				File entryDir = entryFile.getParentFile();
				if (!entryDir.exists()) {
					Log.e(logTag, "make="+entryDir.getAbsolutePath());
					entryDir.mkdirs();
				}
				if (entryFile.exists()) { // exist
					// 同名文件由下方的输出流直接覆盖写入
					if (overwrite) {
					} else {
						if (context != null) {
						}
					}
				}
				FileOutputStream fos = new ProgressReportingOutputStream(
						entryFile);
				int size = copyStream(zip.getInputStream(entry), fos);
				extractedSize += size;
				fos.close();
			}
		} catch (ZipException ze) {
			success = false;
			ze.printStackTrace();
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return extractedSize;
	}

	
    /**
     * Runs after doInBackground returns, whatever the outcome, so the archive is removed even when
     * extraction stopped early.
     */
    @Override
    public void onPostExecute(Long result) {
        if(zipFile.exists())
            zipFile.delete();
    }

    public final class ProgressReportingOutputStream extends FileOutputStream {
		public ProgressReportingOutputStream(File file)
				throws FileNotFoundException {
			super(file);
		}

		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount)
				throws IOException {
			super.write(buffer, byteOffset, byteCount);
			// Being an inner class, the stream feeds the task's shared counter. publishProgress
			// sends a single value here, unlike the opening (0, total) pair.
			progress += byteCount;
			publishProgress(progress);
		}
	}
}
