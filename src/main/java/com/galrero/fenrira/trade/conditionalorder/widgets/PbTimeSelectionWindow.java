/*
 * Shows a popup with three wheels for choosing an hour, minute and second, and reports every
 * change through a TimeSelection callback. The constructor inflates the layout, wires the confirm
 * button, sets the wheel ranges and loads a starting time. The starting time comes from the
 * callback's "H:M:S" string or, failing that, from the device clock. Each wheel change updates the
 * matching field and sends the new time at once. Showing the popup dims the host Activity window,
 * and dismissing it restores full opacity, so the context must be an Activity.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Calendar;

public class PbTimeSelectionWindow extends PopupWindow {
    public View mView;
    public Context mContext;
    public PbNumberPicker hourPicker;
    public PbNumberPicker minutePicker;
    public PbNumberPicker secondPicker;
    private PbLinearlayout menuLayout;
    public PbTextView confirmText;
    /**
     * This is where the starting time comes from and where every change is sent. It may be null;
     * the window then starts at the clock time and reports nothing.
     */
    public TimeSelection timeSelection;//初始化数据，选定结果回调

    /**
     * These fields hold the last value set by loadInitTime or by a wheel change. The getters and
     * getFormattedTimeStr read them.
     */
    public int hour=0; //小时
    public int minute=0; //分钟
    public int second=0; //秒钟

    public PbTimeSelectionWindow(Context context,TimeSelection timeSelection) {
        super(context);
        mContext = context;

        this.timeSelection = timeSelection;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = inflater.inflate(R.layout.pb_time_selection_window, null);

        PbOrderEditPopWindowManager.setWindowStyle(this,mView);

        menuLayout = (PbLinearlayout)mView.findViewById(R.id.pll_condition_menu_ll);
        menuLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(20,0,"c_22_4","c_22_4"));

        hourPicker = (PbNumberPicker)mView.findViewById(R.id.hour_picker);
        minutePicker = (PbNumberPicker)mView.findViewById(R.id.minute_picker);
        secondPicker = (PbNumberPicker)mView.findViewById(R.id.second_picker);
        confirmText = (PbTextView)mView.findViewById(R.id.pb_time_selection_confirm_tv);

        // Confirm only closes the window, because each wheel change has already sent the time
        // through the callback.
        confirmText.setOnClickListener(v -> {
            onConfirmClick(v);
        });

        // Ranges are set before loadInitTime assigns values, so those values are not limited by
        // the wheels' default range.
        setupPickers();
        loadInitTime();
    }

    /**
     * 设置三个NumberPicker
     */
    private void setupPickers(){

        // The formatter makes the wheel show two digits, for example 5 as "05".
        hourPicker.setFormatter(value -> {
            return formatHour(value);
        });

        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {

            onHourChanged(picker,oldVal,newVal);

        });

        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);

        minutePicker.setFormatter(value -> {
            return formatMinute(value);
        });

        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            onMinuteChanged(picker,oldVal,newVal);
        });

        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);

        secondPicker.setFormatter(value -> {
            return formatSecond(value);
        });

        secondPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            onSecondChanged(picker,oldVal,newVal);
        });

        secondPicker.setMaxValue(59);
        secondPicker.setMinValue(0);

    }

    /**
     * 加载初始化时间
     */
    private void loadInitTime(){

        // The callback's string is used only if it splits on ":" into exactly three parts, each
        // read with PbSTD.StringToInt. "09:30:05" is used, while "09:30" has two parts and falls
        // back to the clock.
        boolean isUseInit = false;

        if(timeSelection != null){

            String initTimeStr = timeSelection.getInitTimeStr();
            if(!TextUtils.isEmpty(initTimeStr)){
                String[] strArr = initTimeStr.split(":");
                if(strArr != null && strArr.length == 3){
                    isUseInit = true;
                    hour = PbSTD.StringToInt(strArr[0]);
                    minute = PbSTD.StringToInt(strArr[1]);
                    second = PbSTD.StringToInt(strArr[2]);
                }
            }

        }

        if(!isUseInit){
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
        }

        // This pushes the fields into the wheels so what is shown matches what the getters return.
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
        secondPicker.setValue(second);

    }

    private String formatHour(int hour){

        return padTwoDigits(hour);

    }

    /**
     * Each wheel handler stores its new value and reports the whole time immediately, not on
     * confirm.
     */
    private void onHourChanged(NumberPicker picker,int oldVal,int newVal){

        this.hour = newVal;
        notifyTimeSelected();
    }

    private String formatMinute(int minute){
        return padTwoDigits(minute);
    }

    private void onMinuteChanged(NumberPicker picker,int oldVal,int newVal){
        this.minute = newVal;
        notifyTimeSelected();
    }

    private String formatSecond(int second){
        return padTwoDigits(second);
    }

    private void onSecondChanged(NumberPicker picker,int oldVal,int newVal){
        this.second = newVal;
        notifyTimeSelected();
    }

    private void onConfirmClick(View v){
        dismiss();
    }

    /**
     * Values under 10 get a leading zero: 7 becomes "07", and 45 stays "45".
     */
    private String padTwoDigits(int value){

        String valueStr = String.valueOf(value);

        if(value < 10){
            valueStr = "0"+valueStr;
        }

        return valueStr;

    }

    /**
     * The callback gets the three numbers plus their padded string; hour 9, minute 5, second 0
     * gives "09:05:00".
     */
    private void notifyTimeSelected(){

        if(timeSelection != null){
            timeSelection.onTimeSelected(hour,minute,second,getFormattedTimeStr());
        }

    }

    /**
     * This undoes the 0.5 dim applied in showAtLocation before closing.
     */
    @Override
    public void dismiss() {

        setBackgroundAlpha(1f);

        super.dismiss();
    }

    public String getFormattedTimeStr(){
        return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    /**
     * 设置背景透明度
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha){

        if(mContext == null){
            return;
        }

        // The cast requires the context to be an Activity. The alpha applies to the whole host
        // window behind the popup.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // Calls made while the popup is already open are ignored, so it is not shown or dimmed
        // twice.
        if(isShowing()){
            return;
        }

        super.showAtLocation(parent, gravity, x, y);

        setBackgroundAlpha(0.5f);

    }

    /**
     * The callback contract supplies the starting time as "H:M:S" and receives each selection
     * change.
     */
    public interface TimeSelection{

        public void onTimeSelected(int hour,int minute,int second,String timeStr);//当选定时间变化时的回调

        public String getInitTimeStr();//获取初始化时间

    }

    /**
     * This re-reads the starting string (or the clock) and overwrites the fields and wheels,
     * dropping any earlier choice.
     */
    public void updateTime(){

        loadInitTime();

    }

}
