/*
 * Mutable holder of seven public string fields, with a field-by-field copy from another instance.
 */
package com.galrero.pbkit.pbjg;

public class PbJgBean {
    public String jgName;
    public String jgID;
    public String jgTradeSupport;
    public String jgHQSupport;
    public String jgSupport;
    public String jgAccount;
    public String jgPwd;


    /**
     * A null argument throws NullPointerException; since Strings are immutable, sharing their
     * references keeps the two beans independent.
     */
    public void copy(PbJgBean bean) {
        this.jgName = bean.jgName;
        this.jgID = bean.jgID;
        this.jgTradeSupport = bean.jgTradeSupport;
        this.jgHQSupport = bean.jgHQSupport;
        this.jgSupport = bean.jgSupport;
        this.jgAccount = bean.jgAccount;
        this.jgPwd = bean.jgPwd;
    }
}
