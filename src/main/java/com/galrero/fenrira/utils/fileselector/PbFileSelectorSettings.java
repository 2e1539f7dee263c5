package com.galrero.fenrira.utils.fileselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Settings of the file selector: where browsing starts, how many files may be picked, the title
 * and the title bar colour. show() opens PbFileSelectorActivity for a result; the chosen paths come
 * back with resultCode BACK_WITH_SELECTIONS under FILE_PATH_LIST_REQUEST, one String, paths joined
 * by File.pathSeparator.
 */
public class PbFileSelectorSettings {

    public static final int BACK_WITH_SELECTIONS = Activity.RESULT_FIRST_USER;
    public static final String FILE_PATH_LIST_REQUEST = "file_path_list_request";

    static final int FILE_LIST_REQUEST_CODE = 0x1F5E;
    static final String ROOT_PATH = "root_path";
    static final String MAX_FILE_SELECT = "max_file_select";
    static final String TITLE = "title";
    static final String THEME_COLOR = "theme_color";

    private String rootPath = "/";
    private int maxFileSelect = 1;
    private String title = "";
    private String themeColor = "#3700B3";

    public PbFileSelectorSettings setRootPath(String rootPath) {
        this.rootPath = rootPath;
        return this;
    }

    public PbFileSelectorSettings setMaxFileSelect(int maxFileSelect) {
        this.maxFileSelect = maxFileSelect;
        return this;
    }

    public PbFileSelectorSettings setTitle(String title) {
        this.title = title;
        return this;
    }

    public PbFileSelectorSettings setThemeColor(String themeColor) {
        this.themeColor = themeColor;
        return this;
    }

    public void show(Activity activity) {
        Intent intent = new Intent(activity, PbFileSelectorActivity.class);
        intent.putExtra(ROOT_PATH, rootPath);
        intent.putExtra(MAX_FILE_SELECT, maxFileSelect);
        intent.putExtra(TITLE, title);
        intent.putExtra(THEME_COLOR, themeColor);
        activity.startActivityForResult(intent, FILE_LIST_REQUEST_CODE);
    }
}
