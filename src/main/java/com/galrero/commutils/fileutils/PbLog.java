/*
 * Static Android logging facade: each level method (d, e, i, v, w) writes to logcat and, when file
 * logging is set up, forwards the same level, tag and message to a LogToFile instance. Both
 * outputs sit behind DEVELOPEMENT, so forwarding needs setLogCat(true) plus a successful
 * setLogToFile(context, true). saveLogToFiles is a separate path that ignores both flags: it
 * prunes the log folder on external storage, stamps the message and appends it to a per-month text
 * file.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * default tag is PbLog.
 * use d(String) to debug log print.
 * use d(String,String) to debug log print.
 * use e(String) to error log print.
 * use e(String,String) to error log print.
 * use i(String) to info log print.
 * use i(String,String) to info log print.
 * use v(String) to verbose log print.
 * use v(String,String) to verbose log print.
 * use w(String) to warn log print.
 * use w(String,String) to warn log print.
 * use saveLogToFiles(String) to log print to text files.
 */
public final class PbLog
{
    /**
     * Set by setLogToFile and checked with logToFile on every level call, so clearing it stops
     * file output without discarding the instance.
     */
    public static  boolean              enableLog          = false;
    public static final String          DEFAULT_TAG        = "PbLog";
    public static final String          PB_MSGLOG_PATH     = "/FenriRa/PbLog/";
    /**
     * Master switch for every level method: when false, neither logcat nor file forwarding
     * happens.
     */
    public static boolean               DEVELOPEMENT       = false;

    /**
     * Created at most once by setLogToFile and never cleared; stays null if its constructor fails.
     */
    private static LogToFile            logToFile; 
    /**
     * Total byte size of plain files in the log folder above which pruning starts; 1024*1024 =
     * 1,048,576 bytes.
     */
    private static long                 maxLogSize         = 1024*1024;

    private PbLog()
    {
    }

    /*
     * 大小超过限制就开始删除掉一部分日志。否则越堆越多。
     */
    private static void pruneLogFiles(File dir)
    {
        long logSize = 0; // 记录文件夹的大小
        // Only plain files add to the size, but every entry, directories included, later goes into
        // the sorted set.
        File[] existingFiles = dir.listFiles();
        int num = 0;
        
        if (existingFiles != null)
        {
            for (File file : existingFiles)
            {
                if (file.isFile())
                {
                    logSize += file.length();
                }
            }
        }

        if (logSize > maxLogSize)
        {
            // 按照月份排序。
            Comparator<File> filesComparator = new Comparator<File>() {
                @Override
                public int compare(File src, File dec)
                {
                    // Names take the form MM-yyyy.txt from saveLogToFiles; removing "txt" and
                    // splitting on "-" gives the month and the year followed by a dot, both fixed
                    // width, so plain string comparison orders them.
                    String[] titleArray1 = src.getName().replace("txt", "").split("-");
                    String[] titleArray2 = dec.getName().replace("txt", "").split("-");

                    if (!titleArray1[1].equals(titleArray2[1])) // 年份不同，年份大的名字大
                    {
                        return titleArray1[1].compareTo(titleArray2[1]);
                    }
                    else if (!titleArray1[0].equals(titleArray2[0])) // 年份相同，月份大的名字大
                    {
                        return titleArray1[0].compareTo(titleArray2[0]);
                    }
                    else
                    {
                        // Returning 1 rather than 0 for the same month keeps such files as
                        // separate TreeSet entries instead of dropping one as a duplicate.
                        return 1;
                    }
                }
            };
            TreeSet<File> treeSet = new TreeSet<File>(filesComparator);
            treeSet.addAll(Arrays.asList(existingFiles));
            Iterator<File> fileIter = treeSet.iterator();

            int fileNum = treeSet.size();
            // Iteration runs oldest first and stops once successful deletes reach a third of the
            // set size, rounded down: with 9 files the 3 oldest go; failed deletes do not count.
            while (fileIter.hasNext()) // 从最旧的开始删除约三分之一
            {
                if ((fileIter.next()).delete())
                {
                    num++;
                }
                if (num == fileNum/3)
                {
                    return;
                }
            }
        }
    }
    
    /*
     * msg格式转换 not including tag.
     */
    private static String formatLogEntry(String msg)
    {
        // 添加当前时间
        Date currentDate = new Date();
        final String strDateFormat = "MM-dd-yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        String dateString = sdf.format(currentDate);
        // 获取写log文件的代码位置
        String fileWiredName = new Throwable().getStackTrace()[0].getFileName();

        // Each entry is CRLF, date line, CRLF, file line, CRLF, msg line, CRLF; the leading and
        // trailing CRLF leave a blank line between appended entries.
        String logEntryFormat = String.format("%sdate:%s%sfile:%s%smsg:%s%s",
                                              "\r\n", dateString,
                                              "\r\n", fileWiredName,
                                              "\r\n", msg, "\r\n");
        return logEntryFormat;
    }
    
    /*
     * use it as d(PbLog.DEFAULT_TAG, String) 
     */
    public static void d(String msg)
    {
        // Pattern shared by all ten level methods: logcat output first, then file forwarding only
        // if setLogToFile produced an instance and file logging is still enabled.
        if (DEVELOPEMENT)
        {
            Log.d(DEFAULT_TAG, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.DEBUG, DEFAULT_TAG, msg);
            }
        }
    }
    
    
    /*
     * use it as d(tag, msg) 
     */
    public static void d(String tag, String msg)
    {
        if (DEVELOPEMENT)
        {
            Log.d(tag, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.DEBUG, tag, msg);
            }
        }
    }
    
    /*
     * use it as e(PbLog.DEFAULT_TAG, String) 
     */
    public static void e(String msg)
    {
        if (DEVELOPEMENT)
        {
            Log.e(DEFAULT_TAG, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.ERROR, DEFAULT_TAG, msg);
            }
        }
    }
    
    public static void e(String tag, String msg)
    {
        if (DEVELOPEMENT)
        {
            Log.e(tag, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.ERROR, tag, msg);
            }
        }
    }
    
    /*
     * use it as i(PbLog.DEFAULT_TAG, String) 
     */
    public static void i(String msg)
    {
        if (DEVELOPEMENT)
        {
            Log.i(DEFAULT_TAG, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.INFO, DEFAULT_TAG, msg);
            }
        }
    }
    
    public static void i(String tag, String msg)
    {
        if (DEVELOPEMENT)
        {
            Log.i(tag, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.INFO, tag, msg);
            }
        }
    }
    
    
    /*
     * append msg to the monthly log file on external storage.
     */
    public static void saveLogToFiles(String msg) throws IOException
    {
        // 创建PbLog文件夹
        String sJWTradeMsgLogPath = Environment.getExternalStorageDirectory().getPath() + PB_MSGLOG_PATH;
        File dir = new File(sJWTradeMsgLogPath);
        // When external storage is not mounted the call returns without writing or throwing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            // 目录不存在就新建一个，存在的话就判断大小并清理一部分数据。
            if (!dir.exists())
            {
                // Pruning runs only when the folder already existed; a freshly created folder is
                // empty.
                dir.mkdirs();
            }
            else
            {
                pruneLogFiles(dir);
            }

            String message = formatLogEntry(msg);

            // 创建日志文件
            SimpleDateFormat formatter = new SimpleDateFormat("MM-yyyy");
            // One file per month, named MM-yyyy.txt; this name form is what pruneLogFiles parses.
            String subfix = formatter.format(new Date()) + ".txt";

            File file = new File(dir, subfix);
            // Append mode adds each call to the month's file; getBytes uses the platform default
            // charset, and an IOException from opening or writing reaches the caller.
            FileOutputStream fos= new FileOutputStream(file, true); // 永远追加.
            fos.write(message.getBytes());
            fos.close();
        }
    }

	/*
	 * enable or disable logcat output, not including log to file config.
	 */
	public static void setLogCat(boolean flag)
	{
	    DEVELOPEMENT = flag;
	}
	
	public static void setLogToFile(Context context, boolean flag)
	{
	    enableLog = flag;
	    // The flag is stored before construction, so on failure enableLog stays true while
	    // logToFile stays null and file output stays off; a later call with true retries
	    // construction.
	    if (enableLog && logToFile == null)
	    {
	        String error;
	        try
	        {
	            logToFile = new LogToFile(context);
	            return;
	        }
	        catch (RuntimeException ex)
	        {
	            error = ex.toString();
	        }
	        catch (IOException ie)
	        {
	            error = ie.toString();
	        }
	        // Reports the failure under a fixed logcat tag, whatever DEVELOPEMENT holds.
	        Log.e("pobo-log", error);
	    }
	}
	
    /*
     * use it as v(PbLog.DEFAULT_TAG, String) 
     */
    public static void v(String msg)
    {
        if (DEVELOPEMENT)
        {
            Log.v(DEFAULT_TAG, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.VERBOSE, DEFAULT_TAG, msg);
            }
        }
    }
    
    /*
     * use it as v(tag, msg) 
     */
    public static void v(String tag, String msg)
    {
        if (DEVELOPEMENT)
        {
            Log.v(tag, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.VERBOSE, tag, msg);
            }
        }
    }
    
    public static void w(String msg)
    {
        if (DEVELOPEMENT)
        {
            Log.w(DEFAULT_TAG, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.WARN, DEFAULT_TAG, msg);
            }
        }
    }
    
    /**
     * Warn level with the caller's tag; like every level method, it does nothing unless
     * DEVELOPEMENT is true.
     */
    public static void w(String tag, String msg)
    {
        if (DEVELOPEMENT)
        {
            Log.w(tag, msg);
            if ((logToFile != null) && enableLog)
            {
                logToFile.log(Log.WARN, tag, msg);
            }
        }
    }

}
