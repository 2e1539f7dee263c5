/*
 * Formats a remaining time in seconds as a Chinese countdown string, reusing one shared builder
 * that is cleared before each use; negative input gives the empty text.
 */
package com.galrero.fenrira.stockdetail.data;

import com.galrero.commutils.fileutils.PbLog;

public class PbCountdownUtil
{
    public static StringBuilder countDownBuilder = new StringBuilder();
    public static String emptyCountDownText = "";

    public static String getCountDownString(int second, int cycle)
    {
        PbLog.d("COUNTDOWN", " getCountDownString. count:"+second + " cycle:"+cycle);
        if(second < 0) {
            return emptyCountDownText;
        }
        int hours = second / (60 * 60);
        int min = (second % 3600) / 60;
        int sec = second % 60;
        countDownBuilder.delete(0, countDownBuilder.length());
        // Example: 3725 gives 1时2分, dropping the seconds once hours exist; 125 gives 2分5秒.
        if (hours > 0){
            countDownBuilder.append(hours).append("时");
            countDownBuilder.append(min).append("分");
        }else if (min > 0){
            // Exactly 60 seconds is shown as 60秒 rather than 1分0秒.
            if (min == 1 && sec == 0){
                countDownBuilder.append("60").append("秒");
            }else {
                countDownBuilder.append(min).append("分");
                countDownBuilder.append(sec).append("秒");
            }
        }else {
            countDownBuilder.append(sec).append("秒");
        }
        return countDownBuilder.toString();
    }
}
