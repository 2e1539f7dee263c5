/*
 * Builds a popup price keypad in code: a top bar of tab and option keys, a five-row limit-price
 * key grid and a single-choice market-price list, all stacked in one vertical content view. Every
 * key is handed the caller's one click listener, so this class never edits the price field itself;
 * the caller tells the keys apart and acts on them. currentPriceType decides whether the grid or
 * the list shows, but only once upateKeyboardView runs, so setCurrentPriceType must be followed by
 * that call. The market-price rows live in sjDataList, which the adapter reads directly, so any
 * change to it needs notifyDataSetChanged.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 下单价格键盘 of the futures order pages. The limit-price (限价) part has the digit, point,
 * delete, ±, price step -/+, 对手价/最新价/挂单价/超一 and 完成 keys; the market-price (市价)
 * part lists the market-price kinds of the contract. Every key, the 限价/市价 tabs, FOK, FAK and
 * the setting key report to the caller's click listener, which types into the price field; a
 * market-price row reports to the list's item listener.
 */
public class PbTradeOrderCodePriceKeyBoard extends PopupWindow {

    /**
     * Values for setCurrentPriceType; upateKeyboardView treats any value other than PRICE_TYPE_SJ
     * as the limit-price part.
     */
    public static final int PRICE_TYPE_XJ = 110;
    public static final int PRICE_TYPE_SJ = 111;

    private final Context context;
    /**
     * Kept so setFOKFAKEnabled can still hide FAK when FOK is enabled; if this was false at
     * construction, FAK never shows.
     */
    private final boolean showFak;
    private EditText editText;

    private final LinearLayout contentView;
    private final TextView xjTab;
    private final TextView sjTab;
    private final TextView fokKey;
    private final TextView fakKey;
    private final Button chaoYiButton;
    private final View xjPart;
    private final ListView sjListView;
    /**
     * This is the list the adapter was built over. It is filled in place and never replaced, so
     * the adapter always sees the same list object.
     */
    private final ArrayList<String> sjDataList = new ArrayList<>();
    private final ArrayAdapter<String> sjAdapter;
    /**
     * A new keyboard starts on the limit-price part, so the key grid shows first.
     */
    private int currentPriceType = PRICE_TYPE_XJ;

    public PbTradeOrderCodePriceKeyBoard(Context context, boolean showFak, View.OnClickListener itemOnListener,
                                         EditText editText, boolean showSJ, ArrayList<String> sjList) {
        super(context);
        this.context = context;
        this.showFak = showFak;
        this.editText = editText;
        View.OnClickListener l = itemOnListener;

        contentView = PbKeyRows.pad(context);
        LinearLayout bar = PbKeyRows.row(contentView);
        xjTab = PbKeyRows.key(bar, new TextView(context), "pb_key_xj", "限价", 1, l);
        sjTab = PbKeyRows.key(bar, new TextView(context), "pb_key_sj", "市价", 1, l);
        // When showSJ is false the 市价 tab is built but hidden, so getSj still returns a view.
        sjTab.setVisibility(showSJ ? View.VISIBLE : View.GONE);
        fokKey = PbKeyRows.key(bar, new TextView(context), "pb_key_fok", "FOK", 1, l);
        fakKey = PbKeyRows.key(bar, new TextView(context), "pb_key_fak", "FAK", 1, l);
        fakKey.setVisibility(showFak ? View.VISIBLE : View.GONE);
        PbKeyRows.key(bar, new TextView(context), "pb_price_next_setting", "设置", 1, l);

        LinearLayout xj = new LinearLayout(context);
        xj.setOrientation(LinearLayout.VERTICAL);
        // Each row is a run of key-name and label pairs, read two at a time below; the fourth pair
        // of every row is the function key.
        String[][] keys = {
                {"btn_price_1", "1", "btn_price_2", "2", "btn_price_3", "3", "btn_price_duishoujia", "对手价"},
                {"btn_price_4", "4", "btn_price_5", "5", "btn_price_6", "6", "btn_price_zuixinjia", "最新价"},
                {"btn_price_7", "7", "btn_price_8", "8", "btn_price_9", "9", "btn_price_guadanjia", "挂单价"},
                {"btn_price_point", ".", "btn_price_0", "0", "btn_price_del", "⌫", "btn_price_chaojia", "超一"},
                {"btn_price_zhengfu", "±", "btn_price_jian", "-", "btn_price_jia", "+", "btn_price_wc", "完成"}};
        Button chaoYi = null;
        for (String[] keyRow : keys) {
            LinearLayout row = new LinearLayout(context);
            xj.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    PbKeyRows.dp(context, PbKeyRows.KEY_HEIGHT_DP)));
            for (int i = 0; i < keyRow.length; i += 2) {
                // i == 6 is the fourth pair, which gets weight 1.3 against 1 for the others. Each
                // row's weights therefore sum to 4.3, and the function key takes 1.3/4.3 of the
                // row's width.
                Button key = PbKeyRows.key(row, new Button(context), keyRow[i], keyRow[i + 1], i == 6 ? 1.3f : 1, l);
                // The 超一 key is found by its name so that setChaoYiEnable and getChaoYiEnable can
                // reach it later.
                if ("btn_price_chaojia".equals(keyRow[i])) {
                    chaoYi = key;
                }
            }
        }
        // The key goes through a local first because a final field may not be assigned inside a
        // loop.
        chaoYiButton = chaoYi;
        xjPart = xj;
        contentView.addView(xj);

        sjListView = new ListView(context);
        sjListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        sjListView.setBackgroundColor(Color.WHITE);
        // A null list leaves the market-price part empty instead of failing.
        if (sjList != null) {
            sjDataList.addAll(sjList);
        }
        sjAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, sjDataList);
        sjListView.setAdapter(sjAdapter);
        // The list gets the height of five key rows, the same as the grid, so switching tabs keeps
        // the popup's height.
        contentView.addView(sjListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PbKeyRows.dp(context, PbKeyRows.KEY_HEIGHT_DP * 5)));

        PbKeyRows.setUp(this, contentView);
        // Applies the starting limit-price state so that only one part is visible when the popup
        // first shows.
        upateKeyboardView();
    }

    /**
     * Points the keyboard at another price field without rebuilding the popup.
     */
    public void ResetKeyboard(EditText editText) {
        this.editText = editText;
    }

    public TextView getXj() {
        return xjTab;
    }

    public TextView getSj() {
        return sjTab;
    }

    /** Marks a 限价/市价 tab as the chosen one. */
    public void setXianJiaSelected(TextView tab, boolean selected) {
        tab.setSelected(selected);
    }

    /** 110 限价, 111 市价; upateKeyboardView shows the matching part. */
    public void setCurrentPriceType(int priceType) {
        // Only stores the type; nothing changes on screen until upateKeyboardView runs.
        currentPriceType = priceType;
    }

    /**
     * Shows exactly one of the key grid and the market-price list, and marks the matching tab
     * selected and the other deselected.
     */
    public void upateKeyboardView() {
        boolean sj = currentPriceType == PRICE_TYPE_SJ;
        xjPart.setVisibility(sj ? View.GONE : View.VISIBLE);
        sjListView.setVisibility(sj ? View.VISIBLE : View.GONE);
        setXianJiaSelected(xjTab, !sj);
        setXianJiaSelected(sjTab, sj);
    }

    /** Back to the limit-price part. */
    public void resetXianJia() {
        setCurrentPriceType(PRICE_TYPE_XJ);
        upateKeyboardView();
    }

    public ArrayList<String> getSjDataList() {
        return sjDataList;
    }

    /**
     * Refills the same backing list in place. clearChoices drops the old checked row, because its
     * index may now point at a different kind in the new list.
     */
    public void updateSJListView(ArrayList<String> sjList) {
        sjDataList.clear();
        if (sjList != null) {
            sjDataList.addAll(sjList);
        }
        sjAdapter.notifyDataSetChanged();
        sjListView.clearChoices();
    }

    public void setSJListViewItemClick(AdapterView.OnItemClickListener listener) {
        sjListView.setOnItemClickListener(listener);
    }

    /** Marks the chosen market-price row; -1 marks none. */
    public void setSJListAdapterSelectIndex(int index) {
        // Any index outside the list, such as -1 or an old index after the list shrank, clears the
        // check; notifyDataSetChanged then redraws the rows unchecked.
        if (index < 0 || index >= sjDataList.size()) {
            sjListView.clearChoices();
            sjAdapter.notifyDataSetChanged();
        } else {
            sjListView.setItemChecked(index, true);
        }
    }

    public boolean getChaoYiEnable() {
        return chaoYiButton.isEnabled();
    }

    public void setChaoYiEnable(boolean enable) {
        chaoYiButton.setEnabled(enable);
    }

    /** FOK and FAK only apply to some price kinds. */
    public void setFOKFAKEnabled(boolean enabled) {
        // FAK shows only when enabled is true and the keyboard was built with showFak. For
        // example, enabled true with showFak false shows FOK alone.
        fokKey.setVisibility(enabled ? View.VISIBLE : View.GONE);
        fakKey.setVisibility(enabled && showFak ? View.VISIBLE : View.GONE);
    }

    public void setFokSelected(boolean selected) {
        fokKey.setSelected(selected);
    }

    public void setFakSelected(boolean selected) {
        fakKey.setSelected(selected);
    }

    /**
     * Recolours only the pad's and the list's backgrounds from the current theme; the keys
     * themselves are not touched here.
     */
    public void onThemeChanged() {
        PbThemeManager theme = PbThemeManager.getInstance();
        contentView.setBackgroundColor(theme.getColorById("c_4_12"));
        sjListView.setBackgroundColor(theme.getColorById("c_4_1"));
    }
}
