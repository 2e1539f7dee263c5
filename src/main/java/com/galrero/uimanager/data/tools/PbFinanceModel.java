/*
 * Static Black-Scholes helpers. Both the price and the delta compute d1 and pass it through
 * normalCDF. Both return 0 for a non-positive underlying or strike price. Both use intrinsic
 * values instead when time is up or volatility is zero, because d1 divides by sigma times the root
 * of t.
 */
package com.galrero.uimanager.data.tools;

/**
 * 期权定价模型（Black-Scholes，连续股息率q）：理论价格和Delta。
 * cp为0认购、1认沽；s标的价，k行权价，sigma年化波动率，r无风险利率，t到期年数。
 */
public class PbFinanceModel {

    /**
     * 标准正态分布的累积分布函数
     */
    public static double normalCDF(double x) {
        // Abramowitz-Stegun 26.2.17 近似，误差小于7.5e-8
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        // d is the standard normal density at x.
        double d = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI);
        double p = d * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        // The polynomial gives the tail beyond |x|. So for x >= 0 the result is 1 - p, and for
        // negative x symmetry gives p. normalCDF(0) comes out close to 0.5.
        return x >= 0 ? 1 - p : p;
    }

    private static double d1(double s, double k, double q, double sigma, double r, double t) {
        // d1 = (ln(s/k) + (r - q + sigma squared / 2) t) / (sigma times the root of t). It needs
        // positive s, k, sigma and t, which both public methods check first.
        return (Math.log(s / k) + (r - q + sigma * sigma / 2) * t) / (sigma * Math.sqrt(t));
    }

    /**
     * 期权理论价格；到期或波动率为0时为内在价值
     */
    public static double GetOptionBSPrice(int cp, double q, double s, double k, double sigma, double r, double t) {
        if (s <= 0 || k <= 0) {
            return 0;
        }
        if (t <= 0 || sigma <= 0) {
            // Intrinsic value only. With s 12 and k 10, a call gives 2 and a put gives 0.
            return Math.max(cp == 0 ? s - k : k - s, 0);
        }
        double d1 = d1(s, k, q, sigma, r, t);
        double d2 = d1 - sigma * Math.sqrt(t);
        if (cp == 0) {
            return s * Math.exp(-q * t) * normalCDF(d1) - k * Math.exp(-r * t) * normalCDF(d2);
        }
        // Any cp other than 0 is priced as a put.
        return k * Math.exp(-r * t) * normalCDF(-d2) - s * Math.exp(-q * t) * normalCDF(-d1);
    }

    /**
     * 期权Delta：认购在0到1之间，认沽在-1到0之间
     */
    public static double GetOptionDelta(int cp, double q, double s, double k, double sigma, double r, double t) {
        if (s <= 0 || k <= 0) {
            return 0;
        }
        if (t <= 0 || sigma <= 0) {
            boolean inTheMoney = cp == 0 ? s > k : s < k;
            // Here delta is a step: 1 for an in-the-money call, -1 for an in-the-money put, and 0
            // otherwise, including exactly at the money.
            return inTheMoney ? (cp == 0 ? 1 : -1) : 0;
        }
        double nd1 = normalCDF(d1(s, k, q, sigma, r, t));
        // The put delta equals the call delta minus exp(-q t), which keeps it between -1 and 0.
        return cp == 0 ? Math.exp(-q * t) * nd1 : Math.exp(-q * t) * (nd1 - 1);
    }
}
