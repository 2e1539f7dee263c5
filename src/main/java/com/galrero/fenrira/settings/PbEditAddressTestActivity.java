/*
 * Lets the user pick a file under the app's data directory, shows its text for editing and writes
 * the edited text back to the same path. The choose button opens PbFileSelectorSettings.
 * onActivityResult receives the chosen path, stores it in selectedFilePath and loads the file into
 * the edit box. The confirm button then overwrites that path with the box's text. selectedFilePath
 * is the state linking these steps, so confirm does nothing until a selection has come back.
 */
package com.galrero.fenrira.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.fileselector.PbFileSelectorSettings;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PbEditAddressTestActivity extends PbBaseActivity implements View.OnClickListener
{
    private static final String TAG = "PbEditAddressTestActivity";

    private View systemAddressLayout;
    private View systemAddressHeadView;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Empty until a selection returns; confirm treats an empty path as nothing to save.
     */
    public String selectedFilePath = "";
    private EditText contentEdit;
    private Button chooseButton;
    private Button confirmButton;
    private TextView pathView;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_edit_system_address_activity);
        initView();
        initData();
    }

    private void initView()
    {
        systemAddressLayout = findViewById(R.id.llayout_sys_addr);
        systemAddressHeadView = findViewById(R.id.ind_my_system_address_head);
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText("编辑文件");
        titleView.setVisibility(View.VISIBLE);

        contentEdit = findViewById(R.id.edit_content);

        chooseButton = findViewById(R.id.btn_choose);
        chooseButton.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        pathView = findViewById(R.id.txt_path);

        PbThemeManager.getInstance().setBackgroundColor(systemAddressLayout,"c_4_1");
        PbThemeManager.getInstance().setBackgroundColor(systemAddressHeadView,"c_2_1");
        PbThemeManager.getInstance().setTextColor(titleView,"c_1_4");
    }

    private void initData()
    {

    }

    private String readFile(String fileNameWithPath)
    {
        java.io.BufferedInputStream bff = null;
        String content = "";
        File file = new File(fileNameWithPath);
        // A missing or zero-length file skips reading and yields the empty string, as does an
        // IOException below, because content is only assigned after the read succeeds.
        if (file.exists() && file.length() > 0)
        {
            try
            {
                bff = new BufferedInputStream(new FileInputStream(file));
                // The buffer is sized from available() and filled by a single read call, and the
                // bytes are decoded with the platform default charset.
                byte[] buff = new byte[bff.available()];
                bff.read(buff);
                bff.close();
                content = new String(buff);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return content;
    }

    private boolean writeFile(String content, String fileNameWithPath)
    {
        boolean checked = false;
        try
        {
            // Opening without append truncates an existing file, so the whole file is replaced by
            // content. The result is true only if both write and close finish; any exception is
            // printed and gives false.
            FileOutputStream fileout = new FileOutputStream(fileNameWithPath);
            byte [] buff = content.getBytes();
            fileout.write(buff);
            fileout.close();
            checked = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return checked;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only resultCode is checked, not requestCode, so any result carrying BACK_WITH_SELECTIONS
        // is treated as a file choice from the selector.
        if(resultCode == PbFileSelectorSettings.BACK_WITH_SELECTIONS)
        {
            selectedFilePath = data.getStringExtra(PbFileSelectorSettings.FILE_PATH_LIST_REQUEST);
            pathView.setText(selectedFilePath);

            String content = readFile(selectedFilePath);
            // Turns a null or empty read into the empty string, so the edit box is cleared instead
            // of keeping the previous file's text.
            if (TextUtils.isEmpty(content))
            {
                content = "";
            }
            contentEdit.setText(content);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.img_public_head_left_back)
        {
            finish();
        }
        else if(id == R.id.btn_choose)
        {
            // Browsing starts at the app's private data directory, with a trailing slash added to
            // its absolute path. Up to two selections are allowed, but onActivityResult reads a
            // single path string.
            new PbFileSelectorSettings()
                    .setRootPath(getDataDir().getAbsolutePath() + "/")
                    .setMaxFileSelect(2)
                    .setTitle("请选择文件夹")
                    .setThemeColor("#3700B3")
                    .show(this);
        }
        else if(id == R.id.btn_confirm)
        {
            // Saving needs both a chosen path and non-empty text. If either is missing, the tap
            // does nothing and shows no message, so a file cannot be emptied from here.
            if (!TextUtils.isEmpty(selectedFilePath))
            {
                String content = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(content))
                {
                    if (writeFile(content, selectedFilePath))
                    {
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}
