package com.galrero.fenrira.stockdetail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Landscape detail screen for an option contract. It shows the option's trend line, multi-day
 * trend, K-lines of several cycles, the underlying's trend and K-line, and the deal list. All data
 * arrives through mHandler and is routed by request number and function number.
 */
public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener {
    /**
     * Same value as the view type checked in the handler for the option trend line. That view
     * draws both the option and its underlying.
     */
    public static final int VIEWTYPE_OPTION = 2;

    public PbModuleObject mModuleObject;
    public View mRootView;
    public ViewGroup mContainerView;
    public ViewFlipper mViewFlipper;
    public RadioButton mFirstTabButton;
    public RadioButton mSecondTabButton;
    public RadioButton mThirdTabButton;
    public PbMoreKLinePopWindow mMoreKLinePopWindow;
    public PbKLinePopWindowAdapter mKLinePopWindowAdapter;
    public ArrayList<PbKLineRecord> mKLineRecordsFirst;
    public ArrayList<PbKLineRecord> mKLineRecordsSecond;
    public ArrayList<PbKLineRecord> mKLineRecordsThird;
    public ArrayList<PbKLineRecord> mKLineRecordsFourth;
    public PbGlobalData mGlobalData;
    public PbStockRecord mCurrentStockRecord;
    public PbDetailLineTradeDataInjector mTradeDataInjector;
    /**
     * Request numbers of outstanding quote requests, indexed by purpose. Index 0 is the current
     * trend, 2 the K-line, 3 the deal list, 4 the underlying's trend, 5 the multi-day trend, and 6
     * and 7 are K-line history pages. The handler accepts a response only when its requestNO
     * equals the stored slot, so replies to superseded requests fall through and are dropped.
     */
    public int[] mRequestCode;
    /**
     * Set once the first history-day response arrives while view type 21 is shown.
     */
    public boolean mOptionLineBKInited = false;

    /**
     * Handles quote responses (what 1000) and quote pushes (what 1002) and refreshes
     * the trend, K-line and deal views of the current view type.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages rejected by the base pre-check are ignored entirely.
            if (!preHandleMessage(msg)) {
                return;
            }

            PbQiQuanDetaiLandscapelFragment fragment = PbQiQuanDetaiLandscapelFragment.this;

            switch (msg.what) {
                case 1000: {
                    Bundle bundle = msg.getData();
                    // A response without a bundle carries nothing to route.
                    if (null == bundle) {
                        return;
                    }

                    int hqModuleId = bundle.getInt("moduleId");
                    int reservId = bundle.getInt("reservId");
                    int requestNo = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");

                    // Local alias of the field. Every branch below compares the response's
                    // requestNO against one slot, so only the latest request of each kind is
                    // applied.
                    int[] mRequestCode = fragment.mRequestCode;

                    // Function 11 is a trend response. Slot 0 holds today's trend for the current
                    // contract.
                    if (mRequestCode[0] == requestNo && functionNo == 11) {
                        if (null == jData) {
                            return;
                        }

                        // parseHQTrendData may return null. In that case the cached trend lists
                        // keep their previous contents and the views are redrawn with them.
                        ArrayList<PbTrendRecord> realtimeTrendRecords = PbHQDataManager.getInstance()
                                .parseHQTrendData(jData, PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment));
                        if (null != realtimeTrendRecords) {
                            PbQiQuanDetaiLandscapelFragment.getTrendRecords(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.getTrendRecords(fragment).addAll(realtimeTrendRecords);

                            // A second list is kept so the first point can be merged below without
                            // touching the list used for drawing.
                            PbQiQuanDetaiLandscapelFragment.getInitTrendRecords(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.getInitTrendRecords(fragment).addAll(realtimeTrendRecords);

                            // Merge the first trend point into the second one
                            if (PbQiQuanDetaiLandscapelFragment.getInitTrendRecords(fragment).size() > 1) {
                                PbTrendRecord firstTrendData = PbQiQuanDetaiLandscapelFragment.getInitTrendRecords(fragment).get(0);
                                PbTrendRecord secondTrendData = PbQiQuanDetaiLandscapelFragment.getInitTrendRecords(fragment).get(1);

                                PbTrendRecord secondTrendDataCopy = new PbTrendRecord();
                                secondTrendDataCopy.Copy(secondTrendData);

                                // The original first trend point, if any, supplies the open, high
                                // and low of the merged point. A value of 0 or less counts as
                                // absent, and the second point's own value is then kept. Example:
                                // originalFirst.high = 10.5 and second.high = 10.2 give a merged
                                // high of 10.5. originalFirst.low = 0 leaves the second point's
                                // low.
                                PbTrendRecord originalFirstTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (originalFirstTrend != null) {
                                    if (originalFirstTrend.open > 0) {
                                        secondTrendDataCopy.open = originalFirstTrend.open;
                                    }
                                    if (originalFirstTrend.high > 0) {
                                        secondTrendDataCopy.high = Math.max(originalFirstTrend.high, secondTrendData.high);
                                    }
                                    if (originalFirstTrend.low > 0) {
                                        secondTrendDataCopy.low = Math.min(originalFirstTrend.low, secondTrendData.low);
                                    }
                                }
                                // Volume and amount of the first point are added to the second.
                                // For example, volumes 300 and 120 become 420. This holds even
                                // when no original first trend exists.
                                secondTrendDataCopy.volume = firstTrendData.volume + secondTrendDataCopy.volume;
                                secondTrendDataCopy.amount = firstTrendData.amount + secondTrendDataCopy.amount;

                                PbQiQuanDetaiLandscapelFragment.getInitTrendRecords(fragment).set(1, secondTrendDataCopy);
                            }
                        }

                        if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 2) {
                            PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment),
                                            PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                    .updateAllView(PbQiQuanDetaiLandscapelFragment.getBottomView(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 20) {
                            PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).clear();
                            ArrayList<PbTrendRecord> trendDay = new ArrayList<>(
                                    PbQiQuanDetaiLandscapelFragment.getTrendRecords(fragment).size());
                            trendDay.addAll(PbQiQuanDetaiLandscapelFragment.getTrendRecords(fragment));
                            PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).add(trendDay);
                            PbQiQuanDetaiLandscapelFragment.requestOptionLineTrend(fragment);
                            PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment),
                                            PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                    .updateAllView(PbQiQuanDetaiLandscapelFragment.getBottomView(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 21) {
                            ArrayList<PbTrendRecord> trendDay = new ArrayList<>(
                                    PbQiQuanDetaiLandscapelFragment.getTrendRecords(fragment));
                            if (PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).size() > 0) {
                                PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).remove(0);
                            }
                            PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).add(0, trendDay);
                            if (PbQiQuanDetaiLandscapelFragment.getTrendRecordsBK(fragment).size() > 0) {
                                PbQiQuanDetaiLandscapelFragment.getTrendRecordsBK(fragment).remove(0);
                            }
                            PbQiQuanDetaiLandscapelFragment.getTrendRecordsBK(fragment).add(0, trendDay);
                            PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment).updateTrendlineView();
                        } else {
                            if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 6) {
                                PbQiQuanDetaiLandscapelFragment.processTrendForViewType6(fragment);
                                PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 8) {
                                PbQiQuanDetaiLandscapelFragment.processTrendForViewType8(fragment);
                                PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 11) {
                                PbQiQuanDetaiLandscapelFragment.processTrendForViewType11(fragment);
                                PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 7) {
                                // Each minute view type maps to a minute count and a cycle-type
                                // code. For example, 7 maps to 3 minutes with code 8, and 13 maps
                                // to 240 minutes with code 10. Keep the pairs in step with the
                                // K-line reply branch and the push branch.
                                PbQiQuanDetaiLandscapelFragment.setMinuteCycle(fragment, 3);
                                PbQiQuanDetaiLandscapelFragment.setCycleType(fragment, 8);
                                PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 15) {
                                PbQiQuanDetaiLandscapelFragment.setMinuteCycle(fragment, 10);
                                PbQiQuanDetaiLandscapelFragment.setCycleType(fragment, 12);
                                PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 9) {
                                PbQiQuanDetaiLandscapelFragment.setMinuteCycle(fragment, 15);
                                PbQiQuanDetaiLandscapelFragment.setCycleType(fragment, 6);
                                PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 10) {
                                PbQiQuanDetaiLandscapelFragment.setMinuteCycle(fragment, 30);
                                PbQiQuanDetaiLandscapelFragment.setCycleType(fragment, 9);
                                PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 12) {
                                PbQiQuanDetaiLandscapelFragment.setMinuteCycle(fragment, 120);
                                PbQiQuanDetaiLandscapelFragment.setCycleType(fragment, 11);
                                PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 16);
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 13) {
                                PbQiQuanDetaiLandscapelFragment.setMinuteCycle(fragment, 240);
                                PbQiQuanDetaiLandscapelFragment.setCycleType(fragment, 10);
                                PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 16);
                            }
                            if (PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment) != null) {
                                // The reset flag is consumed on the first redraw, so the K-line
                                // parameters are reset only once per switch.
                                if (PbQiQuanDetaiLandscapelFragment.isKLineResetNeeded(fragment)) {
                                    PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).resetKLineParam();
                                    PbQiQuanDetaiLandscapelFragment.setKLineResetNeeded(fragment, false);
                                }
                                PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment)
                                        .updateData(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment));
                                PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).updateAllData(false);
                            }
                        }
                    } else if (mRequestCode[5] == requestNo && functionNo == 11) {
                        if (null == jData) {
                            return;
                        }

                        if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 20) {
                            ArrayList<PbTrendRecord> realtimeTrendRecords = PbHQDataManager.getInstance()
                                    .parseHQTrendData(jData, PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment));
                            if (realtimeTrendRecords == null) {
                                realtimeTrendRecords = new ArrayList<>();
                            }
                            // A null parse still appends an empty day so the day count advances.
                            // Requests stop once five days are in the list, which is today plus
                            // four earlier days. Without the empty day, a day with no data would
                            // be re-requested.
                            PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).add(realtimeTrendRecords);
                            if (PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).size() < 5) {
                                // Request one more day of trend data until five days are loaded
                                PbQiQuanDetaiLandscapelFragment.requestOptionLineTrend(fragment);
                            }
                            PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment),
                                            PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                    .updateAllView(PbQiQuanDetaiLandscapelFragment.getBottomView(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 21) {
                            fragment.mOptionLineBKInited = true;
                            ArrayList<PbTrendRecord> realtimeTrendRecords = PbHQDataManager.getInstance()
                                    .parseHQTrendData(jData, PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment));
                            // A null parse with the no-more-data marker sets the end flag and
                            // shows a toast, which means "no more data". In every null case the
                            // reply is otherwise dropped.
                            if (null == realtimeTrendRecords) {
                                if (PbHQDataManager.getInstance().bNoMoreDateTrend(jData)) {
                                    PbQiQuanDetaiLandscapelFragment.setNoMoreData(fragment, true);
                                    Toast.makeText(PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                            .getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }

                            JSONArray jArray = (JSONArray) jData.get("Data");
                            if (jArray == null) {
                                PbLog.e("error! jArray is nil!");
                                return;
                            }

                            // Assumes a non-empty Data array. The trading date of the returned day
                            // is read from field "20" and used to place the day in the backup
                            // cache.
                            JSONObject jObj = (JSONObject) jArray.get(0);
                            int date = PbSTD.StringToInt(jObj.getAsString("20"));

                            fragment.addTrendDaysDataToCache(PbQiQuanDetaiLandscapelFragment.getTrendRecordsBK(fragment),
                                    realtimeTrendRecords, date);

                            PbLog.d("==> option trend returned:" + date);
                            fragment.setDrawData(PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment).getDaysDraw());
                        }
                    }

                    //K-LINE
                    else if (mRequestCode[2] == requestNo && functionNo == 13) {
                        if (null == jData) {
                            return;
                        }

                        // A K-line reply that arrives after the user switched to a trend view is
                        // discarded.
                        if (PbViewTools.isTrendViewType(PbQiQuanDetaiLandscapelFragment.getViewType(fragment))) {
                            return;
                        }

                        PbLog.e("PbQiQuanDetaiLandscapelFragment",
                                "mViewType" + PbQiQuanDetaiLandscapelFragment.getViewType(fragment));
                        ArrayList<PbKLineRecord> realtimeKLineRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if (null != realtimeKLineRecords) {
                            PbQiQuanDetaiLandscapelFragment.getKLineRecords(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.getKLineRecords(fragment).addAll(realtimeKLineRecords);
                        }

                        // Marks the K-line data as coming from a K-line reply, as opposed to 16,
                        // which is set after a trend reply.
                        PbQiQuanDetaiLandscapelFragment.setKLineType(fragment, 1);

                        if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 6) {
                            PbQiQuanDetaiLandscapelFragment.updateMinuteKLine(fragment);
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 8) {
                            PbQiQuanDetaiLandscapelFragment.updateMinuteKLine(fragment);
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 11) {
                            PbQiQuanDetaiLandscapelFragment.updateMinuteKLine(fragment);
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 3) {
                            // Type 3 uses the option's own records. Type 14 uses the underlying's
                            // record with the same K-line list.
                            fragment.setOptionDataForKLine(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment), true,
                                    PbQiQuanDetaiLandscapelFragment.getKLineRecords(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 14) {
                            fragment.setOptionDataForKLine(PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment), true,
                                    PbQiQuanDetaiLandscapelFragment.getKLineRecords(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 4) {
                            // Week and month views keep their own lists. These are refreshed only
                            // on a non-null parse, while the shared list was already refreshed
                            // above.
                            if (null != realtimeKLineRecords) {
                                PbQiQuanDetaiLandscapelFragment.getWeekKLineRecords(fragment).clear();
                                PbQiQuanDetaiLandscapelFragment.getWeekKLineRecords(fragment).addAll(realtimeKLineRecords);
                            }
                            fragment.setOptionDataForWeekKLine(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment), true,
                                    PbQiQuanDetaiLandscapelFragment.getWeekKLineRecords(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 5) {
                            if (null != realtimeKLineRecords) {
                                PbQiQuanDetaiLandscapelFragment.getMonthKLineRecords(fragment).clear();
                                PbQiQuanDetaiLandscapelFragment.getMonthKLineRecords(fragment).addAll(realtimeKLineRecords);
                            }
                            fragment.setOptionDataForMonthKLine(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment), true,
                                    PbQiQuanDetaiLandscapelFragment.getMonthKLineRecords(fragment));
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 7
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 15
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 9
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 10
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 12
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 13) {
                            PbQiQuanDetaiLandscapelFragment.updateMinuteKLine(fragment);
                        }

                        // The test (minType & 0x11) == 17 requires both bits 0x10 and 0x01 to be
                        // set. Otherwise, only the day, week and month views redraw here.
                        if (((PbQiQuanDetaiLandscapelFragment.getMinType(fragment) & 0x11) == 17
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 3
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 4
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 5)
                                && PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment) != null) {
                            if (PbQiQuanDetaiLandscapelFragment.isKLineResetNeeded(fragment)) {
                                PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).resetKLineParam();
                                PbQiQuanDetaiLandscapelFragment.setKLineResetNeeded(fragment, false);
                            }
                            PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).updateAllData(false);
                        }

                        // Minute views with both bits set, and the underlying view, also clear the
                        // requesting flag. The plain minute path always resets the parameters,
                        // while type 14 resets only when the reset flag is set.
                        if ((PbQiQuanDetaiLandscapelFragment.getMinType(fragment) & 0x11) == 17
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 14) {
                            // Dereferenced before the null check on the next lines, so a null
                            // K-line view throws here.
                            PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).mbKLineRequesting = false;

                            if (PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment) != null) {
                                if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 14) {
                                    if (PbQiQuanDetaiLandscapelFragment.isKLineResetNeeded(fragment)) {
                                        PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).resetKLineParam();
                                        PbQiQuanDetaiLandscapelFragment.setKLineResetNeeded(fragment, false);
                                    }
                                    PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment)
                                            .updateData(PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment));
                                    PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).updateAllData(false);
                                } else {
                                    PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).resetKLineParam();
                                    PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment)
                                            .updateData(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment));
                                    PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).updateAllData(false);
                                }
                            }
                        }
                    } else if (mRequestCode[7] == requestNo && functionNo == 13) {
                        if (null == jData) {
                            return;
                        }

                        PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).mbKLineRequesting = false;

                        if (PbViewTools.isTrendViewType(PbQiQuanDetaiLandscapelFragment.getViewType(fragment))) {
                            return;
                        }

                        ArrayList<PbKLineRecord> realtimeKLineRecords = PbHQDataManager
                                .getInstance().parseHQKLineData(jData);
                        // The parsed list may be null and is passed on as is.
                        PbQiQuanDetaiLandscapelFragment.addKLineHistory(fragment, realtimeKLineRecords);
                        if (PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment) != null) {
                            PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).updateAllData(false);
                        }
                    } else if (mRequestCode[6] == requestNo && functionNo == 13) {
                        if (null == jData) {
                            return;
                        }
                        PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).mbKLineRequesting = false;
                        if (PbViewTools.isTrendViewType(PbQiQuanDetaiLandscapelFragment.getViewType(fragment))) {
                            return;
                        }

                        ArrayList<PbKLineRecord> realtimeKLineRecords = PbHQDataManager
                                .getInstance().parseHQKLineData(jData);
                        PbQiQuanDetaiLandscapelFragment.addKLineHistory(fragment, realtimeKLineRecords);
                        if (PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment) != null) {
                            // Slot 6 redraws while keeping the history position, whereas slot 7
                            // does a full redraw.
                            PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).updateWithHistory();
                        }
                    }
                    //成交列表
                    else if (mRequestCode[3] == requestNo && functionNo == 12) {
                        if (null == jData) {
                            return;
                        }

                        ArrayList<PbDealRecord> realtimeDealRecords = PbHQDataManager.getInstance().parseHQDetailData(jData);
                        if (null != realtimeDealRecords) {
                            PbQiQuanDetaiLandscapelFragment.getDealDetailList(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.getDealDetailList(fragment).addAll(realtimeDealRecords);
                        }

                        ArrayList<PbCJListData> showTrendDealList = PbHQDataManager.getInstance()
                                .getFilterDealList(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment),
                                        PbQiQuanDetaiLandscapelFragment.getDealDetailList(fragment), 19);
                        if (null != showTrendDealList) {
                            PbQiQuanDetaiLandscapelFragment.getShowTrendDealList(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.getShowTrendDealList(fragment).addAll(showTrendDealList);
                        }

                        PbQiQuanDetaiLandscapelFragment.updateDealBottomView(fragment);
                    } else if (mRequestCode[4] == requestNo && functionNo == 11) {
                        if (null == jData) {
                            return;
                        }

                        ArrayList<PbTrendRecord> optionTrendRecords = PbHQDataManager.getInstance()
                                .parseHQTrendData(jData,
                                        PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment));
                        if (null != optionTrendRecords) {
                            PbQiQuanDetaiLandscapelFragment.getOptionTrendRecords(fragment).clear();
                            PbQiQuanDetaiLandscapelFragment.getOptionTrendRecords(fragment).add(optionTrendRecords);
                        }

                        if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 2
                                || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 21) {
                            PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment).updateTrendlineView();
                        }
                    }
                    break;
                }
                // A push means new quotes are in the shared cache. The handler re-reads them
                // instead of using message data.
                case 1002: {
                    // In the underlying K-line view, a successful read of the underlying handles
                    // the whole push and returns early. If the read fails, the option refresh
                    // below still runs.
                    if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 14) {
                        PbStockRecord basicData = new PbStockRecord();
                        boolean bGetData = false;
                        // Two cache readers exist: one for stock options and one for futures
                        // options, which is decided by market and group flag. A market that
                        // matches neither leaves bGetData false, and nothing is refreshed.
                        if (PbDataTools.isStockQiQuan(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).MarketID)) {
                            bGetData = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(basicData,
                                    PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment).MarketID,
                                    PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment).ContractID, false);
                        } else if (PbDataTools.isStockQHQiQuan(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).MarketID,
                                PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).GroupFlag)) {
                            bGetData = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(basicData,
                                    PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment).MarketID,
                                    PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment).ContractID, false);
                        }
                        if (bGetData) {
                            PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment).copyData(basicData);
                            PbQiQuanDetaiLandscapelFragment.refreshStockInfo(fragment);
                            fragment.setStockDataForTLine(basicData, true);
                            PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment)
                                    .updateData(PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment));
                            PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).updateAllData(false);
                            return;
                        }
                    }

                    PbStockRecord stockData = new PbStockRecord();
                    boolean bNeedUpdate = false;
                    boolean bGetData = false;
                    if (PbDataTools.isStockQiQuan(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).MarketID)) {
                        bGetData = PbHQDataManager.getInstance().getHQData_QQ().getData(stockData,
                                PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).MarketID,
                                PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).ContractID, false);
                    } else if (PbDataTools.isStockQHQiQuan(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).MarketID,
                            PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).GroupFlag)) {
                        bGetData = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockData,
                                PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).MarketID,
                                PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).ContractID, false);
                    }

                    if (bGetData) {
                        // The fresh quote is copied into the shared record before any view reads
                        // it, because the views take the record, not stockData.
                        PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).copyData(stockData);
                        PbQiQuanDetaiLandscapelFragment.refreshStockInfo(fragment);
                        fragment.setOptionDataForDeal(stockData, true);

                        if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 2) {
                            if (PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment) != null) {
                                fragment.setOptionDataForTLine(stockData, true);
                                PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                        .updateData(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment),
                                                PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment));
                                PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment).updateAllView();
                                bNeedUpdate = true;
                            }
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 20) {
                            if (PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment) != null) {
                                fragment.setOptionDataForTLine(stockData, true);
                                // Only today's entry, at index 0, is rebuilt from the live trend.
                                // The earlier days stay as loaded.
                                if (PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment) != null
                                        && PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).size() > 0) {
                                    ArrayList<PbTrendRecord> trendDay = new ArrayList<>(
                                            PbQiQuanDetaiLandscapelFragment.getTrendRecords(fragment).size());
                                    trendDay.addAll(PbQiQuanDetaiLandscapelFragment.getTrendRecords(fragment));
                                    PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).remove(0);
                                    PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).add(0, trendDay);
                                }
                                bNeedUpdate = true;
                            }
                        } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) != 21) {
                            boolean bUpdateKdata;
                            if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 3) {
                                fragment.setOptionDataForKLine(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment), true,
                                        PbQiQuanDetaiLandscapelFragment.getKLineRecords(fragment));
                                bUpdateKdata = true;
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 4) {
                                fragment.setOptionDataForWeekKLine(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment), true,
                                        PbQiQuanDetaiLandscapelFragment.getWeekKLineRecords(fragment));
                                bUpdateKdata = true;
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 14) {
                                fragment.setOptionDataForKLine(PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment), true,
                                        PbQiQuanDetaiLandscapelFragment.getKLineRecords(fragment));
                                bUpdateKdata = true;
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 5) {
                                fragment.setOptionDataForMonthKLine(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment), true,
                                        PbQiQuanDetaiLandscapelFragment.getMonthKLineRecords(fragment));
                                bUpdateKdata = true;
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 7
                                    || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 15
                                    || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 9
                                    || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 10
                                    || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 12
                                    || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 13) {
                                // Minute views update their bar from the push only when both
                                // minute bits are set, value 17. Otherwise only the quote header
                                // refreshes.
                                if (PbQiQuanDetaiLandscapelFragment.getMinType(fragment) == 17) {
                                    fragment.setOptionDataForMinKLine(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment),
                                            true, PbQiQuanDetaiLandscapelFragment.getMinKLineRecords(fragment));
                                    bUpdateKdata = true;
                                } else {
                                    bUpdateKdata = false;
                                }
                            } else if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 6
                                    || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 8
                                    || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 11) {
                                if (PbQiQuanDetaiLandscapelFragment.getMinType(fragment) == 17) {
                                    fragment.setOptionDataFor1MinKLine(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment),
                                            true, PbQiQuanDetaiLandscapelFragment.getKLineRecords(fragment));
                                    bUpdateKdata = true;
                                } else {
                                    bUpdateKdata = false;
                                }
                            } else {
                                // Any other K-line view type fully redraws on every push.
                                bUpdateKdata = true;
                            }
                            if (PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment) != null) {
                                PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment)
                                        .updateData(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment));
                                if (bUpdateKdata) {
                                    PbQiQuanDetaiLandscapelFragment.getLandScapeKLineView(fragment).updateAllData(true);
                                }
                            }
                        } else {
                            fragment.setOptionDataForTLine(stockData, true);
                            if (PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment) != null) {
                                if (PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment) != null) {
                                    ArrayList<PbTrendRecord> trendDay = new ArrayList<>(
                                            PbQiQuanDetaiLandscapelFragment.getTrendRecords(fragment));
                                    if (PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).size() > 0) {
                                        PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).remove(0);
                                    }
                                    PbQiQuanDetaiLandscapelFragment.getTrendDaysList(fragment).add(0, trendDay);
                                    if (PbQiQuanDetaiLandscapelFragment.getTrendRecordsBK(fragment).size() > 0) {
                                        PbQiQuanDetaiLandscapelFragment.getTrendRecordsBK(fragment).remove(0);
                                    }
                                    PbQiQuanDetaiLandscapelFragment.getTrendRecordsBK(fragment).add(0, trendDay);
                                }
                                bNeedUpdate = true;
                            }
                        }
                    }

                    // The underlying is refreshed for the option trend views only for stock
                    // options. Futures options are skipped here.
                    if (PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 2
                            || PbQiQuanDetaiLandscapelFragment.getViewType(fragment) == 21) {
                        PbStockRecord basicData = new PbStockRecord();
                        boolean bGetBasicData = false;
                        if (PbDataTools.isStockQiQuan(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).MarketID)) {
                            bGetBasicData = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(basicData,
                                    PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment).MarketID,
                                    PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment).ContractID, false);
                        }
                        if (bGetBasicData && PbDataTools.isStockQiQuan(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment).MarketID)) {
                            PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment).copyData(basicData);
                            fragment.setStockDataForTLine(basicData, true);
                            bNeedUpdate = true;
                        }
                    }

                    if (bNeedUpdate) {
                        PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                .updateData(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment),
                                        PbQiQuanDetaiLandscapelFragment.getBasicStockRecord(fragment));
                        PbQiQuanDetaiLandscapelFragment.getOptionLineTrendDrawer(fragment)
                                .updateAllView(PbQiQuanDetaiLandscapelFragment.getBottomView(fragment));

                        // The deal list is re-filtered only when it already holds more than one
                        // record.
                        if (PbQiQuanDetaiLandscapelFragment.getDealDetailList(fragment).size() > 1) {
                            ArrayList<PbCJListData> showTrendDealList = PbHQDataManager.getInstance()
                                    .getFilterDealList(PbQiQuanDetaiLandscapelFragment.getStockRecord(fragment),
                                            PbQiQuanDetaiLandscapelFragment.getDealDetailList(fragment), 19);
                            if (showTrendDealList != null) {
                                PbQiQuanDetaiLandscapelFragment.getShowTrendDealList(fragment).clear();
                                PbQiQuanDetaiLandscapelFragment.getShowTrendDealList(fragment).addAll(showTrendDealList);
                            }
                            PbQiQuanDetaiLandscapelFragment.updateDealBottomView(fragment);
                        }
                    }
                    break;
                }
            }
        }
    };
}
