/*
 * Lets the user pick a futures company from the PbJgManager list, keeping only entries whose
 * jgSupport flag is "1". The companies appear as a pinyin-sorted list with a letter sidebar, and a
 * search box is added once there are more than ten of them. Setup runs as initView, initData, then
 * updateView, because updateView binds the views found by the first step to the entries and
 * letters built by the second. A tap in either list stores the pending id and name in selectedJgId
 * and selectedJgName, then goes through showConfirmDialog to downloadConfig, which fetches that
 * company's configuration under a 30-second timeout. On success the choice is saved: a first-time
 * choice finishes with RESULT_OK, and otherwise the user is asked to restart the app.
 */
package com.galrero.fenrira.jgchoose;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbkit.pbjg.PbJgBean;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbAppTools;
import com.galrero.uimanager.data.tools.PbChineseToPinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择期货公司
 */

public class PbJgChooseActivity extends PbBaseActivity {
    private static final String logTag = "PbJgChooseActivity";

    /**
     * Size above which the search box appears. With 10 supported companies it stays hidden and
     * searchAdapter stays null; with 11 it is shown.
     */
    private static final int searchThreshold = 10;

    // 当前所有期货公司
    private ArrayList<PbJgChooseEntity> jgEntities;
    /**
     * Distinct index letters of jgEntities, each held at most once and sorted A–Z with "#" last.
     * They are handed to the sidebar in updateView.
     */
    private List<String> letters;

    private TextView centerLetterView;
    private LetterIndexView letterIndexView;
    private ListView jgListView;


    /**
     * Pending choice from either list. resetSelection puts it back to the saved company when the
     * user cancels or chooses to reselect.
     */
    private String selectedJgName;
    private String selectedJgId;

    // 当前期货公司
    private String initialJgId;

    // 无期货公司状态
    private boolean noChosenJg = true;

    /**
     * Time of the last Back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint rather than exiting.
     */
    private long lastBackPressTime;

    private PbJgChooseAdapter jgAdapter;

    private TextView emptyTextView;

    private ImageView emptyImageView;

    /**
     * Runs the download timeout and the delayed success step. onDestroy sets it to null, and the
     * download callbacks check for that to ignore late results.
     */
    private Handler handler;
    /**
     * Serves both as the pause before acting on a successful download and as the delay passed to
     * the restart alarm.
     */
    private static final long restartDelayMillis = 500;

    private EditText searchEditText;

    private View searchInputWrapper;
    private View clearIcon;
    private RelativeLayout searchResultWrapper;
    private ListView searchResultList;
    private View cancelView;
    private PbJgNameSearchAdapter searchAdapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_jg_choose);
        initView();
        initData();
        updateView();
    }

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceStat) {

    }

    /**
     * 初始化期货公司列表
     */
    private void initData() {
        jgEntities = new ArrayList<>();
        letters = new ArrayList<>();
        handler = new Handler();
        List<PbJgBean> jgList = PbJgManager.getInstance().getJGList();
        for (PbJgBean pbJgBean : jgList) {
            // Only entries whose jgSupport is exactly "1" are listed. A null flag is skipped as
            // well, because equals is called on the literal.
            if (!"1".equals(pbJgBean.jgSupport)) {
                continue;
            }
            PbJgChooseEntity entity = new PbJgChooseEntity();
            entity.setName(pbJgBean.jgName);
            entity.setJgid(pbJgBean.jgID);
            // The pinyin is upper-cased so its first character can be tested against A–Z and so
            // the sort compares in a single case.
            String hanziPinyin = PbChineseToPinyinHelper.getInstance().getPinyin(pbJgBean.jgName).toUpperCase();
            entity.setPinyin(hanziPinyin);
            String letter = hanziPinyin.substring(0, 1);
            // A name whose pinyin does not start with A–Z is filed under "#". The contains checks
            // add each letter to letters only once.
            if (letter.matches("[A-Z]")) {
                entity.setFirstLetter(letter);
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            } else {
                entity.setFirstLetter("#");  // 首字母未知的汉字为#
                if (!letters.contains("#")) {
                    letters.add("#");
                }
            }
            entity.setPingyinList(PbChineseToPinyinHelper.getInstance().getPinYinList(pbJgBean.jgName));

            jgEntities.add(entity);
        }
        // 对数据首字母进行排序
        Collections.sort(jgEntities, new Comparator<PbJgChooseEntity>() {
            @Override
            public int compare(PbJgChooseEntity mContent, PbJgChooseEntity o) {
                // Puts "#" entries after all lettered ones and sorts each group by full pinyin,
                // e.g. "ANXIN" before "BEIJING", and both before any "#" entry. This keeps equal
                // first letters adjacent, which the adapter's section headers depend on.
                if (mContent.getFirstLetter().contains("#"))
                    return o.getFirstLetter().contains("#") ? mContent.getPinyin().compareTo(o.getPinyin()) : 1;
                else if (o.getFirstLetter().contains("#"))
                    return -1;
                else
                    return mContent.getPinyin().compareTo(o.getPinyin());
            }
        });
        Collections.sort(letters, new Comparator<String>() {
            @Override
            public int compare(String mContent, String o) {
                // Puts "#" last. The case where both are "#" cannot arise, because letters holds
                // no duplicates.
                if (mContent.contains("#"))
                    return 1;
                else if (o.contains("#"))
                    return -1;
                else
                    return mContent.compareTo(o);
            }
        });

    }

    /**
     * 初始化View
     */
    private void initView() {
        // 期货公司列表
        jgListView = (ListView) this.findViewById(R.id.lv_jg_choose);
        // 中央字母
        centerLetterView = (TextView) this.findViewById(R.id.show_letter_in_center);
        // 右侧字母栏
        letterIndexView = (LetterIndexView) this.findViewById(R.id.letter_index_view);


        TextView pbPublicHeadMiddleNameTv = (TextView) findViewById(R.id.tv_public_head_middle_name);
        pbPublicHeadMiddleNameTv.setText(getResources().getText(R.string.IDS_choose_jg));
        pbPublicHeadMiddleNameTv.setVisibility(View.VISIBLE);

        // 初始化返回键
        View backView = findViewById(R.id.img_public_head_left_back);

        View saveTextView = findViewById(R.id.tv_public_head_right_name);
        saveTextView.setVisibility(View.GONE);

        // The company saved before this screen opened. It is read first so that resetSelection can
        // start the pending choice from it.
        initialJgId = PbJgManager.getInstance().getChosenJGID();
        resetSelection();

        if (TextUtils.isEmpty(initialJgId)) {
            noChosenJg = true;
        } else {
            noChosenJg = false;
        }

        // With no saved company the back arrow is hidden, and Back then goes through the
        // double-press exit in onKeyDown.
        if (noChosenJg) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
        }

        backView.setOnClickListener(view -> {
            finish();
        });

        // 搜索框初始化
        searchEditText = findViewById(R.id.et_search_name);
        searchEditText.addTextChangedListener(new SearchTextWatcher(searchEditText));
        searchEditText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        searchEditText.setHintTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        // Starting unfocused keeps the cancel view hidden, and onKeyDown reads that as not being
        // in search mode.
        searchEditText.clearFocus();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key only hides the keyboard, since SearchTextWatcher
                // already filters on every text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInput();
                    return true;
                }
                return false;
            }
        });
        searchInputWrapper = findViewById(R.id.ll_search_input_wrapper);
        clearIcon = findViewById(R.id.iv_search_clear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearchText();
            }
        });
        searchResultWrapper = findViewById(R.id.rl_search_result_wrapper);
        searchResultList = findViewById(R.id.lv_search_result_list);
        // Positions index the search adapter's current filtered results, not jgEntities. The size
        // check ignores any position beyond those results.
        searchResultList.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<PbJgChooseEntity> arrayList = searchAdapter.getResultList();
            if (arrayList != null && arrayList.size() > position) {
                PbJgChooseEntity pbJgChooseEntity = arrayList.get(position);
                selectedJgId = pbJgChooseEntity.getJgid();
                selectedJgName = pbJgChooseEntity.getName();
                showConfirmDialog();
            }
        });
        cancelView = findViewById(R.id.tv_search_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitSearchMode();
            }
        });

        // The cancel view is visible exactly while the search box has focus. onKeyDown uses that
        // visibility to decide whether Back should leave search mode.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    cancelView.setVisibility(View.VISIBLE);
                } else {
                    cancelView.setVisibility(View.GONE);
                }
            }
        });

        emptyImageView = findViewById(R.id.iv_search_result_empty);
        emptyTextView = findViewById(R.id.tv_search_result_empty);

    }

    /**
     * Clearing the text triggers SearchTextWatcher, whose filter callback also hides the result
     * panel for empty text. The panel is hidden here directly as well, then focus and the keyboard
     * are dropped so the cancel view hides.
     */
    private void exitSearchMode() {
        clearSearchText();
        searchResultWrapper.setVisibility(View.GONE);
        searchEditText.clearFocus();
        hideInput();
    }


    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null until the window's decor exists, and in that case no keyboard
        // is hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void clearSearchText() {
        searchEditText.setText("");
    }

    /**
     * 更新UI
     */
    private void updateView() {
        jgAdapter = new PbJgChooseAdapter(this, jgEntities);
        jgListView.setAdapter(jgAdapter);

        letterIndexView.setTextViewDialog(centerLetterView);
        // 右侧字母栏更新回调
        letterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String letter) {
                // 列表滚动到该字母的第一项
                int position = jgAdapter.getPositionForSection(letter.charAt(0));
                jgListView.setSelection(position);
            }
        });
        // The sidebar order matches the list order because both sorts put "#" last.
        letterIndexView.setLetters(letters.toArray(new String[letters.size()]));

        // 滚动监听，更新右侧字母栏
        jgListView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Keeps the sidebar highlight on the section of the first visible row.
                letterIndexView.updateLetterIndexView(jgAdapter.getSectionForPosition(firstVisibleItem));
            }
        });
        jgAdapter.setOnItemClickListener(((position, entity) -> {
            selectedJgId = entity.getJgid();
            selectedJgName = entity.getName();
            showConfirmDialog();
        }));

        // Search is offered only for more than searchThreshold companies. Otherwise searchAdapter
        // stays null and SearchTextWatcher does no filtering.
        if (jgEntities == null || jgEntities.size() <= searchThreshold) {
            searchInputWrapper.setVisibility(View.GONE);
        } else {
            searchInputWrapper.setVisibility(View.VISIBLE);
            searchAdapter = new PbJgNameSearchAdapter(this, jgEntities);
            searchResultList.setAdapter(searchAdapter);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing the pending timeout and success runnables, then nulling handler, makes any
            // download callback that arrives afterwards return early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // A confirmation dialog is shown when no company is saved yet or the selection differs
        // from the saved one. noChosenJg mirrors whether initialJgId is empty, so the else branch
        // covers picking the saved company again, which only shows a toast.
        if (noChosenJg || (!TextUtils.isEmpty(initialJgId) && !initialJgId.equals(selectedJgId))) {
            new PbAlertDialog(this)
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("提示")
                    .setPositiveButton("确定", view -> {
                        downloadConfig();
                    })
                    .setNegativeButton("取消", view -> {
                        // Cancelling drops the pending choice back to the saved company.
                        resetSelection();
                    })
                    .setMsg(String.format("您已选择%s，是否确认下载对应配置文件？", selectedJgName))
                    .show();
        } else if (!noChosenJg && !TextUtils.isEmpty(initialJgId) && initialJgId.equals(selectedJgId)) {
            String result = String.format("当前应用已经是%s", selectedJgName);
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        }

    }

    private void resetSelection() {
        selectedJgId = initialJgId;
        selectedJgName = "";
    }

    /**
     * 下载配置文件
     */
    private void downloadConfig() {
        // Capturing the id lets the delayed success step notice that the selection was reset while
        // the download was in flight.
        final String requestedJgId = selectedJgId;
        showProgressDialog(String.format("正在下载%s配置文件", selectedJgName));
        // Fires after 30 s unless a callback removes it first. It offers a retry, which calls
        // downloadConfig again with the current selectedJgId, or a reset of the selection.
        Runnable timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                new PbAlertDialog(PbJgChooseActivity.this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("提示")
                        .setPositiveButton("重新下载", view -> {
                            downloadConfig();
                        })
                        .setNegativeButton("重选期货公司", view -> {
                            resetSelection();
                        })
                        .setMsg("配置文件下载超时")
                        .show();
            }
        };
        PbConfigCenterUtils.OnConfigCenterUpdateCallback callback = new PbConfigCenterUtils.OnConfigCenterUpdateCallback() {
            @Override
            public void onConfigUpdateFail() {
                // If the activity is destroyed first, handler is null at this point, and a late
                // callback is ignored.
                if (handler == null) {
                    return;
                }
                // Cancelling the timeout first stops a second dialog from appearing on top of this
                // failure dialog.
                handler.removeCallbacks(timeOutRunnable);
                closeProgressDialog();
                new PbAlertDialog(PbJgChooseActivity.this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("提示")
                        .setPositiveButton("重新下载", view -> {
                            downloadConfig();
                        })
                        .setNegativeButton("重选期货公司", view -> {
                            resetSelection();
                        })
                        .setMsg("配置文件下载失败")
                        .show();
            }

            @Override
            public void onConfigUpdateSuccess() {
                if (handler == null) {
                    return;
                }
                handler.removeCallbacks(timeOutRunnable);
                // The save is delayed by restartDelayMillis. Because the runnable is posted
                // through handler, onDestroy's removeCallbacksAndMessages also cancels it.
                handler.postDelayed(() -> {
                    // If the user chose to reselect after a timeout, selectedJgId was reset and no
                    // longer matches. A late success is then dropped without saving.
                    if (!TextUtils.equals(requestedJgId, selectedJgId)) {
                        return;
                    }
                    // The saved id is what the list adapter and onKeyDown later read through
                    // getChosenJGID.
                    PbJgManager.getInstance().saveChosenJGID(selectedJgId, noChosenJg);
                    closeProgressDialog();
                    if (noChosenJg) {
                        // 第一次进入选择期货公司界面
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        new PbAlertDialog(PbJgChooseActivity.this)
                                .builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTitle("提示")
                                .setPositiveButton("确定", view -> {
                                    restartApp();
                                })
                                .setMsg("配置文件下载完毕，重启app后生效。")
                                .show();
                    }
                }, restartDelayMillis);
            }
        };
        PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext())
                .requestConfigCenter(callback, selectedJgId);
        // 超时设置为30s
        handler.postDelayed(timeOutRunnable, 30 * 1000);
    }

    /**
     * 重启app
     */
    private void restartApp() {
        // Schedules the relaunch through PbAppTools with the same 500 ms delay, and only then
        // calls AppExit.
        PbAppTools.setRestartAppAlarm(this, restartDelayMillis);
        PbActivityStack.getInstance().AppExit(false);

    }

    // 连续点击两次退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In search mode, Back only leaves search and does not close the screen.
            if (cancelView.getVisibility() == View.VISIBLE) {
                exitSearchMode();
                return true;
            }
            // Reads the saved id afresh instead of using initialJgId, so the double-press exit
            // applies only while nothing is saved.
            String jgID = PbJgManager.getInstance().getChosenJGID();
            if (TextUtils.isEmpty(jgID)) {
                // A press more than 2000 ms after the last hint only shows the hint again. E.g.
                // presses at 0 and 1500 ms exit the app, while presses at 0 and 2500 ms show the
                // hint twice.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
                // Back is consumed in both branches, so without a saved company this key never
                // finishes the screen.
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 搜索框TextWatcher
     */
    public class SearchTextWatcher implements TextWatcher {

        /**
         * The text as it stood just before the current edit, captured in beforeTextChanged.
         */
        private String previousText;
        private EditText watchedEditText;

        public SearchTextWatcher(EditText editText) {
            watchedEditText = editText;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Filtering runs only when the text actually changed, not when an edit leaves the same
            // content.
            boolean textChanged = previousText == null ? true : watchedEditText.getText() == null ? true :
                    !previousText.equals(watchedEditText.getText().toString()) ? true : false;
            if (textChanged) {
                if (searchAdapter != null) {
                    // Filtering is asynchronous, so the panel's visibility is set in the listener
                    // once results are ready. An empty query hides the panel, and zero matches
                    // show the empty image and text.
                    searchAdapter.getFilter().filter(watchedEditText.getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            if (TextUtils.isEmpty(watchedEditText.getText())) {
                                searchResultWrapper.setVisibility(View.GONE);
                            } else {
                                searchResultWrapper.setVisibility(View.VISIBLE);
                                if (i > 0) {
                                    emptyTextView.setVisibility(View.GONE);
                                    emptyImageView.setVisibility(View.GONE);
                                } else {
                                    emptyTextView.setVisibility(View.VISIBLE);
                                    emptyImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    searchAdapter.notifyDataSetChanged();
                }

            }

            // Moves the cursor to the end after every change.
            if (watchedEditText.getText() != null) {
                int strLen = watchedEditText.getText().length();
                watchedEditText.setSelection(strLen);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // String.valueOf keeps previousText non-null even for a null sequence.
            previousText = String.valueOf(arg0);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The clear icon shows only while there is text to clear.
            if (s.length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.GONE);
            }
        }
    }
}
