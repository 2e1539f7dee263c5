/*
 * Lets the user type a host address and one or two ports for a new quote or trade site, and hands
 * them back to the calling screen. The intent extra VIEW_TYPE picks the mode: quote mode shows two
 * port fields, while trade mode titles the page with the trade type name from TRADE_TYPE_NUM and
 * hides the second port row. While the user types, afterTextChanged recolours the focused field,
 * using checkIP for the address and isNumeric for the ports. Confirming packs the fields into an
 * AddressBean and returns it with result code 102, while cancel just closes the page.
 */
package com.galrero.fenrira.settings.address;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加行情或者交易站点
 */

public class PbAddAddressActivity extends PbBaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Intent extra key whose value, VIEW_HQ or VIEW_TRADE, selects the page mode that initView
     * reads.
     */
    public static final String VIEW_TYPE = "VIEW_TYPE";                     /*显示的类型*/
    public static final String VIEW_HQ = "VIEW_TYPE1";                     /*显示的类型--行情地址*/
    public static final String VIEW_TRADE = "VIEW_TYPE2";               /*显示的类型--交易地址*/
    /**
     * Intent extra key for the trade back-end number, read only in trade mode to build the title.
     */
    public static final String TRADE_TYPE_NUM = "TRADE_TYPE";       /*显示的类型--交易后台编号*/
    /**
     * 显示的类型【添加行情地址/交易地址】
     */
    private String viewType;

    private TextView titleView;
    private TextView cancelView;

    private LinearLayout port2Line;

    private EditText ipEditText;
    private EditText port1EditText;
    private EditText port2EditText;
    private ToggleButton portToggle;

    /**
     * Theme colours c_1_6 and c_1_8, loaded in initView, mark field text as well formed or not.
     */
    private int validColor;
    private int invalidColor;

    /**
     * Returns the focused field among the three, checked in the order first port, address, second
     * port, or null when none has focus; afterTextChanged uses it to learn which field the change
     * came from.
     */
    private EditText getFocusedEditText() {

        if (port1EditText.isFocused()) {
            return port1EditText;
        }
        if (ipEditText.isFocused()) {
            return ipEditText;
        }
        if (port2EditText.isFocused()) {
            return port2EditText;
        }

        return null;
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_line, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.pb_et_ip, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_et_ip, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.pb_et_port1, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_et_port1, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.pb_et_port2, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_et_port2, "c_1_6");
    }

    private void initView() {
        // Any value other than VIEW_HQ or VIEW_TRADE leaves the default title and both port rows
        // in place.
        viewType = getIntent().getStringExtra(VIEW_TYPE);
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        cancelView = findViewById(R.id.tv_public_head_right);
        cancelView.setText(R.string.IDS_QuXiao);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);

        findViewById(R.id.pb_btn_confirm).setOnClickListener(this);
        port2Line = findViewById(R.id.pb_add_site_port2_line);
        ipEditText = findViewById(R.id.pb_et_ip);
        port1EditText = findViewById(R.id.pb_et_port1);
        TextView portTextView = findViewById(R.id.pb_tv_port1);
        port2EditText = findViewById(R.id.pb_et_port2);
        portToggle = findViewById(R.id.pb_cb);

        //颜色设置
        validColor = PbThemeManager.getInstance().getColorById("c_1_6");
        invalidColor = PbThemeManager.getInstance().getColorById("c_1_8");
        // All three fields share this activity as their watcher, so afterTextChanged has to tell
        // them apart by focus.
        ipEditText.addTextChangedListener(this);
        port1EditText.addTextChangedListener(this);
        port2EditText.addTextChangedListener(this);

        if (VIEW_HQ.equals(viewType)) {
            titleView.setText(R.string.IDS_ADDHQServer);
        } else if (VIEW_TRADE.equals(viewType)) {
            String tradeTypeNum = getIntent().getStringExtra(TRADE_TYPE_NUM);
            String tradeTypeName = PbAddressUtils.getTradeTypeName(tradeTypeNum);
            titleView.setText("添加".concat(tradeTypeName).concat("交易站点"));
            portTextView.setText("端口");
            // Trade sites use a single port, so only the first port row stays visible.
            port2Line.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null string gives false; otherwise matches() needs the whole string to be
     * digits, so "8080" gives true and "80a" false. No range is checked, so "99999" passes too.
     */
    private boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 添加站点数据提交
     */
    private void submitSite() {
        PbAddressAdapter.AddressBean siteBean = new PbAddressAdapter.AddressBean();
        String ip = ipEditText.getText().toString();
        String port1 = port1EditText.getText().toString();
        String port2 = port2EditText.getText().toString();
        // The toggle state travels back beside the bean under the key Selected.
        boolean selected = portToggle.isChecked();
        siteBean.ip = ip;
        siteBean.port1 = port1;
        siteBean.port2 = port2;
        // Every site built on this page is tagged ManualAdd.
        siteBean.type = "ManualAdd";
        Intent intent = new Intent();
        intent.putExtra("SiteData", siteBean);
        intent.putExtra("Selected", selected);
        if (TextUtils.equals(VIEW_HQ, viewType)) {
            // When every field is empty the page closes with no result, so nothing is added.
            if (TextUtils.isEmpty(ip) && TextUtils.isEmpty(port1) && TextUtils.isEmpty(port2)) {
                finish();
                return;
            }
            // The caller must check for result code 102 to read SiteData and Selected from the
            // returned intent.
            setResult(102, intent);
            finish();
        } else if (TextUtils.equals(VIEW_TRADE, viewType)) {
            // In trade mode the hidden second port is not considered, so an address or a first
            // port alone is enough to return a result.
            if (TextUtils.isEmpty(ip) && TextUtils.isEmpty(port1)) {
                finish();
                return;
            }
            // If viewType matches neither mode, neither branch runs and the page stays open.
            setResult(102, intent);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Focus decides which field s belongs to: the address field is checked as an IPv4 or IPv6
        // address, and any other focused field as digits only. A change made while no field has
        // focus leaves the colours as they are.
        if (ipEditText == getFocusedEditText()) {
            if (ipEditText != null) {
                if (!checkIP(s)) {
                    ipEditText.setTextColor(invalidColor);
                } else {
                    ipEditText.setTextColor(validColor);
                }
            }
        } else {
            if (null != getFocusedEditText()) {
                if (isNumeric(String.valueOf(s))) {
                    getFocusedEditText().setTextColor(validColor);
                } else {
                    getFocusedEditText().setTextColor(invalidColor);
                }
            }
        }
    }

    /**
     * 检查IP地址的正确性
     */
    public boolean checkIP(CharSequence s) {
        // Returns true when PbHttpUtils accepts the text as either an IPv4 or an IPv6 address.
        String text = String.valueOf(s);
        if (PbHttpUtils.isValidIPV4ByJDK(text) || PbHttpUtils.isValidIPV6ByJDK(text)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.pb_btn_confirm) {
            submitSite();

        } else if (vId == cancelView.getId()) {
            // Cancel closes the page without calling setResult, so the caller receives no site.
            finish();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView looks up its views, and applyThemeColors runs
        // after initView so that it recolours the inflated views.
        setContentView(R.layout.pb_activity_add_address);
        initView();
        applyThemeColors();
    }
}
