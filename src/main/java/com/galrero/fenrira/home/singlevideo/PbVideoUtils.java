/*
 * A singleton set of helpers for a video feature. It extracts a zip archive into a directory,
 * deletes files or directory trees, classifies the active network, keeps a resource version string
 * in shared preferences, reads the app's version and Base64-encodes a file. It also registers
 * media with the system gallery and parses query-style strings into a Bundle. The constructor is
 * private, so instance methods are reached through getInstance, which returns the single object
 * held by LazyHolder. unzip calls copyStream once per file entry, deleteOtherFilesInDir relies on
 * the recursive deleteResFiles, and the two version-preference methods share one preferences file
 * and key.
 */
package com.galrero.fenrira.home.singlevideo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class PbVideoUtils {

	public static class LazyHolder {  
		/**
		 * LazyHolder is initialized only on first access, so INSTANCE is built lazily, and class
		 * initialization guarantees it is built once.
		 */
		private static final PbVideoUtils INSTANCE = new PbVideoUtils();
		
		private LazyHolder() {
		}
		
		public static PbVideoUtils getInstance3() {
			return INSTANCE;
		}
	}
		
	private PbVideoUtils(){
		
	}
	
	/**
	 * Null, empty, any string containing "--" and any unparsable text all yield 0; for example
	 * "12" gives 12, "1--2" gives 0 and "abc" gives 0.
	 */
	public static final int StringToInt(String s)
	{
		if(s ==null || (s.length()<=0)||(s.contains("--")))
		{
			s ="0";
		}
		try {
			return Integer.parseInt(s);
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Copies in 8192-byte chunks and returns the bytes written; on an IOException it stops, still
	 * closes both streams, and passes the error on.
	 */
	private int copyStream (InputStream in, OutputStream out) throws IOException {
		byte buf[] = new byte[0x2000];
		long bytesCopied = 0;

		BufferedInputStream bis = new BufferedInputStream (in, buf.length);
		BufferedOutputStream bos = new BufferedOutputStream (out, buf.length);

        int len = 0;
        try {
        	
			while ((len = bis.read (buf, 0, buf.length)) != -1) {
			    bos.write (buf, 0, len);
			    bytesCopied += len;
			}
			
			bos.flush();
        } 
        catch (IOException e) {
        	e.printStackTrace();
        	throw e;
		}finally{
	        try {
				bos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	        try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return (int)bytesCopied;
	}
	
	/**
	 * Adds up the uncompressed sizes of all entries; entries whose size is unknown report -1 from
	 * getSize and are left out of the sum.
	 */
	private long sumEntrySizes (ZipFile zip) {
		Enumeration<? extends ZipEntry> entries = zip.entries ();
		long zipFileSize = 0;

		while (entries.hasMoreElements ()) {
			ZipEntry entry = entries.nextElement ();

			if (entry.getSize () >= 0) {
			    zipFileSize += entry.getSize ();
			}
		}

		return zipFileSize; 
	}
	
	
	/**
	 * Returns the bytes written across all file entries, or 0 when any ZipException or IOException
	 * occurs, even if some files were already extracted before the failure.
	 */
	public long unzip (File zipName, File destinationDir, Context context) {
		long totalBytes = 0;
		
	    ZipFile zip = null;

	    try {
	    	zip = new ZipFile (zipName);
		Enumeration<? extends ZipEntry> entries = zip.entries ();
		
		// the summed size is computed but not used
		sumEntrySizes (zip);
		
	       while (entries.hasMoreElements ()) {
	            ZipEntry entry = entries.nextElement ();
	            // Directory entries need no work of their own, because the parent directories of
	            // each file are created when that file is written.
	            if( entry.isDirectory () ) {
	            	continue;
	            }
	          
	            // Entry names are appended to the destination path, so destinationDir /data/x with
	            // the entry "a/b.mp4" gives /data/x/a/b.mp4.
	            String destPath = destinationDir + File.separator + entry.getName ();
	            File destFile = new File (destPath);
	            // skip entries that would be written outside the destination directory
	            if (!destFile.getCanonicalPath ().startsWith (destinationDir.getCanonicalPath () + File.separator)) {
	            	continue;
	            }

	            // Parents must exist before the stream opens; otherwise FileOutputStream throws
	            // FileNotFoundException, which is an IOException and would make the whole unzip
	            // return 0.
	            destFile.getParentFile ().mkdirs ();
	            
	            destFile.exists();
	            
	            // Opening the stream creates or truncates the destination file.
	            ProgressReportingOutputStream fos = new ProgressReportingOutputStream (destFile);

	            // copyStream closes both the entry stream and fos before returning, so the later
	            // fos.close() is a second close on the same stream; a copy error aborts the unzip,
	            // which then returns 0.
	            int entryBytes = copyStream (zip.getInputStream(entry), fos);
	            totalBytes += entryBytes;
	            fos.close();
	        }
	    }catch (ZipException e) {
	    	e.printStackTrace ();
	    	return 0;
	    } catch (IOException e) {
	    	e.printStackTrace ();
	    	return 0;
		} finally {
		    // The finally block runs on every path, including the early returns of 0, so the
		    // archive is closed whenever it was opened.
		    try {
			if (zip != null)
			    zip.close ();
		    } catch (IOException e) {
	    		e.printStackTrace ();
		    }
		}

	    return totalBytes;
	}
	
	
    
    /**
     * This is a non-static inner class, so creating one needs an enclosing PbVideoUtils instance;
     * its write only forwards to FileOutputStream.
     */
    public final class ProgressReportingOutputStream extends FileOutputStream {
    	
        public ProgressReportingOutputStream (File file)
                throws FileNotFoundException {
			super (file);
        }

        @Override
        public void write (byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
            super.write (buffer, byteOffset, byteCount);
        }
    }
    
    /**
     * Deletes depth-first, removing children before their directory, because File.delete only
     * removes empty directories; results of delete are ignored, so failures go unreported.
     */
    public void deleteResFiles(File f){
		if (!f.exists()) 
			return; 
	    if (f.isFile()) 
	    { 
	        f.delete();
	        
	        return; 
	    }
    
	    if(f.isDirectory()) 
	    { 
	        File[] delFile = f.listFiles();
	        // listFiles returns null on an I/O error, and in that case the directory's own delete
	        // is still attempted.
	        if(delFile == null || delFile.length == 0){
	        	f.delete();
	  	      
	        
	        	return;
	        }
	        
	        for(int i=0;i<delFile.length;i++) 
	        { 
	            deleteResFiles(delFile[i]);
	        }
	        
	        f.delete();
	    } 
	}
	
	/**
	 * @param dir 待清理的目录
	 * @param savePicName 保留的文件
	 */
    public void deleteOtherFilesInDir(File dir, File savePicName)
    {
	    // Returns unless dir exists and is a directory.
	    if (!dir.exists() || dir.isFile() || !dir.isDirectory()) 
		{ 
			return; 
		}
    
		File[] delFile = dir.listFiles();
		if(delFile == null || delFile.length == 0){
	  	      
			return;
		}
		
		for(int i=0;i<delFile.length;i++) 
		{ 
			// Matching compares names only and ignores case, so a child named "Cover.JPG" is kept
			// when savePicName is ".../cover.jpg", whatever directory savePicName lies in; every
			// other child, including subdirectories, is removed recursively.
			if (!delFile[i].getName().equalsIgnoreCase(savePicName.getName())) {
				deleteResFiles(delFile[i]);
			}
		}
    } 
	
	public static final int NO_NETWORK = -1;
    public static final int WIFI_NETWORK = 1;
    public static final int MOBILE_4G_NETWORK = 2;
    
    /**
     * With no active network this returns NO_NETWORK; Wi-Fi gives WIFI_NETWORK; mobile gives 3
     * when the extra info equals "cmnet" ignoring case, and MOBILE_4G_NETWORK otherwise. Any other
     * connection type returns -1, the same value as NO_NETWORK.
     */
    public static int getNetType(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

		if (activeNetwork == null) {
			return NO_NETWORK;
		}

		int netType = activeNetwork.getType();
		// 使用WIFI
		if (netType == ConnectivityManager.TYPE_WIFI) {
			return WIFI_NETWORK;
		}
		// 使用4G
		else if (netType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = activeNetwork.getExtraInfo();
			if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet"))
				return 3;
			else
				return MOBILE_4G_NETWORK;
		}

		return -1;
	}

	/**
	 * Returns "" when the context is null or the key has never been set.
	 */
	public String getResVesrion(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences share = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		return share.getString("resVersion", "");
	}

	public void setResVersion(Context context, String version) {
		SharedPreferences share = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("resVersion", version);
		// commit writes synchronously, and the success flag it returns is ignored.
		editor.commit();
	}
	
	public static String getVersionCode(Context context)
    {
        String verCode = "";
        PackageManager pManager = context.getPackageManager();
        try
        {
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            // Concatenating with "" turns the int versionCode into text; if the package lookup
            // fails, "" is returned.
            verCode = verCode + pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 获取应用version名称
     */
    public static String getVersionName(Context context)
    {
        String verName = "";
        try
        {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            verName = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return verName;
    }
    
	/**
	 * 将文件内容编码为base64字符串
	 * @param strFileName 需要转换的文件的路径
	 * @return 文件内容的base64编码
	 * 
	 * @throws Exception
	 */
	public static String encodeBase64File(String strFileName) throws Exception {

		File file = new File(strFileName);
		FileInputStream inputFile = new FileInputStream(file);

		// The buffer is sized from file.length() and filled by a single read call before encoding.
		byte[] buffer = new byte[(int) file.length()];

		inputFile.read(buffer);  
		inputFile.close();
		
		// Base64.DEFAULT inserts line breaks into the output, so the returned text can span
		// several lines.
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}
	
	
	/**
	 * 将文件加入系统相册
	 * @param isRecordVideo 是否是录制视频
	 * @param file 需要插入系统相册的文件
	 * @param timestamp 时间戳
	 */
	public static void insertIntoMediaStore(Context context, boolean isRecordVideo, 
			File file, long timestamp) {
		ContentResolver crContentResolver = context.getContentResolver();

		// A timestamp of 0 stands for "now"; DATE_TAKEN is in milliseconds, while DATE_MODIFIED
		// and DATE_ADDED below are in seconds, hence the division by 1000.
		if (timestamp == 0L)
			timestamp = System.currentTimeMillis();
        
        ContentValues cvContentValues = new ContentValues();
        
        cvContentValues.put(MediaStore.MediaColumns.TITLE, file.getName());
        cvContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        cvContentValues.put(MediaStore.MediaColumns.DATE_TAKEN, timestamp);
        cvContentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
        cvContentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000L);
        // Orientation is set only for images.
        if (!isRecordVideo) {
	        cvContentValues.put(MediaStore.Images.Media.ORIENTATION, 0);
        }
        cvContentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        cvContentValues.put(MediaStore.MediaColumns.SIZE, file.length());
        cvContentValues.put(MediaStore.MediaColumns.MIME_TYPE, isRecordVideo ? "video/mp4" : "image/jpeg");
     
        // isRecordVideo selects both the table and the MIME type: the video table with video/mp4,
        // or the image table with image/jpeg.
        crContentResolver.insert(
        		(isRecordVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI), cvContentValues);
	}
	
	/**
	 * 使系统相册刷新
	 * @param file 需要扫描的文件
	 */
	public static void scanIntoMediaStore(Context context, File file) {
		
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Parses recursively: "yunye:native?a=1&color=%23ff0000" loses its prefix, splits on "&", and
	 * stores a as "1" and color as "#ff0000". Empty segments stop at the isEmpty check. A segment
	 * without "=" throws, is logged and is skipped. For "a=b=c" the value stored is "b".
	 */
	public static void putIntoBundle(String urlPart, Bundle bundle){
		if ( TextUtils.isEmpty(urlPart) || bundle==null ){
			return;
		}
		
		if ( urlPart.startsWith("yunye:native?")){
			int yunyeStringLen = "yunye:native?".length();
			int urlLen = urlPart.length();
			putIntoBundle( urlPart.substring(yunyeStringLen, urlLen), bundle);
			return;
		}
		
		if ( urlPart.contains("&")){
			String[] temp = urlPart.split("&");
			for (String string : temp) {
				putIntoBundle(string, bundle);
			}
		}else{
			String[] temp = urlPart.split("=");
			try{
				// The "color" key is matched ignoring case, but it is stored under the key's
				// original spelling.
				if ( "color".equalsIgnoreCase(temp[0].toString())){
					bundle.putString(temp[0].toString(), temp[1].toString().replace("%23", "#"));
				}else{
					bundle.putString(temp[0].toString(), temp[1].toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static final PbVideoUtils getInstance(){
		return LazyHolder.getInstance3(); 
	}
}
