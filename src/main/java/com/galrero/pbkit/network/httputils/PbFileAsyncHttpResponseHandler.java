package com.galrero.pbkit.network.httputils;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galrero.commutils.fileutils.PbLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Response handler that writes the binary response body into a {@link File}
 * provided in the constructor, or into a temporary file in the cache directory.
 * <p/>
 */
public abstract class PbFileAsyncHttpResponseHandler extends PbBinaryHttpResponseHandler {

    private static final String logTag = "FileAsyncHttpResponseHandler";
    private File targetFile;

    /**
     * Obtains new FileAsyncHttpResponseHandler and stores response in
     * passed file
     *
     * @param file File to store response within
     */
    public PbFileAsyncHttpResponseHandler(File file) {
        super();
        this.targetFile = file;
    }

    /**
     * Obtains new FileAsyncHttpResponseHandler and stores response in
     * a temporary file created in the cache directory
     *
     * @param context Context used to locate the cache directory
     */
    public PbFileAsyncHttpResponseHandler(Context context) {
        // May store null if the temporary file cannot be created; callers of getTargetFile must
        // allow for that.
        this.targetFile = getTemporaryFile(context);
    }

    /**
     * Attempts to delete the file associated with this handler, if there is
     * one. Returns false if there was a file and it couldn't be deleted.
     * Returns false if there was no file stored.
     *
     * @return See above.
     */
    public boolean deleteTargetFile() {
        // Also returns false when no file is stored.
        return getTargetFile() != null && getTargetFile().delete();
    }

    /**
     * Returns the file that the response body gets saved in.
     *
     * @return A File instance representing the downloaded file.
     */
    public File getTargetFile() {
        return targetFile;
    }


    /**
     * Creates a temporary file in the cache directory of the given context.
     *
     * @param context The context whose cache directory is used.
     * @return The new file, or null if it could not be created.
     */
    public File getTemporaryFile(Context context) {
        try {
            // Creates a new uniquely named empty file on each call, so a handler built this way
            // leaves one file behind until deleteTargetFile runs.
            return File.createTempFile("temp_", "_handled", context.getCacheDir());
        } catch (Throwable t) {
            Log.e("FileAsyncHttpResponseHandler", "Cannot create temporary file", t);
            return null;
        }
    }

    /**
     * Left empty so the body is not forwarded as a plain response; it reaches the file through
     * sendSuccessMessage instead.
     */
    @Override
    public void sendResponseMessage(@Nullable String contentType) {
        // do nothing ! will save this response to file
    }

    @Override
    public void handleFailureMessage(Throwable error, byte[] responseBody) {
        onFailure(error, responseBody);
    }

    /**
     * Method to run when a file has been successfully retrieved from server.
     *
     * @param statusCode http response status line
     * @param file       File the server downloaded.
     */
    public abstract void onSuccess(int statusCode, File file);

    /**
     * Method to run when a file has failed to be retrieved from server.
     *
     * @param e    the error that occurred
     * @param file the target file (may be null if it could not be created)
     */

    public abstract void onFailure(Throwable e, File file);

    @Override
    public void handleMessage(Message msg) {
        // Message codes here are 4 for success and 1 for failure, matching sendSuccessMessage and
        // sendFailureMessage; any other code goes to the superclass.
        PbLog.d("PbAsyncHttpConnection"," PbBinaryHttpResponseHandler handleMessage:" + msg.toString());
        switch (msg.what) {
            case SUCCESS_MESSAGE: // success
                Object[] response = (Object[]) msg.obj;
                byte[] responseBytes=null;
                if (response != null && response.length>1)
                    responseBytes = (byte[])response[1];
                // Reads response[0] even when response is null, so a success message must always
                // carry an Object array holding the status code.
                handleSuccessMessage((Integer) response[0], responseBytes);
                break;
            case FAILURE_MESSAGE: // failure
                response = (Object[]) msg.obj;
                responseBytes=null;
                if (response != null && response.length>1)
                    responseBytes =  (byte[])response[1];

                // As with success, the array's first element must be the Throwable; only the body
                // at index 1 is optional.
                handleFailureMessage((Throwable) response[0], responseBytes);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    @Override
    public void sendFailureMessage(Throwable error, byte[] body) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{error, body}));

    }

    @Override
    public void sendSuccessMessage(int statusCode, byte[] responseBody) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{statusCode, responseBody}));
    }

    @Override
    public void handleSuccessMessage(int statusCode, byte[] responseBody) {
        onSuccess(statusCode, responseBody);
    }

    /**
     * Final so subclasses receive failures through onFailure(Throwable, File); the raw body is
     * dropped.
     */
    @Override
    public final void onFailure(Throwable error, byte[] responseBody) {
        onFailure(error, getTargetFile());
    }

    /**
     * The body is written only when it is non-empty and the file opened; either way onSuccess(int,
     * File) is then called, so a missing or unwritten file still reports success.
     */
    @Override
    public final void onSuccess(int statusCode, byte[] responseBody) {
        FileOutputStream fileOutputStream = null;
        File fileToWrite = null;
        fileToWrite = getTargetFile();

        try {
            // Throws FileNotFoundException if the target file is null-free but cannot be opened;
            // the stream then stays null and the write is skipped. A null target file makes this
            // constructor throw instead.
            fileOutputStream = new FileOutputStream(fileToWrite);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (responseBody != null && responseBody.length > 0 && fileOutputStream !=null) {
            try {
                fileOutputStream.write(responseBody);
                fileOutputStream.flush();
            }
            catch (IOException e){
                e.printStackTrace();
            }finally {
                try {
                    fileOutputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }

            }
        }
        onSuccess(statusCode,getTargetFile());
    }
}
