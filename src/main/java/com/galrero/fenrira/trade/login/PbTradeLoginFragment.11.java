package com.galrero.fenrira.trade.login;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private String passwordText;
    private CheckBox autoLoginCheckBox;
    private CheckBox agreeCheckBox;
    private String cachedAccount;
    private String currentNodeId;
    private boolean isAgreementRead = false;
    private CheckBox rememberCheckBox;
    private RelativeLayout accountLayout4;
    private PbTradeLoginDelegate loginDelegate;
    private Dialog progressDialog;
    private boolean commPasswordRequired;
    private EditText passwordEdit;
    private String accountGroup;
    private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    private Timer countdownTimer;
    private PbModuleObject moduleObject;
    private com.galrero.fenrira.home.PbOnTradeFragmentListener tradeFragmentListener;
    private boolean isLoginInProgress = false;

    public static final int MAX_PASSWORD_RETRY = 3;

    private int loginTypeIndex = 0;


    private int pendingNodeIndex = -1;
    private String pendingKeyboardText;

    private int accountIndex = 0;
    private int accountTypeIndex = 0;
    private int accountStatusCode;
    private boolean isPasswordVisible2 = false;
    private View rootView;
    private boolean isNodeListLoaded = false;

    public static boolean sLoginBusy = false;

    private int maxAccountCount = 4;
    private ArrayList<com.galrero.uimanager.data.PbUser> displayAccounts = new ArrayList<com.galrero.uimanager.data.PbUser>();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == agreeCheckBox.getId()) {
            // Only acts once a password has been cached in passwordText; with none there is
            // nothing to show or mask, so the edit field is left alone.
            if (passwordText != null) {
                // While a login is in progress the field is not rewritten, so toggling the box
                // cannot change what is being submitted.
                if (isLoginInProgress) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Checked shows the cached password as typed; unchecked replaces every character
                // with a dot, so the field keeps the same length, e.g. a 6-character password
                // becomes six dots.
                if (isChecked) {
                    sb.append(passwordText);
                } else {
                    for (int i = 0; i < passwordText.length(); i++) {
                        sb.append("●");
                    }
                }
                passwordEdit.setText(sb.toString());
                // Keeps the cursor at the end after the text is replaced; without it setText
                // leaves the caret at the start and further typing lands in front of the existing
                // characters.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        } else if (buttonView.getId() == rememberCheckBox.getId()) {
            // Only records the state in isPasswordVisible2; nothing else in this method reads or
            // acts on it.
            if (isChecked) {
                isPasswordVisible2 = true;
            } else {
                isPasswordVisible2 = false;
            }
        } else if (buttonView.getId() == autoLoginCheckBox.getId()) {
            // only react to changes made by the user's touch
            if (!buttonView.isPressed()) {
                return;
            }
            // Which handler runs depends on isAgreementRead, checked only after the isPressed
            // guard has passed.
            if (isAgreementRead) {
                handleAgreementRequired();
            } else {
                handleRiskBookType();
            }
        }
    }

    private void onLoginPrepared() {
    }

    /**
     * Masks every character with a dot instead of the platform's default mask, and unlike the
     * default it masks the last typed character at once.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Only charAt is replaced; length and subSequence pass through to the source text, so the
         * masked text always has the same length as the real text and selection offsets still line
         * up.
         */
        public class PasswordCharSequence implements CharSequence {
            private CharSequence text;
            public PasswordCharSequence(CharSequence source) {
                this.text = source;
            }

            @Override
            public int length() {
                return text.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // subSequence returns the unmasked source text, so only charAt hides characters.
                return text.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '●';
            }
        }
    }

    /**
     * Wraps a separate inner PopupWindow holding the account list; the outer PopupWindow is never
     * given content, and all showing and sizing goes through popWindow.
     */
    public class PbHistoryAccountPopWindow extends PopupWindow {
        private PopupWindow popWindow;
        private ListView listView;
        private PbMoreKLinePopWindow.PopWindowCallBack callBack;
        private View anchorView;
        private int itemCount;

        public PbHistoryAccountPopWindow(View anchor, int count) {
            anchorView = anchor;
            itemCount = count;
            popWindow = new PopupWindow(PbTradeLoginFragment.getLoginActivity(PbTradeLoginFragment.this));
            View view = LayoutInflater.from(PbTradeLoginFragment.getPopupActivity(PbTradeLoginFragment.this)).inflate(R.layout.pb_trade_login_history_acc_pop_listview, null);
            popWindow.setContentView(view);
            popWindow.setWidth(anchor.getWidth());
            // Up to 3 accounts the list wraps its content; with 4 or more the height is fixed at
            // 93dp and the list scrolls.
            if (itemCount <= 3) {
                popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                popWindow.setHeight(PbViewTools.dip2px(PbTradeLoginFragment.getActivityForFragment(PbTradeLoginFragment.this), 93.0F));
            }
            // Not focusable, so the soft keyboard and the account EditText keep input focus while
            // the list is open; outside touches still dismiss it.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            // The anchor's position is read on screen at construction time, and the popup is
            // placed just below it, at y plus the anchor's height.
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // Showing is posted to the view's message queue instead of being done inline; the
            // runnable checks popWindow for null before showing it.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if(popWindow != null) {
                        popWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y + anchor.getHeight());
                    }
                }
            });

            listView = (ListView) view.findViewById(R.id.lv_pb_detail_pop_kline);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // callBack must be set through setCallBack before any item is clicked; it is
                    // not null-checked here, so a click without one throws a NullPointerException.
                    callBack.popwindowdo(position);
                    popWindow.dismiss();
                }
            });
        }

        public static PopupWindow getPopWindow(PbHistoryAccountPopWindow window) {
            return window.popWindow;
        }

        public static View getAnchorView(PbHistoryAccountPopWindow window) {
            return window.anchorView;
        }

        public static PbMoreKLinePopWindow.PopWindowCallBack getCallBack(PbHistoryAccountPopWindow window) {
            return window.callBack;
        }

        /**
         * Dismisses both the outer window and the inner popWindow, which is the one actually
         * shown.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            popWindow.dismiss();
        }

        /**
         * Re-anchors and resizes the popup when the account list changes; it uses the same 3-item
         * height rule and posts a new showAtLocation below the new anchor.
         */
        public void updatePosition(View viewRef, int count) {
            if(popWindow == null) {
                return;
            }
            anchorView = viewRef;
            itemCount = count;
            if (itemCount <= 3) {
                popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                popWindow.setHeight(PbViewTools.dip2px(PbTradeLoginFragment.getFragmentActivity(PbTradeLoginFragment.this), 93.0F));
            }
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if(popWindow != null) {
                        popWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y + anchorView.getHeight());
                    }
                }
            });
        }

        /**
         * The list view is created in the constructor, so the adapter can be set at any time after
         * construction.
         */
        public void setAdapter(PbHistoryAccountPopWindowAdapter adapter) {
            listView.setAdapter(adapter);
        }

        public void setCallBack(PbMoreKLinePopWindow.PopWindowCallBack callBack) {
            this.callBack = callBack;
        }
    }

    public class PbHistoryAccountPopWindowAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<com.galrero.uimanager.data.PbUser> users;

        public PbHistoryAccountPopWindowAdapter(Context context, ArrayList<com.galrero.uimanager.data.PbUser> datas) {
            this.context = context;
            users = datas;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row for every position and ignores convertView, so rows are never reused;
         * the row colours are read from the theme manager each time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_trade_login_history_acc_pop_list_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_history_account_item);
            View bottomLine = view.findViewById(R.id.line_bottom);

            textView.setText(users.get(position).getAccount());
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }

    public class AccountTypeAdapter extends BaseAdapter {

        private Context context;
        private TextView itemName;
        private ArrayList<String> items;
        private ImageView checkIcon;

        public AccountTypeAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            items = list;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, with a count of 0 and a null item, so the adapter
            // can be built before the data is loaded.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * itemName and checkIcon are fields that the last getView call overwrites, so they only
         * point at the most recently built row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rl_login_pop_item);
            itemName = (TextView) view.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) view.findViewById(R.id.iv_login_pop_item_check);
            itemName.setText(items.get(position));
            itemName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // The row whose text matches the currently shown selection is highlighted and checked,
            // and its position is written back as the selected index during rendering.
            if (TextUtils.equals(PbTradeLoginFragment.getSelectedAccountView(PbTradeLoginFragment.this).getText(), items.get(position))) {
                PbTradeLoginFragment.setSelectedAccountIndex(PbTradeLoginFragment.this, position);
                itemName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbTradeLoginFragment.setSelectedAccountIndex(PbTradeLoginFragment.this, position);
                    // The displayed text comes from getLoginTypeDisplayList at the same position,
                    // so that list must line up index for index with the adapter's items.
                    PbTradeLoginFragment.getSelectedAccountView(PbTradeLoginFragment.this).setText((CharSequence) PbTradeLoginFragment.getLoginTypeDisplayList(PbTradeLoginFragment.this).get(position));
                    if (PbTradeLoginFragment.getAccountPopupWindow(PbTradeLoginFragment.this) != null) {
                        PbTradeLoginFragment.getAccountPopupWindow(PbTradeLoginFragment.this).dismiss();
                    }
                }
            });
            View bottomLine = view.findViewById(R.id.line_pop_bottom);
            bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }

    public class YanZhengAdapter extends BaseAdapter {

        private Context context;
        private TextView itemName;
        private ArrayList<String> items;
        private ImageView checkIcon;

        public YanZhengAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            items = list;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rl_login_pop_item);
            itemName = (TextView) view.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) view.findViewById(R.id.iv_login_pop_item_check);
            itemName.setText(items.get(position));
            itemName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Unlike AccountTypeAdapter, the highlight follows the stored account-type index and
            // not the displayed text.
            if (position == PbTradeLoginFragment.getAccountTypeIndex(PbTradeLoginFragment.this)) {
                itemName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbTradeLoginFragment.setAccountTypeIndex(PbTradeLoginFragment.this, position);
                    // The account-type entry at the selected index must be a numeric string;
                    // otherwise parseInt throws a NumberFormatException.
                    int tempType = Integer.parseInt((String) PbTradeLoginFragment.getAccountTypeList(PbTradeLoginFragment.this).get(PbTradeLoginFragment.getAccountTypeIndex(PbTradeLoginFragment.this)));
                    // Type 1 shows a freshly generated check-code image and limits the second
                    // field to digits; type 2 hides the image and asks for masked text input, with
                    // a hint built from the server list entry at the same index.
                    if (tempType == 1) {
                        PbTradeLoginFragment.getCheckCodeImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                        PbTradeLoginFragment.getCheckCodeImage(PbTradeLoginFragment.this).setImageBitmap(PbCheckCode.getInstance().createBitmap());
                        PbTradeLoginFragment.getSecondPasswordEdit(PbTradeLoginFragment.this).setHint("");
                        PbTradeLoginFragment.getSecondPasswordEdit(PbTradeLoginFragment.this).setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        PbTradeLoginFragment.getCheckCodeImage(PbTradeLoginFragment.this).setVisibility(View.GONE);
                        // Types other than 1 and 2 only hide the check-code image and keep the
                        // field's previous hint and input type.
                        if (tempType == 2) {
                            String str = "请输入" + PbTradeLoginFragment.getServerList(PbTradeLoginFragment.this).get(PbTradeLoginFragment.getAccountTypeIndex(PbTradeLoginFragment.this));
                            PbTradeLoginFragment.getSecondPasswordEdit(PbTradeLoginFragment.this).setHint(str);
                            PbTradeLoginFragment.getSecondPasswordEdit(PbTradeLoginFragment.this).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            PbTradeLoginFragment.getSecondPasswordEdit(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        }
                    }
                    PbTradeLoginFragment.getHintView(PbTradeLoginFragment.this).setText((CharSequence) PbTradeLoginFragment.getAccountTypeNameList(PbTradeLoginFragment.this).get(PbTradeLoginFragment.getAccountTypeIndex(PbTradeLoginFragment.this)));
                    // The second field is cleared on every selection, so input typed for the
                    // previous type is not carried over.
                    PbTradeLoginFragment.getSecondPasswordEdit(PbTradeLoginFragment.this).setText("");
                    if (PbTradeLoginFragment.getPasswordPopupWindow(PbTradeLoginFragment.this) != null) {
                        PbTradeLoginFragment.getPasswordPopupWindow(PbTradeLoginFragment.this).dismiss();
                    }
                }
            });
            View bottomLine = view.findViewById(R.id.line_pop_bottom);
            bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }

    public class BaoChiTimeAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;
        /**
         * -1 means nothing is selected, so no row is highlighted until setSelectedPosition is
         * called.
         */
        private int selectedPosition = -1;
        private ImageView chooseIcon;

        public BaoChiTimeAdapter(Context context, ArrayList<String> datas) {
            this.context = context;
            items = datas;
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> datas) {
            items = datas;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            // items must not be null here; unlike the other adapters there is no null guard, and
            // setItems(null) would make getCount throw.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.pb_trade_set_online_list_item, null);
            TextView timeView = (TextView) view.findViewById(R.id.tv_online_item);
            timeView.setText(items.get(position));
            chooseIcon = (ImageView) view.findViewById(R.id.img_online_item_choose);
            if (selectedPosition == position) {
                timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                chooseIcon.setVisibility(View.VISIBLE);
            } else {
                timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                chooseIcon.setVisibility(View.GONE);
            }
            View bottomLine = view.findViewById(R.id.line_online_bottom);
            bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
            return view;
        }
    }
}
