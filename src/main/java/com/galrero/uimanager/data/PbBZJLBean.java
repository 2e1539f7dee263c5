/*
 * Value holder for five fields, filled by the constructor and printed by toString.
 */
package com.galrero.uimanager.data;

public class PbBZJLBean {

    public String marketCode;
    public String tradeCode;
    public String tbbz;
    public float kcjebl;
    public float kcdwje;

    public PbBZJLBean(String marketCode, String tradeCode, String tbbz, float kcjebl, float kcdwje) {
        this.marketCode = marketCode;
        this.tradeCode = tradeCode;
        this.tbbz = tbbz;
        this.kcjebl = kcjebl;
        this.kcdwje = kcdwje;
    }

    @Override
    public String toString() {
        // Quotes the three strings and prints the floats as they are, for example
        // PbBZJLBean{marketCode='A', tradeCode='B', tbbz='C', kcjebl=0.5, kcdwje=2.0}.
        return "PbBZJLBean{" +
                "marketCode='" + marketCode + '\'' +
                ", tradeCode='" + tradeCode + '\'' +
                ", tbbz='" + tbbz + '\'' +
                ", kcjebl=" + kcjebl +
                ", kcdwje=" + kcdwje +
                '}';
    }
}
