package com.galrero.fenrira.stockdetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQqPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.common.inter.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment implements PbMarketDetailActivity.TitleBarIconClick,PbOnDrawerListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, DialogInterface.OnDismissListener ,PbAutoRefreshHqWithNetworkInter, TradeDataFrom {

    public ArrayList<PbTrendRecord> trendRecords;

    public PbScrollAnimation scrollAnimation;

    public PbOnStockDetailFragmentListener stockDetailListener;
    public PbModuleObject hqModule;
    public PbModuleObject selfStockModule;
    public PbSystemBarEngine systemBarEngine;

    public View rootView;
    public View titleView;
    public View contentView;
    public View bottomView;

    public PbAutoScaleTextView nowPriceView;
    public PbAutoScaleTextView changeView;
    public PbAutoScaleTextView changeRateView;

    public TextView nameView;
    public TextView codeView;
    public TextView dateView;
    public TextView timeView;
    public TextView statusView;
    public TextView typeView;

    public PbAutoScaleTextView openView;
    public PbAutoScaleTextView highView;
    public PbAutoScaleTextView lowView;
    public PbAutoScaleTextView preCloseView;
    public PbAutoScaleTextView volumeView;
    public PbAutoScaleTextView amountView;
    public PbAutoScaleTextView holdView;
    public PbAutoScaleTextView settleView;
    public PbAutoScaleTextView preSettleView;

    public TextView leftTitleView;
    public RelativeLayout bottomLayout;
    public TextView rightTitleView;

    public PbQqPanKouView mPankou;

    public int[] mRequestCode; // 0:分时请求, 2:K线请求, 3:明细请求, 4:标的分时/更多K线请求, 5:多日分时请求

    public TextView tipsView;
    public RadioButton moreKLineButton;

    public PbMoreKLinePopWindow moreKLinePopWindow;
    public PbKLinePopWindowAdapter kLinePopWindowAdapter;

    public int pageSize = 20;

    // Handles quote pushes (-1), request responses (1000) and trade/quote packets (1002)
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages the base fragment rejects in preHandleMessage are dropped before any case
            // is examined.
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case -1:
                    // Pushes under -1 only refresh the news view, so they are ignored unless info
                    // tab 2 is showing.
                    if (PbQHQiQuanDetailFragment.getInfoTabIndex(PbQHQiQuanDetailFragment.this) != 2) {
                        return;
                    }
                    PbQHQiQuanDetailFragment.getNewsView(PbQHQiQuanDetailFragment.this)
                            .updateData(PbQHQiQuanDetailFragment.getNewsList(PbQHQiQuanDetailFragment.this));
                    break;
                case 1000:
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int requestNo = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    // errorCode is read as a long and boxed. A negative value marks a failed
                    // request in both trade branches below.
                    Long errorCode = bundle.getLong("errorCode");

                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData != null) {
                        if (!jData.isEmpty()) {
                            // A 6021 response is handled here only if the quick-trade manager
                            // still tracks its request number. removeReq takes the number out, so
                            // a second response with the same number falls through to the quote
                            // checks below.
                            if (functionNo == 6021
                                    && PbQuickTradeManager.getInstance().containsReq(requestNo)) {
                                PbRequestItem stReq = PbQuickTradeManager.getInstance().removeReq(requestNo);
                                if (stReq == null) {
                                    return;
                                }
                                String loginType = stReq.mLoginType;
                                // On failure, field "2" of the response is shown in a modal dialog
                                // that can only be closed with its button.
                                if (errorCode < 0) {
                                    String errmsg = jData.k("2");
                                    new PbAlertDialog(PbQHQiQuanDetailFragment.getHostActivity(PbQHQiQuanDetailFragment.this)).builder().setTitle("委托").setMsg(errmsg)
                                            .setCancelable(false).setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                } else {
                                    JSONArray array = (JSONArray) jData.get("data");
                                    // wtbh stays "" when the response has no "data" rows or the
                                    // first row is null. The entry is still queued with that empty
                                    // value.
                                    String wtbh = "";
                                    if (array != null && array.size() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        if (object != null) {
                                            wtbh = object.k("65");
                                        }
                                    }
                                    PbEntrustNum entrustNum = new PbEntrustNum();
                                    entrustNum.wtbh = wtbh;
                                    // A time of 0 is what gets queued. Whatever this field drives
                                    // is handled by the auto-cancel manager.
                                    entrustNum.time = 0;
                                    entrustNum.loginType = loginType;
                                    // The owner and receiver are set on the shared manager before
                                    // every emit, so the queued entry reports back to this
                                    // fragment.
                                    PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(PbQHQiQuanDetailFragment.getOwner(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getReceiver(PbQHQiQuanDetailFragment.this)).emmitToCancelQueue(entrustNum);
                                }
                            } else if (functionNo == 6022) {
                                String msgstr = jData.k("2");
                                // The cancel-success flag and the refresh run before errorCode is
                                // checked, so they happen on failure as well.
                                PbQHQiQuanDetailFragment.getQuickTradePopWindow2(PbQHQiQuanDetailFragment.this).setWTCDSuccessFlag(true);
                                PbQHQiQuanDetailFragment.getQuickTradePopWindow2(PbQHQiQuanDetailFragment.this).updateKC();
                                if (errorCode < 0) {
                                    Toast.makeText(PbQHQiQuanDetailFragment.getActivityForTrade(PbQHQiQuanDetailFragment.this), msgstr, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PbQHQiQuanDetailFragment.getActivityForPopup(PbQHQiQuanDetailFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                                }
                                // Returning here keeps a 6022 response from being matched against
                                // the quote request codes below.
                                return;
                            }
                        }
                    }
                    // This point is also reached when jData is null or empty. In that case the
                    // trade branches were skipped and the parse calls receive that jData
                    // unchanged.
                    if (mRequestCode[0] == requestNo && functionNo == 11) {
                        ArrayList<PbTrendRecord> trendRecordArrayList = PbHQDataManager.getInstance().parseHQTrendData(jData, PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this));
                        if (trendRecordArrayList != null) {
                            // Backup keeps the parsed records exactly as received. Source gets the
                            // same records, and its second entry may then be replaced by a merged
                            // copy.
                            PbQHQiQuanDetailFragment.getTrendRecordsBackup(PbQHQiQuanDetailFragment.this).clear();
                            PbQHQiQuanDetailFragment.getTrendRecordsBackup(PbQHQiQuanDetailFragment.this).addAll(trendRecordArrayList);

                            PbQHQiQuanDetailFragment.getTrendRecordsSource(PbQHQiQuanDetailFragment.this).clear();
                            PbQHQiQuanDetailFragment.getTrendRecordsSource(PbQHQiQuanDetailFragment.this).addAll(trendRecordArrayList);
                            // The merge needs both the leading record and the first regular
                            // record, so lists with 0 or 1 entries are left as parsed.
                            if (PbQHQiQuanDetailFragment.getTrendRecordsSource(PbQHQiQuanDetailFragment.this).size() > 1) {
                                PbTrendRecord tempTrendRecord = (PbTrendRecord) PbQHQiQuanDetailFragment.getTrendRecordsSource(PbQHQiQuanDetailFragment.this).get(0);
                                PbTrendRecord firstData = (PbTrendRecord) PbQHQiQuanDetailFragment.getTrendRecordsSource(PbQHQiQuanDetailFragment.this).get(1);
                                PbTrendRecord newFirstData = new PbTrendRecord();
                                // Record 1 is copied rather than edited in place. The backup list
                                // holds the same object, so editing it would also change the
                                // backup.
                                newFirstData.Copy(firstData);

                                PbTrendRecord dmTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (dmTrend != null) {
                                    // Values from the data manager's first trend are used only
                                    // when they are positive. A zero or negative value keeps the
                                    // copied one.
                                    if (dmTrend.open > 0) {
                                        newFirstData.open = dmTrend.open;
                                    }
                                    if (dmTrend.high > 0) {
                                        // High takes the larger value and low the smaller, so the
                                        // merged bar covers both ranges. For example, highs 12.5
                                        // and 12.8 give 12.8, and lows 11.9 and 12.1 give 11.9.
                                        newFirstData.high = Math.max(dmTrend.high, firstData.high);
                                    }
                                    if (dmTrend.low > 0) {
                                        newFirstData.low = Math.min(dmTrend.low, firstData.low);
                                    }
                                }

                                // Volume and amount of record 0 are added into record 1. For
                                // example, volume 100 in record 0 and 250 in record 1 gives 350.
                                // Record 0 itself stays in the list.
                                newFirstData.volume = (long) (tempTrendRecord.volume + newFirstData.volume);
                                newFirstData.amount = (long) (tempTrendRecord.amount + newFirstData.amount);
                                // Only the source list receives the merged record. Backup still
                                // holds the unmerged record 1.
                                PbQHQiQuanDetailFragment.getTrendRecordsSource(PbQHQiQuanDetailFragment.this).set(1, newFirstData);
                            }
                        }
                        if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 2) {
                            PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                            PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 20){
                            // Period 20 shows several days. A trend response rebuilds the group
                            // list with today's backup as its only day, and the responses under
                            // request code 5 then append the earlier days.
                            PbQHQiQuanDetailFragment.getTrendRecordGroups(PbQHQiQuanDetailFragment.this).clear();
                            // A separate list is made so that later clear/addAll calls on the
                            // backup do not change this stored day.
                            ArrayList<PbTrendRecord> newDay = new ArrayList<>(PbQHQiQuanDetailFragment.getTrendRecordsBackup(PbQHQiQuanDetailFragment.this).size());
                            newDay.addAll(PbQHQiQuanDetailFragment.getTrendRecordsBackup(PbQHQiQuanDetailFragment.this));
                            PbQHQiQuanDetailFragment.getTrendRecordGroups(PbQHQiQuanDetailFragment.this).add(newDay);
                            PbQHQiQuanDetailFragment.callRefreshPager(PbQHQiQuanDetailFragment.this);
                            PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                            PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        } else {
                            // For the periods below, the trend data arriving sets bit 16. The
                            // K-line response sets bit 1, and the minute K-line views wait until
                            // both are set.
                            if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 6) {
                                PbQHQiQuanDetailFragment.callConvertTrendToKLine(PbQHQiQuanDetailFragment.this);
                                PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 8) {
                                PbQHQiQuanDetailFragment.callSyncQuotes(PbQHQiQuanDetailFragment.this);
                                PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 11) {
                                PbQHQiQuanDetailFragment.callUpdateNews(PbQHQiQuanDetailFragment.this);
                                PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 7) {
                                // Each period pairs a tab value with a K-line period code. The
                                // pairs must stay as listed, because the K-line request and the
                                // chart both use them.
                                PbQHQiQuanDetailFragment.callSetTab(PbQHQiQuanDetailFragment.this, 3);
                                PbQHQiQuanDetailFragment.callSetKLinePeriod(PbQHQiQuanDetailFragment.this, 8);
                                PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 15) {
                                PbQHQiQuanDetailFragment.callSetTab(PbQHQiQuanDetailFragment.this, 10);
                                PbQHQiQuanDetailFragment.callSetKLinePeriod(PbQHQiQuanDetailFragment.this, 12);
                                PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 9) {
                                PbQHQiQuanDetailFragment.callSetTab(PbQHQiQuanDetailFragment.this, 15);
                                PbQHQiQuanDetailFragment.callSetKLinePeriod(PbQHQiQuanDetailFragment.this, 6);
                                PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 10) {
                                PbQHQiQuanDetailFragment.callSetTab(PbQHQiQuanDetailFragment.this, 30);
                                PbQHQiQuanDetailFragment.callSetKLinePeriod(PbQHQiQuanDetailFragment.this, 9);
                                PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 12) {
                                PbQHQiQuanDetailFragment.callSetTab(PbQHQiQuanDetailFragment.this, 120);
                                PbQHQiQuanDetailFragment.callSetKLinePeriod(PbQHQiQuanDetailFragment.this, 11);
                                PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 16);
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 13) {
                                PbQHQiQuanDetailFragment.callSetTab(PbQHQiQuanDetailFragment.this, 240);
                                PbQHQiQuanDetailFragment.callSetKLinePeriod(PbQHQiQuanDetailFragment.this, 10);
                                PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 16);
                            }
                            if (PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).resetKLineParam(false);
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            }
                        }
                    } else if (mRequestCode[5] == requestNo && functionNo == 11) {
                        // Days from multi-day trend responses are kept only while period 20 is
                        // active. A null parse still adds an empty day, so the number of groups
                        // always matches the number of responses.
                        if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 20) {
                            ArrayList<PbTrendRecord> trendRecordArrayList = PbHQDataManager.getInstance().parseHQTrendData(jData, PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this));
                            if (trendRecordArrayList == null){
                                trendRecordArrayList = new ArrayList<>();
                            }
                            PbQHQiQuanDetailFragment.getTrendRecordGroups(PbQHQiQuanDetailFragment.this).add(trendRecordArrayList);
                            // The pager is refreshed only while fewer than 5 day groups exist. The
                            // response that brings the count to 5 or more redraws only the trend
                            // frame.
                            if (PbQHQiQuanDetailFragment.getTrendRecordGroups(PbQHQiQuanDetailFragment.this).size() < 5) {
                                PbQHQiQuanDetailFragment.callRefreshPager(PbQHQiQuanDetailFragment.this);
                            }

                            PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                            PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        }
                    } else if (mRequestCode[2] == requestNo && functionNo == 13) {
                        // Periods 2, 1 and 20 do not show K-lines, so a late K-line response is
                        // discarded without touching any list or flag.
                        if ((PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 2)
                                || (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 1)
                                || (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 20)){
                            return;
                        }
                        PbLog.e("PbQiQuanDetailFragment","mViewType"+PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this));
                        ArrayList<PbKLineRecord> kLineMainRecordArrayList = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if (kLineMainRecordArrayList != null) {
                            // A null parse leaves the previous K-line records in place. The deal
                            // list below behaves differently and is cleared first.
                            PbQHQiQuanDetailFragment.getKLineRecords(PbQHQiQuanDetailFragment.this).clear();
                            PbQHQiQuanDetailFragment.getKLineRecords(PbQHQiQuanDetailFragment.this).addAll(kLineMainRecordArrayList);
                        }
                        // Bit 1 records that K-line data has arrived. It is set even when parsing
                        // returned null.
                        PbQHQiQuanDetailFragment.addFlagBits(PbQHQiQuanDetailFragment.this, 1);

                        if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 6) {
                            PbQHQiQuanDetailFragment.callRefreshChart(PbQHQiQuanDetailFragment.this);
                        } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 8) {
                            PbQHQiQuanDetailFragment.callRefreshChart(PbQHQiQuanDetailFragment.this);
                        } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 11) {
                            PbQHQiQuanDetailFragment.callRefreshChart(PbQHQiQuanDetailFragment.this);
                        } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 14) {
                            setOptionDataForKLine(PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecords(PbQHQiQuanDetailFragment.this));
                        } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 3) {
                            setOptionDataForKLine(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecords(PbQHQiQuanDetailFragment.this));
                        } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 4) {
                            // Period 4 keeps its own copy of the records in the main list, and
                            // period 5 keeps one in the secondary list. Their setters read those
                            // lists rather than the shared K-line list.
                            if (kLineMainRecordArrayList != null) {
                                PbQHQiQuanDetailFragment.getKLineRecordsMain(PbQHQiQuanDetailFragment.this).clear();
                                PbQHQiQuanDetailFragment.getKLineRecordsMain(PbQHQiQuanDetailFragment.this).addAll(kLineMainRecordArrayList);
                            }
                            setOptionDataForWeekKLine(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecordsMain(PbQHQiQuanDetailFragment.this));
                        } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 5) {
                            if (kLineMainRecordArrayList != null) {
                                PbQHQiQuanDetailFragment.getKLineRecordsSecondary(PbQHQiQuanDetailFragment.this).clear();
                                PbQHQiQuanDetailFragment.getKLineRecordsSecondary(PbQHQiQuanDetailFragment.this).addAll(kLineMainRecordArrayList);
                            }
                            setOptionDataForMonthKLine(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecordsSecondary(PbQHQiQuanDetailFragment.this));
                        } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 7
                                || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 15
                                || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 9
                                || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 10
                                || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 12
                                || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 13) {
                            PbQHQiQuanDetailFragment.callRefreshChart(PbQHQiQuanDetailFragment.this);
                        }

                        // 0x11 equals 17, so this test needs both bit 1 and bit 16. Any other bits
                        // may also be set. Periods 3, 4, 5 and 14 redraw without waiting for the
                        // trend flag.
                        if (((PbQHQiQuanDetailFragment.getFlagBits(PbQHQiQuanDetailFragment.this) & 0x11) == 17
                                || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 3
                                || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 4
                                || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 5
                                || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 14)
                                && PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                            // Period 14 charts the compare record. All other periods chart the
                            // main stock record.
                            if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 14) {
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).resetKLineParam(false);
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            } else {
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).resetKLineParam(false);
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            }
                        }
                    } else if (mRequestCode[3] == requestNo && functionNo == 12) {
                        ArrayList<PbDealRecord> dealDataMain = PbHQDataManager.getInstance().parseHQDetailData(jData);
                        // The deal list is cleared before the null check, so a failed parse leaves
                        // it empty rather than stale.
                        PbQHQiQuanDetailFragment.getDealRecords(PbQHQiQuanDetailFragment.this).clear();
                        if (dealDataMain != null) {
                            PbQHQiQuanDetailFragment.getDealRecords(PbQHQiQuanDetailFragment.this).addAll(dealDataMain);
                        }

                        if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 2) {
                            PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        }
                        if (PbQHQiQuanDetailFragment.getInfoTabIndex(PbQHQiQuanDetailFragment.this) == 0) {
                            // The filtered list is limited by pageSize, which is 20 unless
                            // changed.
                            ArrayList<PbCJListData> cjListDataArrayList = PbHQDataManager.getInstance().getFilterDealList(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getDealRecords(PbQHQiQuanDetailFragment.this), pageSize);
                            PbQHQiQuanDetailFragment.getCJListData(PbQHQiQuanDetailFragment.this).clear();
                            if (cjListDataArrayList != null) {
                                PbQHQiQuanDetailFragment.getCJListData(PbQHQiQuanDetailFragment.this).addAll(cjListDataArrayList);
                            }
                            PbQHQiQuanDetailFragment.getMxView(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getCJListData(PbQHQiQuanDetailFragment.this));
                        }
                    } else if (mRequestCode[4] == requestNo && functionNo == 11) {
                        // Request code 4 carries trend data for the compare record as well as
                        // extra K-lines. The two are told apart by function number, 11 for trend
                        // and 13 for K-line.
                        ArrayList<PbTrendRecord> trendRecordArrayList = PbHQDataManager.getInstance().parseHQTrendData(jData, PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                        if (trendRecordArrayList != null) {
                            PbQHQiQuanDetailFragment.getTrendRecords(PbQHQiQuanDetailFragment.this).clear();
                            PbQHQiQuanDetailFragment.getTrendRecords(PbQHQiQuanDetailFragment.this).addAll(trendRecordArrayList);
                        }

                        if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 2) {
                            PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                        }
                    } else if (mRequestCode[4] == requestNo && functionNo == 13) {
                        if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 2){
                            return;
                        }
                        ArrayList<PbKLineRecord> moreRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        // Extra K-lines are passed on even when the parse gave null. After that,
                        // further loading is turned off and refresh is turned back on, but only
                        // when a K-line frame exists.
                        PbQHQiQuanDetailFragment.callShowKLineList(PbQHQiQuanDetailFragment.this, moreRecords);
                        if (PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                            PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).setCanRequestMoreKLineData(false);
                            PbQHQiQuanDetailFragment.setRefreshEnabled(PbQHQiQuanDetailFragment.this, true);
                        }
                    }
                    break;
                case 1002:
                    Bundle packetBundle = msg.getData();
                    if (packetBundle == null) {
                        return;
                    }
                    int functionNO = packetBundle.getInt("functionNO");
                    int reservId = packetBundle.getInt("reservId");
                    JSONObject packetData = (JSONObject) packetBundle.get("jData");
                    if (functionNO == 56005) {
                        ((PbBaseActivity) PbQHQiQuanDetailFragment.getActivityForHq(PbQHQiQuanDetailFragment.this)).processPopWindow(packetData, reservId);
                        PbQHQiQuanDetailFragment.callOnHqResponse(PbQHQiQuanDetailFragment.this, reservId, packetData);
                        PbQHQiQuanDetailFragment.callOnServerPacket(PbQHQiQuanDetailFragment.this, reservId, packetData);
                    } else if (functionNO == 56006) {
                        PbQHQiQuanDetailFragment.callOnHqResponse(PbQHQiQuanDetailFragment.this, reservId, packetData);
                    } else if (functionNO == 56004) {
                        int sdata = PbSTD.StringToInt(packetData.k("223"));
                        // Only values 1, 3 and 5 of field "223" are forwarded. Any other value,
                        // and any unparsable one, is ignored.
                        if (sdata == 1 || sdata == 3 || sdata == 5)
                            PbQHQiQuanDetailFragment.callOnHqResponse(PbQHQiQuanDetailFragment.this, reservId, packetData);
                    } else if (functionNO == 56014) {
                        PbQHQiQuanDetailFragment.callOnHqResponse(PbQHQiQuanDetailFragment.this, reservId, packetData);
                    } else if (functionNO == 17) {
                        updateView();
                    } else {
                        PbStockRecord tmpRecord = new PbStockRecord();
                        // The main record and the views are updated only when the cache has data
                        // for this market and contract. Otherwise this part is skipped, and the
                        // compare-record part still runs.
                        if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(tmpRecord,
                                PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this).MarketID, PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this).ContractID, false)) {

                            // Data is copied into the existing record object rather than replacing
                            // it, because other views hold references to that object.
                            PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this).copyData(tmpRecord);
                            PbQHQiQuanDetailFragment.callSetFragmentData(PbQHQiQuanDetailFragment.this);
                            PbQHQiQuanDetailFragment.callRefreshBars(PbQHQiQuanDetailFragment.this);

                            if (PbQHQiQuanDetailFragment.getStockDetailListener(PbQHQiQuanDetailFragment.this) != null) {
                                PbQHQiQuanDetailFragment.getStockDetailListener(PbQHQiQuanDetailFragment.this).updateStockData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this));
                            }

                            setOptionDataForDeal(tmpRecord, true);

                            if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 1) {
                                if (PbQHQiQuanDetailFragment.getGainLossView(PbQHQiQuanDetailFragment.this) != null) {
                                    PbQHQiQuanDetailFragment.getGainLossView(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                }
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 2) {
                                if (PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                                    setOptionDataForTLine(tmpRecord, true);
                                    setOptionDataForTDetail(tmpRecord, true);
                                    PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                    PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                                }
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 20) {
                                if (PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                                    setOptionDataForTLine(tmpRecord, true);
                                    setOptionDataForTDetail(tmpRecord, true);

                                    if (PbQHQiQuanDetailFragment.getTrendRecordGroups(PbQHQiQuanDetailFragment.this) != null && PbQHQiQuanDetailFragment.getTrendRecordGroups(PbQHQiQuanDetailFragment.this).size() > 0) {
                                        ArrayList<PbTrendRecord> newDay = new ArrayList<>(PbQHQiQuanDetailFragment.getTrendRecordsBackup(PbQHQiQuanDetailFragment.this).size());
                                        newDay.addAll(PbQHQiQuanDetailFragment.getTrendRecordsBackup(PbQHQiQuanDetailFragment.this));
                                        // The first group is today. It is swapped for a fresh copy
                                        // of the backup, which keeps the earlier days in place.
                                        // This happens only when at least one group exists.
                                        PbQHQiQuanDetailFragment.getTrendRecordGroups(PbQHQiQuanDetailFragment.this).remove(0);
                                        PbQHQiQuanDetailFragment.getTrendRecordGroups(PbQHQiQuanDetailFragment.this).add(0, newDay);
                                    }
                                    PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                    PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                                }
                            }else {
                                // Minute K-lines only redraw fully once bits 0x11 are all set
                                boolean refreshAll = true;
                                if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 3) {
                                    setOptionDataForKLine(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecords(PbQHQiQuanDetailFragment.this));
                                } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 14) {
                                    setOptionDataForKLine(PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecords(PbQHQiQuanDetailFragment.this));
                                } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 3) {
                                    setStockDataForTLine(PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this), true);
                                } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 4) {
                                    setOptionDataForWeekKLine(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecordsMain(PbQHQiQuanDetailFragment.this));
                                } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 5) {
                                    setOptionDataForMonthKLine(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecordsSecondary(PbQHQiQuanDetailFragment.this));
                                } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 7
                                        || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 15
                                        || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 9
                                        || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 10
                                        || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 12
                                        || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 13) {
                                    // Here the whole flag value must equal 17. Any extra bit
                                    // beyond 1 and 16 also holds back the full redraw.
                                    if (PbQHQiQuanDetailFragment.getFlagBits(PbQHQiQuanDetailFragment.this) != 17) {
                                        refreshAll = false;
                                    } else {
                                        setOptionDataForMinKLine(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecordsWeek(PbQHQiQuanDetailFragment.this));
                                    }
                                } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 6
                                        || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 8
                                        || PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 11) {
                                    if (PbQHQiQuanDetailFragment.getFlagBits(PbQHQiQuanDetailFragment.this) != 17) {
                                        refreshAll = false;
                                    } else {
                                        setOptionDataFor1MinKLine(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), true, PbQHQiQuanDetailFragment.getKLineRecords(PbQHQiQuanDetailFragment.this));
                                    }
                                }
                                // updateData runs even when refreshAll is false, so the frame's
                                // record stays current while the full redraw waits.
                                if (PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this) != null) {
                                    PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this));
                                    if (refreshAll) {
                                        PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                                    }
                                }
                            }
                            if (PbQHQiQuanDetailFragment.getInfoTabIndex(PbQHQiQuanDetailFragment.this) == 0) {
                                // The deal list is refiltered only when more than one deal record
                                // exists. Otherwise the view is refreshed with the list it already
                                // had.
                                if (PbQHQiQuanDetailFragment.getDealRecords(PbQHQiQuanDetailFragment.this).size() > 1) {
                                    ArrayList<PbCJListData> dealList = PbHQDataManager.getInstance().getFilterDealList(
                                            PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getDealRecords(PbQHQiQuanDetailFragment.this), pageSize);
                                    if (dealList != null) {
                                        PbQHQiQuanDetailFragment.getCJListData(PbQHQiQuanDetailFragment.this).clear();
                                        PbQHQiQuanDetailFragment.getCJListData(PbQHQiQuanDetailFragment.this).addAll(dealList);
                                    }
                                }
                                PbQHQiQuanDetailFragment.getMxView(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getCJListData(PbQHQiQuanDetailFragment.this));
                            }

                        }

                        PbStockRecord tmpRecord2 = new PbStockRecord();
                        // The compare record is loaded from the cache using the option record's
                        // stock market and code. If the option record is null or the cache has no
                        // data, the else branch calls updateView instead.
                        if (PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this).OptionRecord != null
                                && PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(tmpRecord2,
                                PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this).OptionRecord.StockMarket, PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this).OptionRecord.StockCode, false)) {

                            // Copied in place for the same reason as the main record. The
                            // gain/loss, trend and pankou views read this object.
                            PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this).copyData(tmpRecord2);

                            PbQHQiQuanDetailFragment.callSetFragmentData(PbQHQiQuanDetailFragment.this);

                            if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 1) {
                                if (PbQHQiQuanDetailFragment.getGainLossView(PbQHQiQuanDetailFragment.this) != null) {
                                    PbQHQiQuanDetailFragment.getGainLossView(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                }
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 2) {
                                setStockDataForTLine(PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this), true);
                                PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.getTrendLineFrame(PbQHQiQuanDetailFragment.this).updateAllView();
                            } else if (PbQHQiQuanDetailFragment.getPeriodType(PbQHQiQuanDetailFragment.this) == 14) {
                                setStockDataForTLine(PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this), true);
                                // Period 14 charts the compare record, so its K-line frame is
                                // refreshed here with that record.
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateData(PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                                PbQHQiQuanDetailFragment.getKLineFrame(PbQHQiQuanDetailFragment.this).updateAllData();
                            }

                            // The pankou view shows both records and is updated only while info
                            // tab 1 is selected.
                            if (PbQHQiQuanDetailFragment.getInfoTabIndex(PbQHQiQuanDetailFragment.this) == 1) {
                                mPankou.updateData(PbQHQiQuanDetailFragment.getStockRecord(PbQHQiQuanDetailFragment.this), PbQHQiQuanDetailFragment.getCompareStockRecord(PbQHQiQuanDetailFragment.this));
                            }
                        } else {
                            updateView();
                        }
                    }

            }
        }
    };

}
