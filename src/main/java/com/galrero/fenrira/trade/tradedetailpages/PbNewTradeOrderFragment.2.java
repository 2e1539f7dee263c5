package com.galrero.fenrira.trade.tradedetailpages;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {
    private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    private PbTradeOrderCountKeyBoard mAmountKeyboad;

    TradeOrderManager mTradeOrderMgr;

    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // One listener serves both keyboards, dispatching on the tapped view id; every branch
            // assumes viewHolder is already bound.
            if (v.getId() == R.id.btn_price_1 || v.getId() == R.id.btn_price_2
                    || v.getId() == R.id.btn_price_3
                    || v.getId() == R.id.btn_price_4
                    || v.getId() == R.id.btn_price_5
                    || v.getId() == R.id.btn_price_6
                    || v.getId() == R.id.btn_price_7
                    || v.getId() == R.id.btn_price_8
                    || v.getId() == R.id.btn_price_9
                    || v.getId() == R.id.btn_price_0) {//价格键盘输入
                String text = ((TextView) v).getText().toString();
                //拼接
                if (((viewHolder.getTradePrice().getText().length() != 0
                        && mTradeOrderMgr.mSellWTPriceMode == -1) && !mTradeOrderMgr.mbIsChaoYiUse)) {
                    if (text != null) {
                        String price = viewHolder.getTradePrice().getText().toString() + text;
                        viewHolder.getTradePrice().setText(price);
                    }
                } else {
                    viewHolder.getTradePrice().setText(text);
                }
                // Any typed digit cancels the quick-price mode and chaoyi, so later taps append
                // instead of replacing.
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                if (mPriceKeyboad != null) {
                    // FOK/FAK are enabled again and the market-price list selection is cleared,
                    // since a typed digit means a limit price again.
                    mPriceKeyboad.setFOKFAKEnabled(true);
                    mPriceKeyboad.setSJListAdapterSelectIndex(-1);
                }
                viewHolder.getAddPriceBtn().setEnabled(true);
                viewHolder.getReducePriceBtn().setEnabled(true);

                //去除大边时的确认键
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_count_1
                    || v.getId() == R.id.btn_count_2
                    || v.getId() == R.id.btn_count_3
                    || v.getId() == R.id.btn_count_4
                    || v.getId() == R.id.btn_count_5
                    || v.getId() == R.id.btn_count_6
                    || v.getId() == R.id.btn_count_7
                    || v.getId() == R.id.btn_count_8
                    || v.getId() == R.id.btn_count_9
                    || v.getId() == R.id.btn_count_0
                    || v.getId() == R.id.btn_count_00) {//数量键盘的输入
                String countText = ((TextView) v).getText().toString();
                //拼接
                String mTradeCount = viewHolder.getTradeAmount().getText().toString();
                // The first digit after the amount is preset, or when the field reads zero,
                // replaces the text; otherwise "0" followed by "5" would give "05".
                if (mTradeOrderMgr.mbInitInputAmount || (PbSTD.StringToInt(mTradeCount) == 0)) {
                    mTradeCount = "";
                    mTradeOrderMgr.mbInitInputAmount = false;
                }
                String buffer = mTradeCount + countText;
                viewHolder.getTradeAmount().setText(buffer);
            } else if (v.getId() == R.id.btn_price_point) {//小数点
                String text = ((TextView) v).getText().toString();
                // The decimal point follows the same append-or-replace rule as the digit keys, so
                // after a quick-price mode the field becomes just the point.
                if (((viewHolder.getTradePrice().getText().length() != 0
                        && mTradeOrderMgr.mSellWTPriceMode == -1) && !mTradeOrderMgr.mbIsChaoYiUse)) {
                    if (text != null) {
                        String price = viewHolder.getTradePrice().getText().toString() + text;
                        viewHolder.getTradePrice().setText(price);
                    }
                } else {
                    viewHolder.getTradePrice().setText(text);
                }
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_del) {//价格回删
                // A derived price is cleared whole instead of trimmed, since removing one
                // character of it would leave a meaningless value.
                if (mTradeOrderMgr.mSellWTPriceMode != -1 || mTradeOrderMgr.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText("");
                } else {//减掉字符长度
                    // Deleting on an empty field does nothing, so substring never sees a negative
                    // end.
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        String text = viewHolder.getTradePrice().getText().toString();
                        text = text.substring(0, text.length() - 1);
                        viewHolder.getTradePrice().setText(text);
                    }
                }
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;

                //去除大边时的确认键
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_count_del) {//数量回删
                // After a manual delete the remaining text is kept, so the next digit appends
                // rather than replacing.
                mTradeOrderMgr.mbInitInputAmount = false;
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    String amountText = viewHolder.getTradeAmount().getText().toString();
                    amountText = amountText.substring(0, amountText.length() - 1);
                    viewHolder.getTradeAmount().setText(amountText);
                }
            } else if (v.getId() == R.id.btn_price_wc) {//完成
                mPriceKeyboad.dismiss();
            } else if (v.getId() == R.id.btn_count_wc) {//完成
                mTradeOrderMgr.mbInitInputAmount = false;
                mAmountKeyboad.dismiss();
            } else if (v.getId() == R.id.btn_count_first) {
                mTradeOrderMgr.mbInitInputAmount = false;
                // Preset amount buttons compute a value from mKMSL through the keyboard and
                // overwrite the field.
                String value = String.valueOf(mAmountKeyboad.getKeyboardOrderCount(R.id.btn_count_first, mTradeOrderMgr.mKMSL));
                viewHolder.getTradeAmount().setText(value);
            } else if (v.getId() == R.id.btn_count_second) {
                mTradeOrderMgr.mbInitInputAmount = false;
                String value = String.valueOf(mAmountKeyboad.getKeyboardOrderCount(R.id.btn_count_second, mTradeOrderMgr.mKMSL));
                viewHolder.getTradeAmount().setText(value);
            } else if (v.getId() == R.id.btn_count_third) {
                mTradeOrderMgr.mbInitInputAmount = false;
                String value = String.valueOf(mAmountKeyboad.getKeyboardOrderCount(R.id.btn_count_third, mTradeOrderMgr.mKMSL));
                viewHolder.getTradeAmount().setText(value);
            } else if (v.getId() == R.id.btn_count_fourth) {
                mTradeOrderMgr.mbInitInputAmount = false;
                String value = String.valueOf(mAmountKeyboad.getKeyboardOrderCount(R.id.btn_count_fourth, mTradeOrderMgr.mKMSL));
                viewHolder.getTradeAmount().setText(value);
            } else if (v.getId() == R.id.btn_price_duishoujia) {//对手价
                // Quick-price keys pass index 0, 1 or 2 to setChaoYiBtn and read the matching
                // sKjbjTypesSH entry, so the two must stay in the same order.
                setChaoYiBtn(0);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(),
                        mPriceKeyboad, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_zuixinjia) {//最新价
                setChaoYiBtn(1);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(),
                        mPriceKeyboad, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_guadanjia) {//挂单价
                setChaoYiBtn(2);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(),
                        mPriceKeyboad, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_chaojia) {//超价
                // Chaoyi reuses the current quick-price mode as an array index; it is reached only
                // when the keyboard enables chaoyi, otherwise mode -1 would index out of range.
                if (mPriceKeyboad.getChaoYiEnable()) {
                    if (!mTradeOrderMgr.mbIsChaoYiUse) {
                        mTradeOrderMgr.mbIsChaoYiUse = true;
                    }
                    String key = PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode];
                    mTradeOrderMgr.setPriceEditContent(key, viewHolder.getTradePrice(),
                            mPriceKeyboad, viewHolder);
                    viewHolder.updateOrderPriceBtn(false);
                }
            } else if (v.getId() == R.id.pb_key_fok) {// FOK
                // FOK and FAK are exclusive: turning one on turns the other off, and tapping an
                // active one turns it off.
                if (mTradeOrderMgr.mbFok) {
                    mTradeOrderMgr.mbFok = false;
                } else {
                    mTradeOrderMgr.mbFok = true;
                    mTradeOrderMgr.mbFak = false;
                    viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
                }
                viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
            } else if (v.getId() == R.id.pb_key_fak) {// FAK
                if (mTradeOrderMgr.mbFak) {
                    mTradeOrderMgr.mbFak = false;
                } else {
                    mTradeOrderMgr.mbFak = true;
                    mTradeOrderMgr.mbFok = false;
                    viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
                }
                viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
            } else if (v.getId() == R.id.pb_price_next_setting) {//完成并设价格
                mPriceKeyboad.dismiss();
            } else if (v.getId() == R.id.pb_next_setting) {//完成并设数量
                mTradeOrderMgr.mbInitInputAmount = false;
                mAmountKeyboad.dismiss();
            } else if (v.getId() == R.id.btn_count_jia) {//数量加
                mTradeOrderMgr.mbInitInputAmount = false;
                // Amount and price stepping are ignored until contract data is loaded.
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                String amountCheckText = viewHolder.getTradeAmount().getText().toString();
                if (amountCheckText.length() > 0) {
                    int number;
                    // Integer parsing is tried first; a decimal amount such as "3.0" falls back to
                    // a double and is truncated to 3. Text that is not a number at all still
                    // throws.
                    try {
                        number = Integer.parseInt(amountCheckText);
                    } catch (Exception e1) {
                        number = (int) Double.parseDouble(amountCheckText);
                    }
                    // Stepping by mAmountChangeNum, e.g. 5 plus 1 gives 6; there is no upper bound
                    // here.
                    number += mTradeOrderMgr.mAmountChangeNum;
                    viewHolder.getTradeAmount().setText(String.valueOf(number));
                }
            } else if (v.getId() == R.id.btn_price_jia) {//价格加
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                String priceText;
                if (mTradeOrderMgr.mSellWTPriceMode == -1
                        && !mTradeOrderMgr.mbIsChaoYiUse) {
                    priceText = viewHolder.getTradePrice().getText().toString();
                } else {
                    // In a quick-price or chaoyi mode the field does not hold a plain number, so
                    // the step starts from the resolved price; an empty result means no quote, and
                    // the price stays unchanged.
                    priceText = viewHolder.getPriceEditContent('1', true);
                    if (priceText.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // getPriceByStep moves the price one mMinPriceStep up and formats it to
                // mPriceDotLen decimals; the result is a plain typed price, hence the mode reset
                // below.
                priceText = PbViewTools.getPriceByStep(priceText,
                        mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                viewHolder.getTradePrice().setText(priceText);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                setChaoYiBtn(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_jian) {//价格减
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                String priceText;
                if (mTradeOrderMgr.mSellWTPriceMode == -1
                        && !mTradeOrderMgr.mbIsChaoYiUse) {
                    priceText = viewHolder.getTradePrice().getText().toString();
                } else {
                    // Down-stepping asks for the price with the opposite flags, so the stepped
                    // value comes from the other side of the quote.
                    priceText = viewHolder.getPriceEditContent('0', false);
                    if (priceText.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                priceText = PbViewTools.getPriceByStep(priceText,
                        mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                viewHolder.getTradePrice().setText(priceText);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                setChaoYiBtn(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_count_jian) {//数量减
                mTradeOrderMgr.mbInitInputAmount = false;
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                String amountCheckText = viewHolder.getTradeAmount().getText().toString();
                if (amountCheckText.length() > 0) {
                    int number;
                    try {
                        number = Integer.parseInt(amountCheckText);
                    } catch (Exception e1) {
                        number = (int) Double.parseDouble(amountCheckText);
                    }
                    // Negative amounts are reset to zero before stepping, and a result below zero
                    // is clamped, e.g. 2 minus 5 gives 0.
                    if (number < 0) {
                        viewHolder.getTradeAmount().setText("0");
                        return;
                    }
                    number -= mTradeOrderMgr.mAmountChangeNum;
                    if (number >= 0) {
                        viewHolder.getTradeAmount().setText(String.valueOf(number));
                    } else {
                        viewHolder.getTradeAmount().setText("0");
                    }
                }
            } else if (v.getId() == R.id.pb_key_sj) {
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), false);
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), true);
                // 111 selects market-price mode and 110 limit-price mode, switching the keyboard
                // layout.
                mPriceKeyboad.setCurrentPriceType(111);
                mPriceKeyboad.upateKeyboardView();
                ArrayList<String> datalist = mPriceKeyboad.getSjDataList();
                // With exactly one market-price option it is applied at once and the keyboard
                // closes; with several, the user picks from the list.
                if (datalist != null && datalist.size() == 1) {
                    String tradePriceContent = mTradeOrderMgr.getMCurrentKJBJContent(0);
                    setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
                    if (tradePriceContent.isEmpty()) {
                        //价格为空时取设置中的默认下单模式
                        mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        mTradeOrderMgr.setPriceEditContent(
                                PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode],
                                viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                    } else {
                        mTradeOrderMgr.setPriceEditContent(tradePriceContent, viewHolder.getTradePrice(),
                                mPriceKeyboad, viewHolder);
                        // The chosen market-price content is kept in mSJPrice for later use.
                        mTradeOrderMgr.mSJPrice = tradePriceContent;
                    }
                    viewHolder.updateOrderPriceBtn(false);
                    mPriceKeyboad.dismiss();
                } else {
                    setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
                }
            } else if (v.getId() == R.id.pb_key_xj) {
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), true);
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), false);
                mPriceKeyboad.setCurrentPriceType(110);
                mPriceKeyboad.upateKeyboardView();
            } else if (v.getId() == R.id.btn_price_zhengfu) {//切换价格正负号
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                // The sign can only be toggled on a typed price, not on a quick-price mode.
                if (mTradeOrderMgr.mSellWTPriceMode != -1) {
                    return;
                }
                String fuhao = "";
                String priceText = viewHolder.getTradePrice().getText().toString();
                // Empty text becomes "-", so a negative price can be typed from scratch; "-12"
                // becomes "12" and "12" becomes "-12"; a lone "-" turns empty, since fuhao stays
                // "".
                if (TextUtils.isEmpty(priceText)) {
                    fuhao = "-";
                } else {
                    int indexFuHao = priceText.indexOf("-");
                    int length = priceText.length();
                    if (priceText.startsWith("-")) {
                        if (length > 1) {
                            if (indexFuHao >= 0 && indexFuHao + 1 < length) {
                                fuhao = priceText.substring(indexFuHao + 1);
                            } else {
                                fuhao = priceText;
                            }
                        }
                    } else {
                        fuhao = "-" + priceText;
                    }
                }
                viewHolder.getTradePrice().setText(fuhao);
                viewHolder.updateOrderPriceBtn(false);
            }
        }
    };

}
