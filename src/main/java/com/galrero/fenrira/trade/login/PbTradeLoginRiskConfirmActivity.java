/*
 * Shows the trade risk disclosure and makes the user agree or refuse before going on. The confirm
 * area stays hidden behind a next-page control until reading counts as done. That happens when the
 * scroll area is tall enough for the whole text, when it is scrolled to the end, or after five
 * next-page taps. Agreeing returns TRADE_LOGIN_RISK_CONFIRM_RESULT and sends a read confirmation
 * for the current trade CID; refusing logs that account out. The static helpers take the activity
 * and reach its private fields for the listeners.
 */
package com.galrero.fenrira.trade.login;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbTradeLoginRiskConfirmActivity extends PbBaseActivity {
    private PbRelativeLayout riskLayout; // 全屏根布局（拦截返回键）
    private View nextPageView;          // “点击阅读下一页”区域
    private PbLinearlayout confirmLayout; // “我已阅读并同意”区域

    /**
     * Counts next-page taps; five or more unlocks the confirm area whatever the scroll position.
     */
    private int scrollCount = 0;
    /**
     * Set in this class only through applyReadState, so it mirrors whether the confirm area is
     * shown.
     */
    private boolean readToBottom = false;

    // 滚动区域的可见高度
    public int contentHeight = 0;
    // 风险书总文本需要的高度
    public int requiredHeight = 0;

    /**
     * May be null; loadRiskContent and confirmRiskBookRead both check it before use.
     */
    private PbTradeData tradeData; // 当前交易数据（用于通知服务端）

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_risk_confirm_activity);
        tradeData =  PbJYDataManager.getInstance().getCurrentTradeData();
        initViews();
    }

    private void initViews() {
        riskLayout = (PbRelativeLayout) findViewById(R.id.rlayout_mzsm);
        // The root must be focusable and hold focus for its key listener to receive the back key.
        riskLayout.setFocusableInTouchMode(true);
        riskLayout.requestFocus();
        riskLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //监听返回键
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Consuming the back-key press while the root has focus leaves the agree and
                    // refuse buttons as the way out.
                    return true;
                }
                return false;
            }
        });

        // 顶部标题，来自配置
        PbTextView tvTitle = (PbTextView)findViewById(R.id.ptv_mzsm_title);
        String tradeRiskBookTitle = PbTradeConfigJson.getInstance().getTradeRiskBookTitle();
        tvTitle.setText(tradeRiskBookTitle);

        // 风险提示书文案，来自交易数据或本地配置文件
        SpannableStringBuilder builder = new SpannableStringBuilder();;
        String text = loadRiskContent();
        builder.append(text);
        TextView tvContent = (PbTextView) findViewById(R.id.ptv_mzsm_content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance()); // 支持链接点击
        // The builder is turned back into a plain String, so no spans reach the view.
        tvContent.setText(builder.toString());

        // 动作区域（提供“我已阅读并同意”以及“不同意”按钮）
        nextPageView = findViewById(R.id.next_page);
        confirmLayout = (PbLinearlayout) findViewById(R.id.layout_confirm);

        View btnRefuse =  findViewById(R.id.btn_refuse);
        View btnAgree =  findViewById(R.id.btn_agree);
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefuseStatic(PbTradeLoginRiskConfirmActivity.this);
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreeStatic(PbTradeLoginRiskConfirmActivity.this);
            }
        });

        // 计算所需高度并默认隐藏确认区，显示“下一页”按钮
        requiredHeight = measureTextHeight(tvContent);
        applyReadState(false);

        // 监听高度变化，当可见高度足以显示全部内容时，认定完成阅读
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nsv_content);
        nestedScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int currentHeight = nestedScrollView.getMeasuredHeight();
                // Skips work only when a positive height is already stored and unchanged. Example:
                // a visible height of 800 against a required 600 unlocks at once; against 2000 it
                // waits for scrolling or taps. It never sets the state back to false.
                if (!(contentHeight > 0 && contentHeight == currentHeight)) {
                    contentHeight = nestedScrollView.getMeasuredHeight();
                    if (contentHeight >= requiredHeight) {
                        setReadState(PbTradeLoginRiskConfirmActivity.this, true);
                    }
                }
            }
        });
        // 滚动到底部时，认定完成阅读
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // contentHeight is 0 until the first layout, so before then scrollY alone must
                // reach requiredHeight. Example: visible 800, required 2000 and scrollY 1200 give
                // 2000, which unlocks.
                if (scrollY + contentHeight >= requiredHeight) {
                    setReadState(PbTradeLoginRiskConfirmActivity.this, true);
                }
            }
        });
        // 使用“下一页”按钮实现分页阅读，点击足够次数后，认定完成阅读
        nextPageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages forward by one visible height, or jumps to requiredHeight when one more
                // page would reach the end. Example: with visible 800 and required 2000, at
                // scrollY 0 it scrolls by 800; at 1200 the sum is 2000, so it scrolls to 2000.
                if (nestedScrollView.getScrollY() + contentHeight < requiredHeight) {
                    nestedScrollView.scrollBy(0, contentHeight);
                } else {
                    nestedScrollView.scrollTo(0, requiredHeight);
                }
                incrementScrollCount(PbTradeLoginRiskConfirmActivity.this);
                // The tap limit matters only while still locked; once unlocked, the next-page view
                // is gone.
                if (getScrollCount(PbTradeLoginRiskConfirmActivity.this) >= 5 && !isReadToBottom(PbTradeLoginRiskConfirmActivity.this)) {
                    setReadState(PbTradeLoginRiskConfirmActivity.this, true);
                }
            }
        });
    }

    public static void onRefuseStatic(PbTradeLoginRiskConfirmActivity pbTradeLoginRiskConfirmActivity) {
        pbTradeLoginRiskConfirmActivity.logoutAndExit();
    }

    public static void onAgreeStatic(PbTradeLoginRiskConfirmActivity pbTradeLoginRiskConfirmActivity) {
        pbTradeLoginRiskConfirmActivity.confirmRiskBookRead();
    }

    public static void setReadState(PbTradeLoginRiskConfirmActivity pbTradeLoginRiskConfirmActivity, boolean b) {
        pbTradeLoginRiskConfirmActivity.applyReadState(b);
    }

    public static int getScrollCount(PbTradeLoginRiskConfirmActivity pbTradeLoginRiskConfirmActivity) {
        return pbTradeLoginRiskConfirmActivity.scrollCount;
    }

    /**
     * Uses a postfix increment, so the returned value is the count before the tap; callers here
     * ignore it.
     */
    public static int incrementScrollCount(PbTradeLoginRiskConfirmActivity pbTradeLoginRiskConfirmActivity) {
        return pbTradeLoginRiskConfirmActivity.scrollCount++;
    }

    public static boolean isReadToBottom(PbTradeLoginRiskConfirmActivity pbTradeLoginRiskConfirmActivity) {
        return pbTradeLoginRiskConfirmActivity.readToBottom;
    }

    public static boolean setReadToBottom(PbTradeLoginRiskConfirmActivity pbTradeLoginRiskConfirmActivity, boolean b) {
        return pbTradeLoginRiskConfirmActivity.readToBottom = b;
    }

    public static View getNextPageView(PbTradeLoginRiskConfirmActivity pbTradeLoginRiskConfirmActivity) {
        return pbTradeLoginRiskConfirmActivity.nextPageView;
    }

    public static PbLinearlayout getConfirmLayout(PbTradeLoginRiskConfirmActivity pbTradeLoginRiskConfirmActivity) {
        return pbTradeLoginRiskConfirmActivity.confirmLayout;
    }

    /**
     * Finishes whether or not tradeData exists. The server request is sent only with trade data,
     * passing its cid and the fixed -1, -1 and empty arguments.
     */
    private void confirmRiskBookRead() {
        Intent intent = new Intent();
        setResult(PbAppConstants.TRADE_LOGIN_RISK_CONFIRM_RESULT, intent);
        if (tradeData != null) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(tradeData.cid, -1, -1, "");
        }
        finish();
    }

    /**
     * Returns an empty string when neither the trade data nor PbTradeRiskBook.txt has text.
     */
    private String loadRiskContent() {
        String riskBook = "";
        // 优先使用服务端下发的内容
        if (tradeData != null && !TextUtils.isEmpty(tradeData.riskContent)) {
            riskBook = tradeData.riskContent;
        }
        // 否则使用本地兜底的配置
        if (TextUtils.isEmpty(riskBook)) {
            PbFileService fileService = new PbFileService(this);
            String localRiskBook = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeRiskBook.txt"));
            if (!TextUtils.isEmpty(localRiskBook)) {
                riskBook = localRiskBook;
            }
        }
        return riskBook;
    }

    private int measureTextHeight(TextView textView) {
        if (textView == null) {
            return 0;
        }
        // Width is AT_MOST the screen width reduced by the dip2px term. A height spec of 0 is
        // UNSPECIFIED, so the text wraps to that width and takes its full height. This runs before
        // layout, so it measures the TextView alone, padding included.
        int maxWidth = getResources().getDisplayMetrics().widthPixels - PbViewTools.dip2px(this, 0.0F);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        textView.measure(widthSpec, 0);
        int height = 0;
        height += textView.getMeasuredHeight();
        return height;
    }

    private void applyReadState(boolean readState) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it when
        // called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the views change. True hides next page and shows the
                // confirm area, false does the reverse, and any view not found is skipped.
                setReadToBottom(PbTradeLoginRiskConfirmActivity.this, readState);
                if (readState) {
                    if (getNextPageView(PbTradeLoginRiskConfirmActivity.this) != null)  getNextPageView(PbTradeLoginRiskConfirmActivity.this).setVisibility(View.GONE);
                    if (getConfirmLayout(PbTradeLoginRiskConfirmActivity.this) != null)  getConfirmLayout(PbTradeLoginRiskConfirmActivity.this).setVisibility(View.VISIBLE);
                } else {
                    if (getNextPageView(PbTradeLoginRiskConfirmActivity.this) != null)  getNextPageView(PbTradeLoginRiskConfirmActivity.this).setVisibility(View.VISIBLE);
                    if (getConfirmLayout(PbTradeLoginRiskConfirmActivity.this) != null) getConfirmLayout(PbTradeLoginRiskConfirmActivity.this).setVisibility(View.GONE);
                }
            }
        });
    }

    private void logoutAndExit() {
        // The CID is read before clearCurrentCid runs, so the logout targets the account that was
        // current. No result is set, so a caller waiting for one receives RESULT_CANCELED.
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        PbJYDataManager.getInstance().logoutAccount(cid);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        finish();
    }
}
