/*
 * Lists the crash-log folders kept under the app's environment files path and uploads the chosen
 * one, tagged with a phone number, through PbCrashHandler. initData scans the log folder into
 * crashLogs, and PbCrashLogAdapter shows that same list object, so a reload clears and refills it
 * in place and the rows update once notifyDataSetChanged runs. The adapter keeps one selected row
 * index, changed by tapping a row and read by requestUpload. requestUpload checks the upload
 * setting, the phone number and the selection in that order, asks for confirmation, and on success
 * reloads the list and selects the first row.
 */
package com.galrero.fenrira.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbCrashHandler;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.settings.bean.PbCrashLogBean;
import com.galrero.fenrira.settings.bean.PbLogComparator;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PbLogUploadActivity extends PbBaseActivity implements View.OnClickListener {

    private View headView;

    private ImageView headBackView;

    private TextView headTitleView;

    private EditText phoneEdit;
    private PbRoundTextView uploadButton;

    private ListView logListView;

    private PbCrashLogAdapter logAdapter;
    /**
     * Created once in initData and afterwards only cleared and refilled, because the adapter holds
     * this same reference; assigning a new list would leave the adapter on the old one.
     */
    public ArrayList<PbCrashLogBean> crashLogs;


    /**
     * 获取LOG目录下文件夹列表
     */
    public static ArrayList<File> getFileList(String strPath) {
        // Returns only direct subfolders; plain files and deeper levels are skipped. listFiles
        // gives null when the path is not a readable directory, and the result is then an empty
        // list, never null.
        ArrayList<File> filelist = new ArrayList<File>();
        File dir = new File(strPath);
        File[] files = dir.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    filelist.add(files[i]);
                }
            }
        }
        return filelist;
    }

    private void initData() {

        // Created only on the first call, so later calls through reloadData reuse the object the
        // adapter holds.
        if (crashLogs == null) {
            crashLogs = new ArrayList<PbCrashLogBean>();
        }
        String strFilePath = PbGlobalData.getInstance().getEnvironmentFilesPath();
        if (TextUtils.isEmpty(strFilePath)) {
            // With no files path the list stays as it was; on first entry it stays empty.
            return;
        }

        // Each subfolder of this log directory becomes one entry, with its name turned into the
        // entry's id and display name.
        String strLogPath = strFilePath + PbCrashHandler.CRASH_LOG_ENVIR_SPELL;
        crashLogs.clear();
        ArrayList<PbCrashLogBean> logs = new ArrayList<PbCrashLogBean>();
        ArrayList<File> arrays = getFileList(strLogPath);
        if (arrays != null && !arrays.isEmpty()) {
            for (int i = 0; i < arrays.size(); i++) {
                File file = arrays.get(i);
                PbCrashLogBean crashLog = new PbCrashLogBean();
                // The folder name is parsed as a number and kept as id; formatDateDirName then
                // works from that number, not from the original name.
                crashLog.id = PbSTD.StringToInt(file.getName());
                crashLog.dateDirName = formatDateDirName(crashLog.id);
                crashLog.dateDirPath = file.getAbsolutePath();
                logs.add(crashLog);
            }
        }

        // Entries are sorted by PbLogComparator in a separate list and appended after the clear;
        // row 0 of the sorted result is what is selected by default and after a successful upload.
        Collections.sort(logs, new PbLogComparator());

        crashLogs.addAll(logs);
    }


    private void initView(){
        headView = findViewById(R.id.ind_log_upload_head);
        headView.setVisibility(View.VISIBLE);

        headBackView = (ImageView) findViewById(R.id.img_public_head_left_back);
        headBackView.setVisibility(View.VISIBLE);
        headBackView.setOnClickListener(this);

        headTitleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headTitleView.setText(R.string.IDS_log_upload);
        headTitleView.setVisibility(View.VISIBLE);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        String strPhoneNum = PbGlobalData.getInstance().getPhoneNum();
        // Left as laid out when no phone number is stored, so the user has to type one.
        if (!TextUtils.isEmpty(strPhoneNum)) {
            phoneEdit.setText(strPhoneNum);
        }

        uploadButton = (PbRoundTextView) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);

        logAdapter = new PbCrashLogAdapter(this, crashLogs);
        logListView = (ListView) findViewById(R.id.lv_log_list);
        logListView.setAdapter(logAdapter);
        logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored; the check image moves once the list redraws.
                PbLogUploadActivity.getLogAdapter(PbLogUploadActivity.this).setSelectedPosition(position);
                PbLogUploadActivity.getLogAdapter(PbLogUploadActivity.this).notifyDataSetChanged();
            }
        });
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_log_upload_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_log_upload_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        phoneEdit.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1.0F, "c_4_15", "c_4_19"));
        phoneEdit.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
    }

    /**
     * Static accessors let inner callbacks reach the adapter and reload the data with the activity
     * passed in explicitly.
     */
    public static PbCrashLogAdapter getLogAdapter(PbLogUploadActivity instance) {
        return instance.logAdapter;
    }

    public static void reloadData(PbLogUploadActivity instance) {
        instance.initData();
    }

    /**
     * 格式化日志文件夹名 把日期部分数字格式化成“年月日”的格式
     */
    private String formatDateDirName(int nId) {
        // Expects an eight-digit number split as four, two and two digits: 12345678 becomes
        // "1234年56月78日". Any other length, such as 0 or a seven-digit value, comes back as plain
        // digits.
        String strId = String.valueOf(nId);
        if (TextUtils.isEmpty(strId) || strId.length() != 8) {
            return strId;
        }
        return strId.substring(0, 4) + "年" + strId.substring(4, 6) + "月" +
                strId.substring(6, 8) + "日";
    }

    /**
     * 判断手机号码是否合法
     */
    private boolean isValidPhone(String strPhoneNum) {

        // Accepts exactly eleven digits, a leading 1 and a second digit from 3 to 9: "13" followed
        // by nine digits passes, "12345678901" fails on its second digit, and spaces or a country
        // prefix fail too.
        if (TextUtils.isEmpty(strPhoneNum)) {
            return false;
        }
        Pattern pPhone = Pattern.compile("^1[3456789]\\d{9}$");
        Matcher mPhone = pPhone.matcher(strPhoneNum);
        return mPhone.matches();
    }

    /**
     * 日志上传请求
     */
    private void requestUpload() {

        //不支持上传
        if (!PbGlobalData.getInstance().isCrashLogSettingOn()) {
            // Each failed check shows a non-cancelable dialog whose button handler is empty, then
            // returns, so nothing is sent.
            new PbAlertDialog(PbLogUploadActivity.this).builder().setMsg("不支持日志上传！")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }

        //检查手机号码
        String strPhone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            new PbAlertDialog(PbLogUploadActivity.this).builder().setMsg("手机号码不能为空\n请填写真实有效的手机号码！")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        } else if (!isValidPhone(strPhone)) {
            new PbAlertDialog(PbLogUploadActivity.this).builder().setMsg("手机号码格式不对\n请填写真实有效的手机号码！")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }

        //提示选择上传的日志
        final PbCrashLogBean logBean = logAdapter.getSelectedItem();
        if (logBean == null) {
            new PbAlertDialog(PbLogUploadActivity.this).builder().setTitle("提示")
                    .setMsg("无异常日志上传。").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return;
        }

        new PbAlertDialog(PbLogUploadActivity.this).builder().setTitle("提示")
                .setMsg(String.format("是否上传%s的异常日志？", logBean.dateDirName))
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbCrashHandler instance = PbCrashHandler.getInstance();
                        // logBean and strPhone are the values captured when this dialog was built,
                        // even if the selection or text changes while it is open.
                        instance.uploadRequest(logBean, strPhone, new PbCrashHandler.OnCrashLogUploadCallback() {
                            @Override
                            public void onSuccess() {

                                // After a successful upload the folder list is rebuilt from disk
                                // and the selection returns to row 0; on failure the list and the
                                // selection stay as they were.
                                PbLogUploadActivity.reloadData(PbLogUploadActivity.this);
                                PbLogUploadActivity.getLogAdapter(PbLogUploadActivity.this).setSelectedPosition(0);
                                PbLogUploadActivity.getLogAdapter(PbLogUploadActivity.this).notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                })
                .setNegativeButton("残忍拒绝", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_log_upload_activity);

        mPagerId = PbUIPageDef.PBPAGE_ID_LOG_UPLOAD;

        // Order matters: initData creates crashLogs for the adapter built in initView, and
        // initViewColors uses phoneEdit, which initView finds.
        initData();
        initView();
        initViewColors();
    }

    @Override
    public void onClick(View view) {

        // One handler serves both the back image and the upload button, told apart by view id.
        int viewId = view.getId();
        if (viewId == R.id.img_public_head_left_back) {
            finish();
        } else if (viewId == R.id.btn_upload) {
            requestUpload();
        }
    }

    /**
     * Inner class, so each adapter is tied to its activity; items is the activity's crashLogs list
     * itself, not a copy.
     */
    public class PbCrashLogAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<PbCrashLogBean> items;
        /**
         * Starts at 0, which selects the first row before any tap; it is not reset when the list
         * changes, so getSelectedItem checks it against the bounds.
         */
        private int selectedPosition;

        public PbCrashLogAdapter(Context context, ArrayList<PbCrashLogBean> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PbCrashLogBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just the positions.
            return position;
        }

        public PbCrashLogBean getSelectedItem() {
            if (selectedPosition >= 0 && items != null && selectedPosition < items.size()) {
                return items.get(selectedPosition);
            }
            return null;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated once and keep their child views in a ViewHolder set as the
            // tag; recycled rows read it back instead of looking the views up again.
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_login_jy_type_listview_item, null);
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_trade_type_name);
                    holder.checkView = (ImageView) convertView.findViewById(R.id.iv_trade_select_gou);
                    holder.bottomLine = convertView.findViewById(R.id.line_bottom);

                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null or empty name shows as blank text.
            String name = items.get(position).dateDirName;
            if (name == null || name.length() == 0) {
                holder.titleView.setText("");
            } else {
                holder.titleView.setText(name);
            }

            // The selected row shows the check image; other rows use INVISIBLE, so every row keeps
            // the same layout.
            if (selectedPosition == position) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
                holder.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

            return convertView;
        }

    }

    /**
     * Holds one row's child views so recycled rows skip repeated findViewById calls.
     */
    public class ViewHolder {
        public TextView titleView;
        public ImageView checkView;
        public View bottomLine;
    }

}
