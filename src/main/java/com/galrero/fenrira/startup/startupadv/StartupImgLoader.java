/*
 * Loads the startup advertisement image off the main thread and shows it as the background of a
 * container view. The constructor immediately queues loading on the shared executor. The worker
 * takes pbadv.png under the app's files directory in the CONF_PATH folder, or falls back to a
 * bundled loading drawable, then posts showAdvView to the main looper. dismiss sets a volatile
 * flag so that a later show does nothing, then posts the hide.
 */
package com.galrero.fenrira.startup.startupadv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 启动广告图片加载类
 */
public class StartupImgLoader {

    //广告图片的路径是固定的
    private final String advFileName = "pbadv.png";
    private final View container;///承载背景的容器

    private Drawable advDrawable;
    private Context context;
    private boolean isModular = false;

    private final ExecutorService executor;

    private final Handler handler;

    /**
     * Written in dismiss and read on the main thread in showAdvView; volatile makes the write
     * visible across threads.
     */
    private volatile boolean dismissed = false;

    public StartupImgLoader(Context context, View container) {
        this(context, container, false);
    }

    public StartupImgLoader(Context context, View container,boolean isModular) {
        this.context = context;
        // Bound to the main looper so that view changes run on the UI thread even though loading
        // happens on the executor.
        this.handler = new Handler(Looper.getMainLooper());
        this.container = container;
        this.executor = PbPublicExecutorServices.getPubService();
        this.isModular = isModular;
        startLoading();
    }

    private void startLoading() {
        executor.execute(this::loadAndShowAdv);
    }

    private void hideAdvView() {
        if (container == null) {
            return;
        }
        container.setVisibility(View.GONE);
    }

    private void showAdvView() {
        // If dismiss ran first, the image is never shown, no matter when loading finishes.
        if (container == null || dismissed) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        container.setBackground(getAdvDrawable());
    }

    private void loadAndShowAdv() {
        loadAdvDrawable();
        handler.post(this::showAdvView);
    }

    private void loadAdvDrawable() {
        // With no container, advDrawable stays null, and showAdvView returns early anyway.
        if (container == null) {
            return;
        }
        String filesAbsPath = context.getFilesDir().getAbsolutePath();
        File advFile = new File(filesAbsPath + "/" + PbGlobalData.CONF_PATH + "/" + advFileName);
        // A file that exists but fails to decode leaves advDrawable null, which clears the
        // container background when it is shown.
        if (advFile.exists()) {
            advDrawable = Drawable.createFromPath(advFile.getAbsolutePath());
        } else {
            advDrawable = context.getResources().getDrawable(R.drawable.pb_loading);
        }
    }

    public void dismiss() {
        // The flag is set before the hide is posted, so a show that runs after this point returns
        // early.
        dismissed = true;
        handler.post(this::hideAdvView);
    }

    public Drawable getAdvDrawable() {
        return advDrawable;
    }

}
