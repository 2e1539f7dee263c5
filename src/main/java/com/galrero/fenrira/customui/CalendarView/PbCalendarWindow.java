/*
 * Shows a popup month calendar where the user picks one day from the list a DaySelection callback
 * supplies, and reports the pick back as a "yyyy-MM-dd" string. The constructor inflates the
 * layout, wires the previous/next month arrows and calls initCalendar. initCalendar seeds the
 * calendar from getCheckDay and getAllDays and stores the first and last allowed months as yyyymm
 * integers. Each arrow click moves the calendar one month and re-checks both arrows against those
 * bounds. Showing dims the host window to half alpha and dismiss restores it, so the context must
 * be an Activity.
 */
package com.galrero.fenrira.customui.CalendarView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PbCalendarWindow extends PopupWindow {
    public Context mContext;
    public View mView;
    private PbCalendarView calendarView;
    private ImageView preMonthButton;
    private ImageView nextMonthButton;
    private TextView checkDayText;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public DaySelection daySelection;

    /**
     * Bounds in yyyymm form, built by toYearMonth and PbSTD.StringToInt; they stay 0 when
     * getAllDays gives no days.
     */
    public int minYearMonth;
    public int maxYearMonth;
    public PbCalendarWindow(final Context context , DaySelection selection){
        super(context);
        mContext = context;
        daySelection = selection;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pb_calenar_popwindow, null);
        PbOrderEditPopWindowManager.setWindowStyle(this, mView);

        calendarView = mView.findViewById(R.id.pb_log_calendar_view);
        checkDayText = mView.findViewById(R.id.pb_log_checkday_tv);
        preMonthButton = mView.findViewById(R.id.pb_log_calendar_pre_month_tv);
        nextMonthButton = mView.findViewById(R.id.pb_log_calendar_next_month_tv);
        preMonthButton.setOnClickListener(this::onPreMonthClick);
        nextMonthButton.setOnClickListener(this::onNextMonthClick);
        initCalendar();

    }


    private void updateArrowState() {
        // Joins the shown year and month into one number to compare with the bounds. The back
        // arrow is enabled only while strictly after the first month, and the next arrow only
        // while strictly before the last, so with bounds 202401 and 202403 only "next" works at
        // 202401.
        int date = calendarView.getYear()*100 + calendarView.getMonth();
        updatePreMonthArrow(date > minYearMonth);
        updateNextMonthArrow(date < maxYearMonth);
    }

    private void updatePreMonthArrow(boolean enable) {
        preMonthButton.setEnabled(enable);
        // The icon is re-tinted with one theme colour key when enabled and another when disabled,
        // so its look follows the enabled state set just above.
        Drawable drawable = enable? PbThemeManager.getInstance().getColorFilterDrawable("pb_calendar_pre","c_21_1") : PbThemeManager.getInstance().getColorFilterDrawable("pb_calendar_pre","c_21_3");
        preMonthButton.setImageDrawable(drawable);
    }

    private void updateNextMonthArrow(boolean enable) {
        nextMonthButton.setEnabled(enable);
        Drawable drawable = enable? PbThemeManager.getInstance().getColorFilterDrawable("pb_calendar_next","c_21_1") : PbThemeManager.getInstance().getColorFilterDrawable("pb_calendar_next","c_21_3");

        nextMonthButton.setImageDrawable(drawable);
    }

    /**
     * Turns a three-part dash date into a month title: a month part "07" loses its one leading
     * zero, the title becomes year + 年 + 7 + 月, and the day part is dropped. Input that doesn't
     * split into three parts is returned unchanged, and empty or null input gives "".
     */
    private String formatDateTitle(String date) {
        if (!TextUtils.isEmpty(date)) {
            String[] dateArr = date.split("-");
            if (dateArr != null && dateArr.length == 3) {
                String year = dateArr[0];
                String month = dateArr[1];
                if (month.startsWith("0")) {
                    month = month.substring(1);
                }
                date = year + "年" + month + "月";
            }
            return date;
        }
        return "";
    }

    /**从 yyyy-mm-dd 转为 yyyymm**/
    private String toYearMonth(String date) {
        // The zero padding of the month part is kept, so the yyyymm numbers sort in calendar
        // order.
        if (!TextUtils.isEmpty(date)) {
            String[] dateArr = date.split("-");
            if (dateArr != null && dateArr.length == 3) {
                return dateArr[0] + dateArr[1];
            }
        }
        return "";
    }

    /**
     * Does nothing without a selection callback. The calendar first opens on today and only moves
     * to the check day's month when a check day exists.
     */
    private void initCalendar() {
        if (daySelection != null && calendarView != null) {
            calendarView.setDate(new Date());
            calendarView.setInterval(false);
            calendarView.setMonthScrollable(false);
            calendarView.setDisableTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
            calendarView.setCheckDayCircleColor(PbThemeManager.getInstance().getColorById("c_brand_1"));
            calendarView.setNowMonthDayTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            calendarView.setCheckDayTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
            calendarView.setWeekTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            if (!TextUtils.isEmpty(daySelection.getCheckDay())) {
                calendarView.setCheckTime(daySelection.getCheckDay());
                checkDayText.setText(formatDateTitle(daySelection.getCheckDay()));
                calendarView.setDate(parseDate(daySelection.getCheckDay()));
            }
            calendarView.setOnCalendarChangeListener(this::onCalendarChanged);
            ArrayList<String> days = daySelection.getAllDays();
            // The list is taken as sorted: its first entry becomes the minimum and its last the
            // maximum for both the calendar and the arrow bounds.
            if (days != null && days.size() > 0) {
                calendarView.setMinTime(days.get(0));
                calendarView.setMaxTime(days.get(days.size() - 1));
                calendarView.setEnableDates(days);
                minYearMonth = PbSTD.StringToInt(toYearMonth(days.get(0)));
                maxYearMonth = PbSTD.StringToInt(toYearMonth(days.get(days.size() - 1)));
                updateArrowState();
            } else {
                // With no allowed days, both arrows are disabled outright instead of being
                // compared with bounds of 0.
                updatePreMonthArrow(false);
                updateNextMonthArrow(false);
            }

            calendarView.setOnItemSelectListener((view,date) -> onItemSelected(view, date));
        }
    }

    private void onCalendarChanged(PbCalendarView calendar, Date date) {
        // Keeps the title in step with the month the calendar now shows, for example after the
        // arrows move it.
        String day = dateFormat.format(date.getTime());
        checkDayText.setText(formatDateTitle(day));
    }

    private void onItemSelected(PbCalendarView calendar, Date date) {
        String day = dateFormat.format(date);
        // The callback gets the formatted day before the window closes; dismiss also restores the
        // dimmed background.
        daySelection.onDaySelected(day);
        dismiss();
    }

    private void onPreMonthClick(View view) {
        calendarView.lastMonth();
        updateArrowState();
    }

    private void onNextMonthClick(View view) {
        calendarView.nextMonth();
        updateArrowState();
    }

    @Override
    public void dismiss() {
        // Alpha is restored before super.dismiss, so every path that closes the window brings the
        // background back.
        setBackgroundAlpha(1.0f);
        super.dismiss();
    }

    public interface DaySelection {
        public void onDaySelected(String date);
        public String getCheckDay();
        public ArrayList<String> getAllDays();

    }

    /**
     * Uses its own formatter. Text that fails to parse falls back to the current date, so the
     * calendar opens on today.
     */
    public Date parseDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public void setBackgroundAlpha(float bgAlpha)
    {
        // Skips when there is no context; any non-Activity context would fail the cast below.
        if (mContext == null)
        {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The early return stops a second show from dimming again or re-showing the popup.
        if(isShowing())
            return;

        super.showAtLocation(parent, gravity, x, y);

        setBackgroundAlpha(0.5f);
    }

}
