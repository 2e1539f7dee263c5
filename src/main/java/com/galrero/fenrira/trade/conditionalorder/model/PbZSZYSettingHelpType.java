/*
 * Integer ids 2000 to 2003 for help entries.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

public interface PbZSZYSettingHelpType {
    int DEF_JZJ = 2000;
    int DEF_ZSCL = 2001;
    int DEF_WTJG = 2002;
    int AUTO_ZS_ZY_JC = 2003;
}
