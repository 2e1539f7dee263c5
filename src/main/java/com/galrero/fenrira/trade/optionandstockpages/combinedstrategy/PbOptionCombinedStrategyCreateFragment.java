/*
 * A fragment that lets the user pick a combined option strategy from a bottom popup list and shows
 * which held positions fit it. Choosing a strategy, by hand or automatically on first display,
 * stores it in currentStrategy. It then filters holdStocks, first with filterMarketDatas and then
 * with filterOptionsWithStrategy, and shows either the result list or a no-result message. A
 * result row's callback opens one of two detail views in the hosting activity, which must be a
 * PbOptionCombinedStrategyActivity. A reply to that view's request removes it, and on success
 * schedules a refresh one second later. Position pushes then replace holdStocks, re-run the filter
 * for currentStrategy and hide the progress bar.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyChooseAdapter;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyFilterResultAdapter;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views.PbAutoShowTextView;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyBDZHView;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyGJZHView;
import com.galrero.fenrira.trade.threev.Pb3vBottomListPop;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.pbkit.PbKitDefine;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionCombinedStrategyCreateFragment extends PbMyBaseFragment implements View.OnClickListener, ReferenceHandlerInterface
{
    private View fragmentView;
    private Button chooseButton;
    private ListView resultListView;
    private PbAutoShowTextView noResultView;
    private Pb3vBottomListPop bottomListPop;
    private PbCombineStrategyChooseAdapter chooseAdapter;
    private PbCombineStrategyFilterResultAdapter filterResultAdapter;

    private JSONObject currentStrategy;
    /**
     * Read once when the instance is created, and null if no current trade data object exists then;
     * later values come from position pushes in onDataPush.
     */
    private JSONArray holdStocks = PbJYDataManager.getInstance().getCurrentTradeData() == null ? null : (JSONArray) (PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock().get("data"));

    /**
     * Swaps the arrow drawable on the right of the choose button between the open and normal
     * images, scaled to 1.5 times its minimum size; for example, a 20x12 minimum gives bounds of
     * 30x18. Returns quietly if the view has not been inflated yet.
     */
    private void updateChooseButtonIcon(boolean isPopShow)
    {
        if (chooseButton == null)
        {
            return;
        }
        if (isPopShow)
        {
            Drawable drawableR = getResources().getDrawable(R.drawable.pb_option_combined_strategy_choose_open);
            drawableR.setBounds(0, 0, (int) (1.5 * drawableR.getMinimumWidth()), (int) (1.5 * drawableR.getMinimumHeight()));
            chooseButton.setCompoundDrawablePadding(10);
            chooseButton.setCompoundDrawables(null, null, drawableR, null);
        } else
        {
            Drawable drawableR = getResources().getDrawable(R.drawable.pb_option_combined_strategy_choose_normal);
            drawableR.setBounds(0, 0, (int) (1.5 * drawableR.getMinimumWidth()), (int) (1.5 * drawableR.getMinimumHeight()));
            chooseButton.setCompoundDrawablePadding(10);
            chooseButton.setCompoundDrawables(null, null, drawableR, null);
        }
    }

    private PbOptionCombinedStategyBDZHView bdzhView;

    /**
     * Created on first use and then reused, so onDataAllReturn can match replies against the
     * mRequestCode of this same instance.
     */
    private PbOptionCombinedStategyBDZHView getBdzhView()
    {
        if (bdzhView == null)
        {
            bdzhView = new PbOptionCombinedStategyBDZHView();
        }
        return bdzhView;
    }

    private PbOptionCombinedStategyGJZHView gjzhView;

    private PbOptionCombinedStategyGJZHView getGjzhView()
    {
        if (gjzhView == null)
        {
            gjzhView = new PbOptionCombinedStategyGJZHView();
        }
        return gjzhView;
    }

    @Override
    public void onClick(View view)
    {
        // The button and the row around it both open the popup; the icon is set to open here, and
        // the popup's dismiss listener sets it back.
        if (view.getId() == R.id.pb_rb_option_combine_create_choose || view.getId() == R.id.pb_rb_option_combine_create_choose_rl)
        {
            updateChooseButtonIcon(true);
            bottomListPop.showAtLocation(fragmentView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public View onCreateViewPrepare(Context context)
    {
        fragmentView = View.inflate(getActivity(), R.layout.pb_option_strategy_create_fragment_layout, null);
        fragmentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        noResultView = (PbAutoShowTextView) fragmentView.findViewById(R.id.pb_combine_no_result);

        // 顶部的选择策略和持仓可用number按钮的背景色
        LinearLayout layout = (LinearLayout) fragmentView.findViewById(R.id.pb_ll_option_combine_create);
        layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        // 选择策略的按钮
        chooseButton = (Button) fragmentView.findViewById(R.id.pb_rb_option_combine_create_choose);
        chooseButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        chooseButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        Drawable drawableR = getResources().getDrawable(R.drawable.pb_option_combined_strategy_choose_normal);
        drawableR.setBounds(0, 0, (int) (1.5 * drawableR.getMinimumWidth()), (int) (1.5 * drawableR.getMinimumHeight()));
        chooseButton.setCompoundDrawablePadding(10);
        chooseButton.setCompoundDrawables(null, null, drawableR, null);

        View v = fragmentView.findViewById(R.id.pb_rb_option_combine_create_choose_rl);
        v.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        v.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

        // 持仓可用number部分
        TextView textViewKY = (TextView) fragmentView.findViewById(R.id.tv_cc_ky);
        // The "持仓/可用" label is styled by the utility with two theme colour ids.
        textViewKY.setText(PbOptionCombinedStrategyUtils.convertStringStyle("持仓/可用", "c_1_1", "c_1_7", true));

        mProgressBar = fragmentView.findViewById(R.id.pb_rb_option_combine_create_progressbar);
        resultListView = (ListView) fragmentView.findViewById(R.id.pb_lv_option_combine_create);
        filterResultAdapter = new PbCombineStrategyFilterResultAdapter();
        resultListView.setAdapter(filterResultAdapter);
        // A row tap only marks that row as selected; tapping the last row also scrolls the list to
        // it so it stays in view.
        resultListView.setOnItemClickListener((adapterView, view, position, id) -> onResultItemClick(adapterView, view, position, id));
        // The adapter hands back the data of a row whose action was used, which opens the matching
        // detail view.
        filterResultAdapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) dataOfStrategyItem -> showStrategyView(dataOfStrategyItem));

        //设置pop
        bottomListPop = new Pb3vBottomListPop(getActivity());
        // Every dismissal, including the one in applyStrategy, restores the normal icon.
        bottomListPop.setOnDismissListener(() -> resetChooseButtonIcon());

        chooseAdapter = new PbCombineStrategyChooseAdapter();
        bottomListPop.setContent(chooseAdapter, null);
        chooseAdapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) dataOfStrategyItem -> onStrategyChosen(dataOfStrategyItem));

        return fragmentView;
    }

    private void onResultItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        filterResultAdapter.setItemSelected(position);
        if (position == filterResultAdapter.getCount() - 1)
        {
            resultListView.setSelection(filterResultAdapter.getCount() - 1);
        }
    }

    private void showStrategyView(JSONObject jsonObject)
    {
        // The view is chosen by whether the item has MYKEY0. Without it the BDZH view is titled
        // with field "758"; with it the GJZH view is titled "构建组合". Each view is added to the
        // activity before it is filled with the item's data.
        if (jsonObject.get(PbOptionCombinedStrategyUtils.MYKEY0) == null)
        {
            ((PbOptionCombinedStrategyActivity) getActivity()).addOtherViews(getBdzhView().getView(getActivity()), jsonObject.getAsString("758"));
            getBdzhView().setViewsWithJData(jsonObject);
        } else
        {
            ((PbOptionCombinedStrategyActivity) getActivity()).addOtherViews(getGjzhView().getView(getActivity()), "构建组合");
            getGjzhView().setViewsWithJData(jsonObject);
        }
    }

    private void resetChooseButtonIcon()
    {
        updateChooseButtonIcon(false);
    }

    private void onStrategyChosen(JSONObject dataOfStrategyItem)
    {
        if (dataOfStrategyItem != null)
        {
            applyStrategy(dataOfStrategyItem);
        }
    }

    private void applyStrategy(JSONObject dataOfStrategyItem)
    {
        // Kept so that position pushes in onDataPush can re-run the same filter.
        currentStrategy = dataOfStrategyItem;
        bottomListPop.dismiss();
        // The button shows field "758" with "策略" removed and whitespace trimmed; for example
        // "ABC策略 " becomes "ABC".
        chooseButton.setText(dataOfStrategyItem.getAsString("758").replace("策略", "").trim());
        // Positions are filtered with the false flag, then by the strategy; holdStocks may still
        // be null if no trade data existed when the fragment was created.
        JSONArray array = PbOptionCombinedStrategyUtils.filterOptionsWithStrategy(dataOfStrategyItem, PbOptionCombinedStrategyUtils.filterMarketDatas(holdStocks, false));
        // The selection is cleared without a redraw because updateListWithDatas on the next line
        // refreshes the list anyway.
        filterResultAdapter.setItemSelectedNotNotifyDataChanged(-1);
        filterResultAdapter.updateListWithDatas(array);
        // Visibility is switched only when the other view is currently showing, so repeated calls
        // with the same outcome change nothing. A null or empty result shows the no-result
        // message.
        if (array != null && array.size() > 0)
        {
            if (noResultView.getVisibility() != View.GONE)
            {
                noResultView.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);
            }
        } else
        {
            if (resultListView.getVisibility() != View.GONE)
            {
                resultListView.setVisibility(View.GONE);
                noResultView.showWithText("当前无符合该组合构建规则的合约");
            }
        }
    }

    @Override
    public void onDataAllReturn(int i, int reqno, int errorno, long errorcode, int reservid, JSONObject jData)
    {
        // Only replies to a request made by one of the two detail views are handled; a view that
        // was never created is skipped by the null check. The overlay is removed whatever the
        // error code is, but the toast and refresh happen only for a non-negative code.
        if ((gjzhView != null && gjzhView.mRequestCode == reqno) || (bdzhView != null && bdzhView.mRequestCode == reqno))
        {
            ((PbOptionCombinedStrategyActivity) getActivity()).removeOtherView();
            if (errorcode >= 0)
            {
                Toast.makeText(getActivity(), PbOptionCombinedStrategyUtils.getWtResponseMsg(jData), Toast.LENGTH_SHORT).show();
                showProgressbar();
                // The refresh runs on the Timer's own thread 1000 ms later; the progress bar shown
                // above stays up until a matching position push reaches dismissProgressBar.
                Timer mTimer = new Timer();
                mTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        PbJYDataManager.getInstance().wtSynFlash();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onDataPush(int modId, int reqno, int functionNo, long errorcode, int reservid, JSONObject jData)
    {
        // Only a trade-module push with function 56004 whose field "223" parses to 5 is handled;
        // every other push is ignored.
        if (modId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && functionNo == 56004 && PbSTD.StringToInt(jData.getAsString("223")) == 5)
        {
            PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // Returning here skips dismissProgressBar, so the progress bar stays visible.
            if (pbTradeData == null) return;
            holdStocks = (JSONArray) (pbTradeData.GetHoldStock().get("data"));
            // With no strategy chosen yet, only holdStocks is updated. Unlike applyStrategy, this
            // path keeps the current row selection.
            if (currentStrategy != null)
            {
                JSONArray array = PbOptionCombinedStrategyUtils.filterMarketDatas(holdStocks, false);
                array = PbOptionCombinedStrategyUtils.filterOptionsWithStrategy(currentStrategy, array);
                filterResultAdapter.updateListWithDatas(array);
                if (array != null && array.size() > 0)
                {
                    if (noResultView.getVisibility() != View.GONE)
                    {
                        noResultView.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (resultListView.getVisibility() != View.GONE)
                    {
                        resultListView.setVisibility(View.GONE);
                        noResultView.showWithText("当前无符合该组合构建规则的合约");
                    }
                }
            }
            dismissProgressBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible it requests a refresh and shows the progress bar.
        // The strategy list is loaded only while chooseAdapter is still empty, so normally just
        // once.
        if (hidden == false)
        {
            PbJYDataManager.getInstance().wtSynFlash();
            showProgressbar();
            PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (pbTradeData == null) return;
            if (chooseAdapter.getCount() <= 0)
            {
                HashMap zuhedata = pbTradeData.getM_ZHBZJCLQD();
                if (zuhedata != null)
                {
                    JSONArray array = (JSONArray) zuhedata.get("data");
                    // Strategy entries are filtered with the true flag, while positions use false.
                    array = PbOptionCombinedStrategyUtils.filterMarketDatas(array, true);
                    chooseAdapter.updateListWithDatas(array);
                    // On first load the first strategy is applied at once and marked as selected
                    // in the popup list.
                    if (array.size() > 0)
                    {
                        applyStrategy((JSONObject) array.get(0));
                        chooseAdapter.setItemSelected(0);
                    }
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A refresh is requested on every resume as well as on each unhide, so both paths can
        // trigger wtSynFlash.
        PbJYDataManager.getInstance().wtSynFlash();
    }
}
