/*
 * Lets the user pick a start and an end date, checks that the start is not after the end, sends a
 * list query carrying both dates as yyyymmdd strings, and shows the returned rows in a list or an
 * empty placeholder. initView inflates the layout, wires the views, fills in default dates from a
 * week ago to today, applies theme colours and installs messageHandler as the base handler. The
 * date fields open pickers that write into shared start and end fields, and the query button
 * validates them, shows a progress dialog and sends request 9115. The handler closes the progress
 * dialog and refills the data array that the list adapter shares.
 */
package com.galrero.fenrira.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.adapter.PbXgsgZqListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.Calendar;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

public class PbXgsgZqFragment extends PbBaseFragment implements View.OnClickListener
{
    private View rootView;
    private EditText startDateEdit;
    private EditText endDateEdit;
    /**
     * Kept in step with startYear, startMonth and startDay as an eight-digit yyyymmdd string, and
     * sent as key "171" in the query.
     */
    private String startDateStr;
    private String endDateStr;
    private Button queryButton;
    private ListView listView;
    /**
     * The same instance is handed to the adapter, so the handler clears and refills it in place
     * rather than replacing it, then calls notifyDataSetChanged.
     */
    private JSONArray dataArray ;
    private PbXgsgZqListViewAdapter listAdapter;
    private RelativeLayout emptyLayout;

    private int ownerId;
    private int receiverId;
    /**
     * Only index 0 is ever written, and each query overwrites it with the id of the latest
     * request.
     */
    private int [] requestIds;
    public Dialog mProgress;
    public DatePickerDialog mDatePickerDialog;

    /**
     * Set by showDatePicker and read by dateSetListener, so one listener can serve both date
     * fields.
     */
    private boolean pickingStart = true;
    /**
     * Months here are 1-based. These starting values are overwritten by initDefaultDates before
     * the user sees them.
     */
    private int startYear = 2015;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2015;
    private int endMonth = 1;
    private int endDay = 1;


    public PbHandler messageHandler = new PbHandler()
    {
        public void handleMessage(Message msg)
        {
            // Any message the base pre-check rejects is dropped before its bundle is read.
            if (!preHandleMessage(msg))
            {
                return;
            }

            Bundle bundle = msg.getData();
            if (bundle == null)
            {
                return;
            }

            int functionNo = bundle.getInt("functionNO");
            switch (msg.what)
            {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {

                    JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
                    if (jsonObject == null) {
                        return;
                    }
                    // A negative value in field "1" is treated as an error. Field "2" supplies the
                    // text for a non-cancelable alert, and confirming it switches to the empty
                    // view.
                    if (PbSTD.StringToInt(jsonObject.getAsString("1")) < 0) {
                        closeProgress();
                        String Error_Info = jsonObject.getAsString("2");
                        new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(Error_Info).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyListVisibility(2);
                            }
                        }).show();
                    } else {
                        switch (functionNo) {
                            case 9114: {
                                break;
                            }
                            case 9115: {
                                // The rows arrive under key "data". This branch always closes the
                                // progress dialog before deciding what to show.
                                JSONArray resultArray = (JSONArray) jsonObject.get("data");

                                closeProgress();
                                // A non-empty result replaces all current rows. An empty result
                                // leaves the old rows in the array but hides the list behind the
                                // empty view.
                                if (resultArray.size() > 0) {
                                    dataArray.clear();
                                    dataArray.addAll(resultArray);
                                    applyListVisibility(1);

                                    listAdapter.notifyDataSetChanged();
                                } else {
                                    applyListVisibility(2);
                                }
                                break;
                            }
                        }
                    }

                    break;
                }
                // These two message codes carry no data here; they only end the wait and show the
                // empty view.
                case 1003:
                case 1004:
                {
                    closeProgress();
                    applyListVisibility(2);
                    break;
                }
            }
        }
    };

    @Override
    public View initView()
    {
        rootView = View.inflate(mActivity, R.layout.pb_gg_xgsg_zq_date, null);
        initFragmentData();
        initFragmentView();

        // Must run after initFragmentView, because it writes into the two date EditTexts that
        // method looks up.
        initDefaultDates();

        initViewColors();

        mBaseHandler = messageHandler;

        return rootView;
    }

    private void initDefaultDates()
    {
        Calendar calendar = Calendar.getInstance();

        endYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to store a 1-based month. Month 3 is then
        // padded to "03", while day 12 stays "12".
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr = endMonth < 10 ? "0" + endMonth : "" + endMonth;
        String dayStr = endDay < 10 ? "0" + endDay : "" + endDay;
        endDateStr = String.format("%d%s%s",endYear,monthStr,dayStr);

        // default start date is one week before today
        calendar.add(Calendar.WEEK_OF_YEAR, -1);

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        monthStr = startMonth < 10 ? "0" + startMonth : "" + startMonth;
        dayStr = startDay < 10 ? "0" + startDay : "" + startDay;
        startDateStr = String.format("%d%s%s",startYear,monthStr,dayStr);

        startDateEdit.setText(PbViewTools.formatDate(startDateStr));
        endDateEdit.setText(PbViewTools.formatDate(endDateStr));
    }

    // 1: show list, 2: show empty view, 3: hide both
    private void applyListVisibility(int id)
    {
        // Any value other than 1, 2 or 3 leaves both views as they are.
        switch (id)
        {
            case 1:
            {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                break;
            }
            case 2:
            {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 3:
            {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void initFragmentData()
    {
        ownerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        receiverId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;

        // The same id is used for the owner, the receiver and the pager.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        // Sized for five ids, though only the first slot is used in this class.
        requestIds = new int [5];
    }

    private void initFragmentView()
    {
        startDateEdit = (EditText)rootView.findViewById(R.id.xgsg_startdate);
        endDateEdit = (EditText)rootView.findViewById(R.id.xgsg_enddate);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);

        queryButton = (Button)rootView.findViewById(R.id.xgsg_zq_cx);
        queryButton.setOnClickListener(this);

        listView = (ListView)rootView.findViewById(R.id.pb_qh_trade_cj_listview);
        dataArray = new JSONArray();
        // The adapter receives the same handler that processes query replies.
        listAdapter = new PbXgsgZqListViewAdapter(getActivity(),dataArray,messageHandler);
        listView.setAdapter(listAdapter);
        emptyLayout = (RelativeLayout)rootView.findViewById(R.id.xgxg_wu);

        // The screen starts on the empty view until a query returns rows.
        applyListVisibility(2);
    }

    private void initViewColors()
    {
        // Each string is a theme colour key that PbThemeManager resolves for the view with the
        // given resource id.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_xgsq_zq, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_start_date, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.xgsg_startdate, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_end_date, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.xgsg_enddate, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.lLayout_order_list_header, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_stock, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_money, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.xgxg_wu, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_empty, "c_1_7");
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            if (pickingStart)
            {
                startYear = year;
                // DatePicker reports a 0-based month, so 1 is added to match the 1-based fields.
                startMonth = monthOfYear + 1;
                startDay = dayOfMonth;
                String monthStr = startMonth < 10 ? "0" + startMonth : "" + startMonth;
                String dayStr = startDay < 10 ? "0" + startDay : "" + startDay;
                startDateStr = String.format("%d%s%s",startYear,monthStr,dayStr);
                startDateEdit.setText(PbViewTools.formatDate(startDateStr));
            }
            else
            {
                endYear = year;
                endMonth = monthOfYear + 1;
                endDay = dayOfMonth;
                String monthStr = endMonth < 10 ? "0" + endMonth : "" + endMonth;
                String dayStr = endDay < 10 ? "0" + endDay : "" + endDay;
                endDateStr = String.format("%d%s%s",endYear,monthStr,dayStr);
                endDateEdit.setText(PbViewTools.formatDate(endDateStr));
            }
        }
    };

    private void showDatePicker(boolean mStart, int year, int monthOfYear, int dayOfMonth)
    {
        pickingStart = mStart;

        // Callers pass 1-based months, so 1 is subtracted for the dialog. A new dialog is built on
        // every call and opens on the date last stored for that field.
        mDatePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, monthOfYear - 1, dayOfMonth);

        mDatePickerDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Detaches the root view from whatever container holds it before the base class tears down
        // the view.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Dismisses any waiting dialog when the fragment stops, so it is not left on screen.
        closeProgress();
    }

    public void showProgress()
    {
        // Built lazily and reused while the reference is kept. It is non-cancelable, so only
        // closeProgress removes it.
        if (mProgress == null)
        {
            mProgress = new Dialog(mActivity, R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_list_loading);
            TextView progressMessage = (TextView) mProgress.findViewById(R.id.loading_text);
            progressMessage.setText("查询中，请稍候......");
            mProgress.setCancelable(false);
        }

        mProgress.show();
    }

    public void closeProgress()
    {
        // Acts only on a showing dialog. Clearing the reference makes the next showProgress build
        // a fresh one.
        if (mProgress != null && mProgress.isShowing())
        {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every click first ends any pending wait dialog, whichever view was tapped.
        closeProgress();

        int viewId = v.getId();
        if (viewId == R.id.xgsg_zq_cx)
        {
            onSearchClick();
        }
        else if (viewId == R.id.xgsg_startdate)
        {
            showDatePicker(true,startYear,startMonth,startDay);
        }
        else if (viewId == R.id.xgsg_enddate)
        {
            showDatePicker(false,endYear,endMonth,endDay);
        }
    }

    private void onSearchClick()
    {
        // Hides both the list and the empty view while the request is pending.
        applyListVisibility(3);
        showProgress();

        // the start date must not be after the end date
        boolean vResult = false;
        // Compares year, then month, then day, so equal dates pass. For example, start month 12 of
        // one year against end month 1 of the next passes on the year test alone.
        if (startYear <= endYear)
        {
            if (startYear == endYear)
            {
                if (startMonth <= endMonth)
                {
                    if (startMonth == endMonth)
                    {
                        if (startDay <= endDay)
                        {
                            vResult = true;
                        }
                    }
                    else
                    {
                        vResult = true;
                    }
                }
            }
            else
            {
                vResult = true;
            }
        }

        if ( ! vResult)
        {
            // On failure the progress dialog is closed, the empty view is shown and no request is
            // sent.
            Toast.makeText(getActivity(),"起始日期应比截止日期早！",Toast.LENGTH_SHORT).show();
            closeProgress();
            applyListVisibility(2);
            return;
        }

        if (listAdapter != null)
        {
            // Redraws the list from the current array before the new request goes out.
            listAdapter.notifyDataSetChanged();
        }

        queryXGED();
    }

    public void queryXG()
    {
        JSONObject sendInfoJson = new JSONObject();
        // Keys "171" and "172" carry the yyyymmdd start and end strings.
        sendInfoJson.put("171",startDateStr);
        sendInfoJson.put("172",endDateStr);

        String jsonString = sendInfoJson.toJSONString();

        // Sends the same date payload as queryXGED but under function 9114. The handler's 9114
        // branch takes no action on the reply.
        requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(9114, ownerId, receiverId, -1, jsonString);
    }

    public void queryXGED()
    {
        JSONObject sendInfoJson = new JSONObject();
        sendInfoJson.put("171",startDateStr);
        sendInfoJson.put("172",endDateStr);

        String jsonString = sendInfoJson.toJSONString();

        // Function 9115 is the query whose reply the handler turns into list rows.
        requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(9115, ownerId, receiverId, -1, jsonString);
    }
}
