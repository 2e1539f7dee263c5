/*
 * Drives parts of the trade login screen: it picks the session timeout, themes the two login-mode
 * tabs, rewrites the account and password fields for mock-trading nodes, gates login behind a
 * privacy checkbox and shows a blocking progress dialog. All checkbox changes go through one
 * onCheckedChanged that tells the boxes apart by view id, so rememberCheckBox, autoLoginCheckBox
 * and agreeCheckBox must be bound before any of them fires. The nested adapters build rows for the
 * history-account popup, the verification-type list, the account-type list and the online-time
 * list. Taps on verification and account-type rows write the choice back into the fragment and
 * close their popup.
 */
package com.galrero.fenrira.trade;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.startup.PbPrivacyPoliciesDialog;
import com.galrero.fenrira.startup.PbPrivacyPoliciesUtils;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Allowed session timeouts in minutes; index 3 (60) is the default used when neither the
     * launch intent nor saved preferences supply a value.
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};
    public View rootView;
    public PbPasswordDigitKeyBoard passwordKeyboard;
    public Dialog progressDialog;
    public String accountTypeCode;
    public boolean checkCodeEnabled;
    public Button loginButton;
    //密码输入框
    public EditText passwordEdit;
    public CheckBox rememberCheckBox;
    public String accountGroup;
    public String accountNo;
    //账户输入框
    public EditText accountEdit;
    public String nodeId;
    public PbPrivacyPoliciesUtils privacyUtils;
    public String passwordText;
    // 隐私协议
    public PbPrivacyPoliciesCheckbox privacyCheckbox;
    // 在线时长
    public TextView onlineTimeText;
    public String accountTypeCode2;
    public TextView loginTipText;
    public String accountText;
    public TextView accountLabel;
    public String captchaHint;
    public CheckBox autoLoginCheckBox;
    public ImageView accountIcon;
    public int fingerprintFlag;
    public RadioButton firstModeRadio;
    public RadioButton fingerprintLoginRadio;
    public int onlineTime;
    // 模拟账号配置
    public String initPassword;
    public String initFunds;
    public RelativeLayout captchaLayout;
    public JSONObject currentNode;
    public String openUrl;
    public String openH5Url;
    public JSONArray configJsonArray;
    public CheckBox agreeCheckBox;
    public JSONArray accountTypeNames;
    /**
     * Read by the agree checkbox handler: while true a user tap declines the risk book, otherwise
     * it starts the risk book type check.
     */
    public boolean historyExpanded = false;
    /**
     * While true, toggling the remember checkbox leaves the password field as it is.
     */
    public boolean isAutoLogin = false;
    public int accountIndex = 0;
    public int nodeIndex = 0;
    public int captchaTypeIndex = -1;
    public int optionIndex = 0;
    public int accountIndex2 = 0;
    /**
     * Mirrors the auto-login checkbox: set true when it is checked and false when it is unchecked.
     */
    public boolean isRegisterMode = false;
    public ArrayList<String> accountNames = new ArrayList<>();
    public ArrayList<String> loginTypeLabels = new ArrayList<>();
    public View.OnClickListener captchaClickListener;
    public Runnable pendingTask;

    // 在线时长: 优先取启动参数, 否则取本地配置
    public final void loadOnlineTime() {
        // getActivity returns null when the fragment is not attached; the intent is then skipped
        // and the saved preference is used.
        Activity activity = getActivity();
        if (activity != null) {
            int intExtra = activity.getIntent().getIntExtra("pb_online_duration", -1);
            // -1 is the getIntExtra default here, so it marks a missing extra; any other value is
            // shown as given, even one not in TRADE_ONLINE_TIME_ARRAY, e.g. 45 shows as "45分钟".
            if (-1 != intExtra) {
                onlineTime = intExtra;
                onlineTimeText.setText(onlineTime + "分钟");
                return;
            }
        }
        // Falls back to the Timeout key under tradeLoginConfig, and to 60 minutes when that key is
        // absent.
        onlineTime = PbPreferenceEngine.getInstance().getInt("tradeLoginConfig", "Timeout", TRADE_ONLINE_TIME_ARRAY[3]);
        onlineTimeText.setText(onlineTime + "分钟");
    }

    /**
     * Swaps drawables and text colours of the two login-mode tabs for the current theme; in the
     * black theme both tabs use pb_color15, otherwise the first tab uses pb_color1 and the
     * fingerprint tab pb_color15.
     */
    public final void updateLoginModeTabTheme() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            firstModeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            fingerprintLoginRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            Resources resources = getResources();
            int textColor = R.color.pb_color15;
            firstModeRadio.setTextColor(resources.getColor(textColor));
            fingerprintLoginRadio.setTextColor(getResources().getColor(textColor));
        } else {
            firstModeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            fingerprintLoginRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            firstModeRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            fingerprintLoginRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        }
    }

    // 模拟账号: 1 显示注册入口, 2 不显示
    public final void initMockAccountViews() {
        // Reads the mock-trading settings from the selected node, so currentNode must be set
        // before this runs; the URL and funds fields are stored whatever the type turns out to be.
        String mockType = currentNode.k("MNJY");
        initPassword = currentNode.k("MNInitialPWD");
        initFunds = currentNode.k("MNInitialFunds");
        openUrl = currentNode.k("MNOpenUrl");
        openH5Url = currentNode.k("MNOpenH5Url");
        int type = PbSTD.StringToInt(mockType);
        // Any type other than 1 or 2 leaves the labels, hints and sign-up link untouched.
        if (type == 1 || type == 2) {
            // Each view is looked up from rootView only while its field is still null, so rootView
            // must already be inflated; an already bound view is reused.
            if (accountLabel == null) {
                accountLabel = (TextView) rootView.findViewById(R.id.tv_zhanghu);
            }
            accountLabel.setText("模拟账号");
            if (accountEdit == null) {
                accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);
            }
            accountEdit.setHint("请输入登录手机号");
            if (passwordEdit == null) {
                passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
            }
            // %S upper-cases the argument, so an initial password "abc" appears in the hint as
            // "ABC", and a null initPassword prints as "NULL".
            passwordEdit.setHint(String.format("初始密码 %S", initPassword));
            TextView signUpText = (TextView) rootView.findViewById(R.id.tv_sign_up);
            // Type 1 shows an underlined, anti-aliased sign-up link; type 2 hides it.
            if (type == 1) {
                signUpText.setVisibility(View.VISIBLE);
                signUpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                signUpText.getPaint().setAntiAlias(true);
                signUpText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The account type is read at tap time, not when the listener is set, so
                        // "8" and "6" each lead to their own sign-up path and any other type makes
                        // the tap do nothing.
                        if ("8".equalsIgnoreCase(accessMockAccountType(PbTradeLoginFragment.this))) {
                            accessSignUpForTypeEight(PbTradeLoginFragment.this);
                        } else if ("6".equalsIgnoreCase(accessMockAccountType(PbTradeLoginFragment.this))) {
                            accessSignUpForTypeSix(PbTradeLoginFragment.this);
                        }
                    }
                });
            } else {
                signUpText.setVisibility(View.GONE);
            }
        }
    }

    public final void initPrivacyPolicyCheckbox() {
        // When the trade privacy policy still needs reading, the checkbox is wired to the fragment
        // handler and the login button and hides itself once the dialog is confirmed; otherwise it
        // is hidden at once.
        if (privacyUtils.needReadPrivacyPolicyForTrade()) {
            privacyCheckbox.setPrivacyPoliciesCheckbox(handler, new PbPrivacyPoliciesDialog.PbPrivacyDialogInter() {
                @Override
                public void onConfirm() {
                    accessPrivacyCheckbox(PbTradeLoginFragment.this).setVisibility(View.GONE);
                }

                @Override
                public void onGuideMode() {
                }
            }, true, loginButton);
        } else {
            privacyCheckbox.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty messages show nothing. Any open dialog is closed first; the dialog object is
     * built only on the first call and reused by later calls.
     */
    public void showProgress(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        closeProgress();
        if (this.progressDialog == null) {
            this.progressDialog = new Dialog(this.mActivity, R.style.AlertDialogStyle);
            this.progressDialog.setContentView(R.layout.pb_list_loading);
            TextView loadText = this.progressDialog.findViewById(R.id.loading_text);
            loadText.setText(msg);
            // The dialog cannot be cancelled by the system; a back key press is consumed here
            // instead.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key's down event is handled: it is passed on to the activity
                    // when that activity is a PbFirstMainActivity, and true is returned either way
                    // so the dialog stays open; every other key returns false.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Activity mainAvitivity = getActivity();
                        if (mainAvitivity instanceof PbFirstMainActivity) {
                            mainAvitivity.onKeyDown(keyCode, event);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        this.progressDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch matches by id and returns, so at most one checkbox is handled per call; a
        // button matching none of the three ids changes nothing.
        if (buttonView.getId() == rememberCheckBox.getId()) {
            // With no stored password nothing changes. Checking shows the stored text; unchecking
            // shows one ● per character, so a 6-character password becomes ●●●●●●. The cursor is
            // then moved to the end of the field.
            if (passwordText != null) {

                if (isAutoLogin) {
                    return;
                }
                StringBuilder psUI = new StringBuilder();
                if (isChecked) {
                    psUI.append(passwordText);
                } else {
                    for (int i = 0; i < passwordText.length(); i++) {
                        psUI.append("●");
                    }
                }
                passwordEdit.setText(psUI.toString());
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
            return;
        }
        if (buttonView.getId() == autoLoginCheckBox.getId()) {
            if (isChecked) {
                isRegisterMode = true;
            } else {
                isRegisterMode = false;
            }
            return;
        }
        //协议勾选框
        if (buttonView.getId() == agreeCheckBox.getId()) {
            // isPressed is true only while the user is touching the box, so checked-state changes
            // made from code do not start or decline the risk book flow.
            if (buttonView.isPressed()) {
                if (historyExpanded) {
                    declineRiskBook();
                    return;
                } else {
                    checkRiskBookType();
                }

            }
            return;
        }
    }

    public static void ignoreViewTap(View view) {
    }

    public static void ignoreView(View view) {
    }

    /**
     * 密码字符统一显示为●
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        /**
         * Masks a field by wrapping its text rather than altering it, so the stored characters
         * stay readable by code while the view draws ● for each one.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * length and subSequence come from the wrapped source, while charAt always returns ●; a
         * subSequence therefore hands back the unmasked characters of the source.
         */
        public class PasswordCharSequence implements CharSequence {
            public CharSequence s;

            public PasswordCharSequence(CharSequence source) {
                s = source;
            }

            @Override
            public int length() {
                return s.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return s.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '●';
            }
        }
    }

    /**
     * Lists saved users by account name, themed with c_1_7 text, a c_4_14 divider and a c_4_3
     * background; a new row is inflated for every position and convertView is not used.
     */
    public class PbHistoryAccountPopWindowAdapter extends BaseAdapter {

        public Context ctx;
        public ArrayList<PbUser> info;

        public PbHistoryAccountPopWindowAdapter(Context ctx, ArrayList<PbUser> info) {
            this.ctx = ctx;
            this.info = info;
        }

        @Override
        public int getCount() {
            // Requires info to be non-null; no empty-list fallback is applied here.
            return info.size();
        }

        @Override
        public Object getItem(int position) {
            return info.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mLayoutInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(
                    R.layout.pb_trade_login_history_acc_pop_list_item, null);
            TextView accountText = view.findViewById(R.id.tv_history_account_item);
            View lineView = view.findViewById(R.id.line_bottom);
            accountText.setText((info.get(position).getAccount()));
            accountText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Extends PopupWindow but displays an inner PopupWindow that holds the list; the constructor
     * already shows it under the anchor view, showAt moves it to a new anchor, and dismiss closes
     * both windows.
     */
    public class PbHistoryAccountPopWindow extends PopupWindow {
        public PbMoreKLinePopWindow.PopWindowCallBack callBack;
        public View view;
        public int itemCount;
        public PopupWindow popWindow;
        public ListView listview;

        public PbHistoryAccountPopWindow(View view, int itemCount) {
            this.view = view;
            this.itemCount = itemCount;
            popWindow = new PopupWindow(accessActivityForWindow(PbTradeLoginFragment.this));

            LayoutInflater viewInflater = LayoutInflater.from(accessActivityForInflate(PbTradeLoginFragment.this));
            View remindView = viewInflater.inflate(R.layout.pb_trade_login_history_acc_pop_listview, null);
            popWindow.setContentView(remindView);

            // 设置宽高
            int defaultWidth = view.getWidth();
            popWindow.setWidth(defaultWidth);
            // Up to three rows wrap their content; four or more cap the height at 93dp, converted
            // to pixels for the current screen density.
            if (this.itemCount <= 3) {
                popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                popWindow.setHeight(PbViewTools.dip2px(accessActivityForHeight(PbTradeLoginFragment.this), 93));
            }

            // 设置触摸焦点
            popWindow.setFocusable(false);
            // 设置点击外部可以消失
            popWindow.setOutsideTouchable(true);
            // 设置显示方位
            int[] viewLocation = {0, 0};
            // The popup's top-left corner is placed at the anchor's screen position shifted down
            // by its height; an anchor at y=400 with height 120 puts the list at y=520.
            this.view.getLocationOnScreen(viewLocation);
            int x = viewLocation[0];
            int y = viewLocation[1];
            popWindow.showAtLocation(this.view, Gravity.TOP | Gravity.LEFT, x, y + view.getHeight());

            // listview数据
            listview = (ListView) remindView.findViewById(R.id.lv_pb_detail_pop_kline);
            // callBack must be set through setCallBack before a row is tapped; the tapped position
            // is passed to it and the popup closes.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    callBack.popwindowdo(position);
                    popWindow.dismiss();
                }
            });
        }

        /**
         * Returns early when the inner popup is missing; otherwise it stores the new anchor and
         * row count and repeats the constructor's height and placement rules, keeping the width
         * set at construction.
         */
        public void showAt(View view, int itemCount) {

            if (popWindow == null) {
                return;
            }
            this.view = view;
            this.itemCount = itemCount;
            if (this.itemCount <= 3) {
                popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                popWindow.setHeight(PbViewTools.dip2px(accessActivityForShow(PbTradeLoginFragment.this), 93));
            }

            // 设置显示方位
            int[] viewLocation = {0, 0};
            this.view.getLocationOnScreen(viewLocation);
            int x = viewLocation[0];
            int y = viewLocation[1];
            popWindow.showAtLocation(this.view, Gravity.TOP | Gravity.LEFT, x, y + view.getHeight());
        }

        /**
         * Only valid after construction, which is where listview is looked up.
         */
        public void setAdapter(PbHistoryAccountPopWindowAdapter adapter) {
            listview.setAdapter(adapter);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            popWindow.dismiss();
        }

        public void setCallBack(PbMoreKLinePopWindow.PopWindowCallBack callBack) {
            this.callBack = callBack;
        }
    }

    /**
     * Rows for the verification-type chooser; the row at the index from accessVerifyTypeIndex gets
     * c_1_1 text and a visible check mark, the others keep c_1_7.
     */
    public class YanZhengAdapter extends BaseAdapter {

        public TextView title;
        public ImageView gouxuan;
        public Context ctx;
        public ArrayList<String> info;

        public YanZhengAdapter(Context ctx, ArrayList<String> loginSpinnerInfo) {
            this.ctx = ctx;
            this.info = loginSpinnerInfo;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, and getItem then returns null.
            if (info == null) {
                return 0;
            }
            return info.size();
        }

        @Override
        public Object getItem(int position) {
            if (info == null) {
                return null;
            }
            return info.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ctx, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout popItem = view.findViewById(R.id.rl_login_pop_item);
            // title and gouxuan are overwritten by every getView call, so after a redraw they
            // refer to the last row built, not to any particular position.
            title = view.findViewById(R.id.tv_login_pop_item_name);
            gouxuan = view.findViewById(R.id.iv_login_pop_item_check);
            title.setText((info.get(position)));
            title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (position == accessVerifyTypeIndex(PbTradeLoginFragment.this)) {
                title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                gouxuan.setVisibility(View.VISIBLE);
            }
            popItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first stores the position as the selected index, then parses the type
                    // code at that index as an int; a code that is not a number throws
                    // NumberFormatException.
                    accessSetVerifyTypeIndex(PbTradeLoginFragment.this, position);
                    int selectType = Integer.parseInt((String) accessVerifyTypes(PbTradeLoginFragment.this)
                            .get(accessVerifyTypeIndex(PbTradeLoginFragment.this)));
                    // 1: 图形验证码, 2: 密码类输入
                    if (selectType == 1) {
                        // Type 1 shows a freshly drawn image from PbCheckCode, clears the hint and
                        // limits input to digits.
                        accessCheckCodeImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                        accessCheckCodeImage(PbTradeLoginFragment.this)
                                .setImageBitmap(PbCheckCode.getInstance().createBitmap());
                        accessVerifyCodeEdit(PbTradeLoginFragment.this).setHint("");
                        accessVerifyCodeEdit(PbTradeLoginFragment.this).setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        accessCheckCodeImage(PbTradeLoginFragment.this).setVisibility(View.GONE);
                        // Type 2 hides the image and turns the field into masked text whose hint
                        // is "请输入" followed by the type's name; any other type only hides the
                        // image.
                        if (selectType == 2) {
                            String hint = "请输入" + accessVerifyTypeNames(PbTradeLoginFragment.this)
                                    .get(accessVerifyTypeIndex(PbTradeLoginFragment.this));
                            accessVerifyCodeEdit(PbTradeLoginFragment.this).setHint(hint);
                            accessVerifyCodeEdit(PbTradeLoginFragment.this).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            accessVerifyCodeEdit(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        }
                    }
                    // For every type the label is updated, the input is cleared and the popup is
                    // closed if one exists, so a previous code never carries over to a new type.
                    accessVerifyTypeText(PbTradeLoginFragment.this)
                            .setText((CharSequence) accessVerifyLabels(PbTradeLoginFragment.this)
                            .get(accessVerifyTypeIndex(PbTradeLoginFragment.this)));
                    accessVerifyCodeEdit(PbTradeLoginFragment.this).setText("");
                    if (null != accessVerifyPopup(PbTradeLoginFragment.this)) {
                        accessVerifyPopup(PbTradeLoginFragment.this).dismiss();
                    }
                }
            });

            View lineBottom = view.findViewById(R.id.line_pop_bottom);
            lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Rows for the account-type chooser; a row counts as selected when its text equals the label
     * currently shown in the account-type view.
     */
    public class AccountTypeAdapter extends BaseAdapter {
        public TextView accountTypeText;
        public ImageView labelIcon;
        public Context ctx;
        public ArrayList<String> info;

        public AccountTypeAdapter(Context ctx, ArrayList<String> loginSpinnerInfo) {
            this.ctx = ctx;
            this.info = loginSpinnerInfo;
        }

        @Override
        public int getCount() {
            if (info == null) {
                return 0;
            }
            return info.size();
        }

        @Override
        public Object getItem(int position) {
            if (info == null) {
                return null;
            }
            return info.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ctx, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout popItem = view.findViewById(R.id.rl_login_pop_item);
            accountTypeText = view.findViewById(R.id.tv_login_pop_item_name);
            labelIcon = view.findViewById(R.id.iv_login_pop_item_check);
            accountTypeText.setText(info.get(position));
            accountTypeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Drawing a matching row also stores its position as the selected index, so the index
            // follows the shown label whenever the list is redrawn.
            if (TextUtils.equals(accessAccountTypeText(PbTradeLoginFragment.this).getText(), info.get(position))) {
                accessSetAccountTypeIndex(PbTradeLoginFragment.this, position);
                accountTypeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                labelIcon.setVisibility(View.VISIBLE);
            }
            popItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is taken from accessAccountTypeNames rather than from info, so the
                    // two lists need the same order for the check mark to land on the tapped row
                    // next time.
                    accessSetAccountTypeIndex(PbTradeLoginFragment.this, position);
                    accessAccountTypeText(PbTradeLoginFragment.this)
                            .setText((CharSequence) accessAccountTypeNames(PbTradeLoginFragment.this).get(position));
                    if (null != accessAccountTypePopup(PbTradeLoginFragment.this)) {
                        accessAccountTypePopup(PbTradeLoginFragment.this).dismiss();
                    }
                }
            });

            View dividerLine = view.findViewById(R.id.line_pop_bottom);
            dividerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Rows for the online-time choices; type holds the selected position and starts at -1, so no
     * row is marked until setType is called.
     */
    public class BaoChiTimeAdapter extends BaseAdapter {

        public ImageView gouxuan;
        public int type = -1;
        public Context ctx;
        public List<String> info;

        public BaoChiTimeAdapter(Context ctx, ArrayList<String> stringData) {
            this.ctx = ctx;
            this.info = stringData;
        }

        public List<String> getInfo() {
            return info;
        }

        public void setInfo(List<String> info) {
            this.info = info;
        }

        /**
         * Only stores the position; rows pick it up the next time getView runs.
         */
        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            // Requires info to be non-null, whether given to the constructor or to setInfo.
            return info.size();
        }

        @Override
        public Object getItem(int position) {
            return info.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ctx, R.layout.pb_trade_set_online_list_item, null);
            TextView title = view.findViewById(R.id.tv_online_item);
            title.setText(info.get(position));
            gouxuan = view.findViewById(R.id.img_online_item_choose);
            // The selected row gets c_1_1 text and a visible check; all others get c_1_6 text and
            // a hidden check, set on every call.
            if (type == position) {
                // 切换为选择状态
                title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                gouxuan.setVisibility(View.VISIBLE);
            } else {
                title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                gouxuan.setVisibility(View.GONE);
            }
            View lineBottom = view.findViewById(R.id.line_online_bottom);
            lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
