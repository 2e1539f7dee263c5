/*
 * Lets the user pick a strategy from the configured list in a two-column grid, or jump to custom
 * buy or sell option selection. Adapter position 0 is a header holding the custom buttons, and
 * every other position maps to strategyBeans[position - 1]. Null entries in that list become
 * full-width group titles, and non-null ones become one-column strategy cells. Picking a strategy
 * returns it in the "bean" extra with result 1234 and closes the screen. The custom buttons set
 * result 12345 or 12346 and open the trade option select page with a "PageType" of "5" and the
 * forwarded bdIndex.
 */
package com.galrero.fenrira.fenxi.strategy;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.Serializable;
import java.util.ArrayList;

public class PbStrategyOptionSelectActivity extends PbBaseActivity {
    private RecyclerView recyclerView;
    private PbStrategySelectAdapter adapter;
    private GridLayoutManager layoutManager;
    private ArrayList<PbStrategyBean> strategyBeans;
    /**
     * Stops the spacing decoration from being added again on every onResume, since decorations
     * accumulate on the same RecyclerView.
     */
    private boolean itemDecorationAdded;

    /**
     * These three values are passed to setResult as result codes; the caller tells custom buy,
     * custom sell and a chosen strategy apart by them.
     */
    public static final int REQUEST_CODE_CUSTOM_BUY = 12345;
    public static final int REQUEST_CODE_CUSTOM_SELL = 12346;
    public static final int REQUEST_CODE_SELECT_STRATEGY = 1234;

    private int getThemeColor(String colorId) {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    /**
     * Copies "bdIndex" from the launching intent, with a default of 0, so the option select page
     * gets the same underlying index.
     */
    private Intent buildResultIntent() {
        Intent data = new Intent();
        data.putExtra("PageType", "5");
        data.putExtra("bdIndex", getIntent().getIntExtra("bdIndex", 0));
        return data;
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_fenxi_strategy_select_activity);
        int img_public_head_left_back = R.id.img_public_head_left_back;
        View headBack = findViewById(img_public_head_left_back);
        headBack.setVisibility(View.VISIBLE);
        // This listener is replaced by the one set further down in this method on the same view;
        // both just finish.
        headBack.setOnClickListener(this::onHeadBackClicked);

        int tv_public_head_middle_name = R.id.tv_public_head_middle_name;
        TextView textView_title = (TextView) findViewById(tv_public_head_middle_name);
        textView_title.setVisibility(View.VISIBLE);
        textView_title.setText("选择策略");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, tv_public_head_middle_name, "c_1_4");
        findViewById(R.id.rlayout_public_head).setBackgroundColor(getThemeColor("c_2_1"));

        findViewById(img_public_head_left_back).setOnClickListener(this::onTitleBackClicked);
        recyclerView = (RecyclerView) findViewById(R.id.pb_strategy_select_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built again on every resume, so changes to the config show up. The item decoration is
        // added only once to the same RecyclerView.
        strategyBeans = PbStrategyUtils.getStrategyConfigList();
        // Strategy cells take one of the two columns, while the header and group titles take both.
        // The lookup reads adapter at layout time, after it has been assigned below.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == adapter.viewTypeItem) {
                    return 1;
                } else if (viewType == adapter.viewTypeHead) {
                    return 2;
                } else {
                    return 2;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        if (!itemDecorationAdded) {
            itemDecorationAdded = true;
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                    super.getItemOffsets(outRect, itemPosition, parent);
                    // Offsets are raw pixels: 30 on the left and 10 below every item.
                    outRect.left = 30;
                    outRect.bottom = 10;
                }
            });
        }
        adapter = new PbStrategySelectAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void onHeadBackClicked(View view) {
        finish();
    }

    private void onTitleBackClicked(View view) {
        finish();
    }

    public class PbStrategySelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        public int viewTypeHead = 0;
        public int viewTypeTitle = 1;
        public int viewTypeItem = 2;

        @Override
        public int getItemCount() {
            // The extra 1 is the header row at position 0.
            return strategyBeans.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return viewTypeHead;
            }
            // A null entry marks a group title. Example: [null, A, B] gives position 0 the header,
            // 1 a title, 2 A and 3 B.
            if (strategyBeans.get(position - 1) == null) {
                return viewTypeTitle;
            }
            return viewTypeItem;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == viewTypeTitle) {
                // Uses position, not position - 1, so a title shows the groupName of the first
                // strategy after its null marker. In [null, A, B], position 1 shows A's group
                // name.
                PbStrategyBean item = strategyBeans.get(position);
                TextView title = (TextView) holder.itemView;
                title.setText(item.groupName);
            } else if (getItemViewType(position) == viewTypeItem) {
                // The bean is stored as the view tag so onClick can return it.
                PbStrategyBean item = strategyBeans.get(position - 1);
                holder.itemView.setTag(item);
                TextView text = (TextView) holder.itemView;
                text.setText(item.strategyName);
                // The cell colours follow the same substring rules as the explanation screen.
                if (item.groupName.contains("牛市")) {
                    text.setBackgroundColor(getThemeColor("c_4_9"));
                    text.setTextColor(getThemeColor("c_1_2"));
                } else if (item.groupName.contains("熊市")) {
                    text.setBackgroundColor(getThemeColor("c_4_10"));
                    text.setTextColor(getThemeColor("c_1_3"));
                } else if (item.groupName.contains("波动率")) {
                    text.setBackgroundColor(getThemeColor("c_5_7"));
                    text.setTextColor(getThemeColor("c_1_1"));
                }
            }
        }

        /**
         * 根据item 类型获取对应的View
         */
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // The header wires both custom buttons to this adapter's onClick, strategy cells are
            // clickable as a whole, and titles get no listener.
            if (viewType == viewTypeHead) {
                PbStrategyViewHolder holder = new PbStrategyViewHolder(inflateView(R.layout.pb_strategy_select_list_head));
                holder.itemView.findViewById(R.id.pb_custom_buy).setOnClickListener(this);
                holder.itemView.findViewById(R.id.pb_custom_sell).setOnClickListener(this);
                return holder;
            } else if (viewType == viewTypeItem) {
                PbStrategyViewHolder holder = new PbStrategyViewHolder(inflateView(R.layout.pb_strategy_select_list_item));
                holder.itemView.setOnClickListener(this);
                return holder;
            } else {
                return new PbStrategyViewHolder(inflateView(R.layout.pb_strategy_select_list_title));
            }
        }

        private View inflateView(int resId) {
            return View.inflate(PbStrategyOptionSelectActivity.this, resId, null);
        }


        @Override
        public void onClick(View v) {
            // The result code is set with no data, and the option select page is then opened
            // through the UI manager; this screen is not finished here.
            if (v.getId() == R.id.pb_custom_buy) {
                Intent data = buildResultIntent();
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, PbStrategyOptionSelectActivity.this, data, true);
                setResult(REQUEST_CODE_CUSTOM_BUY);
                PbUIManager.getInstance().execUICommand(uiCommand);
            } else if (v.getId() == R.id.pb_custom_sell) {
                Intent data = buildResultIntent();
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, PbStrategyOptionSelectActivity.this, data, true);
                setResult(REQUEST_CODE_CUSTOM_SELL);
                PbUIManager.getInstance().execUICommand(uiCommand);
            } else if (v.getTag() != null && (v.getTag() instanceof PbStrategyBean)) {
                Intent data = new Intent();
                // The bean is sent as Serializable, which brings its leg beans along with it.
                data.putExtra("bean", (Serializable) v.getTag());
                setResult(REQUEST_CODE_SELECT_STRATEGY, data);
                finish();
            }
        }
    }

    /**
     * A plain holder; binding reads holder.itemView directly.
     */
    public class PbStrategyViewHolder extends RecyclerView.ViewHolder {
        public PbStrategyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
