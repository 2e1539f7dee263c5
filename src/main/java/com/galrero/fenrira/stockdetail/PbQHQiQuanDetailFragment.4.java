package com.galrero.fenrira.stockdetail;
import android.content.DialogInterface;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbKDateTools;

import java.util.ArrayList;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 期权行情详情页面
 */
public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, DialogInterface.OnDismissListener,
    PbAutoRefreshHqWithNetworkInter, PbMarketDetailActivity.TitleBarIconClick , TradeDataFrom {
  public ArrayList<PbTrendRecord> optionTrendRecords;
  public boolean hasLangFlag;
  public ArrayList<PbTrendRecord> minuteTrendRecords;
  public boolean hideFlag;
  public ArrayList<ArrayList<PbTrendRecord>> trendRecordGroups;
  public LinearLayout containerLayout;
  public PbModuleObject hqModule;
  public ArrayList<PbDealRecord> dealRecords;
  public RelativeLayout headerLayout;
  public ArrayList<PbKLineRecord> klineRecords;
  public PbMiniKLineView miniKLineView;
  public ArrayList<PbKLineRecord> klineRecordsMain;
  public ArrayList<PbKLineRecord> kLineRecords;
  public PbOptionBaseDataCheck optionDataCheck;
  public ArrayList<PbKLineRecord> klineMinList;
  public ArrayList<PbKLineRecord> extraKLineRecords;
  public PbStockRecord stockRecord;
  public PbStockRecord compareStockRecord;
  public PbKLineFrame klineFrame;
  public boolean alertEnabled;
  public ViewFlipper viewFlipper;
  public TextView codeTextView;
  public RelativeLayout chartLayout;
  public int[] mRequestCode;
  public AppBarLayout appBarLayout;
  public int currentTimeIndex = 0;
  public int addedKLineCount = 0;
  public int viewType = 1;
  public int currentViewId = 0;
  public int pageSize = 20;
  public boolean hasLoadedData = false;

  /**
   * Folds the day's one-minute trend records into 5-minute bars appended to klineRecords. Record 0
   * is skipped; bar i uses records i*5+1 through i*5+5. Example: 13 records give 2 full bars
   * (records 1-5, 6-10) and a partial bar from records 11-12.
   */
  public final void aggregateFiveMinuteKLine() {
    int ticks = minuteTrendRecords.size();
    if (ticks > 0) {
      int count = klineRecords.size();
      if (count > 0) {
        PbTrendRecord trendRecord = minuteTrendRecords.get(0);
        PbKLineRecord klineRecord = klineRecords.get(count - 1);
        // If the last stored bar is already at or past the first trend record's date and time, the
        // bars are treated as up to date and nothing is added. Trend times are scaled by 100 to
        // compare with K-line times.
        if (klineRecord.date > trendRecord.date) {
          return;
        }
        if (klineRecord.date == trendRecord.date) {
          if (klineRecord.time >= (trendRecord.time * 100)) {
            return;
          }
        }
      }
      addedKLineCount = 0;

      // Example: ticks = 13 gives offset 12 % 5 = 2 and count 12 / 5 = 2.
      int mintuesOffset = (ticks - 1) % 5;
      count = (ticks - 1) / 5;
      for (int i = 0; i < count; i++) {
        PbKLineRecord klineRecord = new PbKLineRecord();

        klineRecord.open = minuteTrendRecords.get(i * 5 + 1).open;
        klineRecord.date = minuteTrendRecords.get(i * 5 + 5).date;
        // The bar is stamped with the time of its last minute, scaled by 100 to the K-line time
        // format.
        klineRecord.time = minuteTrendRecords.get(i * 5 + 5).time * 100;
        klineRecord.high = minuteTrendRecords.get(i * 5 + 1).high;
        klineRecord.close = minuteTrendRecords.get(i * 5 + 1).now;
        klineRecord.ccl = minuteTrendRecords.get(i * 5 + 1).ccl;
        klineRecord.volume = (long) minuteTrendRecords.get(i * 5 + 1).volume;
        klineRecord.amount = (long) minuteTrendRecords.get(i * 5 + 1).amount;
        klineRecord.low = minuteTrendRecords.get(i * 5 + 1).low;

        for (int j = 1; j < 5; j++) {
          // A zero price or open interest leaves the previous value in place, so the close is the
          // last non-zero price in the bar.
          if (minuteTrendRecords.get(i * 5 + 1 + j).now > 0) {
            klineRecord.close = minuteTrendRecords.get(i * 5 + 1 + j).now;
          }
          if (minuteTrendRecords.get(i * 5 + 1 + j).ccl > 0) {
            klineRecord.ccl = minuteTrendRecords.get(i * 5 + 1 + j).ccl;
          }
          klineRecord.volume += (long) minuteTrendRecords.get(i * 5 + 1 + j).volume;
          klineRecord.amount += (long) minuteTrendRecords.get(i * 5 + 1 + j).amount;
          klineRecord.high = Math.max(klineRecord.high, minuteTrendRecords.get(i * 5 + 1 + j).high);
          // Lows of zero are ignored; a bar whose low is still zero at the end is dropped.
          if (minuteTrendRecords.get(i * 5 + 1 + j).low > 0) {
            if (klineRecord.low == 0) {
              klineRecord.low = minuteTrendRecords.get(i * 5 + 1 + j).low;
            } else {
              klineRecord.low = Math.min(klineRecord.low,minuteTrendRecords.get(i * 5 + 1 + j).low);
            }
          }
        }

        // Only bars with a positive low are kept. The list is capped at 1200 entries by dropping
        // the oldest bar first.
        if (klineRecord.low > 0) {
          if (klineRecords.size() >= 1200) {
            klineRecords.remove(0);
          }
          klineRecords.add(klineRecord);
          addedKLineCount++;
        }
      }

      // 不足5分钟的剩余部分
      if (mintuesOffset > 0) {
        // The partial bar covers records count*5+1 through ticks-1, which is offset records.
        PbKLineRecord klineRecord = new PbKLineRecord();
        klineRecord.open = minuteTrendRecords.get(count * 5 + 1).open;
        klineRecord.date = minuteTrendRecords.get(ticks - 1).date;
        // With a stock record, the time is the end of the full 5-minute slot from PointToTime
        // rather than the last received minute.
        if (stockRecord!=null)
          klineRecord.time = PbKDateTools.PointToTime((count+1) * 5, stockRecord)*100;
        else
          klineRecord.time = minuteTrendRecords.get(ticks -1 ).time *100;
        klineRecord.close = minuteTrendRecords.get(count * 5 + 1).now;
        klineRecord.ccl = minuteTrendRecords.get(count * 5 + 1).ccl;
        klineRecord.high = minuteTrendRecords.get(count * 5 + 1).high;
        if (minuteTrendRecords.get(count * 5 + 1).low > 0) {
          klineRecord.low = minuteTrendRecords.get(count * 5 + 1).low;
        }
        klineRecord.volume = (long) minuteTrendRecords.get(count * 5 + 1).volume;
        klineRecord.amount = (long) minuteTrendRecords.get(count * 5 + 1).amount;
        // Unlike the full-bar loop, a zero low here replaces a zero running low without a check.
        for (int i = 1; i < mintuesOffset; i++) {
          if (minuteTrendRecords.get(count * 5 + 1 + i).now > 0) {
            klineRecord.close = minuteTrendRecords.get(count * 5 + 1 + i).now;
          }
          if (minuteTrendRecords.get(count * 5 + 1 + i).ccl > 0) {
            klineRecord.ccl = minuteTrendRecords.get(count * 5 + 1 + i).ccl;
          }
          klineRecord.high = Math.max(klineRecord.high, minuteTrendRecords.get(count * 5 + 1 + i).high);

          if (klineRecord.low == 0) {
            klineRecord.low = minuteTrendRecords.get(count * 5 + 1 + i).low;
          } else {
            klineRecord.low = Math.min(klineRecord.low, minuteTrendRecords.get(count * 5 + 1 + i).low);
          }
          klineRecord.volume += minuteTrendRecords.get(count * 5 + 1 + i).volume;
          klineRecord.amount += minuteTrendRecords.get(count * 5 + 1 + i).amount;
        }
        if (klineRecord.low > 0) {
          if (klineRecords.size() >= 1200) {
            klineRecords.remove(0);
          }
          klineRecords.add(klineRecord);
          addedKLineCount++;
        }
      }
    }
  }

  /**
   * Collapses the app bar.
   */
  public final void reloadData() {
    setAppBarExpanded(false);
  }

  /**
   * Same as aggregateFiveMinuteKLine with a 60-record period. Example: 150 records give 2 full
   * bars (records 1-60, 61-120) and a partial bar from records 121-149.
   */
  public final void aggregateSixtyMinuteKLine() {
    int ticks = minuteTrendRecords.size();
    if (ticks > 0) {
      int count = klineRecords.size();
      if (count > 0) {
        PbTrendRecord trendRecord = minuteTrendRecords.get(0);
        PbKLineRecord klineRecord = klineRecords.get(count - 1);
        if (klineRecord.date > trendRecord.date) {
          return;
        }
        if (klineRecord.date == trendRecord.date) {
          // The same up-to-date check as the 5-minute version: nothing is appended when the stored
          // bars already reach the first trend record.
          if (klineRecord.time >= (trendRecord.time * 100)) {
            return;
          }
        }
      }
      int periodCount = 60;
      int mintuesOffset = (ticks - 1) % periodCount;
      count = (ticks - 1) / periodCount;
      addedKLineCount = 0;
      for (int i = 0; i < count; i++) {
        PbKLineRecord klineRecord = new PbKLineRecord();

        klineRecord.open = minuteTrendRecords.get(i * periodCount + 1).open;
        klineRecord.date = minuteTrendRecords.get(i * periodCount + periodCount).date;
        klineRecord.time = minuteTrendRecords.get(i * periodCount + periodCount).time*100;
        klineRecord.high = minuteTrendRecords.get(i * periodCount + 1).high;
        klineRecord.close = minuteTrendRecords.get(i * periodCount + 1).now;
        klineRecord.ccl = minuteTrendRecords.get(i * periodCount + 1).ccl;
        klineRecord.volume = (long) minuteTrendRecords.get(i * periodCount + 1).volume;
        klineRecord.amount = (long) minuteTrendRecords.get(i * periodCount + 1).amount;
        klineRecord.low = minuteTrendRecords.get(i * periodCount + 1).low;

        for (int j = 1; j < periodCount; j++) {
          if (minuteTrendRecords.get(i * periodCount + 1 + j).now > 0) {
            klineRecord.close = minuteTrendRecords.get(i * periodCount + 1 + j).now;
          }
          if (minuteTrendRecords.get(i * periodCount + 1 + j).ccl > 0) {
            klineRecord.ccl = minuteTrendRecords.get(i * periodCount + 1 + j).ccl;
          }
          klineRecord.volume += (long) minuteTrendRecords.get(i * periodCount + 1 + j).volume;
          klineRecord.amount += (long) minuteTrendRecords.get(i * periodCount + 1 + j).amount;
          klineRecord.high = Math.max(klineRecord.high, minuteTrendRecords.get(i * periodCount + 1 + j).high);

          if (minuteTrendRecords.get(i * periodCount + 1 + j).low > 0) {
            if (klineRecord.low == 0) {
              klineRecord.low = minuteTrendRecords.get(i * periodCount + 1 + j).low;
            } else {
              klineRecord.low = Math.min(klineRecord.low,minuteTrendRecords.get(i * periodCount + 1 + j).low);
            }
          }
        }

        if (klineRecord.low > 0) {
          if (klineRecords.size() >= 1200) {
            klineRecords.remove(0);
          }
          klineRecords.add(klineRecord);
          addedKLineCount++;
        }
      }

      // 不足60分钟的剩余部分
      if (mintuesOffset > 0) {
        PbKLineRecord klineRecord = new PbKLineRecord();
        klineRecord.open = minuteTrendRecords.get(count * periodCount + 1).open;
        klineRecord.date = minuteTrendRecords.get(ticks - 1).date;
        if (stockRecord!=null)
          klineRecord.time = PbKDateTools.PointToTime((count+1) * periodCount, stockRecord)*100;
        else
          klineRecord.time = minuteTrendRecords.get(ticks -1 ).time *100;
        klineRecord.close = minuteTrendRecords.get(count * periodCount + 1).now;
        klineRecord.ccl = minuteTrendRecords.get(count * periodCount + 1).ccl;
        klineRecord.high = minuteTrendRecords.get(count * periodCount + 1).high;
        if (minuteTrendRecords.get(count * periodCount + 1).low > 0) {
          klineRecord.low = minuteTrendRecords.get(count * periodCount + 1).low;
        }
        klineRecord.volume = (long) minuteTrendRecords.get(count * periodCount + 1).volume;
        klineRecord.amount = (long) minuteTrendRecords.get(count * periodCount + 1).amount;
        for (int i = 1; i < mintuesOffset; i++) {
          if (minuteTrendRecords.get(count * periodCount + 1 + i).now > 0) {
            klineRecord.close = minuteTrendRecords.get(count * periodCount + 1 + i).now;
          }
          if (minuteTrendRecords.get(count * periodCount + 1 + i).ccl > 0) {
            klineRecord.ccl = minuteTrendRecords.get(count * periodCount + 1 + i).ccl;
          }
          klineRecord.high = Math.max(klineRecord.high, minuteTrendRecords.get(count * periodCount + 1 + i).high);

          if (klineRecord.low == 0) {
            klineRecord.low = minuteTrendRecords.get(count * periodCount + 1 + i).low;
          } else {
            klineRecord.low = Math.min(klineRecord.low, minuteTrendRecords.get(count * periodCount + 1 + i).low);
          }
          klineRecord.volume += minuteTrendRecords.get(count * periodCount + 1 + i).volume;
          klineRecord.amount += minuteTrendRecords.get(count * periodCount + 1 + i).amount;
        }
        if (klineRecord.low > 0) {
          if (klineRecords.size() >= 1200) {
            klineRecords.remove(0);
          }
          klineRecords.add(klineRecord);
          addedKLineCount++;
        }
      }
    }
  }

  /**
   * pageSize takes the value returned by calcChartHeight.
   */
  public final void updatePageSize() {
    pageSize = calcChartHeight();
  }

  /**
   * Prepends fetched history to the list that belongs to the current viewType. Minute-period types
   * 7, 9, 10, 12, 13 and 15 are first regrouped by processHistoryMinutesKLine into klineMinList.
   */
  public final void dispatchKLineData(ArrayList<PbKLineRecord> klineList) {
    switch (viewType) {
      case 6:
        prependKLineRecords(klineList, this.klineRecords);
        break;
      case 8:
        prependKLineRecords(klineList, this.klineRecords);
        break;
      case 11:
        prependKLineRecords(klineList, this.klineRecords);
        break;
      case 3:
        prependKLineRecords(klineList, this.klineRecords);
        break;
      case 4:
        prependKLineRecords(klineList, this.klineRecordsMain);
        break;
      case 5:
        prependKLineRecords(klineList, this.kLineRecords);
        break;
      case 7:
      case 15:
      case 9:
      case 10:
      case 12:
      case 13:
        ArrayList<PbKLineRecord> klineList2 = PbContractDetailUtil.processHistoryMinutesKLine(klineList, viewType,stockRecord);
        prependKLineRecords(klineList2, this.klineMinList );
        break;
    }
  }

  /**
   * Shows view v in the flipper and drops the previous page, so the flipper holds one child at a
   * time. The call is ignored when viewId is already current.
   */
  public final void switchToView(int viewId, View v) {
    if (viewId == currentViewId)
      return;

    viewFlipper.addView(v);
    currentViewId = viewId;
    viewFlipper.showNext();
    viewFlipper.removeViewAt(0);
  }

  /**
   * Rebuilds klineMinList by merging consecutive klineRecords within one trade day. Types 10, 8
   * and 6 merge 4, 3 and 3 bars; types 12 and 11 merge 2; any other type merges 6. A merged bar
   * never crosses a trade-day boundary.
   */
  public final void buildPeriodKLine(int viewType) {
    int size = klineRecords.size();
    klineMinList.clear();
    if (size > 0) {
      // 每根合并K线包含的源K线根数
      int timeCount = 2;
      switch (viewType) {
        case 10:
          timeCount = 4;
          break;
        case 8:
          timeCount = 3;
          break;
        case 12:
          break;
        case 6:
          timeCount = 3;
          break;
        case 11:
          break;
        default:
          timeCount = 6;
          break;
      }
      // The seed copies the first bar with zeroed volume, amount and volSell. The first loop pass
      // then adds that bar back in, so it is not counted twice.
      PbKLineRecord temp = new PbKLineRecord();
      temp.Copy(klineRecords.get(0));
      temp.volume = 0;
      temp.amount = 0;
      temp.volSell = 0;
      int ct = 0;
      for (int i = 0; i < size; i++) {
        if (PbKDateTools.same_trade_day(temp, klineRecords.get(i),stockRecord) && ct < timeCount) {
          ct++;
          temp.date = klineRecords.get(i).date;
          temp.time = klineRecords.get(i).time;
          temp.close = klineRecords.get(i).close;
          temp.clearPrice = klineRecords.get(i).clearPrice;
          temp.ccl = klineRecords.get(i).ccl;
          temp.high = Math.max(temp.high, klineRecords.get(i).high);
          temp.low = Math.min(temp.low, klineRecords.get(i).low);
          temp.volume += klineRecords.get(i).volume;
          temp.volSell += klineRecords.get(i).volSell;
          temp.amount += klineRecords.get(i).amount;
          temp.raiseNum = klineRecords.get(i).raiseNum;
          temp.fallNum = klineRecords.get(i).fallNum;
        } else {
          // The finished group is added, and a new group starts with the current bar already
          // counted as one.
          klineMinList.add(temp);
          temp = new PbKLineRecord();
          temp.Copy(klineRecords.get(i));
          ct = 1;
        }
        // The last group is added here, since the loop never reaches the else branch for it.
        if (i >= (size - 1)) {
          klineMinList.add(temp);
        }
      }
    }
    int count1 = klineMinList.size();
    if (count1 > 0) {
      // Without trend data, extraKLineRecords is not appended.
      if (minuteTrendRecords == null || minuteTrendRecords.size() <= 0) {
        return;
      }

      PbTrendRecord trendRecord = minuteTrendRecords.get(0);

      PbKLineRecord klineRecord = klineMinList.get(count1 - 1);

      // The same up-to-date check as the aggregate methods; extraKLineRecords is appended only
      // when klineMinList ends before the first trend record.
      if (klineRecord.date > trendRecord.date) {
        return;
      }

      if (klineRecord.date == trendRecord.date) {
        if (klineRecord.time >= (trendRecord.time * 100)) {
          return;
        }

      }
    }
    // klineMinList is capped at 1200 entries, dropping the oldest bar first.
    for (int i = 0; i < extraKLineRecords.size(); i++) {
      if (klineMinList.size() >= 1200) {
        klineMinList.remove(0);
      }
      klineMinList.add(extraKLineRecords.get(i));
    }
  }

  /**
   * hasLangFlag is set only when the intent extra "langflag" equals "1". It is never reset here.
   */
  public final void readLangFlag() {
    if (this.getActivity().getIntent() != null) {
      String langFlag = this.getActivity().getIntent().getStringExtra("langflag");
      if (!TextUtils.isEmpty(langFlag)) {
        if ("1".equals(langFlag)) {
          hasLangFlag = true;
        }
      }
    }
  }

  /**
   * The request code is kept in mRequestCode[3]. When the quote service is absent, nothing is
   * sent.
   */
  public final void requestTickData(){
    //请求tick
    PbJSONObject jsonObject = new PbJSONObject();
    jsonObject.put("4", "-1", false);
    jsonObject.put("5", "2000", false);
    jsonObject.put("6", "1", false);
    String reqstr = jsonObject.toJSONString();
    if (hqModule.mModuleObj != null) {
      mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, reqstr);
    }
  }

  /**
   * hideFlag is set only when the intent extra "hideflag" equals "1".
   */
  public final void readHideFlag() {
    if (this.getActivity().getIntent() != null) {
      String hide = this.getActivity().getIntent().getStringExtra("hideflag");
      if (!TextUtils.isEmpty(hide)) {
        if ("1".equals(hide)) {
          hideFlag = true;
        }
      }
    }
  }

  /**
   * The news key is the first 4 characters of compareStockRecord.ContractID. The IDs this reaches
   * are at least 4 characters long, or substring throws.
   */
  public final void requestNewsList() {
    if (TextUtils.isEmpty(compareStockRecord.ContractID)) return;
    PbHttpUtils.asyncHttpGet(String.format("http://news.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json", compareStockRecord.ContractID.substring(0, 4)),
            new IOnHttpRespond() {
              @Override
              public void onMsgReceived(String msg, int id) {
                if (msg != null && !msg.isEmpty()) {
                  try {
                    JSONObject jo = (JSONObject) JSONValue.r(msg);
                    JSONArray categoryArrays = (JSONArray) jo.get("Indexes");
                    Iterator<Object> categories = categoryArrays.iterator();
                    while (categories.hasNext()) {
                      JSONObject category = (JSONObject) categories.next();
                      PbNews info = new PbNews();
                      info.setPubTime(String.valueOf(category.get("Pubtime")));
                      info.setTitle(String.valueOf(category.get("Title")));
                      info.setNewsID(String.valueOf(category.get("ID")));
                      // Each parsed item is appended to the list; existing entries are not cleared
                      // first.
                      PbQHQiQuanDetailFragment.getNewsList(PbQHQiQuanDetailFragment.this).add(info);

                    }
                    // Message -1 tells the handler to refresh the news list on the UI thread.
                    PbQHQiQuanDetailFragment.this.handler.sendEmptyMessage(-1);


                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }
              @Override
              public void onError() {
              }
            });
  }

  // 从自选中删除当前合约
  public final void removeSelfStock() {
    // Matches by ContractID ignoring case and by MarketID. If no entry matches, index stays -1 and
    // that is passed to getSelfStockByIndex.
    int selfStockNum = PbSelfStockManager.getInstance().getSelfStockNum();
    int index = -1;
    for (int i = 0; i < selfStockNum; i++) {
      PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
      if (codeInfo != null && stockRecord.ContractID.equalsIgnoreCase(codeInfo.ContractID)
              && stockRecord.MarketID == codeInfo.MarketID) {
        index = i;
        break;
      }
    }

    PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(index);

    // Only a result of 0 or more disables the alert and shows the toast.
    int nResult = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, "3", codeInfo);
    if (nResult >= 0) {
      alertEnabled = false;
      Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();

    }

  }

  /**
   * Requests history K-lines for viewType and resets currentTimeIndex. Field 9 asks for 300
   * records. The request code is kept in mRequestCode[2].
   */
  public final void requestHistoryKLine(int viewType) {
    currentTimeIndex = 0;
    PbJSONObject jsonObject = new PbJSONObject();
    jsonObject.put("5", "0", false);
    jsonObject.put("6", "0", false);
    jsonObject.put("7", "0", false);
    jsonObject.put("8", "0", false);
    jsonObject.put("9", PbSTD.IntToString(300), false);
    jsonObject.put("10", "0", false);
    String reqstr = jsonObject.toJSONString();
    if (hqModule.mModuleObj != null) {
      // 历史K线
      mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, viewType, reqstr);
    }
  }

  /**
   * Scroll flag 0 pins the app bar's first child so it no longer scrolls with content.
   * setLayoutParams is called again so the change takes effect.
   */
  public final void clearAppBarScrollFlags() {
    if (appBarLayout != null) {
      View appLayout = appBarLayout.getChildAt(0);
      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appLayout.getLayoutParams();
      params.setScrollFlags(0);
      appLayout.setLayoutParams(params);
    }
  }

}
