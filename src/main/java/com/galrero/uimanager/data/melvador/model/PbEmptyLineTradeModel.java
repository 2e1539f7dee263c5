/*
 * A line-trade model that starts empty, since isEmpty returns isCreated.
 */
package com.galrero.uimanager.data.melvador.model;

public class PbEmptyLineTradeModel extends PbLineTradeModel {

    public PbEmptyLineTradeModel(){
        isCreated = true;
    }
}
