/*
 * A placeholder line trade model, built with all the defaults and with isEmpty set to true.
 */
package com.galrero.uimanager.data.melvador;

public class PbEmptyLineTradeModel extends PbLineTradeModel {
    public PbEmptyLineTradeModel() {
        super();
        setEmpty(true);
    }
}
