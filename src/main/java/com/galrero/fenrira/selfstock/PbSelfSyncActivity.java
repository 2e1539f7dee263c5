/*
 * Screen that syncs the local self-stock contracts and groups with the cloud copy through
 * PbNewSelfDataManager, which reports back through the PbCloudSelfListener callbacks implemented
 * here. Upload and download both require a non-guest login; otherwise a dialog offers the
 * registration page. Upload takes two steps: the last upload time is fetched first, then
 * onLastUploadTimeGet asks for confirmation before sending. Download asks for confirmation
 * straight away. A successful download sets hasDownloaded, and leaving by the back arrow or the
 * back key then returns RESULT_OK to the caller.
 */
package com.galrero.fenrira.selfstock;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbkit.selfstock.PbCloudSelfListener;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;

public class PbSelfSyncActivity extends PbBaseActivity implements View.OnClickListener, PbCloudSelfListener {

    public TextView titleView;

    public ImageView backView;

    public ImageView uploadButton;

    public ImageView downloadButton;

    /**
     * Set only by onSelfDownloadSuccess. A download that finds no server data leaves it false, so
     * the caller gets no OK result in that case.
     */
    public boolean hasDownloaded;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView, because initView looks up views in it by id.
        setContentView(R.layout.pb_self_sync_activity);
        initView();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_TongBuZiXuan);

        backView = (ImageView) findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        uploadButton = (ImageView) findViewById(R.id.iv_btn_upload_self);
        uploadButton.setOnClickListener(this);

        downloadButton = (ImageView) findViewById(R.id.tv_btn_download_self);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_SELF_SYNC);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Clicks are told apart by view id, so the back, upload and download views need distinct
        // ids.
        if (vid == backView.getId()) {
            // The result is set before finish() so that the caller receives it.
            setResultIfDownloaded();
            finish();
        } else if (vid == uploadButton.getId()) {
            // Guest users only get a prompt to open the registration page, and the negative
            // button's listener does nothing.
            if (PbGlobalData.getInstance().isGuestLogin()) {
                new PbAlertDialog(this).builder().setTitle("提示")
                        .setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbRegisterManager.getInstance().showRegisterPage();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            } else {
                // Upload does not start here. The manager first reports the last upload time to
                // onLastUploadTimeGet, and that callback shows the confirmation.
                PbNewSelfDataManager.getInstance().getLastUploadTime(this);
            }
        } else if (vid == downloadButton.getId()) {
            if (PbGlobalData.getInstance().isGuestLogin()) {
                new PbAlertDialog(this).builder().setTitle("提示")
                        .setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbRegisterManager.getInstance().showRegisterPage();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            } else {
                // Download replaces all local data, so this branch always asks for confirmation
                // before calling the manager.
                new PbAlertDialog(this).builder().setTitle("提示")
                        .setMsg("本操作将下载所有服务器自选合约、自选分组到本地，并覆盖所有本地数据，确认要继续吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbNewSelfDataManager.getInstance().downloadCloudSelfToLocal(PbSelfSyncActivity.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the result before the base class handles the key; other keys pass straight
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultIfDownloaded();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setResultIfDownloaded() {
        if (hasDownloaded) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onSelfAuthExpire() {
        showAuthExpireDialog();
    }

    @Override
    public void onSelfUploadSuccess() {
        PbSingleToast.makeText(this, "成功从本地上传自选合约", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfUploadFail() {
        PbSingleToast.makeText(this, "同步自选合约失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfDownloadSuccess() {
        // Marks the session so that leaving the screen reports RESULT_OK.
        hasDownloaded = true;
        PbSingleToast.makeText(this, "成功从服务器同步自选合约", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfDownloadSuccessNoData() {
        // The empty-server case only shows a toast and does not set hasDownloaded.
        PbSingleToast.makeText(this, "服务器为空", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfDownloadFail() {
        PbSingleToast.makeText(this, "下载自选合约失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLastUploadTimeGet(String lastTimeStr, String macName) {
        String msg = buildUploadConfirmMessage(lastTimeStr, macName);
        // The actual upload call is made only after the user confirms in this dialog.
        new PbAlertDialog(this).builder().setTitle("提示")
                .setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbNewSelfDataManager.getInstance().uploadLocalSelfToCloud(PbSelfSyncActivity.this);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private String buildUploadConfirmMessage(String lastTimeStr, String macName) {
        // TextUtils.isEmpty treats both null and an empty string as "never uploaded", which gives
        // the plain confirmation text.
        if (TextUtils.isEmpty(lastTimeStr)) {
            // 目前还未上传过
            return "本操作将上传所有本地自选合约、自选分组到服务器，并覆盖所有服务器数据，确认要继续吗？";
        }

        // Otherwise the time and the device name fill the two %s slots in that order. For example,
        // time T and device D give a suffix naming T as the last backup time and D as the
        // uploading device.
        return String.format("本操作将上传所有本地自选合约、自选分组到服务器，并覆盖所有服务器数据，确认要继续吗？（服务器最后备份时间为%s由%s设备上传）", lastTimeStr, macName);
    }
}
