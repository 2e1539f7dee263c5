/*
 * View callbacks that ask the personal info screen to refresh its edit and button states.
 */
package com.galrero.fenrira.trade.personalinfo;

public interface PbIPersonalInfoView {

    void updateEditMode();

    void updateEditable();

    void updateModifyBtn();

    void updateSaveBtn();
}
