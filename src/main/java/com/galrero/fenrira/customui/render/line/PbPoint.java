/*
 * A screen point that also carries the chart data it was placed on: date, time, price and cycle.
 * Both constructors call reset, so a new point always starts with date 0, time 0, price 0 and
 * cycle -1.
 */
package com.galrero.fenrira.customui.render.line;

import android.graphics.PointF;

public class PbPoint extends PointF {

    /**
     * 日期
     */
    public int date;
    /**
     * 时间
     */
    public int time;
    public int price;

    public int cycle;

    public PbPoint() {
        reset();
    }

    private void reset() {
        date = 0;
        time = 0;
        price = 0;
        // -1 marks the cycle as not yet set, which isFreshPoint relies on.
        cycle = -1;
    }

    /**
     * Only date, time and cycle are checked; x, y and price may hold any value, e.g. new
     * PbPoint(10, 20) is still fresh.
     */
    public boolean isFreshPoint() {
        return date == 0 && time == 0 && cycle == -1;
    }

    @Override
    public String toString() {
        return "PbPoint{" +
                " x:" + x +
                " ,  y:" + y +
                ", date=" + date +
                ", time=" + time +
                ", price=" + price +
                ", cycle=" + cycle +
                '}';
    }

    /**
     * Copies x, y and all four data fields into a new point.
     */
    @Override
    public PbPoint clone() {
        PbPoint clone = new PbPoint(x, y);
        clone.date = date;
        clone.time = time;
        clone.price = price;
        clone.cycle = cycle;
        return clone;
    }

    public PbPoint(float x, float y) {
        super(x, y);
        reset();
    }


}
