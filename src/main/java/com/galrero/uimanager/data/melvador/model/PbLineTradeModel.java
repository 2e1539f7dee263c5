/*
 * Adds created, dragged and checked flags to a condition order; isEmpty and setEmpty read and
 * write isCreated rather than a separate field.
 */
package com.galrero.uimanager.data.melvador.model;

public class PbLineTradeModel extends PbConditionTradeModel {
    public boolean isCreated;
    public boolean isDragged;

    public boolean isChecked;

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isEmpty() {
        return isCreated;
    }

    public void setEmpty(boolean empty) { isCreated = empty; }
}
