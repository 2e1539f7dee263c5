/*
 * Reads and writes app files, mostly in private internal storage through Context.openFileInput and
 * openFileOutput, and also copies assets, reads absolute-path text files and stores
 * Java-serialized objects. Static helpers take a Context on each call, while instance methods use
 * the one given to the constructor. openFile, writeFile and closeFile share the outputStream
 * field, so they are called in that order on one file at a time. Text is decoded as UTF-8 through
 * toText. Most methods log or print failures and signal them by negative counts, false, null or an
 * empty string instead of throwing.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;

/**
 * Title: PbFileService.java<br>
 * 文件服务类<br>
 * 1.提供SDCard文件处理功能<br>
 * 2.提供Application内部存储的处理功能<br>
 */
public class PbFileService {
    public static final String UTF8 = "UTF-8";
    /**
     * Used by every instance method for internal-storage access; the static methods take their own
     * Context instead.
     */
    private Context context;
    /**
     * Raw stream of the latest openFile call; closeFile closes it, and another openFile replaces
     * it.
     */
    private FileOutputStream outputStream;

    public static final String ENTER = "\n";

    /**
     * Constructs a FileService object using the given Context.
     */
    public PbFileService(Context context) {
        this.context = context;
    }

    /**
     * Encodes the string to bytes with the given charset.
     *
     * @param data string to be converted
     * @param charset Charset, which should be used to encode the String into bytes
     * @return the encoded bytes, or the default-charset bytes if the charset is unsupported
     * @throws IllegalArgumentException if {@code data} is null or {@code charset} is null or empty
     */
    private static byte[] toBytes(String data, String charset) {
        if (data == null) {
            throw new IllegalArgumentException("data may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }

        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    /**
     * Falls back to the platform default charset if the charset name is unsupported; a null array
     * throws NullPointerException.
     */
    private static String toText(byte[] data, String charset) {
        String str = null;
        try {
            str = new String(data, charset);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            str = new String(data);
        }
        return str;
    }

    /**
     * Swallows IOException so finally blocks can close several streams without one failure
     * skipping the rest.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) try {
            closeable.close();
        } catch (IOException ignored) {
            // ignore
        };
    }

    /**
     * Recursive: an entry whose own listing is empty is copied as a file, and any other entry is
     * descended into. For example, assets a/x.txt and a/b/y.txt with dirname a create files/a and
     * copy x.txt, then recurse to create files/a/b and copy y.txt.
     */
    public static void copyAssetDirToFiles(Context context, String dirname) throws IOException {
        File dir = new File(context.getFilesDir() + "/" + dirname);
        // One level is enough because the calling level has already created the directory above.
        if (!dir.exists()) dir.mkdir();
        AssetManager am = context.getAssets();
        for (String assetName : am.list(dirname)) {
            String path = dirname + "/" + assetName;
            if (am.list(path).length == 0) copyAssetFileToFiles(context, path);
            else copyAssetDirToFiles(context, path);

        }

    }

    /**
     * Copies in 8 KB chunks to the same relative path under getFilesDir, whose parent directory
     * must already exist; failures are printed, not thrown.
     */
    public static void copyAssetFileToFiles(Context context, String filename) throws IOException {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new BufferedInputStream(context.getAssets().open(filename));
            File of = new File(context.getFilesDir() + "/" + filename);
            // Does nothing for an existing file; the FileOutputStream then truncates it, so a
            // repeated copy overwrites it.
            of.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(of));
            byte[] buffer = new byte[8192];
            int len;
            // Only len bytes of each chunk are written, because the last read may fill the buffer
            // only partly.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(is);
            close(os);
        }
    }

    /**
     * The buffer is sized by available(); any failure leaves the result an empty string.
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            result = toText(buffer, UTF8);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the path for the internal storage of an app.
     *
     * @param context the context to use to get the path
     * @return the absolute path for internal storage of the given app context
     */
    public static String getInternalPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Gets the SD card storage directory.
     *
     * @return the external storage directory
     */
    public static File getSDCardDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /*创建文件夹*/
    public static void makeDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
    }

    /**
     * Zero out dst, then copy len bytes from src into it.
     *
     * @param dst the destination array
     * @param src the source array
     * @param len number of bytes from src to copy
     */
    public static void memcpy(byte[] dst, byte[] src, int len) {
        // Zeroing all of dst first leaves the bytes past len at zero; len may exceed neither
        // array. For example, a 4-byte dst, src {1,2,3} and len 2 give {1,2,0,0}.
        memset(dst);
        for (int i = 0; i < len; i++) {
            dst[i] = src[i];
        }
    }

    /**
     * Zero out the destination array.
     * 
     * @param dst the destination array
     */
    public static void memset(byte[] dst) {
        memset(dst, 0, dst.length);
    }

    /**
     * Zero out the destination array, from position to position + len.
     *
     * @param dst the destination array
     * @param position position to start zeroing out
     * @param len number of bytes to zero out
     */
    public static void memset(byte[] dst, int position, int len) {
        // The count is clipped to the bytes after position, so a 5-byte dst with position 3 and
        // len 10 zeroes only indexes 3 and 4.
        for (int i = 0, length = Math.min(dst.length - position, len); i < length; i++) {
            dst[position + i] = (byte) 0;
        }

    }

    /**
     * Read an object from persistent storage on the device.
     * 
     * @return null if the file is empty, missing or cannot be read
     */
    public static Object readObject(Context context, Object object, String fileName) {

        Object obj = null;
        FileInputStream fIn = null;
        ObjectInputStream oIn = null;
        int length = new PbFileService(context.getApplicationContext()).getFileSize(fileName);
        // getFileSize gives -1 for a missing file and -2 for an unreadable one, so those and empty
        // files return null without opening a stream.
        if (length <= 0) return obj;

        // Corrupt data, I/O errors and unknown classes are printed and also leave the result null;
        // callers cast the result back to the type that was written.
        try {
            fIn = context.openFileInput(fileName);
            oIn = new ObjectInputStream(fIn);
            obj = oIn.readObject();
            fIn.close();
            oIn.close();
        } catch (StreamCorruptedException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
        }
        return obj;


    }

    public static void saveDataToFile(File file, String msg) {
        saveDataToFile(file, msg, false);
    }

    /**
     * Synchronized on the class, so concurrent saves do not interleave. A null msg throws
     * NullPointerException; the text passes through platform-charset and UTF-8 conversions, which
     * agree under Android's UTF-8 default.
     */
    public synchronized static void saveDataToFile(File file, String msg, boolean append) {
        String temp = toText(msg.getBytes(), UTF8);

        FileOutputStream os = null;
        OutputStreamWriter out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            os = new FileOutputStream(file, append);
            out = new OutputStreamWriter(os);
            out.append(temp);
            out.flush();
        } catch (Exception ex) {
            // Failures, such as a missing parent directory, are rethrown wrapped in
            // RuntimeException after finally closes both streams.
            throw new RuntimeException(ex);
        } finally {
            close(os);
            close(out);
        }
    }

    /**
     * Replaces the private file's contents; the object and everything it references must be
     * Serializable, and NotSerializableException, being an IOException, is printed, not thrown.
     */
    public static Boolean saveObject(Context context, Object object, String fileName) {

        FileOutputStream fOut = null;
        ObjectOutputStream oOut = null;
        try {
            fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oOut = new ObjectOutputStream(fOut);
            oOut.writeObject(object);
            fOut.close();
            oOut.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        return null;


    }

    /**
     * close the file
     */
    public void closeFile(DataOutputStream fos) {
        // Closes the wrapper returned by openFile, then the raw stream held in outputStream; an
        // IOException is logged through PbLog, not thrown.
        if (null == fos) return;

        String log = "closeFile Error! -- IOException";
        try {
            fos.flush();
            // 关闭数据流
            fos.close();
            if (null != outputStream) {
                outputStream.close();
            }
            return;
        } catch (FileNotFoundException e) {
            log = "closeFile Error! -- FileNotFoundException";
        } catch (IOException e) {
        }
        PbLog.e("PbFileService____", log);
    }

    /**
     * Copies the stream's content into an internal file.
     */
    public boolean copyFile(InputStream inputStream, String fileName) {

        // The whole input is buffered in memory before the output opens, so an input read error
        // leaves any existing file untouched. The caller still owns inputStream and must close it.
        try {
            byte buffer[] = new byte[1024];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();

            int size = outStream.size();

            // MODE_PRIVATE replaces any existing file with the buffered bytes.
            FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                stream.write(outStream.toByteArray(), 0, size);
                stream.close();
            } finally {
                close(stream);
            }

        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * delete File
     */
    public boolean deleteFile(String fileName) {
        // Works only on files in the app's private internal storage, and returns false if nothing
        // was deleted.
        return context.deleteFile(fileName);
    }

    /**
     * get the file len
     * 
     * @return -1 file not exist -2 IO catch error
     */
    public int getFileSize(String fileName) {
        try {
            FileInputStream inStream = context.openFileInput(fileName);
            try {
                // available() on a freshly opened file stream serves as the length; finally closes
                // the stream before the value returns.
                return inStream.available();
            } finally {
                close(inStream);
            }

        } catch (FileNotFoundException exception) {

            return -1;

        } catch (IOException exception) {

            return -2;

        }
    }

    /**
     * open a file for write
     * 
     * @return the stream, or null if the file cannot be opened
     */
    public DataOutputStream openFile(String fileName, int mode) {
        DataOutputStream fileOutputStream = null;
        try {
            // mode is a Context file mode such as MODE_PRIVATE or MODE_APPEND; if opening fails,
            // null is returned and outputStream keeps its previous value.
            outputStream = context.openFileOutput(fileName, mode);
            fileOutputStream = new DataOutputStream(outputStream);

        } catch (FileNotFoundException e) {
            PbLog.e("PbFileService____", "openFile Error! -- FileNotFoundException");
        }
        return fileOutputStream;
    }

    /**
     * read a file
     * 
     * @return -1 file not exist -2 IO catch error -3 other error
     */
    public int readFile(String fileName, byte[] buffer) {
        // buffer must hold the whole file, because a larger file makes memcpy throw
        // ArrayIndexOutOfBoundsException, which is returned as -3. For example, a 3-byte file read
        // into a 5-byte buffer returns 3 and leaves the last 2 bytes zero.
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            byte b[] = new byte[1024];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int len = 0;
            while ((len = inputStream.read(b)) != -1) {
                outStream.write(b, 0, len);
            }
            outStream.close();
            int size = outStream.size();

            memcpy(buffer, outStream.toByteArray(), size);
            return size;

        } catch (FileNotFoundException e) {

            PbLog.e("PbFileService____", "readFile Error! -- FileNotFoundException");
            return -1;

        } catch (IOException e) {

            PbLog.e("PbFileService____", "readFile Error! -- IOException");
            return -2;

        } catch (Exception e) {

            PbLog.e("PbFileService____", "readFile Error! -- Exception");
            return -3;

        } finally {
            close(inputStream);
        }
    }

    /**
     * readFileFromPath
     * 
     * @return UTF8 String
     */
    public String readFileFromPath(String sPath) {
        // Accepts any absolute path, unlike the internal-storage methods; any failure, including a
        // missing file, yields an empty string.
        String sData = "";
        try {
            File file = new File(sPath);
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            sData = toText(buffer, UTF8);
            in.close();
            return sData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * readFileWithPath
     * 
     * @return UTF8 String
     */
    public String readFileWithPath(String fileName) {
        // The name is resolved under getFilesDir, so fileName may contain subdirectories, which
        // openFileInput would reject.
        String path = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        String s = "";
        try {
            File file = new File(path);
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            s = toText(buffer, UTF8);
            in.close();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * saveFileWithPath
     *
     * @param s UTF8 String
     */
    public void saveFileWithPath(String fileName, String s) {
        // Null or empty text writes nothing and leaves any existing file as it is.
        if (s == null || s.isEmpty()) return;

        String log;
        // Any subdirectories in fileName must already exist, or FileNotFoundException is logged.
        String path = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        try {
            File file = new File(path);
            FileOutputStream stream = new FileOutputStream(file);
            DataOutputStream fos = new DataOutputStream(stream);
            byte[] bu = toBytes(s, UTF8);
            if (null != bu && bu.length > 0) {
                fos.write(s.getBytes());
            }
            fos.flush();
            fos.close();
            stream.close();
            return;
        } catch (FileNotFoundException e) {
            log = "saveFileWithPath Error! -- FileNotFoundException";
        } catch (IOException e) {
            log = "saveFileWithPath Error! -- IOException";
        }
        PbLog.e("PbFileService____", log);
    }

    /**
     * save data to file
     */
    public void saveToFile(String fileName, byte[] buffer, int len) {
        String log;
        try {

            // MODE_PRIVATE replaces the existing contents; a len beyond the buffer throws an
            // IndexOutOfBoundsException that is not caught here.
            FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            DataOutputStream fos = new DataOutputStream(stream);
            fos.write(buffer, 0, len);
            // 将数据冲刷出去
            fos.flush();
            // 关闭数据流
            fos.close();
            stream.close();
            return;
        } catch (FileNotFoundException e) {
            log = "saveToFile Error! -- FileNotFoundException";
        } catch (IOException e) {
            log = "saveToFile Error! -- IOException";
        }
        PbLog.e("PbFileService____", log);
    }

    /**
     * save data to file
     */
    public void saveToFile(String fileName, byte[] buffer, int start, int len) {
        String log;
        try {

            FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            DataOutputStream fos = new DataOutputStream(stream);
            // Writes len bytes starting at start, so start 2 and len 3 write buffer[2] through
            // buffer[4].
            fos.write(buffer, start, len);
            // 将数据冲刷出去
            fos.flush();
            // 关闭数据流
            fos.close();
            stream.close();
            return;
        } catch (FileNotFoundException e) {
            log = "saveToFile Error! -- FileNotFoundException";
        } catch (IOException e) {
            log = "saveToFile Error! -- IOException";
        }
        PbLog.e("PbFileService____", log);
    }

    public void saveToFileAppend(String fileName, byte[] buffer, int len) {
        String log;
        try {

            // MODE_APPEND adds the bytes after the existing contents and creates the file if it is
            // missing.
            FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_APPEND);
            DataOutputStream fos = new DataOutputStream(stream);
            fos.write(buffer, 0, len);
            // 将数据冲刷出去
            fos.flush();
            // 关闭数据流
            fos.close();
            stream.close();
            return;
        } catch (FileNotFoundException e) {
            log = "saveToFile Error! -- FileNotFoundException";
        } catch (IOException e) {
            log = "saveToFile Error! -- IOException";
        }
        PbLog.e("PbFileService____", log);
    }

    /**
     * writeFile
     */
    public void writeFile(DataOutputStream fos, byte[] buffer, int len) {
        // A null stream, which openFile returns on failure, is skipped; the stream stays open for
        // further writes until closeFile.
        if (null == fos) return;

        try {
            fos.write(buffer, 0, len);
        } catch (IOException e) {
            PbLog.e("PbFileService____", "writeFile Error! -- IOException");
        }
    }
}
