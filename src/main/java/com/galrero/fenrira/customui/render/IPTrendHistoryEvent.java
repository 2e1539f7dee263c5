/*
 * Callbacks to enter a history mode over a list of indexes from a start index, move to an index
 * and quit, plus a base value for a date.
 */
package com.galrero.fenrira.customui.render;

import java.util.ArrayList;

public interface IPTrendHistoryEvent {
    void gotoHistoryMode(final ArrayList<Integer> indexList, final int startIndex, final IPTrendHistoryEvent event);

    void quitHistoryMode();

    void moveToIndex(final int index);

    int getTrendLastBase(int currentDate);
}
