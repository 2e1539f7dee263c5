/*
 * Supplies the fixed left column of a futures quote list. Each row shows a contract's name and
 * code, set to the header width and the current font setting. The code prefers the exchange id
 * and, for zhly flag 1 or 2, ends with an icon drawn over a ' [main]' suffix. A STOCK_TL
 * contract's name is split into a name line and a second line. clickListener notifies any
 * LeftClickListener, copies the whole list into PbGlobalData and opens the stock detail page.
 * titleCount, from the futures title settings, only decides whether rows are filled.
 */
package com.galrero.fenrira.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbRelatedVarietyActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class VarietyLeftAdapter extends PbBaseHQAdapter {

    /*****************************************************
     * 期货品种选择的左边部分
     *****************************************************/

    private ArrayList<PbNameTableItem> datas;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    private PbOnHScrollListener scrollListener;
    /**
     * Page kind. On HQ_PAGE_XIANHUO rows the code line is hidden and long names wrap.
     */
    private int hqPage;
    // 更新期货标题设置
    private ArrayList<PbMyTitleSetting> titleSettings;// 标题设置
    private ArrayList<Integer> titleFieldIds;// id集合
    /**
     * Stays 0 when there are no title settings. getView then stops after wiring the click listener
     * and leaves the name and code texts unset.
     */
    private int titleCount;
    /**
     * Icons drawn in place of '[main]' for contracts flagged 1 and 2. Their bounds are set once in
     * the constructor because ImageSpan draws a drawable at its bounds.
     */
    private Drawable zhlyIcon;
    private Drawable zlhyIcon;

    public VarietyLeftAdapter(Context context,
                              PbOnHScrollListener listener,
                              ArrayList<PbNameTableItem> datas,
                              int hqPage,
                              Activity mActivity) {
        super(context);

        this.context = context;
        this.scrollListener = listener;
        this.datas = datas;
        this.hqPage = hqPage;
        this.activity = mActivity;
        // The inflater comes from the activity, while resources, the screen size and the icons
        // come from context.
        inflater = LayoutInflater.from(mActivity);

        // 更新期货标题设置
        titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        titleFieldIds = new ArrayList<>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting setting : titleSettings) {
                titleFieldIds.add(Integer.parseInt(setting.id));
            }

            titleCount = titleFieldIds.size();
        }

        mScreenSize = PbViewTools.getScreenSize(context);
        zhlyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(), zhlyIcon.getIntrinsicHeight());
        zlhyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyIcon.setBounds(0, 0, zlhyIcon.getIntrinsicWidth(), zlhyIcon.getIntrinsicHeight());
    }

    /**
     * Counts chars below 255 as width 1 and all others as width 2, appending a newline once a line
     * reaches maxEnChars. For example, 13 ASCII letters with 12 give 12 letters, a newline, then 1
     * letter; 6 two-width chars end with a newline. A two-width char that crosses the limit makes
     * a line of 13.
     */
    private String wrapText(String text, int maxEnChars) {
        int chineseWidth;
        char[] chs = text.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int n = 0, linWidth = 0; n < chs.length; n++) {
            chineseWidth = (int) chs[n] < 255 ? 1 : 2;
            linWidth += chineseWidth;
            sb.append(chs[n]);
            if (linWidth >= maxEnChars) {
                sb.append("\n");
                linWidth = 0;
            }

        }
        return sb.toString();
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View holderView;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                holderView = inflater.inflate(R.layout.item_left_layout,
                        null);
                viewHolder.container = (LinearLayout) holderView
                        .findViewById(R.id.nameLayout);
                viewHolder.nameText = (PbAutoScaleTextView) holderView
                        .findViewById(R.id.item1);
                viewHolder.codeText = (PbAutoScaleTextView) holderView
                        .findViewById(R.id.item1_code);
                viewHolder.lineView = holderView.findViewById(R.id.line_item);

                // Each new row's name container is sized to the header width from
                // getHeadItemWidthPx, so the column lines up with its header.
                int headWidth = getHeadItemWidthPx();
                ViewGroup.LayoutParams layoutParams = viewHolder.container
                        .getLayoutParams();
                layoutParams.width = headWidth;
                viewHolder.container.setLayoutParams(layoutParams);
                setNameSize(viewHolder.nameText);
                setCodeSize(viewHolder.codeText);

                holderView.setTag(viewHolder);
                // The font flag at inflation is kept under the nameLayout key, so a recycled row
                // can tell whether the font setting has changed since.
                holderView.setTag(R.id.nameLayout, isBigFont());
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            holderView = convertView;
        }

        PbNameTableItem item = (PbNameTableItem) getItem(position);
        if (item == null)
            return null;
        String name = item.ContractName;
        String code = item.ContractID;
        String exchCode = item.ExchContractID;
        // A non-empty exchange contract id replaces ContractID as the code shown.
        if (!TextUtils.isEmpty(exchCode)) {
            code = exchCode;
        }
        String code2 = "";
        // For a STOCK_TL contract whose name splits into exactly two parts, the first part becomes
        // the name and the second becomes code2 on the code line. Any other result keeps the plain
        // name and code.
        if (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(item.MarketID), item.ContractID)) {
            ArrayList<String> arrayList = new ArrayList<>();
            if (PbDataTools.tlStockSeparateString(item.ContractName, arrayList)
                    && arrayList.size() == 2) {
                name = arrayList.get(0);
                code2 = arrayList.get(1);
            }
        }

        //防止字体设置更改后,控件还未重置字体
        if (!((Boolean) holderView.getTag(R.id.nameLayout)).equals(isBigFont())) {
            PbLog.d("listView getItem refresh isBigFont=" + isBigFont() + ",isBigFontTag=" + (Boolean) holderView.getTag(R.id.nameLayout));
            setNameSize(viewHolder.nameText);
            // A split row's second line uses the name size, matching how the fill below sizes it.
            if (!TextUtils.isEmpty(code2)) {
                setNameSize(viewHolder.codeText);
            } else {
                setCodeSize(viewHolder.codeText);
            }
            holderView.setTag(R.id.nameLayout, isBigFont());
        }

        // A new listener is attached on every bind, so a tap carries the row's current position.
        viewHolder.container.setOnClickListener(new clickListener(
                position, viewHolder));

        if (titleCount <= 0) {
            return holderView;
        }

        // Names of 7 to 11 chars wrap at width 12, and names over 12 chars also wrap and shrink to
        // text size 12 (sp, the TextView default unit).
        if (hqPage == PbAppConstants.HQ_PAGE_XIANHUO) {
            viewHolder.codeText.setVisibility(View.GONE);
            if ((item.ContractName.length() > 6) && (item.ContractName.length() < 12)) {
                viewHolder.nameText.setSingleLine(false);
                viewHolder.nameText.setText(wrapText(item.ContractName, 12));
            }
            if (item.ContractName.length() > 12) {
                viewHolder.nameText.setSingleLine(false);
                viewHolder.nameText.setText(wrapText(item.ContractName, 12));
                viewHolder.nameText.setTextSize(12);
            }
        } else {
            viewHolder.nameText.setText(name);
            if (!TextUtils.isEmpty(code2)) {
                viewHolder.codeText.setText(code2);
                setNameSize(viewHolder.codeText);
            } else {
                setCodeSize(viewHolder.codeText);
                int flag = PbDataTools.getStockZhlyFlag(item.MarketID, item.ContractID, item.GroupFlag);
                if (flag == 1) {
                    // The span covers the 6 chars of '[main]', from code.length()+1 to
                    // code.length()+7. For example, code 'ab2405' gives 'ab2405 [main]' with the
                    // icon over chars 7 to 12 and the space kept as a gap.
                    SpannableString spannableString = new SpannableString(code + " [main]");
                    spannableString.setSpan(new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE), code.length() + 1, code.length() + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.codeText.setText(spannableString);
                } else if (flag == 2) {
                    SpannableString spannableString = new SpannableString(code + " [main]");
                    spannableString.setSpan(new ImageSpan(zlhyIcon, ImageSpan.ALIGN_BASELINE), code.length() + 1, code.length() + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.codeText.setText(spannableString);
                } else {
                    viewHolder.codeText.setText(code);
                }
            }
        }

        PbNewSelfDataManager.getInstance().isExistInSelf(
                item.ContractID, item.MarketID);
        viewHolder.nameText
                .setTextColor(PbThemeManager.getInstance().getColorById(
                        "c_1_18"));
        // A split row colours its second line like the name (c_1_18); a plain code uses c_1_19.
        if (!TextUtils.isEmpty(code2))
            viewHolder.codeText.setTextColor(PbThemeManager.getInstance().
                    getColorById("c_1_18"));
        else
            viewHolder.codeText.setTextColor(PbThemeManager.getInstance().
                    getColorById("c_1_19"));
        viewHolder.lineView.setBackgroundColor(PbThemeManager.getInstance()
                .getColorById("c_4_12"));
        holderView.setBackgroundColor(PbThemeManager.getInstance()
                .getColorById("c_22_4"));
        return holderView;
    }

    /**
     * Cached views of one row: the name container that takes taps, the two text lines and the
     * divider line.
     */
    public static class ViewHolder {
        public LinearLayout container;
        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView codeText;
        public View lineView;
    }

    /**
     * Per-row handler holding the bound position and holder. onClick acts only on taps on that
     * holder's container, and onTouch calls unRegHandler on the scroll listener on press and
     * regHandler on release.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        private int position;
        private ViewHolder holder;

        public clickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // When isFastClick returns false, the tap ends here and reaches neither the listener
            // nor the detail page.
            if (!PbBaseFragment.isFastClick()) {
                return;
            }

            if (v == holder.container) {
                // The listener hears the tap before the registration check, so it is called even
                // when the detail page is not opened.
                if (null != leftClickListener) {
                    leftClickListener.leftClicked(position);
                }
                if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                    return;
                }

                PbNameTableItem item = datas.get(position);
                // The global list is replaced with this adapter's rows in the same order, so
                // stockindex in the intent indexes the same contract in it.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(datas);

                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                intent.putExtra("stockindex", position);

                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On press the listener is cast to PbRelatedVarietyActivity to call unRegHandler, and
            // ACTION_UP calls regHandler.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (scrollListener != null && scrollListener instanceof AbsListView.OnScrollListener) {
                    ((PbRelatedVarietyActivity) scrollListener).unRegHandler();
                }
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (scrollListener != null && scrollListener instanceof AbsListView.OnScrollListener) {
                    ((PbRelatedVarietyActivity) scrollListener).regHandler();
                }
            }
            // Returning false leaves the touch unconsumed, so the view's normal click handling
            // still runs.
            return false;
        }
    }

    /**
     * Optional; while it is null, taps only lead to the registration check and the detail page.
     */
    private LeftClickListener leftClickListener;

    /**
     * Receives the position of a tapped name cell before the detail page is opened or blocked.
     */
    public interface LeftClickListener {
        public void leftClicked(int position);
    }

    public void setmListener(LeftClickListener mListener) {
        this.leftClickListener = mListener;
    }

}
