/*
 * Builds each tile of the grid of shapes not yet chosen: a name, a tinted icon and an add badge on
 * a rounded background shared by every tile. Like the drag adapter it blanks the last tile while
 * isVisible is false, as well as the tile at remove_position. Both are fields inherited from
 * PbOtherBaseAdapter.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.draggridview.adapter.PbOtherBaseAdapter;
import com.galrero.fenrira.customui.render.line.view.PbLineShapeEntity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbDrawLineShapeOtherAdapter extends PbOtherBaseAdapter<PbLineShapeEntity> {

    private Drawable mBgDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0f,
            PbViewTools.dip2px(1),
            "c_22_4",
            "c_22_15");

    public PbDrawLineShapeOtherAdapter(Context context, ArrayList<PbLineShapeEntity> list) {
        super(context, list);
    }

    /**
     * Returns null for an empty or unknown name; the drawable is mutated before the colour filter
     * so other users of the same resource keep their own colours.
     */
    private Drawable getDrawable(String resName) {
        if (TextUtils.isEmpty(resName)) {
            return null;
        }
        Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(resName);
        if (drawable == null) {
            return null;
        }
        drawable = drawable.mutate();
        drawable.setColorFilter(PbThemeManager.getInstance().getColorById("c_21_1"), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    @Override
    public View getView2(final int position, View convertView, ViewGroup arg2) {

        // The item layout is inflated fresh on each call rather than reusing convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.pb_adapter_shape_other_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        ImageView imgContent = (ImageView) convertView.findViewById(R.id.img_item);
        ImageView add = (ImageView) convertView.findViewById(R.id.add_icon);

        PbLineShapeEntity entity = getItem(position);
        textView.setText(entity.name);
        imgContent.setImageDrawable(getDrawable(entity.resName));
        add.setImageResource(R.drawable.pb_draw_line_setting_add);
        convertView.setBackground(mBgDrawable);

        if (!isVisible && (position == channelList.size() - 1)) {
            textView.setText("");
            imgContent.setImageDrawable(null);
            add.setImageDrawable(null);
        }
        // A blanked tile keeps its background, so its slot stays visible in the grid.
        if (remove_position == position) {
            imgContent.setImageDrawable(null);
            textView.setText("");
            add.setImageDrawable(null);
        }

        // While the list is flagged empty, an entity of type 0 hides its whole tile; each call
        // sets visibility explicitly.
        if (mListEmpty && entity.type == 0) {
            convertView.setVisibility(View.GONE);
        }
        else{
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
