/*
 * Shows two single-choice lists, one for the default order price and one for the default validity
 * period, each seeded from and saved back through PbLineTradeUtil. initData builds both lists
 * after initView has found the ListViews, so the call order in onPreCreated matters. Each tap
 * clears every flag in its list, marks the tapped item, redraws the list and stores that item's
 * itemId at once. Closing the screen then marks every validity item's new-item hint as shown.
 */
package com.galrero.fenrira.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.adapter.PbChoiceSettingAdapter;
import com.galrero.fenrira.settings.bean.PbChoiceItem;
import com.galrero.fenrira.stockdetail.util.PbLineTradeUtil;

import java.util.ArrayList;
import java.util.Iterator;

//委托价 & 有效期选择界面
public class PbChoiceSettingActivity extends PbBaseActivity {

    private TextView tvTitle;
    private ImageView imgBack;
    private ListView lvPrice;
    private ListView lvValid;
    private PbChoiceSettingAdapter priceAdapter;
    private PbChoiceSettingAdapter validAdapter;
    private ArrayList<PbChoiceItem> priceItems;
    private ArrayList<PbChoiceItem> validItems;

    @Override
    public void onDestroy() {
        // Runs on every close, not only after a tap, so all validity items lose their new hint
        // once the screen has been shown. The null checks cover a screen closed before initData
        // assigned the list, and a list holding null entries.
        if (validItems != null) {
            for (PbChoiceItem item :
                    validItems) {
                if (item != null) {
                    item.setGuideShowed();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_detail_setting_line_trade_activity);
        initView();
        initData();
        initViewColors();
    }

    private void initViewColors() {

    }

    private void initData() {
        priceItems = PbLineTradeUtil.getPriceItems();
        // With no price items the method returns before the validity list is built too, so both
        // lists stay empty and have no click handlers.
        if(priceItems==null){
            return;
        }
        String defaultWTPrice = PbLineTradeUtil.getDefaultWTPrice();
        // This second call supplies the list that gets the default flag, the adapter and the click
        // handler; the field read above serves only the null check.
        ArrayList<PbChoiceItem> priceItems = PbLineTradeUtil.getPriceItems();
        for (PbChoiceItem item : priceItems) {
            // The match on itemId ignores case, and break keeps at most one item flagged; with no
            // match, nothing starts selected.
            if (item.itemId.equalsIgnoreCase(defaultWTPrice)) {
                item.isSelected = true;
                break;
            }
        }
        priceAdapter = new PbChoiceSettingAdapter(PbChoiceSettingActivity.this, priceItems);
        lvPrice.setAdapter(priceAdapter);
        lvPrice.setOnItemClickListener((parent, view, position, id) -> {
            // Single choice: every flag is cleared before the tapped row is set, so tapping
            // position 2 after position 0 leaves only item 2 true.
            for (PbChoiceItem choiceSettingItem : priceItems) {
                choiceSettingItem.isSelected = false;
            }
            priceAdapter.getItem(position).isSelected = true;
            priceAdapter.notifyDataSetChanged();
            PbLineTradeUtil.setDefaultWTPrice(priceAdapter.getItem(position).itemId);
        });

        validItems = PbLineTradeUtil.getValidItems();

        String defaultValidTime = PbLineTradeUtil.getDefaultValidTime();
        for (PbChoiceItem item : validItems) {
            if (item.itemId.equalsIgnoreCase(defaultValidTime)) {
                item.isSelected = true;
                break;
            }
        }
        validAdapter = new PbChoiceSettingAdapter(PbChoiceSettingActivity.this, validItems);
        lvValid.setAdapter(validAdapter);
        lvValid.setOnItemClickListener((parent, view, position, id) -> {
            for (PbChoiceItem choiceSettingItem : validItems) {
                choiceSettingItem.isSelected = false;
            }
            //选择完成后取消new的提示
            validAdapter.getItem(position).setGuideShowed();
            validAdapter.getItem(position).isSelected = true;
            validAdapter.notifyDataSetChanged();
            // The choice is stored as soon as it is tapped, so leaving with back keeps it; there
            // is no confirm step.
            PbLineTradeUtil.setDefaultValidTime(validAdapter.getItem(position).itemId);
        });
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        tvTitle.setText(getString(R.string.hqmenu_drawline_price));

        tvTitle.setVisibility(View.VISIBLE);

        imgBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(v -> onBackClicked(v));

        lvPrice = (ListView) findViewById(R.id.lv_jy_type);
        lvValid = (ListView) findViewById(R.id.lv_jy_valid);
    }

    private void onBackClicked(View view) {
        finish();
    }

}
