/*
 * Draws everything itself in onDraw from a Calendar held on the 1st of the shown month. Each cell
 * is 1/7 of the width and 40dp high, and row 0 is the week header. Taps and flings pass through
 * one GestureDetector. A tap is mapped back to a day by onTap, which checks it with isEnabled,
 * updates the checked and interval state, and calls the select listener. Dates are passed around
 * as yyyy-MM-dd strings, so setters, the enabled set and drawing all match by string equality or
 * order.
 */
package com.galrero.fenrira.customui.CalendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 月历: one month as a week-header row over up to six week rows. Days between the min and max
 * time (and, when given, among the enabled dates) can be tapped; the tapped day becomes the
 * checked day (drawn in a circle) and goes to OnItemSelectListener. Changing month, by
 * lastMonth/nextMonth or, when scrollable, by a sideways fling, goes to OnCalendarChangeListener.
 * With interval on, two taps mark a first and a last day and both are reported.
 */
public class PbCalendarView extends View {

    public interface OnCalendarChangeListener {
        void onCalendarChange(PbCalendarView calendarView, Date date);
    }

    public interface OnItemSelectListener {
        void onItemSelect(PbCalendarView calendarView, Date date);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Values given to setCheckTime, setMinTime, setMaxTime and setEnableDates must use this same
     * pattern, or they never match the drawn days.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Always kept on day 1 of the shown month. firstColumn reads the weekday of the 1st from it,
     * and its time of day carries into the Dates sent to listeners.
     */
    private final Calendar month = Calendar.getInstance();
    private String checkDay;
    /**
     * The first day of a two-tap interval. It is drawn circled like checkDay until a non-interval
     * tap or setInterval clears it.
     */
    private String intervalStart;
    private String minTime;
    private String maxTime;
    private final Set<String> enableDates = new HashSet<>();
    private boolean interval;
    /**
     * Becomes true after the second tap of an interval, so the next tap starts a new interval.
     */
    private boolean intervalEnded;
    private boolean monthScrollable = true;

    private int disableTextColor = Color.LTGRAY;
    private int nowMonthDayTextColor = Color.BLACK;
    private int checkDayTextColor = Color.WHITE;
    private int checkDayCircleColor = Color.rgb(0x2F, 0x7C, 0xF6);
    private int weekTextColor = Color.DKGRAY;

    private OnCalendarChangeListener changeListener;
    private OnItemSelectListener selectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public PbCalendarView(Context context) {
        this(context, null);
    }

    public PbCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        month.set(Calendar.DAY_OF_MONTH, 1);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets GestureDetector go on to report taps and flings for
                // this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are ignored. A leftward fling (negative velocityX) shows
                // the next month; a rightward one shows the previous month.
                if (!monthScrollable || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    nextMonth();
                } else {
                    lastMonth();
                }
                return true;
            }
        });
    }

    public void setDate(Date date) {
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    public int getYear() {
        return month.get(Calendar.YEAR);
    }

    /** 1 to 12 */
    public int getMonth() {
        return month.get(Calendar.MONTH) + 1;
    }

    public void lastMonth() {
        month.add(Calendar.MONTH, -1);
        onMonthChanged();
    }

    public void nextMonth() {
        month.add(Calendar.MONTH, 1);
        onMonthChanged();
    }

    private void onMonthChanged() {
        invalidate();
        if (changeListener != null) {
            // The listener receives the 1st of the new month.
            changeListener.onCalendarChange(this, month.getTime());
        }
    }

    public void setInterval(boolean interval) {
        this.interval = interval;
        intervalStart = null;
    }

    public void setMonthScrollable(boolean scrollable) {
        monthScrollable = scrollable;
    }

    /** yyyy-MM-dd */
    public void setCheckTime(String day) {
        checkDay = day;
        invalidate();
    }

    public void setMinTime(String day) {
        minTime = day;
        invalidate();
    }

    public void setMaxTime(String day) {
        maxTime = day;
        invalidate();
    }

    public void setEnableDates(ArrayList<String> days) {
        enableDates.clear();
        if (days != null) {
            enableDates.addAll(days);
        }
        invalidate();
    }

    /**
     * The colour setters do not invalidate, so a new colour appears at the next redraw.
     */
    public void setDisableTextColor(int color) {
        disableTextColor = color;
    }

    public void setNowMonthDayTextColor(int color) {
        nowMonthDayTextColor = color;
    }

    public void setCheckDayTextColor(int color) {
        checkDayTextColor = color;
    }

    public void setCheckDayCircleColor(int color) {
        checkDayCircleColor = color;
    }

    public void setWeekTextColor(int color) {
        weekTextColor = color;
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    private boolean isEnabled(String day) {
        // yyyy-MM-dd strings compare in date order
        if (minTime != null && day.compareTo(minTime) < 0) {
            return false;
        }
        if (maxTime != null && day.compareTo(maxTime) > 0) {
            return false;
        }
        // The min and max bounds are inclusive, and null means no bound. An empty enabled set
        // allows every day in range; a non-empty set acts as a whitelist.
        return enableDates.isEmpty() || enableDates.contains(day);
    }

    private String dayString(int dayOfMonth) {
        // Works on a clone so that the shown month is not moved.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return dayFormat.format(c.getTime());
    }

    private int firstColumn() {
        // Gives the column of the 1st, from 0 for Sunday to 6 for Saturday, matching the order of
        // the WEEK header.
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        return 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for the header plus six week rows, the most any month needs, unless the parent's
        // spec limits the height.
        setMeasuredDimension(width, resolveSize((int) (cellHeight() * 7), heightMeasureSpec));
    }

    private void onTap(float x, float y) {
        // Row 0 is the week header, so subtracting 1 makes the first week row 0; taps on the
        // header come out negative and are ignored.
        int row = (int) (y / cellHeight()) - 1;
        int column = (int) (x / cellWidth());
        if (row < 0 || column < 0 || column > 6) {
            return;
        }
        // Example: if the 1st is a Wednesday, firstColumn is 3, and a tap in week row 1, column 0
        // gives 1*7+0-3+1 = 5. Cells before the 1st or after the last day give out-of-range
        // numbers and are dropped.
        int day = row * 7 + column - firstColumn() + 1;
        if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        String picked = dayString(day);
        if (!isEnabled(picked)) {
            return;
        }
        checkDay = picked;
        invalidate();
        // Interval mode alternates. With no start, or after a finished interval, the tap becomes
        // the new start. Otherwise it ends the interval, and checkDay holds the end, so both days
        // stay circled.
        if (interval && (intervalStart == null || intervalEnded)) {
            intervalStart = picked;
            intervalEnded = false;
        } else if (interval) {
            intervalEnded = true;
        } else {
            intervalStart = null;
        }
        if (selectListener != null) {
            Calendar c = (Calendar) month.clone();
            c.set(Calendar.DAY_OF_MONTH, day);
            // Every accepted tap is reported, so in interval mode the listener hears the start and
            // then the end.
            selectListener.onItemSelect(this, c.getTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        // (descent + ascent) / 2 is the text's vertical centre relative to its baseline, so
        // drawing at cy minus this value centres the digits on cy.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(weekTextColor);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cw * i + cw / 2, ch / 2 - textOffset, paint);
        }
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int first = firstColumn();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = cw * (cell % 7) + cw / 2;
            // Week rows start at row 1, below the header.
            float cy = ch * (cell / 7 + 1) + ch / 2;
            String text = dayString(day);
            boolean checked = text.equals(checkDay) || text.equals(intervalStart);
            if (checked) {
                paint.setColor(checkDayCircleColor);
                canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, paint);
                paint.setColor(checkDayTextColor);
            } else {
                paint.setColor(isEnabled(text) ? nowMonthDayTextColor : disableTextColor);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, paint);
        }
    }
}
