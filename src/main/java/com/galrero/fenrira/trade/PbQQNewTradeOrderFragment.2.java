package com.galrero.fenrira.trade;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQQJYDetailAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements
		View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck,
		PbAutoRefreshHqWithNetworkInter,
		PbOnThemeChangedListener,
        ReferenceHandlerInterface,
PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    private boolean autoPrice = true;
    private PbStockRecord stockRecord = null;
    private PbStockRecord currentStockData = null;
    public boolean mbFok = false;
    private boolean bdLocked = false;
    private float priceStep = 0.0001f;

    private int priceModeIndex = -1;
    private boolean adjustPriceEnabled = false;

    private PbQqSJPopWindow sjPopWindow;


    private PbQQJYDetailAlertDialog detailAlertDialog;

    public View hqPanel;

    public View bottomPanel;

    public View layout4;


    private View beiDuiBorderView;

    private View bdViewM;
    private View bdViewP;
    private View bdViewR;
    private View bdViewQ;
    private View bdViewN;
    private View bdViewS;
    private View bdViewT;
    private View bdViewU;

    private EditText priceEdit;

    private PbQQCodePriceKeyBoard priceKeyBoard;
    private EditText volumeEdit;
    private PbQHOrderCountKeyBoard mCountKeyBoard;
    private TextView hintTextView;

    private TextView balanceLabel;
    private TextView downMinText;
    private TextView limitDownText;
    private TextView buyCountView;

    private View bottomBar;

    private char bdSideFlag;

	private View addAmountView;

    private View mBuyOpenButton;
    private View mBuy2OpenButton;
    private CheckBox autoConfirmCheck;

    private View mDividerView;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int viewId = v.getId();

			if (viewId == R.id.btn_price_0 || viewId == R.id.btn_price_1 || viewId == R.id.btn_price_2
					|| viewId == R.id.btn_price_3 || viewId == R.id.btn_price_4 || viewId == R.id.btn_price_5 || viewId == R.id.btn_price_6
					|| viewId == R.id.btn_price_7 || viewId == R.id.btn_price_8 || viewId == R.id.btn_price_9){
				String numString = ((Button) v).getText().toString();

				// A digit replaces the price text when the field is empty or a preset price mode
				// is active (order mode other than -1). Otherwise it is appended, so the first key
				// pressed after picking a preset starts a new price instead of extending the
				// preset's label.
				if (getPriceEdit(PbQQNewTradeOrderFragment.this).getText().length()==0 || getOrderMode(PbQQNewTradeOrderFragment.this) != -1) {
					getPriceEdit(PbQQNewTradeOrderFragment.this).setText(numString);
				} else {
					if (null != numString) {
						String priceString = (String) getPriceEdit(PbQQNewTradeOrderFragment.this).getText().toString()
								+ numString;
						getPriceEdit(PbQQNewTradeOrderFragment.this).setText(priceString);
					}
				}


				// A typed price leaves preset mode. Resetting the chaoyi button and the order mode
				// to -1 makes the next keys append, and makes getPriceForMode read priceEdit.
				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, -1);

				setOrderMode(PbQQNewTradeOrderFragment.this, -1);
				// This shows the limit-price label and moves the popup selection back to its first
				// entry, so the popup agrees with manual entry.
				setPendingPrice(PbQQNewTradeOrderFragment.this, getHostActivity(PbQQNewTradeOrderFragment.this)
						.getResources().getString(R.string.IDS_QQ_XianzJia));
				if (getSjPopWindow(PbQQNewTradeOrderFragment.this) != null) {
					getSjPopWindow(PbQQNewTradeOrderFragment.this).setCurrentSelected(0);
					if (getSjPopWindow(PbQQNewTradeOrderFragment.this).isShowing()) {
						getSjPopWindow(PbQQNewTradeOrderFragment.this).dismiss();
					}
				}
				// Buy and sell are enabled again because a manual price is now available to
				// submit.
				getBuyPanel(PbQQNewTradeOrderFragment.this).setEnabled(true);
				getSellPanel(PbQQNewTradeOrderFragment.this).setEnabled(true);
				updateOrderPriceBtn();
				// The refresh runs 100 ms later instead of now, so it does not run while the click
				// is still being handled.
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			}else if (viewId == R.id.btn_count_1 || viewId == R.id.btn_count_2 || viewId == R.id.btn_count_3
					|| viewId == R.id.btn_count_4 || viewId == R.id.btn_count_5 || viewId == R.id.btn_count_6 || viewId == R.id.btn_count_7 ||
					viewId == R.id.btn_count_8 || viewId == R.id.btn_count_9 || viewId == R.id.btn_count_0 || viewId == R.id.btn_count_00) {
				String numString = ((Button) v).getText().toString();

				if (null != numString) {
					String priceString = (String) getQuantityEdit(PbQQNewTradeOrderFragment.this).getText().toString()
							+ numString;
					getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(priceString);
				}

			} else if (viewId == R.id.btn_price_point) {
				String numString = ((Button) v).getText().toString();
				// The decimal point follows the same replace-or-append rule as the digits. In
				// preset mode or on an empty field it becomes the whole text.
				if (getPriceEdit(PbQQNewTradeOrderFragment.this).getText().length()==0 || getOrderMode(PbQQNewTradeOrderFragment.this) != -1) {
					getPriceEdit(PbQQNewTradeOrderFragment.this).setText(numString);
				} else {
					if (null != numString) {
						String priceString = (String) getPriceEdit(PbQQNewTradeOrderFragment.this).getText().toString()
								+ numString;
						getPriceEdit(PbQQNewTradeOrderFragment.this).setText(priceString);
					}
				}


				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, -1);

				setOrderMode(PbQQNewTradeOrderFragment.this, -1);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_price_clear) {
				getPriceEdit(PbQQNewTradeOrderFragment.this).setText("");
				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, -1);

				setOrderMode(PbQQNewTradeOrderFragment.this, -1);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_count_clear) {

				getQuantityEdit(PbQQNewTradeOrderFragment.this).setText("");
			} else if (viewId == R.id.btn_price_del) {
				boolean bEmpty = false;
				// In preset mode the field holds a preset label, not typed digits, so delete
				// clears all of it instead of removing one character.
				if (getOrderMode(PbQQNewTradeOrderFragment.this) != -1){
					getPriceEdit(PbQQNewTradeOrderFragment.this).setText("");
					bEmpty = true;
				}
				if (bEmpty){
					;
				} else if (getPriceEdit(PbQQNewTradeOrderFragment.this).getText().length() > 0) {
					String priceString = (String) getPriceEdit(PbQQNewTradeOrderFragment.this).getText()
							.toString();
					priceString = priceString.substring(0,
							priceString.length() - 1);
					getPriceEdit(PbQQNewTradeOrderFragment.this).setText(priceString);
				}

				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, -1);

				setOrderMode(PbQQNewTradeOrderFragment.this, -1);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_count_del) {

				if (getQuantityEdit(PbQQNewTradeOrderFragment.this).getText().length() > 0) {
					String countString = (String) getQuantityEdit(PbQQNewTradeOrderFragment.this).getText()
							.toString();
					countString = countString.substring(0,
							countString.length() - 1);
					getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
				}
			} else if (viewId == R.id.btn_price_wc) {
                getPriceKeyBoard(PbQQNewTradeOrderFragment.this).dismiss();

			} else if (viewId == R.id.btn_count_wc) {
				getCountKeyBoard(PbQQNewTradeOrderFragment.this).dismiss();

			}


			else if (viewId == R.id.btn_count_first) {
			    // These are the user's saved quick quantities. When nothing is saved they default
			    // to 5, 10, 15 and 20.
			    String countString = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5));
			    if (null != countString) {

					getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
				}
			} else if (viewId == R.id.btn_count_second) {
                String countString = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10));
                if (null != countString) {

                    getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
                }

			} else if (viewId == R.id.btn_count_third) {
                String countString = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15));
                if (null != countString) {
                    getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
                }
			} else if (viewId == R.id.btn_count_fourth) {
                String countString = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20));
                if (null != countString) {
                    getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
                }
			}



			else if (viewId == R.id.btn_price_duishoujia) {

				// Each preset button sets the chaoyi state and the price label to the same index,
				// 0 to 2. Both must change together, or the label and the mode would disagree.
				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, 0);
				setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_price_zuixinjia) {

				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, 1);
				setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_price_guadanjia) {

				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, 2);
				setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_price_chaojia) {
				// Chaoyi only works while the keyboard reports it enabled. When it is disabled the
				// click is ignored.
				boolean bEnable = getPriceKeyBoard(PbQQNewTradeOrderFragment.this).getChaoYiEnable();
				if (bEnable){
					// The submitting flag is set only when no batch is running. A running batch
					// keeps its own state.
					if (!isBatchRunning(PbQQNewTradeOrderFragment.this)) {
						setSubmitting(PbQQNewTradeOrderFragment.this, true);
					}
					// The current order mode is used as an index into sKjbjTypesSH, so it must be
					// a valid index of that array whenever chaoyi is enabled.
					String content = PbQqSJPopWindow.sKjbjTypesSH[getOrderMode(PbQQNewTradeOrderFragment.this)];
					setPriceEditContent(content);
					updateOrderPriceBtn();
					scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
				}
			}

			else if (viewId == R.id.pb_key_fok) {
				// This flips the FOK flag and shows or hides its panel to match. getModeChar reads
				// the flag as a fallback.
				if(mbFok) mbFok = false;
				else mbFok = true;
                setPanelShown(PbQQNewTradeOrderFragment.this, mbFok);
			}

		}
	};

    public static View getBdViewR(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewR;
    }

    /**
     * Resolves the price for the selected price mode and buy/sell flag.
     */
    private String getPriceForMode(char BSFlag) {
        // Without a quote record no price can be worked out, so the result is an empty string, not
        // a label.
        if (stockRecord == null) {
            return "";
        }
        String price = "";

        if (priceModeIndex != -1) {

            // The tick offset is stored as a string and parsed here. The shift equals priceStep
            // times that count. For example, a step of 0.0001 with the setting "3" shifts the
            // price by 0.0003.
            String array_index = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");

            switch (priceModeIndex){
                case 0: {
                    if (BSFlag == '1') {
                        price = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (adjustPriceEnabled) {
                            // In this method a buy passes false as the direction and a sell passes
                            // true. getCurrentPrice passes the opposite values for the same side,
                            // so the two methods must not be swapped.
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), false, getPriceDecimal());
                            // The result is passed through getProPriceResult with the same step
                            // and decimal count as the shift.
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }

                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }
                    }
                    break;
                }
                case 1: {
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (BSFlag == '1') {
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }

                    } else {
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }
                    }
                    break;
                }
                case 2: {
                    if (BSFlag == '1') {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }

                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }
                    }
                    break;
                }
                case 3: {
                    // Modes 3 and 4 take a single field as it is, with no tick offset and no
                    // dependence on buy or sell.
                    price = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                }
                case 4: {
                    price = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                }
                // Any other preset mode returns the market-price label text instead of a number.
                // getCurrentPrice returns an empty string for the same modes.
                default:
                    price = mActivity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        } else {
            // Mode -1 means the user typed the price, so the edit text is returned unchanged.
            price = priceEdit.getText().toString();
        }

        return price;
    }

    private void refreshRevocableCount() {
        int drwtNum = getDrwtCount();
        updateRevocableCount(drwtNum);
    }

    private void loadPriceStep() {
        // The step is reset to the default before the lookup. That way a contract with no matching
        // tradable item does not keep the previous contract's step.
        priceStep = 0.0001F;

        if (stockRecord == null) {
            return;
        }
        PbTradeData pbTradeData = null;
        String market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID,stockRecord.GroupFlag);
        pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> list = pbTradeData.getCanTradeOptionList();
        if (list != null && list.size() > 0) {
            for (PbTradeDataItem item : list) {
                // The contract code and the trade market must both match, compared without regard
                // to case. The first match wins, and the two labels are updated only when a match
                // is found.
                if (item.hqCode.equalsIgnoreCase(stockRecord.ContractID) && item.tradeMarket.equalsIgnoreCase(market)) {
                    priceStep = PbSTD.StringToValue(item.strMinPrice);
                    // The format is built in two stages. With 4 decimals, "%%.%df" becomes "%.4f",
                    // and a step of 0.0001 is then shown as "0.0001".
                    String format = String.format("%%.%df", getPriceDecimal());
                    downMinText.setText(String.format(format, priceStep));
                    limitDownText.setText(String.format(format, priceStep));
                    break;
                }
            }

        }

    }

    public static View getBdViewS(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewS;
    }

    private String getCurrentPrice(char BSFlag,Boolean isBuy) {
        if (stockRecord == null) {
            return "";
        }
        String price = "";
        if (priceModeIndex != -1) {
            String array_index = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");

            switch (priceModeIndex){
                case 0:
                case 2: {
                    priceEdit.getText().toString();

                    if (isBuy) {
                        // If the first quote field is empty, the opposite field is used instead,
                        // so a one-sided book still gives a price.
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(stockRecord, 72);

                        }
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(array_index), true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }

                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(array_index), false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }
                    }
                    break;
                }
                case 1: {
                    // If the latest-price field is empty, the method falls back to field 73 before
                    // shifting.
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    // the latest price is always shifted by the configured number of ticks
                    if (isBuy) {
                        price = PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(array_index), true, getPriceDecimal());
                        price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());

                    } else {
                        price = PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(array_index), false, getPriceDecimal());
                        price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                    }
                    break;
                }
                case 3: {
                    price = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                }
                case 4: {
                    price = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                }
                default:
                    // Modes with no numeric source return an empty price here.
                    price = "";
            }
        } else {
            price = priceEdit.getText().toString();
        }

        return price;
    }

    private void updateBottomButtons(int bxjs, int sxjs) {
		// Only the first visible panel is updated, checked in this order: layout4, then hqPanel,
		// then bottomPanel. Changing the order changes which buttons react when more than one
		// panel is visible.
		if (layout4.getVisibility() == View.VISIBLE) {
            bdViewP.setEnabled(bxjs > 0);
            bdViewN.setEnabled(sxjs > 0);
        } else if (hqPanel.getVisibility() == View.VISIBLE) {
            bdViewR.setEnabled(sxjs > 0);
        } else if (bottomPanel.getVisibility() == View.VISIBLE) {

            // When both counts are below 1, the button is disabled and the order states are not
            // refreshed.
            if (bxjs < 1 && sxjs < 1) {
                bdViewU.setEnabled(false);
            }else{
                // With automatic pricing the order states are always refreshed. With a manual
                // price they are refreshed only when the counts are not both positive and the
                // record is not the current one.
                if(autoPrice)
                    updateOrderStates();
                else{
                    if((bxjs>0 && sxjs>0) || isCurrentRecord()){
                    }else{
                        updateOrderStates();
                    }
                }

                // Side '1' depends on sxjs and side '0' depends on bxjs. Any other flag value
                // leaves the button enabled.
                if (bdSideFlag == '1') {
                    if (sxjs < 1) {
                        bdViewU.setEnabled(false);
                    }else{
                        bdViewU.setEnabled(true);
                    }
                } else if(bdSideFlag == '0'){
                    if (bxjs < 1) {
                        bdViewU.setEnabled(false);
                    }else{
                        bdViewU.setEnabled(true);
                    }
                }else{
                    bdViewU.setEnabled(true);
                }

            }

            // The background is rebuilt after every update so it follows the enabled state set
            // above.
            bdViewU.setBackground(createButtonDrawable());
        }
    }

    public static void resetPrices(PbQQNewTradeOrderFragment fragment) {
        fragment.resetPriceViews();
    }

    /**
     * Price modes 5 to 7 and 15 to 19 each map to a fixed letter. All other modes fall back to 'q'
     * when FOK is on, and '0' otherwise.
     */
    private char getModeChar() {
        char bySel;
        if (priceModeIndex == 5) {
            bySel = 'o';
        } else if (priceModeIndex == 6) {
            bySel = 'p';
        } else if (priceModeIndex == 7) {
            bySel = 'r';
        } else if( priceModeIndex == 15){
            bySel = 's';
        } else if( priceModeIndex == 16){
            bySel = 't';
        } else if( priceModeIndex == 17){
            bySel = 'u';
        } else if( priceModeIndex == 18){
            bySel = 'v';
        } else if( priceModeIndex == 19){
            bySel = 'w';
        } else {

            if (mbFok) {
                bySel = 'q';
            } else {
                bySel = '0';
            }
        }
        return bySel;
    }

}
