/*
 * Lets the user choose the alert ringtone for one alert setting type, from a list of local asset
 * rings and a list of system ringtones. onPreCreated reads the intent extras (the on/off flag key
 * and settingType) and builds the views. A worker thread then loads both lists, and the handler
 * posts populateRingLists back to fill the RecyclerViews and restore the saved choice. A click on
 * either list plays a preview through one shared MediaPlayer, saves the pick under prefKey in
 * "MySettingConfig" and clears the other list's highlight, so only one ring stays selected. For
 * setting types 1208 and 1210 the click also reports the file name to the server.
 */
package com.galrero.fenrira.settings;

import app.hq.callback.ReferenceMessageSender;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCustomToggleButton;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.settings.adapter.PbLocalRingAdapter;
import com.galrero.fenrira.settings.adapter.PbSysRingAdapter;
import com.galrero.fenrira.utils.PackagePbSound;
import com.galrero.fenrira.utils.PbRingUtils;
import com.galrero.fenrira.ytz.PbYTZDataPushManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.IOException;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbAlertRingSelectionActivity extends PbBaseActivity implements ReferenceHandlerInterface{

    /**
     * Set in onPreCreated and also stored as mBaseHandler; the loader thread posts the list
     * population back through it.
     */
    public ReferencePbHandler handler;

    public PbLocalRingAdapter localRingAdapter;
    public PbCustomToggleButton alertToggle;
    public RecyclerView localRingList;
    public RelativeLayout localRingLayout;
    public View localRingLine;
    public RecyclerView systemRingList;
    private TextView titleText;
    private ImageView backButton;

    private TextView systemFieldText;
    private TextView localFieldText;

    /**
     * Preference key of the boolean on/off flag in "MySettingConfig", taken from the intent;
     * isRingAlertEnabled reads it on every click.
     */
    public String ringFromKey;//当前设置是否开启key

    public PbSysRingAdapter sysRingAdapter;
    /**
     * Preference key under which the chosen ring is stored, derived from settingType by
     * PbRingUtils.getPrefRingSettingType.
     */
    public String prefKey;

    /**
     * Taken from the intent, with 1205 as the default; only 1208 and 1210 cause reportRingIfNeeded
     * to send anything.
     */
    public int settingType;//本设置类型

    /**
     * Name that sendRingToServer uploads: the title for a system ring, and the getIphoneFileEName
     * value for a local ring.
     */
    public String selectedFileName;

    /**
     * Created lazily by showProgress and set to null by closeProgress, so the next showProgress
     * builds a fresh dialog.
     */
    private Dialog progressDialog3 = null;
    public void showProgress(){
        if (progressDialog3 == null) {
            progressDialog3 = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog3.setContentView(R.layout.pb_list_loading);
        }

        progressDialog3.show();
    }
    public void closeProgress(){
        // populateRingLists is posted from a worker thread and can run after the user has left the
        // page, so the dialog is not touched once the activity is finishing or destroyed.
        if (isDestroyed() || isFinishing()){
            return;
        }

        if(progressDialog3 != null && progressDialog3.isShowing()) {
            progressDialog3.cancel();
            progressDialog3.dismiss();

            progressDialog3 = null;
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_selection_activity);

        mPagerId = PbUIPageDef.PBPAGE_ID_RING_SELECTION;

        // The handler must exist before loadRings starts the worker thread, which posts through
        // it.
        mBaseHandler = handler = new ReferencePbHandler(this);

        initView();

        initViewColors();

        // Must follow initView, which sets prefKey, ringFromKey and the list views that
        // populateRingLists and restoreSelection use.
        loadRings();
    }
    /**
     * Ignored while the alert flag is off. Otherwise it stops any preview, plays the clicked ring,
     * stores its title as both the saved name and the file name (isLocal false), and clears the
     * local list's highlight.
     */
    private void onSysRingClicked(Ringtone ringtone,int position){
        if(!isRingAlertEnabled()){//当前铃声设置关闭，不能操作
            return;
        }

        stopPlaying();

        if(ringtone != null){
            // The preview URI is looked up by adapter position through PbRingUtils.getRingToneUri,
            // not from the Ringtone object.
            playRingtoneUri(this,position);

            String title = ringtone.getTitle(this);
            saveRingSelection(false, title, title);
            //停掉自定义铃声列表通知
            if(localRingAdapter != null){
               localRingAdapter.setSelectionRingName("");
            }
            reportRingIfNeeded();
        }
    }

    /**
     * Runs on the main thread after loading. The local section is hidden when it has no items, but
     * its adapter is still built whenever localRings is non-null. The system adapter is always
     * built. The toggle mirrors the stored flag, the saved choice is highlighted only when the
     * flag is on, and the progress dialog is closed last.
     */
    private void populateRingLists(PackagePbSound localRings, List<Ringtone> sysRings) {
        if(localRings == null || localRings.getArr() == null || localRings.getArr().size() == 0){//无自定义铃声
            localRingList.setVisibility(View.GONE);
            localRingLayout.setVisibility(View.GONE);
            localRingLine.setVisibility(View.GONE);
        }

        if(localRings != null){
            String localTitle = localRings.getTitle();
            if(!TextUtils.isEmpty(localTitle)){
                localFieldText.setText(localTitle);
            }
            localRingAdapter = new PbLocalRingAdapter(this,localRings.getArr());
            localRingAdapter.setItemClickListern((data,position) -> onLocalRingClicked(data,position));
            LinearLayoutManager localManager = new LinearLayoutManager(this);
            localManager.setOrientation(LinearLayoutManager.VERTICAL);
            localRingList.setLayoutManager(localManager);
            localRingList.setAdapter(localRingAdapter);
        }

        sysRingAdapter = new PbSysRingAdapter(this,sysRings);
        sysRingAdapter.setItemClickListern((data,position) -> onSysRingClicked(data,position));
        LinearLayoutManager sysManager = new LinearLayoutManager(this);
        sysManager.setOrientation(LinearLayoutManager.VERTICAL);
        systemRingList.setLayoutManager(sysManager);
        systemRingList.setAdapter(sysRingAdapter);

        boolean onOff = isRingAlertEnabled();
        alertToggle.setChecked(onOff);
        if(onOff){//铃声开启
           restoreSelection();
        }

        closeProgress();
    }

    /**
     * One player is shared by both preview paths. It is created lazily, reset before each new
     * source and freed in releasePlayer.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Runs on the thread started by showLoadingAndLoad. Both lists are read off the main thread,
     * and only the view work is posted to the handler.
     */
    private void loadRingLists() {
        List<Ringtone> sysRings = PbRingUtils.getRingtoneList(this);
        PackagePbSound localRings = PbRingUtils.getLocalRingList(this);
        handler.post(() -> populateRingLists(localRings, sysRings));
    }
    /**
     * Returns RESULT_OK. PbAlertRingVibSettingActivity refreshes its ring name when this page
     * returns.
     */
    private void onBackClicked(View view){
        releasePlayer();

        setResult(Activity.RESULT_OK);
        finish();
    }

    private void releasePlayer() {
        stopPlaying();

        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * How a local ring and a system ring are encoded is left to PbRingUtils.getSavedRingName;
     * restoreSelection decodes it with isRingFromLocal and getShowName. The file name is kept
     * apart because a local ring's display name and file name differ.
     */
    private void saveRingSelection(boolean isLocal, String savedName, String fileName) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", prefKey, PbRingUtils.getInstance().getSavedRingName(isLocal, savedName));
        selectedFileName = fileName;
    }

    private void reportRingIfNeeded() {
        // Type 1208 is reported with server type 5 and 1210 with type 4; any other setting type is
        // only stored locally.
        if (settingType == 1208) {
            sendRingToServer(selectedFileName, 5);
        } else if (settingType == 1210) {
            sendRingToServer(selectedFileName, 4);
        }
    }

    private void sendRingToServer(String fileName,int type){
        // While the flag is off an empty name is sent. This is how switching the toggle off
        // reaches the server.
        String upLoadName = isRingAlertEnabled() ? fileName : "";
        //去掉文件后缀名
        int pos = upLoadName.indexOf(".");
        if(pos != -1){
            upLoadName = upLoadName.substring(0,pos);
        }
        PbYTZDataPushManager.getInstance().sendRingTypeToServer(mOwner,mReceiver,type,upLoadName);

        PbLog.d("PbRing"," send ring to server:"+upLoadName+" type:"+type);
    }

    /**
     * Local rings get selectedFileName from the adapter's file name for the highlighted entry.
     * System rings use the show name itself, because their title was saved as both names. If the
     * matching adapter is null, nothing changes.
     */
    private void restoreSelection(){
        String ringPrefName = PbPreferenceEngine.getInstance().getString("MySettingConfig", prefKey, "");
        String showName = PbRingUtils.getInstance().getShowName(ringPrefName);
        if(PbRingUtils.getInstance().isRingFromLocal(ringPrefName)){
            if(localRingAdapter != null){
                localRingAdapter.setSelectionRingName(showName);
                selectedFileName = localRingAdapter.getSelectedENFileName();
            }
        }else{
            if(sysRingAdapter != null){
                sysRingAdapter.setSelectionRingName(showName);
                selectedFileName = showName;
            }
        }
    }

    /**
     * Only stops playback; the player is kept for reuse until releasePlayer.
     */
    private void stopPlaying() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onBackPressed(){
        // Frees the player before the activity finishes so the preview does not keep playing.
        releasePlayer();
        super.onBackPressed();
    }

    private void initView(){

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> onBackClicked(v) );

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Alert_ring_selection);
        titleText.setVisibility(View.VISIBLE);

        systemFieldText = findViewByIdAutoCast(R.id.alert_ring_system_field);
        localFieldText = findViewByIdAutoCast(R.id.alert_ring_local_field);

        alertToggle = findViewByIdAutoCast(R.id.pb_alert_ring_toggle);
        alertToggle.setOnToggleChanged(new PbCustomToggleButton.OnToggleChangeListener() {
            @Override
            public void onToggle(View view, boolean isChecked) {
                // Before the lists are built the toggle change is dropped without saving the flag.
                if(null == sysRingAdapter){//异常时
                    return;
                }

                // Saved first because restoreSelection, reportRingIfNeeded and sendRingToServer
                // read the flag back through isRingAlertEnabled.
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", ringFromKey, isChecked);
                if(sysRingAdapter != null){
                    sysRingAdapter.setListSelectable(isChecked);
                }
                if(localRingAdapter != null){
                    localRingAdapter.setListSelectable(isChecked);
                }

                // When switched on, an earlier saved choice is restored; if none exists, the first
                // system ring is selected and saved.
                if(isChecked){
                    String ringShowName = readShowName();
                    boolean hadConfig = !TextUtils.isEmpty(ringShowName);

                    if(hadConfig){//是否保存了之前设置
                        restoreSelection();
                    }else{
                        //设置默认铃声为第一个
                        if(sysRingAdapter != null){
                            Ringtone first = sysRingAdapter.getItem(0);
                            String firstName = first.getTitle(PbAlertRingSelectionActivity.this);
                            sysRingAdapter.setSelectionRingName(firstName);
                            saveRingSelection(false, firstName, firstName);
                        }
                    }
                }

                // Runs for both on and off; when off, sendRingToServer uploads an empty name.
                reportRingIfNeeded();
            }
        });

        //关闭铃声时的配置值
        ringFromKey = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);

        // prefKey depends on settingType, so it must be derived after this line.
        settingType = getIntent().getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE,1205);
        prefKey = PbRingUtils.getPrefRingSettingType(settingType);

        localRingList = findViewByIdAutoCast(R.id.alert_local_ring_recycleview);
        localRingLayout = findViewByIdAutoCast(R.id.alert_ring_local_rl);
        localRingLine = findViewByIdAutoCast(R.id.alert_local_ring_line);
        systemRingList = findViewByIdAutoCast(R.id.alert_system_ring_recycleview);
    }
    private void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_selection_ll,"c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_selection_head,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_alert_vib_setting_rl,"c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_ll,"c_4_15");
        PbThemeManager.getInstance().setTextColor(systemFieldText, "c_1_7");
        PbThemeManager.getInstance().setTextColor(localFieldText, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.pb_alert_vib_setting_tv,"c_1_6");
    }

    /**
     * Opens the asset at getRingDir() + ringName, reuses the shared player, then resets, sets the
     * source, prepares synchronously and starts. On IOException the stack trace is printed and
     * nothing plays.
     */
    private void playAssetRing(Context context,String ringName){
        //把媒体音量重新设置为当前值
        AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, manager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        try {
            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(PbRingUtils.getRingDir() + ringName);
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }

            // A reused player may still hold the previous ring, and reset returns it to a state
            // where a new data source can be set.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a system ringtone on the alarm stream, with no looping. The prepare step runs only
     * when the alarm stream volume is non-zero.
     */
    private void playRingtoneUri(Context context, int position){

        if (null == mediaPlayer){
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, PbRingUtils.getRingToneUri(context, position));
            //闹钟音量不为0时才按闹钟流准备播放
            AudioManager systemService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int volume = systemService.getStreamVolume(AudioManager.STREAM_ALARM);
            if (volume != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.start();
    }

    /**
     * The toggle listener uses this to tell whether a ring was saved earlier.
     */
    private String readShowName(){
        String ringPrefName = PbPreferenceEngine.getInstance().getString("MySettingConfig", prefKey, "");
        return PbRingUtils.getInstance().getShowName(ringPrefName);
    }

    /**
     * Only logs the returned data.
     */
    @Override
    public void onDataAllReturn(int moduleId, int reqID, int functionNo,
                                long errorID, int reservId, JSONObject data) {
        PbLog.d("PbRing"," on data all return:"+data);
    }

    @Override
    public void onDataPush(int moduleId, int reqID, int functionNo, long errorID,
                           int reservId, JSONObject data) {
    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Hands raw messages to ReferenceMessageSender.
        ReferenceMessageSender.sendMessage(this,msg);
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    @Override
    public void onDataCurStatus(int moduleId, int reqID, int functionNo,
                                long errorID, int status, JSONObject data) {
    }

    private void loadRings(){
        showLoadingAndLoad();
    }
    /**
     * Builds only the local list, on the calling thread, and wires its clicks to
     * onLocalRingItemClick.
     */
    private void populateLocalRings(){
        PackagePbSound localRings = PbRingUtils.getLocalRingList(this);
        if(localRings == null || localRings.getArr() == null || localRings.getArr().size() == 0){//无自定义铃声
            localRingList.setVisibility(View.GONE);
            localRingLayout.setVisibility(View.GONE);
            localRingLine.setVisibility(View.GONE);
        }

        String localTitle = localRings.getTitle();
        if(!TextUtils.isEmpty(localTitle)){
            localFieldText.setText(localTitle);
        }
        localRingAdapter = new PbLocalRingAdapter(this,localRings.getArr());
        localRingAdapter.setItemClickListern((data,position) -> onLocalRingItemClick(data,position));
        LinearLayoutManager localManager = new LinearLayoutManager(this);
        localManager.setOrientation(LinearLayoutManager.VERTICAL);
        localRingList.setLayoutManager(localManager);
        localRingList.setAdapter(localRingAdapter);
    }

    /**
     * The dialog shown here is closed at the end of populateRingLists.
     */
    private void showLoadingAndLoad(){
        showProgress();

        //去异步处理铃声加载
        new Thread(() -> loadRingLists()).start();
    }

    /**
     * A missing key counts as off.
     */
    private boolean isRingAlertEnabled(){
       return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", ringFromKey, false);
    }
    /**
     * Needs sysRingAdapter so it can clear the system highlight. It plays the asset by its
     * getIphoneFileEName value and saves getIphoneFileName as the stored name with isLocal true.
     */
    private void onLocalRingClicked(PackagePbSound.Arr data,int position){
        if(!isRingAlertEnabled()){//当前铃声设置关闭，不能操作
            return;
        }

        stopPlaying();

        if(data != null && sysRingAdapter != null){
            playAssetRing(this,data.getIphoneFileEName());
            saveRingSelection(true, data.getIphoneFileName(), data.getIphoneFileEName());
            // 铃声分为本地铃声和系统铃声，添加项目到自定义铃声时应该与其他铃声交互，只能单选
            sysRingAdapter.setSelectionRingName("");
            reportRingIfNeeded();
        }
    }

    /**
     * Same steps as onLocalRingClicked, for the adapter built by populateLocalRings.
     */
    private void onLocalRingItemClick(PackagePbSound.Arr data,int position){
        if(!isRingAlertEnabled()){//当前铃声设置关闭，不能操作
            return;
        }

        stopPlaying();

        if(data != null && sysRingAdapter != null){
            playAssetRing(this,data.getIphoneFileEName());
            saveRingSelection(true, data.getIphoneFileName(), data.getIphoneFileEName());
            // 铃声分为本地铃声和系统铃声，添加项目到自定义铃声时应该与其他铃声交互，只能单选
            sysRingAdapter.setSelectionRingName("");
            reportRingIfNeeded();
        }
    }

}
