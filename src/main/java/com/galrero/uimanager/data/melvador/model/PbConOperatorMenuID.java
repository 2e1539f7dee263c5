/*
 * Menu IDs for the condition comparison choice, above or below.
 */
package com.galrero.uimanager.data.melvador.model;

public interface PbConOperatorMenuID {
    //条件比较符
    int MENU_ABOVE=1;
    int MENU_BELOW=2;
}
