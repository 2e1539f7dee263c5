/*
 * Keeps each tab's right-side divider (R.id.tab_right_line) in step with the selection on top of
 * PbTabLayout. A divider is hidden on the selected tab, on the tab just before it and on the last
 * tab, and shown on every other tab. Both addTabLayout overloads record the tab count before
 * delegating. procTabCustomViewChange uses that count to find the last tab while it also sets text
 * and background colors from the inherited TAB_* theme keys, and procOtherViewOnTabSelected checks
 * every tab against the current selection. Each custom tab view must carry its Integer position as
 * its tag.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTabLayout2 extends PbTabLayout {

    /**
     * Number of tab names given to the latest addTabLayout call; procTabCustomViewChange compares
     * tag positions with it to hide the last tab's divider.
     */
    private int tabNameCount;

    public void addTabLayout(ArrayList<String> tabNames, int itemResId, onTabSelectListener listener, int initPosition) {
        // Recorded before the base class builds the tabs.
        tabNameCount = tabNames.size();
        super.addTabLayout(tabNames,itemResId,listener,initPosition);
    }

    public void addTabLayout(ArrayList<String> tabNames, int itemResId, onTabSelectListener listener) {
        tabNameCount = tabNames.size();
        super.addTabLayout(tabNames,itemResId,listener);
    }

    public void procOtherViewOnTabSelected(){
        int tabCount = getTabCount();
        // Example with four tabs and tab 2 selected: tab 0 shows its divider, tab 1 hides it (just
        // before the selection), tab 2 hides it (selected) and tab 3 hides it (last).
        for(int i=0;i<tabCount;i++){
            View customTabView =  getTabAt(i).getCustomView();
            Integer position = (Integer) customTabView.getTag();
            int selectedTabPosition = getSelectedTabPosition();
            PbThemeView viewLine = customTabView.findViewById(R.id.tab_right_line);

            if(position == selectedTabPosition){
                viewLine.setVisibility(GONE);
            }else{
                if(position == (selectedTabPosition-1)){
                    viewLine.setVisibility(GONE);
                }else if(position == tabCount-1){
                    viewLine.setVisibility(GONE);
                }else{
                    viewLine.setVisibility(VISIBLE);
                }
            }

        }

    }

    /**
     * Styles one tab for the given state. The selected flag is taken as passed in, while an
     * unselected tab's divider also depends on getSelectedTabPosition().
     */
    public void procTabCustomViewChange(View customTabView, boolean selected) {
        if (customTabView == null) {
            return;
        }
        PbTextView tab_text = customTabView.findViewById(R.id.tab_text);
        PbThemeView viewLine = customTabView.findViewById(R.id.tab_right_line);
        Integer position = (Integer) customTabView.getTag();

        int selectedTabPosition = getSelectedTabPosition();
        Log.d("selectedTabPosition",String.valueOf(selectedTabPosition));
        if (selected) {
            tab_text.setPbTextColor(TAB_SELECT_TEXT_COLOR);
            if (!TextUtils.isEmpty(TAB_SELECT_BG_COLOR)) {
                customTabView.setBackgroundColor(PbThemeManager.getInstance().getColorById(TAB_SELECT_BG_COLOR));
            }

            // Checked after the color, so when both a select color and a select drawable are set,
            // the drawable background replaces the color.
            if (!TextUtils.isEmpty(TAB_SELECT_BG_DRAWABLE)) {
                customTabView.setBackground(createTabBgDrawable());
            }
            viewLine.setVisibility(GONE);
        } else {
            // the tab right before the selected one hides its divider
            if(position == (selectedTabPosition-1)){
                viewLine.setVisibility(GONE);
            }else{
                viewLine.setVisibility(VISIBLE);
            }

            tab_text.setPbTextColor(TAB_UNSELECT_TEXT_COLOR);

            if (!TextUtils.isEmpty(TAB_UNSELECT_BG_COLOR)) {
                customTabView.setBackgroundColor(PbThemeManager.getInstance().getColorById(TAB_UNSELECT_BG_COLOR));
            } else {
                // Without an unselect color the background is reset to transparent, which clears
                // any selected color or drawable left on this tab.
                customTabView.setBackgroundColor(getContext().getColor(R.color.transparent));
            }
        }

        // Runs last so the final tab's divider stays hidden in both states, overriding the
        // branches above.
        if (position == tabNameCount-1) {
            viewLine.setVisibility(GONE);
        }
    }

    public PbTabLayout2(Context context) {
        super(context);
    }

    public PbTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
