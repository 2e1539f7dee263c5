/*
 * Shows the new-feature introduction when the app info supplies at least one asset path. It
 * inflates the features layout into the given container, wires the skip button, and decodes the
 * images on a shared background executor. When decoding finishes, the worker sends a message to
 * FeaturesHandler, which builds the pager adapter from the decoded drawables and attaches it to
 * the ViewPager. Everything starts from the constructor, so the container and listeners must be
 * ready when the manager is created. The page-change callbacks are registered but have empty
 * bodies.
 */
package com.galrero.fenrira.startup.newfutures;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.BufferedInputStream;
import java.util.concurrent.ExecutorService;

public class NewFutresManager implements ViewPager.OnPageChangeListener {

    /**
     * Message code that FeaturesHandler checks before treating msg.obj as the drawable array.
     */
    private static final int featuresMessageWhat = -9999;
    private Activity activity;
    private ViewGroup container;
    private Handler featuresHandler;
    private View.OnClickListener skipClickListener;//进入主界面
    private View.OnClickListener experienceClickListener;//立即体验
    private String[] appLoadArr;
    private Drawable[] drawables;

    public NewFutresManager(Activity activity,
                            ViewGroup container,
                            View.OnClickListener experienceNowClicked,
                            View.OnClickListener skipClickedListener) {
        this.activity = activity;
        this.container = container;
        this.skipClickListener = skipClickedListener;
        this.experienceClickListener = experienceNowClicked;
        startFeatureLoading();
    }

    private void startFeatureLoading() {
        appLoadArr = PbGlobalData.getInstance().getPbAppInfo().getAppLoadArr();
        // A null or empty path list means no intro is shown: nothing is inflated and no background
        // task is started.
        if (appLoadArr == null || appLoadArr.length < 1) {
            return;
        }
        ExecutorService executorService = PbPublicExecutorServices.getPubService();
        // Must run before the task is queued, because it creates featuresHandler, which the
        // background task posts through. It also adds views, so it runs on the calling thread.
        addFeatureView();
        executorService.execute(()->this.loadDrawablesAndNotify());
    }

    private void addFeatureView() {
        View viewInflated = activity.getLayoutInflater().inflate(R.layout.pb_new_features, null, false);
        View skipButton = viewInflated.findViewById(R.id.iv_skip_features);
        skipButton.setOnClickListener(skipClickListener);

        ViewPager viewPager = viewInflated.findViewById(R.id.new_features_container);
        featuresHandler = new FeaturesHandler(activity, viewPager, experienceClickListener);
        container.addView(viewInflated);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 加载完毕后通知页面
     */
    private void loadDrawablesAndNotify() {
        // Runs on the executor thread. The array travels in msg.obj, so the adapter is built on
        // the handler's thread rather than here.
        loadDrawablesFromAssets();
        Message message = featuresHandler.obtainMessage();
        message.what = featuresMessageWhat;
        message.obj = drawables;
        message.sendToTarget();
    }

    private void loadDrawablesFromAssets() {
        Drawable drawable;
        // The array matches appLoadArr index for index. A path that fails to open or decode keeps
        // its slot null, and the loop moves on to the next path.
        drawables = new Drawable[appLoadArr.length];
        for (int i = 0; i < appLoadArr.length; i++) {
            String path = appLoadArr[i];
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(activity.getAssets().open(path));
                drawable = Drawable.createFromStream(bis, path);
                drawables[i] = drawable;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on both success and failure.
                PbHttpUtils.closeStream(bis);
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Delivers the decoded drawables to the UI. It holds the pager and the try-now listener and,
     * on the matching message code, replaces the pager's adapter.
     */
    public static class FeaturesHandler extends Handler {

        private final Context context;
        private ViewPager pager;
        private final View.OnClickListener clickListener;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == featuresMessageWhat) {
                Drawable[] drawables = (Drawable[]) msg.obj;
                NewFeaturePagerAdapter newFeatureAdapter = new NewFeaturePagerAdapter(context, drawables, clickListener);
                pager.setAdapter(newFeatureAdapter);
            }
        }

        /**
         * The implicit no-argument Handler constructor binds to the looper of the creating thread,
         * so handleMessage runs on the thread that built the manager.
         */
        private FeaturesHandler(Context context, ViewPager vpNewFeatures, View.OnClickListener experienceNowClicked) {
            this.context = context;
            this.pager = vpNewFeatures;
            this.clickListener = experienceNowClicked;
        }
    }
}
