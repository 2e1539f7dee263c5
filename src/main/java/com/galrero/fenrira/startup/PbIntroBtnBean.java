/*
 * Holds a button's resource id together with the function id it reports.
 */
package com.galrero.fenrira.startup;

public class PbIntroBtnBean {
    public int btnResId;
    public int btnFuncId;

    public PbIntroBtnBean(int pResId,int pFuncId){
        btnResId = pResId;
        btnFuncId = pFuncId;
    }
}
