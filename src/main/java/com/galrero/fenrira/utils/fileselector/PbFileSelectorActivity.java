package com.galrero.fenrira.utils.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folder being browsed (folders first, then files, by name), starting at the settings'
 * root path. A folder opens on a tap and back goes up again, never above the root; a file is
 * picked or unpicked on a tap, up to the maximum. The confirm button returns the picked paths
 * (with none picked it only closes).
 */
public class PbFileSelectorActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private File rootDir;
    private File currentDir;
    private int maxFileSelect;
    private final ArrayList<File> selectedFiles = new ArrayList<File>();
    private final ArrayList<File> entries = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        rootDir = new File(intent.getStringExtra(PbFileSelectorSettings.ROOT_PATH));
        currentDir = rootDir;
        maxFileSelect = intent.getIntExtra(PbFileSelectorSettings.MAX_FILE_SELECT, 1);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(intent.getStringExtra(PbFileSelectorSettings.TITLE));
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(Color.parseColor(intent.getStringExtra(PbFileSelectorSettings.THEME_COLOR)));
        titleView.setPadding(24, 24, 24, 24);
        pathView = new TextView(this);
        Button confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        layout.addView(titleView);
        layout.addView(pathView);
        layout.addView(confirmButton);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        showDir(currentDir);
    }

    private void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
            entries.addAll(Arrays.asList(files));
        }
        refreshList();
    }

    private void refreshList() {
        adapter.clear();
        for (File f : entries) {
            adapter.add((f.isDirectory() ? f.getName() + "/" : f.getName()) + (selectedFiles.contains(f) ? "  ✓" : ""));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File f = entries.get(position);
        if (f.isDirectory()) {
            showDir(f);
        } else if (selectedFiles.remove(f)) {
            refreshList();
        } else if (selectedFiles.size() < maxFileSelect) {
            selectedFiles.add(f);
            refreshList();
        } else {
            Toast.makeText(this, "最多选择" + maxFileSelect + "个文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (selectedFiles.isEmpty()) {
            finish();
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (File f : selectedFiles) {
            paths.add(f.getAbsolutePath());
        }
        Intent data = new Intent();
        data.putExtra(PbFileSelectorSettings.FILE_PATH_LIST_REQUEST, TextUtils.join(File.pathSeparator, paths));
        setResult(PbFileSelectorSettings.BACK_WITH_SELECTIONS, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (currentDir.equals(rootDir) || currentDir.getParentFile() == null) {
            super.onBackPressed();
        } else {
            showDir(currentDir.getParentFile());
        }
    }
}
