/*
 * Shows a confirmation dialog where the user picks which kind of option position to close when
 * more than one can be closed. setNum stores three closeable counts. initViews reads them: index 0
 * drives the rights row, index 1 the obligation row and index 2 the covered row. Each row gets a
 * two-colour label, and a divider appears only between two visible rows. The listener setters wrap
 * each callback so the dialog dismisses before the click is forwarded, and show widens the window
 * to 80 percent of the screen.
 */
package com.galrero.fenrira.stockdetail.option.quicktrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbSimpleDialog;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 期权快速交易 平仓弹框
 */
public class PbOptionQuickTradeCloseConfirmDialog extends PbSimpleDialog {

    /**
     * Bit flags that initViews sets to record which rows are already visible, so a divider is
     * shown only below an earlier visible row. They use separate bits (1 and 16) and can be OR-ed
     * together.
     */
    public final static int FLAG_HAS_QL = 1;
    public final static int FLAG_HAS_YW = 1 << 4;

    private PbTextView closeQlText;
    private PbTextView closeFbdText;
    private PbTextView closeBdText;
    private View dividerQl;
    private View dividerFbd;

    /**
     * Closeable counts passed in through setNum, indexed 0 rights, 1 obligation, 2 covered. While
     * this is null, initViews makes no row visible.
     */
    private int[] pingNums;
    private Context context;

    public PbOptionQuickTradeCloseConfirmDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public PbOptionQuickTradeCloseConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Colours the first part with the theme colour looked up by leftResId and the appended second
     * part with rightResId. Both spans are exclusive at each end, so text appended later inherits
     * neither colour.
     */
    private SpannableStringBuilder buildColoredText(String left, String leftResId, String right, String rightResId) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(left);
        ssb.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(leftResId)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = ssb.length();
        ssb.append(right);
        ssb.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(rightResId)), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = PbViewTools.getScreenSize(context);
        // Width is 80 percent of the screen, for example 1080 px wide gives 864 px; the height
        // wraps the content.
        params.width = (int) (dm.widthPixels * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public View setContentView(Context context) {
        View root = View.inflate(context, R.layout.pb_option_quick_trade_close_dialog, null);
        root.findViewById(R.id.pb_quicktrade_close_dialog_cancel).setOnClickListener(this::onCancelClick);
        closeQlText = root.findViewById(R.id.pb_quicktrade_close_dialog_close_ql);
        dividerQl = root.findViewById(R.id.pb_quicktrade_close_dialog_divider_ql);
        closeFbdText = root.findViewById(R.id.pb_quicktrade_close_dialog_close_fbd);
        dividerFbd = root.findViewById(R.id.pb_quicktrade_close_dialog_divider_fbd);
        closeBdText = root.findViewById(R.id.pb_quicktrade_close_dialog_close_bd);

        return root;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Dismisses first, then passes the clicked view to the caller's listener; with a null listener
     * it only dismisses.
     */
    private void dismissAndNotify(View v, View.OnClickListener l) {
        dismiss();
        if (l != null) {
            l.onClick(v);
        }
    }

    @Override
    public void initViews(View root) {
        //更新显示的平仓数量
        if (pingNums != null) {

            // Worked case: counts {2, 0, 3} set flag to 1, show the rights row, skip the
            // obligation row, then show the covered row and its divider because the rights bit is
            // set. Counts {0, 4, 1} show the obligation row labelled 非备兑仓 plus the covered row and
            // its divider, but no rights divider.
            int flag = 0;

            if (pingNums[0] > 0) {
                flag |= FLAG_HAS_QL;
                closeQlText.setText(buildColoredText("平", "c_1_1", "权利仓", "c_1_2"));
                closeQlText.setVisibility(View.VISIBLE);
            }

            if (pingNums[1] > 0) {
                flag |= FLAG_HAS_YW;

                if ((flag & FLAG_HAS_QL) == FLAG_HAS_QL) {
                    dividerQl.setVisibility(View.VISIBLE);
                }

                String content;
                // The obligation row's label depends on index 2: if covered positions also exist
                // it reads 非备兑仓, otherwise 义务仓.
                if (pingNums[2] > 0) {
                    content = "非备兑仓";
                } else {
                    content = "义务仓";
                }
                closeFbdText.setText(buildColoredText("平", "c_1_1", content, "c_1_3"));
                closeFbdText.setVisibility(View.VISIBLE);
            }

            if (pingNums[2] > 0) {
                if (((flag & FLAG_HAS_QL) == FLAG_HAS_QL) || ((flag & FLAG_HAS_YW) == FLAG_HAS_YW)) {
                    dividerFbd.setVisibility(View.VISIBLE);
                }
                closeBdText.setText(buildColoredText("平", "c_1_1", "备兑仓", "c_1_3"));
                closeBdText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These setters use text views found in setContentView, so that method must have run before
     * any of them is called.
     */
    public PbOptionQuickTradeCloseConfirmDialog setCloseBDClickListener(View.OnClickListener l) {
        closeBdText.setOnClickListener(v -> dismissAndNotify(v, l));
        return this;
    }

    public PbOptionQuickTradeCloseConfirmDialog setCloseQLClickListener(View.OnClickListener l) {
        closeQlText.setOnClickListener(v -> dismissAndNotify(v, l));
        return this;
    }

    public PbOptionQuickTradeCloseConfirmDialog setCloseYWClickListener(View.OnClickListener l) {
        closeFbdText.setOnClickListener(v -> dismissAndNotify(v, l));
        return this;
    }

    public PbOptionQuickTradeCloseConfirmDialog setNum(int[] kePingNum) {
        this.pingNums = kePingNum;
        return this;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParam() {
        return null;
    }
}
