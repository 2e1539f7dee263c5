/*
 * Declares a page-jump callback that takes its arguments in a Bundle, and two shared string
 * constants.
 */
package com.galrero.fenrira.sdk.option;

import android.os.Bundle;

public interface PbPageJumpInter
{
    public String PAGE_ID = "PbPageJumpInter_PAGE_ID";
    public String EXIT_TRADE_PAGE = "PbPageJumpInter_EXIT_TRADE_PAGE";

    public void jumpPage(Bundle bundle);
}
