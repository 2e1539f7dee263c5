/*
 * Computes technical-indicator series over price arrays: absolute values, column averages, simple,
 * exponential, weighted and dynamic moving averages, rolling highs and lows, rolling and running
 * sums, standard and mean absolute deviation, crossover flags, shifted copies and a zigzag line
 * through turning points. Each call is independent and shares no state. Most return a new array
 * the length of the input, with zeros where too little data exists. Many scan forward to the first
 * nonzero element and start there, treating leading zeros as absent data. The SMA and AVEDEV
 * overloads overwrite their input instead, while ZIGZAG collects MaxMin turning points and
 * compares through D_GRATER and D_LESS.
 */
package com.galrero.uimanager.data.tools;

import java.util.ArrayList;

/**
 * Every member is static, so the methods are called through the class name and never touch
 * instance state.
 */
public final class PbAnalyseFunc {
    /**
     * Builds a new array, leaving the input unchanged; negatives are flipped by multiplying by -1,
     * e.g. {-2.5, 3} gives {2.5, 3}.
     */
    public static final double[] ABS(double a[]) { // 返回绝对值函数ABS
        double buf[] = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            if (a[i] >= 0)
                buf[i] = a[i];
            else
                buf[i] = a[i] * -1;
        }
        return buf;
    }

    /**
     * @Title: AVARAGE
     * @Description: 求平均值函数AVARAGE
     * @param a 双重数组
     * @param size 一维数组长度
     * @return 平均值数组
     */
    public static final double[] AVARAGE(double a[][], int size) {
        double buf[] = new double[size];
        double sume = 0;
        // Averages column by column: for column i it adds a[row][i] over every row into buf[i],
        // then divides by the row count, e.g. rows {1,2} and {3,6} with size 2 give {2,4}. Each
        // row needs at least size entries; with no rows the division is 0/0 and every entry
        // becomes NaN.
        for (int i = 0; i < size; i++) {
            for (int i1 = 0; i1 < a.length; i1++) {
                buf[i] += a[i1][i];
            }
            sume = buf[i] / a.length;
            buf[i] = sume;
        }
        return buf;
    }

    /**
     * Replaces data in place with the rounded mean absolute deviation of each window of N items
     * ending at that index, over the first n items. Windows are handled from the last index down,
     * and each result goes to the window's highest index, which no later (lower) window reads, so
     * every window sees original values. n or N below 2 leaves data untouched. Example data
     * {1,2,6}, n 3, N 3: mean (9+1)/3 is 3, deviations 2+1+3 give (6+1)/3 = 2, and the result is
     * {0,0,2}.
     */
    public static final void AVEDEV(int data[], int n, int N) { // 求N项的平均绝对偏差
        // # AVEDEV(DATA.n,N)
        long sume;
        int total = 0;
        if (n < 2)
            return;
        if (N < 2)
            return;
        int n1, n2;
        // n2 counts the windows left, one per end index from n-1 down to N-1, so the loop stops
        // once a window would start before index 0.
        n2 = n - N;
        n1 = n - 1;
        while (n2 >= 0) {
            long buff = 0;
            total = n1;
            sume = 0;
            for (int i = 0; i < N; i++) {
                sume += data[total--];
            }
            // Adding N/2 before the integer division rounds the mean to nearest, half up for
            // non-negative sums, e.g. a sum of 9 over 2 items gives 5 rather than 4.
            sume = (sume + N / 2) / N;
            total = n1;
            for (int i2 = 0; i2 < N; i2++) {
                buff += Math.abs(data[total--] - sume);
            }
            buff = (buff + N / 2) / N;
            // The rounded deviation is written back into data, narrowed from long to int.
            data[n1] = (int) buff;
            n2--;
            n1--;
        }

        // The first min(n, N) - 1 items had no full window, so they are zeroed; when n is below N
        // no window ran and data[n-1] keeps its original value.
        total = Math.min(n, N);
        for (int i = 0; i < total - 1; i++) {
            data[i] = 0;
        }
        return;
    }

    /**
     * Marks 1 where a falls through n: the previous item is at or above n and the current one is
     * below it, e.g. n 5 and a {0,6,4,7} with size 4 give {0,0,1,0}. Only indices below size are
     * written, so size must not exceed a.length; a negative size returns all zeros.
     */
    public static final int[] CROSS(double n, double a[], int size) { // CROSS(数值Value,A)
        // 数值n上穿a(前一项a不大于n, 当前项a小于n)时为1, 否则为0
        // size小于零返回全0数组
        int Buff[] = new int[a.length];
        if (size < 0)// size<0 return
            return Buff;
        int i = 0;
        while (i < size) {
            if (0 == a[i]) // a[i]中0值开头的滤掉,防止出现比较时0值出现错误
                i++;
            else
                break;
        }
        // Stepping past the first nonzero item makes the first pair compared (first nonzero,
        // next), so i1 - 1 never reaches back into the skipped zeros; if every item below size is
        // zero, i ends at size + 1 and nothing is set.
        i++;
        for (int i1 = i; i1 < size; i1++) {
            if (n <= a[i1 - 1] && n > a[i1])
                Buff[i1] = 1;
            else
                Buff[i1] = 0;
        }
        return Buff;
    }

    /*********************************************************/
    /*
     * 函数：DMA(A,DYNAINFO(8))
     * 功能：求动态移动平均
     * 注：DYNAINFO(8)取动态平均系数
     */
    /*********************************************************/
    public static final double[] DMA(double a[], double n) {
        double buff[] = new double[a.length];
        int i = 0;
        // The recursion is seeded at the first nonzero element; entries before it stay 0, an
        // all-zero array seeds at index 0, and a must be non-empty because the seed always reads
        // a[i].
        for (int i1 = 0; i1 < a.length; i1++) {
            if (a[i1] != 0) {
                i = i1;
                break;
            }
        }
        buff[i] = a[i];
        for (int i1 = i + 1; i1 < a.length; i1++) {
            // Each value weights the current input by n and the previous result by 1 - n, e.g. n
            // 0.5 and a {0,4,8} give {0,4,6}.
            buff[i1] = n * a[i1] + (1 - n) * buff[i1 - 1];
        }
        return buff;
    }

    /**
     * Exponential moving average with smoothing factor 2/(m+1), seeded by the first nonzero
     * element; m below 1 returns all zeros and a must be non-empty for the seed read. The seed
     * position is not written and stays 0, so output starts one past it. Example m 3 and a {2,4}:
     * y2 starts at 2, then 2 + (4-2)*2/4 = 3, giving {0,3}.
     */
    public static double[] EMA2(double[] a, int m) {
        double[] buf1 = new double[a.length];
        int i = 0;
        int k = 0;
        double y2 = 0;
        if (m < 1)
            return buf1;
        for (i = 0; i < a.length; i++) {
            if (a[i] != 0) {
                k = i;
                break;
            }
        }
        y2 = a[k];
        for (i = k + 1; i < a.length; i++) {
            y2 = y2 + (a[i] - y2) * 2 / (m + 1.0);
            buf1[i] = y2;
        }
        return buf1;
    }

    /**
     * Rolling maximum of the last type items, starting at the first nonzero element; positions
     * before it stay 0. type 0 gives the running maximum from that start, a negative type returns
     * all zeros, and otherwise Array must be non-empty. The cached maximum and its position nPos
     * avoid a rescan unless the maximum has slid out of the window. Example type 3, Array
     * {5,1,2,3}: the warm-up gives 5,5,5, then at index 3 the 5 at index 0 has left the window, so
     * indices 1 to 3 are rescanned and give 3.
     */
    public static final double[] HHV2(long[] Array, int type)
    {
        double[] Buf = new double[Array.length];

        int nRealStart, nStart = 0, nEnd = 0,nPos;
        for (int nIndex = 0; nIndex < Array.length; nIndex++) {
            if (Array[nIndex] != 0) {
                nStart = nIndex;
                break;
            }
        }
        if (type < 0)		//invalid numphase
            return Buf;
        if (0 == type)    //获取历史至今
        {
            double nHHV = Array[nStart];
            for (nRealStart = nStart; nRealStart < Array.length; nRealStart++) {
                if (Array[nRealStart] >= nHHV) {
                    nHHV = Array[nRealStart];
                }
                Buf[nRealStart] = nHHV;
            }
        } else {
            // The warm-up fills the first type positions from nStart with a plain running maximum,
            // since the window there is not yet full.
            nRealStart = nStart;
            nEnd = nStart + type;
            double nHHV = Array[nStart];
            nPos = nStart;
            while ((nRealStart < nEnd) && (nRealStart < Array.length)) {
                // Using >= moves nPos to the latest of equal values, so a tied maximum stays
                // inside the window as long as possible.
                if (Array[nRealStart] >= nHHV) {
                    nPos = nRealStart;
                    nHHV = Array[nRealStart];
                }
                Buf[nRealStart] = nHHV;
                nRealStart++;
            }

            // From here nEnd equals nRealStart on every pass, so the window for index r spans r -
            // type + 1 to r and nEnd - type is the index just before it.
            while (nRealStart < Array.length) {
                // While the cached maximum still lies inside the window only the new item needs
                // comparing; otherwise the whole window is rescanned from its first index.
                if (nPos > nEnd - type) {
                    if (Array[nRealStart] >= nHHV) {
                        nPos = nRealStart;
                        nHHV = Array[nRealStart];
                    }
                    Buf[nRealStart] = nHHV;
                } else {
                    nPos = nEnd - type + 1;
                    nHHV = Array[nEnd - type + 1];
                    for (int i = nEnd - type + 2; i <= nEnd; i++) {
                        if (Array[i] >= nHHV) {
                            nPos = i;
                            nHHV = Array[i];
                        }
                    }
                    Buf[nRealStart] = nHHV;
                }
                nEnd++;
                nRealStart++;
            }
        }

        return Buf;
    }

    /**
     * Computes the same rolling maximum as HHV2, step for step, with the same handling of leading
     * zeros, type 0 and negative type.
     */
    public static final double[] HV2(long[] Array, int type)
    {
        double[] Buf = new double[Array.length];

        int nRealStart, nStart = 0, nEnd = 0,nPos;
        for (int nIndex = 0; nIndex < Array.length; nIndex++) {
            if (Array[nIndex] != 0) {
                nStart = nIndex;
                break;
            }
        }
        if (type < 0)		//invalid numphase
            return Buf;
        if (0 == type)    //获取历史至今
        {
            double nHHV = Array[nStart];
            for (nRealStart = nStart; nRealStart < Array.length; nRealStart++) {
                if (Array[nRealStart] >= nHHV) {
                    nHHV = Array[nRealStart];
                }
                Buf[nRealStart] = nHHV;
            }
        } else {
            nRealStart = nStart;
            nEnd = nStart + type;
            double nHHV = Array[nStart];
            nPos = nStart;
            while ((nRealStart < nEnd) && (nRealStart < Array.length)) {
                if (Array[nRealStart] >= nHHV) {
                    nPos = nRealStart;
                    nHHV = Array[nRealStart];
                }
                Buf[nRealStart] = nHHV;
                nRealStart++;
            }

            while (nRealStart < Array.length) {
                if (nPos > nEnd - type) {
                    if (Array[nRealStart] >= nHHV) {
                        nPos = nRealStart;
                        nHHV = Array[nRealStart];
                    }
                    Buf[nRealStart] = nHHV;
                } else {
                    nPos = nEnd - type + 1;
                    nHHV = Array[nEnd - type + 1];
                    for (int i = nEnd - type + 2; i <= nEnd; i++) {
                        if (Array[i] >= nHHV) {
                            nPos = i;
                            nHHV = Array[i];
                        }
                    }
                    Buf[nRealStart] = nHHV;
                }
                nEnd++;
                nRealStart++;
            }
        }

        return Buf;
    }

    /**
     * Rolling minimum of the last type items, mirroring HHV2 with <= comparisons; leading zeros
     * are skipped, so they never count as a minimum. Example type 2, Array {0,4,2,5}: start is
     * index 1, the warm-up gives 4 then 2, and at index 3 the minimum 2 at index 2 is still in the
     * window, so the result is {0,4,2,2}.
     */
    public static final double[] LLV2(long[] Array, int type)
    {
        double[] Buf = new double[Array.length];

        int nRealStart, nStart = 0, nEnd = 0,nPos;
        for (int nIndex = 0; nIndex < Array.length; nIndex++) {
            if (Array[nIndex] != 0) {
                nStart = nIndex;
                break;
            }
        }
        if (type < 0)		//invalid numphase
            return Buf;
        if (0 == type)    //获取历史至今
        {
            double nLLV = Array[nStart];
            for (nRealStart = nStart; nRealStart < Array.length; nRealStart++) {
                if (Array[nRealStart] <= nLLV) {
                    nLLV = Array[nRealStart];
                }
                Buf[nRealStart] = nLLV;
            }
        } else {
            nRealStart = nStart;
            nEnd = nStart + type;
            double nLLV = Array[nStart];
            nPos = nStart;
            while ((nRealStart < nEnd) && (nRealStart < Array.length)) {
                if (Array[nRealStart] <= nLLV) {
                    nPos = nRealStart;
                    nLLV = Array[nRealStart];
                }
                Buf[nRealStart] = nLLV;
                nRealStart++;
            }

            while (nRealStart < Array.length) {
                // The low at nPos stays valid while nPos is above nEnd - type; once it leaves the
                // window the type items ending at nEnd are rescanned.
                if (nPos > nEnd - type) {
                    if (Array[nRealStart] <= nLLV) {
                        nPos = nRealStart;
                        nLLV = Array[nRealStart];
                    }
                    Buf[nRealStart] = nLLV;
                } else {
                    nPos = nEnd - type + 1;
                    nLLV = Array[nEnd - type + 1];
                    for (int i = nEnd - type + 2; i <= nEnd; i++) {
                        if (Array[i] <= nLLV) {
                            nPos = i;
                            nLLV = Array[i];
                        }
                    }
                    Buf[nRealStart] = nLLV;
                }
                nEnd++;
                nRealStart++;
            }
        }

        return Buf;
    }

    /**
     * Computes the same rolling minimum as LLV2, step for step.
     */
    public static final double[] LV2(long[] Array, int type)
    {
        double[] Buf = new double[Array.length];

        int nRealStart, nStart = 0, nEnd = 0,nPos;
        for (int nIndex = 0; nIndex < Array.length; nIndex++) {
            if (Array[nIndex] != 0) {
                nStart = nIndex;
                break;
            }
        }
        if (type < 0)		//invalid numphase
            return Buf;
        if (0 == type)    //获取历史至今
        {
            double nLLV = Array[nStart];
            for (nRealStart = nStart; nRealStart < Array.length; nRealStart++) {
                if (Array[nRealStart] <= nLLV) {
                    nLLV = Array[nRealStart];
                }
                Buf[nRealStart] = nLLV;
            }
        } else {
            nRealStart = nStart;
            nEnd = nStart + type;
            double nLLV = Array[nStart];
            nPos = nStart;
            while ((nRealStart < nEnd) && (nRealStart < Array.length)) {
                if (Array[nRealStart] <= nLLV) {
                    nPos = nRealStart;
                    nLLV = Array[nRealStart];
                }
                Buf[nRealStart] = nLLV;
                nRealStart++;
            }

            while (nRealStart < Array.length) {
                if (nPos > nEnd - type) {
                    if (Array[nRealStart] <= nLLV) {
                        nPos = nRealStart;
                        nLLV = Array[nRealStart];
                    }
                    Buf[nRealStart] = nLLV;
                } else {
                    nPos = nEnd - type + 1;
                    nLLV = Array[nEnd - type + 1];
                    for (int i = nEnd - type + 2; i <= nEnd; i++) {
                        if (Array[i] <= nLLV) {
                            nPos = i;
                            nLLV = Array[i];
                        }
                    }
                    Buf[nRealStart] = nLLV;
                }
                nEnd++;
                nRealStart++;
            }
        }

        return Buf;
    }

    /**
     * Simple moving average of para items from the first nonzero element; para below 1 returns all
     * zeros, and every position before k + para - 1 stays 0.
     */
    public static double[] MA2(double[] buf, int para) {
        double[] buf1 = new double[buf.length];

        int i = 0;
        int k = 0;
        if (para < 1)
            return buf1;

        for (i = 0; i < buf.length; i++) {//防止计算数据为空的情况 方法是从前往后找.若前端为空则循环讯号为开始
            if (buf[i] != 0) {
                k = i;
                break;
            }
        }

        // The sum is primed with the first para - 1 items so each later pass only adds one.
        double sum = 0;
        for (i = k; (i < k + para - 1) && (i < buf.length); i++)//循环均线计算总和
            sum = sum + buf[i];

        // Each pass adds the newest item, writes the average, then drops the oldest so the sum
        // again holds para - 1 items. Example para 3, buf {0,1,2,3,4}: start 1, primed sum 3, then
        // outputs 6/3 = 2 and 9/3 = 3, giving {0,0,0,2,3}.
        for (i = k + para - 1; i < buf.length; i++) { // 循环计算M日均线结果: 加入新数据,去掉最旧数据
            sum = sum + buf[i];
            buf1[i] = sum / para;
            sum = sum - buf[i - para + 1];
        }
        return buf1;
    }

    /**
     * Simple moving average like MA2 but from index 0, with no zero skip and no guard on para, so
     * para must be at least 1; long items accumulate in a double sum. Example para 2, buf {2,4,6}
     * gives {0,3,5}.
     */
    public static double[] MA3(long[] buf, int para) {
        double[] buf1 = new double[buf.length];
        int i = 0;
        double sum = 0;

        for (i = 0; (i < para - 1) && (i < buf.length); i++) //循环均线计算总和
            sum = sum + buf[i];
        for (i = para - 1; i < buf.length; i++) { // 循环计算M日均线结果: 加入新数据,去掉最旧数据
            sum = sum + buf[i];
            buf1[i] = sum / para;
            sum = sum - buf[i - para + 1];
        }
        return buf1;
    }

    /**
     * Shifts data right by pos, so each output holds the value pos items earlier and the first pos
     * entries stay 0, e.g. pos 1 turns {3,5,7} into {0,3,5}. pos must be non-negative; pos of
     * length or more yields all zeros.
     */
    public static final double[] REF(double data[], int pos) {
        int length = data.length;
        double buff[] = new double[length];
        for (int index = pos; index < length; index++)
            buff[index] = data[index - pos];
        return buff;
    }

    /*********************************************************/
    /*
     * 函数：REFX(EXP1,EXP2,MODE)
     * 功能：求指定符合序列第K项的值
     */
    /*********************************************************/
    public static final double[] REFX(double a[], int index, int m) {
        // Shifts the first index items left by m, so each output reads the value m items later,
        // and positions whose source reaches index become 0; a negative m is treated as 0 and
        // index below m returns all zeros. Example a {1,2,3,4}, index 4, m 1 gives {2,3,4,0}.
        // index must not exceed a.length.
        double buff[] = new double[a.length];
        if (index < m)
            return buff;
        int i2 = 0;
        for (int i1 = 0; i1 < index; i1++) {
            int i3 = (m < 0) ? 0 : m;
            i2 = i1 + i3;
            if (i2 < index)
                buff[i1] = a[i2];
            else
                buff[i1] = 0;
        }
        return buff;
    }

    /*********************************************************/
    /*
     * 函数：SMA(X,N,M)
     * 功能：求X的[移动平均值,N日内X移动平均,M为权重]
     */
    /*********************************************************/
    public static void SMA(long x[], int index, int n, int m) {
        // Smooths x in place over its first index items with y = (y*(n-m) + x*m)/n, adding mid =
        // n/2 so the integer division rounds to nearest; x[0] stays as the seed, and m not below n
        // leaves x unchanged. Example n 3, m 1, x {3,6}: (3*2 + 6 + 1)/3 = 4, so x becomes {3,4}.
        if (m >= n)
            return;
        long y = x[0];
        long mid = n / 2;
        for (int i = 1; i < index; i++) {
            y = (y * (n - m) + x[i] * m + mid) / n;
            x[i] = y;
        }
        return;
    }

    /*********************************************************/
    /*
     * 函数：SMA(X,N,M)
     * 功能：求X的[移动平均值,N日内X移动平均,M为权重]
     */
    /*********************************************************/

    public static double[] SMA2(double[] b, int n, int m) {
        //N为周期, M为权重
        double[] y1 = new double[b.length];

        // Weighted moving average y = (m*b + (n-m)*y)/n from the first nonzero element; n not
        // above m, or m below 1, returns all zeros. Example n 3, m 1, b {3,6,9}: the seed 3 and
        // one warm-up step give 4 at index 1, then (9 + 2*4)/3 is about 5.667, so the result is
        // {0,4,5.667}.
        int k = 0;
        int i = 0;
        if (n <= m)
            return y1;

        if (m < 1)
            return y1;

        for (i = 0; i < b.length; i++) {//防止计算数据为空的情况 方法是从前往后找.若前端为空则循环讯号为开始
            if (b[i] != 0) {
                k = i;
                break;
            }
        }
        double y2 = b[k];
        int start = k; //预热阶段最后计算的位置, 输出从此处开始

        // The warm-up takes n - 2 steps after the seed and writes nothing; with n of 2 it does not
        // run, so start stays at the seed.
        for (i = k + 1; (i < k + n - 1) && (i < b.length); i++) {
            y2 = (m * b[i] + (n - m) * y2) / n;
            start = i;
        }

        // Output begins at start, the last warm-up position, which keeps its warm-up value.
        y1[start] = y2;
        for (i = start + 1; i < b.length; i++) {// 循环计算结果
            y2 = (m * b[i] + (n - m) * y2) / n;
            y1[i] = y2;
        }
        return y1;
    }

    /*********************************************************/
    /*
     * 函数：STD(CLOSE,N)   example:STD(CLOSE,10)
     * 功能：求X的N日标准差
     */
    /*********************************************************/

    //可能会有数据越界的事情 标准差修改小心点
    public static final long[] STD(long a[], int index, int n) {
        // Sample standard deviation of each window of n items ending at i1, walking windows from
        // the end down; output has length index and its first n - 1 entries stay 0. n must be at
        // least 2, since the long division by n - 1 throws ArithmeticException at 1.
        int k = 0;
        long a1[] = new long[index];
        int i1 = 0;
        long sum = 0;

        i1 = index - 1;
        k = index - n;
        while (k >= 0) {
            long sume = 0;
            sum = 0;
            for (int k1 = 0; k1 < n; k1++) {
                sume += a[k + k1] * a[k + k1];
                sum += a[k + k1];
            }
            // Variance is (n*Σx² - (Σx)²) / (n*(n-1)); Math.abs keeps it non-negative, the long
            // division truncates it, 0.5 is added before the square root and the cast truncates
            // again. Example n 2, window {1,3}: 20 - 16 = 4, 4/2/1 = 2, sqrt(2.5) ≈ 1.58, stored
            // as 1.
            a1[i1] = (long) (Math.sqrt((Math.abs(sume * n - sum * sum) / n / (n - 1) + 0.5)));
            k--;
            i1--;
        }
        return a1;
    }

    /*********************************************************/
    /*
     * 函数：SUM(X,N)  举例：example: SUM(CLOSE,10)重复10日求和
     * 功能：求X,N的总合
     */
    /*********************************************************/
    public static final long[] SUM(int[] x, int index, int type) {
        // Rolling sum of type items up to index; when x is shorter than type it returns the plain
        // running total. Example type 2, x {1,2,3}, index 3: first window 3 at index 1, then 3 + 3
        // - 1 = 5, giving {0,3,5}. type must be at least 1 and index at most x.length; indices
        // before type - 1 stay 0.
        long[] buf = new long[x.length];
        // Returns at once for empty data; shorter data gets the plain running total below.
        if (x.length == 0)
            return buf;

        if (x.length < type) {    //数据不够时直接累加
            buf[0] = x[0];
            for (int k = 1; k < x.length; k++)
                buf[k] = buf[k - 1] + x[k];

            return buf;
        }
        int sume = 0;
        for (int i = 0; i < type; i++)
            sume = sume + x[i];
        buf[type - 1] = sume;        //第type项是前type项加总

        for (int i = type; i < index; i++)
            buf[i] = buf[i - 1] + x[i] - x[i - type];
        //第i项为前一项加上x[i]-x[i-type]

        return buf;
    }

    /*******************************************************************/
    /*
     * 函数：SUM(X)  举例：example: SUM(CLOSE)
     * 功能：求X的累计总和
     */
    /*******************************************************************/
    public static final double[] SUM0(double[] x, int index) {
        // Running total over the first index items, e.g. {1,2,3} with index 3 gives {1,3,6}; later
        // entries stay 0, and x must be non-empty since buf[0] is copied even when index is 0.
        double[] buf = new double[x.length];

        buf[0] = x[0];

        for (int k = 1; k < index; k++)
            buf[k] = buf[k - 1] + x[k];

        return buf;
    }

    /*********************************************************/
    /*
     * 函数：ZIGZAG(CLOSE,KE)  举例：example:  ZIGZAG(CLOSE,KE)
     * 功能：求转折点连线
     */
    /*********************************************************/
    public static class MaxMin {
        /**
         * Position of the turning point in the Close array; the interpolation uses it as a segment
         * end.
         */
        public int extremeIndex;        //极值位置
        /**
         * Value the zigzag line takes at extremeIndex.
         */
        public double extremeValue;    //极值数据

        public MaxMin(int index, double value) {
            extremeIndex = index;
            extremeValue = value;
        }
    }

    /**
     * Builds a zigzag line: it walks the closes from the first nonzero one, records turning points
     * in maxMin whenever the price reverses from its latest high or low by more than KE, adds a
     * point at the newest close, then fills the output by straight lines between consecutive
     * points. type 1 treats KE as a percent of the reference price; any other type treats it as an
     * absolute move. Entries before the first point stay 0, and a single close yields {0} because
     * no segment forms.
     */
    public static final double[] ZIGZAG(double[] Close, double KE, int type) {
        int numCandle = Close.length;
        double[] ziginzag = new double[Close.length];
        ArrayList<MaxMin> maxMin = new ArrayList<MaxMin>();
        int maxMinSize = 0;

        // An empty input returns before the start search reads Close[k].
        if (Close.length == 0) {

            return ziginzag;
        }

        // Percent mode turns KE into a fraction, e.g. 5 becomes 0.05, so a turn needs a move of
        // more than 5% of the reference price.
        if (type == 1) {
            KE = KE / 100;    //百分比类型转成数字类型
            type = 2;            //按百分比判断转折
        } else {
            type = 3;            //按数值判断转折
        }

        int k = 0; //防止计算数据为空的情况 方法是从前往后找.若前端为空则循环讯号为开始
        while (k < Close.length) {
            if (Close[k] != 0)
                break;
            k++;
        }
        // If every close is zero the walk starts at index 0.
        if (k >= Close.length) //全部为空时从头开始
            k = 0;

        // lastExtremeValue holds the running high in an up trend, while lastValue with
        // lastValueIndex holds the running low in a down trend.
        double lastExtremeValue = Close[k];    //当前转折值
        double lastValue = Close[k];        //上一收盘价, 下跌时保持最低价
        int lastExtremeIndex = k;            //上一转折值的数组坐标
        int lastValueIndex = k;              //lastValue的数组坐标
        int trend = 0 ;                        //0：初始; 1:下跌; 2:上涨;

        // The start is recorded as the first point; a first turn at this same index adds it again,
        // which the begin == end branch of the interpolation absorbs.
        maxMin.add(new MaxMin(k, lastExtremeValue));
        maxMinSize++;

        if (type == 2)                        //百分比类型
        {
            // The newest close is left out of this loop and judged separately after it.
            for (k = lastExtremeIndex + 1; k < numCandle - 1; k++) {
                double curValue = Close[k];            //当前收盘价
                // prevValue saves the tracked low before lastValue takes the current close;
                // branches that make no new low restore it, so lastValue keeps the lowest close
                // since the last turn.
                double prevValue = lastValue;
                lastValue = curValue;
                //<<<-- 判断当前收盘价的趋势 -->>>
                if (trend == 2)    //-->判断上涨情况
                {
                    // In an up trend, a fall below the high by more than KE of the high records
                    // the high as a peak and starts a down trend from the current close; a new
                    // high only moves the peak candidate.
                    if (D_LESS(curValue, lastExtremeValue) && D_GRATER((lastExtremeValue - curValue) / lastExtremeValue, KE))    //转折且大于预置
                    {
                        maxMin.add(new MaxMin(lastExtremeIndex, lastExtremeValue));
                        maxMinSize++;
                        lastValueIndex = k;
                        lastExtremeIndex = k;
                        lastExtremeValue = curValue;
                        trend = 1;
                    } else if (D_GRATER(curValue, lastExtremeValue)) {    //没有转折-->且持续上涨
                        lastValue = prevValue;
                        lastExtremeValue = curValue;
                        lastExtremeIndex = k;
                    } else {
                        lastValue = prevValue;
                    }

                } else if (trend == 1) //-->判断下跌情况
                {
                    // In a down trend, a rise above the tracked low by more than KE of that low
                    // records the low as a trough and starts an up trend; a lower close moves
                    // lastValueIndex here and keeps the new close as lastValue.
                    if (D_GRATER(curValue, prevValue) && D_GRATER((curValue - prevValue) / prevValue, KE))    //转折且大于预置
                    {
                        maxMin.add(new MaxMin(lastValueIndex, prevValue));
                        maxMinSize++;
                        lastValueIndex = k;
                        lastExtremeIndex = k;
                        lastExtremeValue = curValue;
                        trend = 2;
                    } else if (D_LESS(curValue, prevValue)) {    //没有转折-->且持续下跌
                        lastValueIndex = k;
                    } else {
                        lastValue = prevValue;
                    }

                } else if (trend == 0) {
                    //判断是否和初始值相比有转折
                    if (D_LESS(curValue, lastExtremeValue) && D_GRATER((lastExtremeValue - curValue) / lastExtremeValue, KE))    //由最开始的收拍点变为下一个收拍点
                    {
                        // In the starting state both checks measure against the first close, since
                        // lastValue is restored to it after each quiet step, so the first move
                        // past KE either way fixes the direction.
                        maxMin.add(new MaxMin(lastExtremeIndex, lastExtremeValue));
                        maxMinSize++;
                        lastValueIndex = k;
                        lastExtremeIndex = k;
                        lastExtremeValue = curValue;
                        trend = 1;
                    } else if (D_GRATER(curValue, prevValue) && D_GRATER((curValue - prevValue) / prevValue, KE)) {
                        maxMin.add(new MaxMin(lastValueIndex, prevValue));
                        maxMinSize++;
                        lastValueIndex = k;
                        lastExtremeIndex = k;
                        lastExtremeValue = curValue;
                        trend = 2;
                    } else {
                        lastValue = prevValue;
                    }
                }
            }

            // An up or starting trend with the newest close below the tracked high records that
            // high; otherwise a down or starting trend with the newest close above the tracked low
            // records that low. E.g. KE 10 with closes {10,8,12,11} records points at 0, 0 and 1,
            // then here the high 12 at index 2, and the line reads {10,8,12,11}.
            if (numCandle > 1) {
                double hqClose = Close[numCandle - 1]; //最新收盘价
                if ((trend == 0 || trend == 2) && D_LESS(hqClose, lastExtremeValue)) {//由最开始的收拍点变为下一个收拍点
                    maxMin.add(new MaxMin(lastExtremeIndex, lastExtremeValue));
                    maxMinSize++;
                } else if ((trend == 0 || trend == 1) && D_GRATER(hqClose, lastValue)) {
                    maxMin.add(new MaxMin(lastValueIndex, lastValue));
                    maxMinSize++;
                }
            }

            //增加最新的值.
            if (maxMinSize - 1 >= 0) {
                // A copy of the last turning point is moved to the newest bar and appended, so the
                // turn itself stays in the list.
                MaxMin last = maxMin.get(maxMinSize - 1);

                // A point for the newest bar is appended only when the last recorded point lies
                // before it; each of the three branches assigns the newest close, since lastValue
                // was just set to it.
                if (last.extremeIndex < numCandle - 1) {
                    lastValue = Close[numCandle - 1];    //当前收盘价
                    double hqClose = Close[numCandle - 1]; //行情数据
                    last = new MaxMin(numCandle - 1, hqClose);
                    last.extremeIndex=numCandle - 1;
                    if(trend==1)
                    {
                        last.extremeValue=hqClose;
                    }
                    else if(trend==2)
                    {
                        last.extremeValue=lastValue;
                    }
                    else
                    {
                        if(lastValue>lastExtremeValue)
                        {
                            last.extremeValue=lastValue;
                        }
                        else
                        {
                            last.extremeValue=hqClose;
                        }
                    }
                    maxMin.add(last);
                }
            }

            //赋值
            for (k = 1; k < maxMin.size(); k++) {
                // Each pair of consecutive points bounds a segment filled by v0 + (v1 - v0)*(j -
                // begin)/(end - begin), e.g. points (1,8) and (3,12) give 10 at index 2; shared
                // endpoints are written twice with the same value, and a pair with equal indices
                // writes the later value.
                int begin = maxMin.get(k - 1).extremeIndex;
                int end = maxMin.get(k).extremeIndex;
                if (begin == end) {
                    ziginzag[begin] = maxMin.get(k).extremeValue;
                } else {
                    for (int j = begin; j <= end; j++)
                        ziginzag[j] = (maxMin.get(k).extremeValue - maxMin.get(k - 1).extremeValue) * (j - begin) / (end - begin) + maxMin.get(k - 1).extremeValue;
                }
            }
        } else
        if (type == 3)        //数值类型
        {
            // Absolute mode runs the same state machine as the percent branch, but a turn needs a
            // price difference above KE rather than a ratio, e.g. KE 2 turns on a fall from 10 to
            // 7 but not to 8.
            for (k = lastExtremeIndex + 1; k < numCandle - 1; k++) {
                double curValue = Close[k];            //当前收盘价
                double prevValue = lastValue;
                lastValue = curValue;
                //<<<-- 判断当前收盘价的趋势 -->>>
                if (trend == 2)    //-->判断上涨情况
                {
                    if (D_LESS(curValue, lastExtremeValue) && D_GRATER(lastExtremeValue - curValue, KE))    //转折且大于预置
                    {
                        maxMin.add(new MaxMin(lastExtremeIndex, lastExtremeValue));
                        maxMinSize++;
                        lastValueIndex = k;
                        lastExtremeIndex = k;
                        lastExtremeValue = curValue;
                        trend = 1;
                    } else if (D_GRATER(curValue, lastExtremeValue)) {    //没有转折-->且持续上涨
                        lastValue = prevValue;
                        lastExtremeValue = curValue;
                        lastExtremeIndex = k;
                    } else {
                        lastValue = prevValue;
                    }

                } else if (trend == 1) //-->判断下跌情况
                {
                    if (D_GRATER(curValue, prevValue) && D_GRATER(curValue - prevValue, KE))    //转折且大于预置
                    {
                        maxMin.add(new MaxMin(lastValueIndex, prevValue));
                        maxMinSize++;
                        lastValueIndex = k;
                        lastExtremeIndex = k;
                        lastExtremeValue = curValue;
                        trend = 2;
                    } else if (D_LESS(curValue, prevValue)) {    //没有转折-->且持续下跌
                        lastValueIndex = k;
                    } else {
                        lastValue = prevValue;
                    }

                } else if (trend == 0) {        //初始走势
                    //判断是否和初始值相比有转折
                    if (D_LESS(curValue, lastExtremeValue) && D_GRATER(lastExtremeValue - curValue, KE))    //由最开始的收拍点变为下一个收拍点
                    {
                        maxMin.add(new MaxMin(lastExtremeIndex, lastExtremeValue));
                        maxMinSize++;
                        lastValueIndex = k;
                        lastExtremeIndex = k;
                        lastExtremeValue = curValue;
                        trend = 1;
                    } else
                    if (D_GRATER(curValue, prevValue) && D_GRATER(curValue - prevValue, KE)) {
                        maxMin.add(new MaxMin(lastValueIndex, prevValue));
                        maxMinSize++;
                        lastValueIndex = k;
                        lastExtremeIndex = k;
                        lastExtremeValue = curValue;
                        trend = 2;
                    } else {
                        lastValue = prevValue;
                    }
                }
            }

            if (numCandle > 1) {
                double HQCLOSE = Close[numCandle - 1]; //最新收盘价
                // The trend checks for the newest close match the percent branch: 2 with the high
                // and 1 with the low.
                if ((trend == 0 || trend == 2) && D_LESS(HQCLOSE, lastExtremeValue)) {//顶
                    maxMin.add(new MaxMin(lastExtremeIndex, lastExtremeValue));
                    maxMinSize++;
                } else if ((trend == 0 || trend == 1) && D_GRATER(HQCLOSE, lastValue)) {//底
                    maxMin.add(new MaxMin(lastValueIndex, lastValue));
                    maxMinSize++;
                }
            }

            //增加最新的值.
            if (maxMinSize - 1 >= 0) {
                MaxMin last = maxMin.get(maxMinSize - 1);

                // As in the percent branch, a point at the newest bar is added only if the last
                // one lies before it, and every branch sets its value to the newest close.
                if (last.extremeIndex < numCandle - 1) {
                    lastValue = Close[numCandle - 1];    //当前收盘价
                    double HQCLOSE = Close[numCandle - 1];
                    last = new MaxMin(numCandle - 1, HQCLOSE);
                    last.extremeIndex=numCandle - 1;
                    if(trend==1)
                    {
                        last.extremeValue=lastValue;
                    }
                    else if(trend==2)
                    {
                        last.extremeValue=HQCLOSE;
                    }
                    else
                    {
                        if (lastValue > lastExtremeValue)
                        {
                            last.extremeValue = lastValue;
                        }
                        else
                        {
                            last.extremeValue = HQCLOSE;
                        }
                    }
                    maxMin.add(last);
                }
            }



            //赋值
            for (k = 1; k < maxMin.size(); k++) {
                // The same interpolation as the percent branch fills the output between
                // consecutive points.
                int begin = maxMin.get(k - 1).extremeIndex;
                int end = maxMin.get(k).extremeIndex;
                if (begin == end) {
                    ziginzag[begin] = maxMin.get(k).extremeValue;
                } else {
                    for (int j = begin; j <= end; j++) {
                        ziginzag[j] = (maxMin.get(k).extremeValue - maxMin.get(k - 1).extremeValue) * (j - begin) / (end - begin) + maxMin.get(k - 1).extremeValue;
                    }
                }
            }
        }

        return ziginzag;
    }

    /*********************************************************/
    /*
     * 函数：REF(CLOSE,19)   example:
     * 功能：求引用前pos个周期的数据
     */
    /*********************************************************/

    public static final double[] REF(long data[], int pos) {
        // Same right shift as the double REF, converting each long to double; pos must be
        // non-negative.
        int length = data.length;
        double[] buff = new double[length];
        for (int index = pos; index < length; index++)
            buff[index] = data[index - pos];
        return buff;
    }

    /*********************************************************/
    /*
     * 函数：SMA(X,N,M)
     * 功能：求X的[移动平均值,N日内X移动平均,M为权重]
     */
    /*********************************************************/
    public static void SMA(double x[], int index, int n, int m) {
        // In-place smoothing like the long SMA but in double arithmetic, so no rounding term is
        // added; x[0] stays as the seed and only the first index items change. Example n 3, m 1, x
        // {3,6}: (3*2 + 6)/3 = 4.
        if (m >= n)
            return;

        double y = x[0];
        for (int i = 1; i < index; i++) {
            y = (y * (n - m) + x[i] * m) / n;
            x[i] = y;
        }
        return;
    }

    /*********************************************************/
    /*
     * 函数：STD(CLOSE,N)   example:STD(CLOSE,10)
     * 功能：求X的N日标准差
     */
    /*********************************************************/

    //可能会有数据越界的事情 标准差修改小心点
    public static final double[] STD(double a[], int index, int n) {
        // Squares and sums accumulate in double, so fractional inputs keep their precision.
        int k = 0;
        // Windows and output layout match the long STD, but the variance is not truncated and no
        // 0.5 is added before the square root; with n of 1 each window divides 0 by 0 and yields
        // NaN. Example n 2, window {1,3}: 4/2/1 = 2, so the result is sqrt(2) ≈ 1.414.
        double a1[] = new double[index];
        int i1 = 0;
        double sum = 0;

        i1 = index - 1;
        k = index - n;
        while (k >= 0) {
            double sume = 0;
            sum = 0;
            for (int k1 = 0; k1 < n; k1++) {
                sume = sume + a[k + k1] * a[k + k1];
                sum = sum + a[k + k1];
            }
            a1[i1] = (Math.sqrt((Math.abs(sume * n - sum * sum) / n / (n - 1))));
            k--;
            i1--;
        }
        return a1;
    }

    /**
     * Same as the double ABS for long values; Long.MIN_VALUE stays negative because its negation
     * overflows back to itself.
     */
    public static final long[] ABS(long a[]) { // 返回绝对值函数ABS
        long buf[] = new long[a.length];

        for (int i = 0; i < a.length; i++) {
            if (a[i] >= 0)
                buf[i] = a[i];
            else
                buf[i] = a[i] * -1;
        }

        return buf;
    }

    /**
     * Marks 1 where a rises through n, with the previous item at or below n and the current one
     * above it, e.g. n 5 and a {4,6} with size 2 give {0,1}; leading zeros are skipped as in the
     * other CROSS overloads, and a negative size returns all zeros.
     */
    public static final int[] CROSS(double a[], double n, int size) { // CROSS(A,数值Value)金叉函数
        // a上穿数值n(前一项不大于n, 当前项大于n)时为1, 否则为0
        // size小于零返回全0数组
        int Buff[] = new int[a.length];
        if (size < 0)// size<0 return
            return Buff;

        int i = 0;
        while (i < size) {
            if (0 == a[i]) //a[i]中0值开头的滤掉,防止出现比较时0值出现错误
                i++;
            else
                break;
        }

        i++;
        for (int i1 = i; i1 < size; i1++) {
            if (a[i1 - 1] <= n && a[i1] > n)
                Buff[i1] = 1;
            else
                Buff[i1] = 0;//当前值大于数且前一日等于或小于数时为1
        }
        return Buff;
    }

    /**
     * Same in-place mean absolute deviation as the int AVEDEV, with results stored as long without
     * narrowing.
     */
    public static final void AVEDEV(long data[], int n, int N) { // 求N项的平均绝对偏差
        long sume;
        int total = 0;
        if (n < 2)
            return;
        if (N < 2)
            return;
        int n1, n2;
        n2 = n - N;
        n1 = n - 1;
        while (n2 >= 0) {
            long buff = 0;
            total = n1;
            sume = 0;
            for (int i = 0; i < N; i++) {
                sume += data[total--];
            }
            sume = (sume + N / 2) / N;
            total = n1;
            for (int i2 = 0; i2 < N; i2++) {
                buff += Math.abs(data[total--] - sume);
            }
            buff = (buff + N / 2) / N;
            data[n1] = buff;
            n2--;
            n1--;
        }

        total = Math.min(n, N);
        for (int i = 0; i < total - 1; i++) {
            data[i] = 0;
        }
        return;
    }

    /**
     * Same exponential average as the double EMA2; the mixed arithmetic promotes each long to
     * double before smoothing.
     */
    public static double[] EMA2(long[] a, int m) {
        double[] buf1 = new double[a.length];
        int i = 0;
        int k = 0;
        double y2 = 0;
        if (m < 1)
            return buf1;
        for (i = 0; i < a.length; i++) {
            if (a[i] != 0) {
                k = i;
                break;
            }
        }
        y2 = a[k];
        for (i = k + 1; i < a.length; i++) {
            y2 = y2 + (a[i] - y2) * 2 / (m + 1.0);
            buf1[i] = y2;
        }
        return buf1;
    }

    /**
     * Same sliding average as the double MA2 but without the check on para, so para must be at
     * least 1.
     */
    public static double[] MA2(long[] buf, int para) {
        double[] buf1 = new double[buf.length];

        int i = 0;
        int k = 0;

        for (i = 0; i < buf.length; i++) {//防止计算数据为空的情况 方法是从前往后找.若前端为空则循环讯号为开始
            if (buf[i] != 0) {
                k = i;
                break;
            }
        }

        double sum = 0;
        for (i = k; (i < k + para - 1) && (i < buf.length); i++)//循环均线计算总和
            sum = sum + buf[i];

        for (i = k + para - 1; i < buf.length; i++) { // 循环计算M日均线结果: 加入新数据,去掉最旧数据
            sum = sum + buf[i];
            buf1[i] = sum / para;
            sum = sum - buf[i - para + 1];
        }
        return buf1;
    }

    /*********************************************************/
    /*
     * 函数：SUM(X,N)  举例：example: SUM(CLOSE,10)重复10日求和
     * 功能：求X,N的总合
     */
    /*********************************************************/
    public static final long[] SUM(long[] x, int index, int type) {

        // Same rolling sum as the int SUM with a long accumulator; there is no empty-array check,
        // so x must be non-empty.
        long[] buf = new long[x.length];

        if (x.length < type) {    //数据不够时直接累加
            buf[0] = x[0];

            for (int k = 1; k < x.length; k++) {
                buf[k] = buf[k - 1] + x[k];
            }

            return buf;
        }


        long sume = 0;
        for (int i = 0; i < type; i++) {
            sume = sume + x[i];
        }

        buf[type - 1] = sume;        //第type项是前type项加总

        for (int i = type; i < index; i++) {
            buf[i] = buf[i - 1] + x[i] - x[i - type];    //第i项为前一项加上x[i]-x[i-type]
        }


        return buf;
    }

    /**
     * Marks 1 where a crosses above b: a was at or below b on the previous index and is above it
     * now, e.g. a {1,3} and b {2,2} give {0,1}. Leading indices where either series is zero are
     * skipped, and both arrays need at least size entries.
     */
    public static final int[] CROSS(double a[], double b[], int size) {
        int Buff[] = new int[a.length];

        if (size < 0)// size<0 return
            return Buff;

        int i = 0;
        while (i < size) {
            if ((0 == a[i]) || (0 == b[i])) //a[i]或b[i]中0值开头的滤掉,防止出现比较时0值出现错误
                i++;
            else
                break;
        }

        i++;
        for (int i1 = i; i1 < size; i1++) {
            if (a[i1 - 1] <= b[i1 - 1] && a[i1] > b[i1])
                Buff[i1] = 1;
            else
                Buff[i1] = 0;//a上穿b时为1
        }
        return Buff;
    }

    /*********************************************************/
    /*
     * 函数：SUM(X,N)  举例：example: SUM(CLOSE,10)重复10日求和
     * 功能：求X,N的总合
     */
    /*********************************************************/
    public static final double[] SUM(double[] x, int index, int type) {

        // Same rolling sum in double, e.g. type 2 and x {1.5,2.5,3} with index 3 give {0,4,5.5}.
        double[] buf = new double[x.length];

        if (x.length < type) {    //数据不够时直接累加
            buf[0] = x[0];

            for (int k = 1; k < x.length; k++) {
                buf[k] = buf[k - 1] + x[k];
            }

            return buf;
        }


        double sume = 0;
        for (int i = 0; i < type; i++) {
            sume = sume + x[i];
        }

        buf[type - 1] = sume;        //第type项是前type项加总

        for (int i = type; i < index; i++) {
            buf[i] = buf[i - 1] + x[i] - x[i - type];    //第i项为前一项加上x[i]-x[i-type]
        }


        return buf;
    }

    /**
     * Strict comparison used by ZIGZAG; a NaN operand makes it false, so a NaN close never
     * triggers a turn.
     */
    public static final boolean D_GRATER(double d1, double d2) {
        return d1 > d2;
    }

    /**
     * Strict less-than counterpart; equal values give false, so a close equal to the tracked
     * extreme neither turns the line nor moves the extreme.
     */
    public static final boolean D_LESS(double d1, double d2) {
        return d1 < d2;
    }
}
