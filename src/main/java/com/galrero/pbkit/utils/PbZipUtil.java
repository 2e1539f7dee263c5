/*
 * Extracts ZIP archives into a directory and packs a file or directory tree into a new ZIP. Both
 * unzip variants walk the ZipFile entries, resolve each one against the target directory, and
 * reject any whose canonical path leaves it, via isInsideDir, before writing. The String-based
 * unzip creates the folders itself and throws on error. The File-based unzip copies through
 * copyStream and returns the bytes written, or 0 on any error. zip opens a ZipOutputStream and
 * hands the tree to addFileToZip, which recurses through directories and names each entry relative
 * to a base path.
 */
package com.galrero.pbkit.utils;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;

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
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class PbZipUtil {
    /**
     * 解压zip到指定的路径
     *
     * @param zipFileString ZIP的路径
     * @param outPathString 要解压缩路径
     * @param creadir 是否以ZIP文件名建立子目录
     */
    public static void unzip(String zipFileString, String outPathString, boolean creadir) throws Exception {
        if (TextUtils.isEmpty(zipFileString) || TextUtils.isEmpty(outPathString)) {
            PbLog.e("解压失败");
        }

        File zipFilePath = new File(zipFileString);
        // With creadir, the ZIP name without its last extension becomes a subfolder:
        // "/sdcard/res.zip" extracted to "/data/out" goes to "/data/out/res".
        if (creadir) {
            String dir = zipFilePath.getName();
            if (!TextUtils.isEmpty(dir)) {
                dir = dir.substring(0, dir.lastIndexOf("."));
            }
            outPathString += File.separator + dir;
        }
        File outPathFile = new File(outPathString);
        if (!outPathFile.exists() || !outPathFile.isDirectory()) {
            outPathFile.mkdirs();
        }

        String zipFileEntry;
        ZipFile zipFile = new ZipFile(zipFilePath);
        ZipEntry zipEntry;
        String name;
        BufferedInputStream bis;
        File file;
        File parentFile;
        BufferedOutputStream fos;
        byte[] buf = new byte[1024];
        Enumeration<?> enumeration = zipFile.entries();
        while (enumeration.hasMoreElements()) {
            zipEntry = (ZipEntry) enumeration.nextElement();
            zipFileEntry = File.separator;
            // Entry names are appended to the output path as given, so "sub/a.txt" maps to outPath
            // + "/sub/a.txt"; the canonical check below rejects names such as "../x" that resolve
            // outside outPathFile.
            zipFileEntry = outPathString + zipFileEntry + zipEntry.getName();
            if (!isInsideDir(outPathFile, new File(zipFileEntry))) {
                throw new Exception("A zip exception:path is invalid : " + zipEntry.getName());
            }
            name = "";
            // Everything before the last separator is the entry's parent folder. It is created
            // first so nested files can be written even when the archive has no separate directory
            // entries.
            int index = zipFileEntry.lastIndexOf(File.separator);
            if (index != -1) {
                name = zipFileEntry.substring(0, index);
            }

            parentFile = new File(name);
            if (!parentFile.exists() || !parentFile.isDirectory()) {
                parentFile.mkdirs();
            }

            file = new File(zipFileEntry);
            // Directory entries only need creating; they have no data to copy.
            if (zipEntry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // An existing file at the entry path is deleted before the new content is written.
            if (file.exists()) {
                new SecurityManager().checkDelete(zipFileEntry);
                file.delete();
            }

            fos = new BufferedOutputStream(new FileOutputStream(file));
            bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            int readLen = 0;
            // Data is copied in 1024-byte chunks until the entry stream reports end of input.
            while ((readLen = bis.read(buf, 0, 1024)) != -1) {
                fos.write(buf, 0, readLen);
            }
            fos.flush();
            fos.close();
        }
    }

    /**
     * 压缩指定文件或目录
     * @param srcPathString
     * @param outPathString
     * @param moduleFileName
     */
    public static void zip(String srcPathString,String outPathString,String moduleFileName){
        if(TextUtils.isEmpty(srcPathString) || TextUtils.isEmpty(outPathString)
                || TextUtils.isEmpty(moduleFileName) ){
            PbLog.e("参数为空");
        }
        File moudleFile;
        CheckedOutputStream cos;
        ZipOutputStream out = null;
        try {
            File srcFile = new File(srcPathString);
            if(srcFile.isDirectory()){
                if(outPathString.indexOf(srcPathString) != -1){
                    PbLog.e("zipPath must not be the child directory of srcPath.");
                }
            }

            File zipPathFile = new File(outPathString);
            if (!zipPathFile.exists() || !zipPathFile.isDirectory()) {
                zipPathFile.mkdirs();
            }
            // The archive is written to outPathString/moduleFileName and replaces any existing
            // file of that name.
            String zipFileEntry = File.separator;
            String temp = outPathString+zipFileEntry+moduleFileName;
            moudleFile = new File(temp);
            if (moudleFile.exists()) {
                new SecurityManager().checkDelete(temp);
                moudleFile.delete();
            }
            cos = new CheckedOutputStream(new FileOutputStream(moudleFile), new CRC32());
            out = new ZipOutputStream(cos);
            // For a single file the base path becomes its parent folder, so "/a/b/c.txt" is stored
            // as "c.txt"; for a directory the base is the directory itself, so "/a/b/d/e.txt"
            // under "/a/b" is stored as "d/e.txt".
            if(srcFile.isFile()){
                int index = srcPathString.lastIndexOf(File.separator);
                if (index != -1) {
                    srcPathString = srcPathString.substring(0, index);
                }
            }

            addFileToZip(srcPathString,srcFile,out);
            out.flush();
        } catch (Exception e) {
            // Failures are only printed; the finally block still closes the stream, which also
            // finishes the archive.
            e.printStackTrace();
        } finally{
            if(out!=null){
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void addFileToZip(String srcRealPath,File zipSrcFile , ZipOutputStream outStream) throws Exception{
        if(zipSrcFile == null){
            return;
        }
        if (zipSrcFile.isFile()) {
            byte[] buf = new byte[1024];
            int len;
            String file = zipSrcFile.getAbsolutePath();
            String tempPath = file;
            // The entry name drops the base path plus one separator from the absolute path. This
            // assumes the absolute path begins with srcRealPath, as it does when zip passes an
            // absolute base.
            int index = file.indexOf(srcRealPath);
            if (index != -1) {
                tempPath = file.substring(File.separator.length() + srcRealPath.length());
            }
            ZipEntry zipEntry = new ZipEntry(tempPath);
            // Each file becomes one entry: putNextEntry opens it, its bytes are streamed in
            // 1024-byte chunks, and closeEntry ends it before the next file.
            outStream.putNextEntry(zipEntry);
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(zipSrcFile));
            while ((len = in.read(buf, 0, 1024)) != -1) {
                outStream.write(buf, 0, len);
            }
            in.close();
            outStream.closeEntry();
        } else {
            // Directories add no entry of their own; each child is visited recursively, so empty
            // folders are not stored.
            File[] zipSrcFiles = zipSrcFile.listFiles();
            for(int i=0 ; i<zipSrcFiles.length ; i++){
                zipSrcFiles[i].getAbsolutePath().indexOf(zipSrcFile.getAbsolutePath());
                addFileToZip(srcRealPath,zipSrcFiles[i],outStream);
            }
        }
    }

    /**
     * 解压
     *
     * @param zipFile
     * @param targetDir
     * @return 解压出的字节数，出错时为0
     */
    public static long unzip(File zipFile, File targetDir) {
        long unzipSize = 0;
        String strEntry; //保存每个zip的条目名称

        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            getTotalUncompressedSize(zf);
            Enumeration<?> e = zf.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                // Directory entries are skipped; folders are created from each file's parent path
                // instead.
                if (entry.isDirectory()) {
                } else {
                    strEntry = entry.getName();
                    // Names containing "../" are refused outright, and the canonical-path check
                    // below also catches other forms that escape targetDir.
                    if (strEntry != null && strEntry.contains("../")) {
                        throw new Exception("A zip exception:path is invalid : ../ !");
                    }
                    File entryFile = new File(targetDir, strEntry);
                    if (!isInsideDir(targetDir, entryFile)) {
                        throw new Exception("A zip exception:path is invalid : " + strEntry);
                    }
                    File entryDir = entryFile.getParentFile();
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }
                    entryFile.exists();
                    FileOutputStream fos = new ProgressReportingOutputStream(entryFile);
                    // copyStream closes the entry stream and fos itself; a -1 result marks a copy
                    // error and aborts the whole extraction.
                    long count = copyStream(zf.getInputStream(entry), fos);
                    fos.close();
                    if (count < 0) {
                        throw new IOException("A zip exception:copy failed");
                    }
                    unzipSize += count;
                }
            }
        } catch (ZipException zipe) {
            // Every failure, including a rejected path, ends with 0, and files extracted before it
            // stay on disk.
            zipe.printStackTrace();
            return 0;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return 0;
        } catch (Exception ioe) {
            ioe.printStackTrace();
            return 0;
        } finally {
            // The ZipFile is closed on every path, after the catch blocks have set the return
            // value.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return unzipSize;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // A separator is appended to the base before the prefix test, so a sibling such as
        // "/data/out2" is not accepted for base "/data/out"; canonical paths have ".." and
        // symbolic links resolved first.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Closes both streams on return. A read or write error is printed and -1 is returned; the
     * count is an int, so it overflows above 2 GB.
     */
    private static int copyStream(InputStream in, OutputStream out) {
        int BUFFER = 8192; //这里缓冲区我们使用8KB，
        int count = 0;
        byte data[] = new byte[BUFFER];
        // Both streams are wrapped with 8 KB buffers, which matches the read chunk size.
        BufferedInputStream originin = new BufferedInputStream(in, BUFFER);

        //输出的文件流
        BufferedOutputStream destout = new BufferedOutputStream(out, BUFFER);

        //开始把压缩文件中的文件读入到我们创建的文件中
        int c;
        try {
            while ((c = originin.read(data, 0, BUFFER)) != -1) {
                destout.write(data, 0, c);
                count += c;
            }
            destout.flush();
        } catch (IOException e) {
            e.printStackTrace();
            count = -1;
        } finally {
            try {
                //关闭创建的文件
                destout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                //关闭源输入流
                originin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Returns the total uncompressed size of the ZIP entries in the given ZIP file.
     */
    private static long getTotalUncompressedSize(ZipFile zipFile) {
        // Entries report -1 when their size is unknown, and those are left out of the sum.
        long totalSize = 0;
        for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.getSize() >= 0) {
                totalSize += entry.getSize();
            }
        }
        return totalSize;
    }

    /**
     * Passes writes to FileOutputStream unchanged; it adds no progress reporting of its own.
     */
    public static class ProgressReportingOutputStream extends FileOutputStream {

        public ProgressReportingOutputStream(File file) throws FileNotFoundException {
            super(file);

        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
        }
    }
}
