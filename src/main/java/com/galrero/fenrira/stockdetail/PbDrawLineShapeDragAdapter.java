/*
 * Builds each tile of a draggable grid of line shapes: a name, a tinted icon and a remove badge,
 * drawn on a rounded background shared by every tile. Drag and removal fields from
 * PbDragBaseAdapter decide which tile is drawn blank. These are the held tile right after a
 * change, the last tile while isVisible is false, and the tile at remove_position.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.draggridview.adapter.PbDragBaseAdapter;
import com.galrero.fenrira.customui.render.line.view.PbLineShapeEntity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbDrawLineShapeDragAdapter extends PbDragBaseAdapter<PbLineShapeEntity> {

    private static final String TAG = "PbDrawLineShapeDragAdap";
    /**
     * One background shape is built per adapter and set on every tile it draws.
     */
    private ShapeDrawable mBgDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0f,
            PbViewTools.dip2px(1),
            "c_22_3",
            "c_22_15");

    public PbDrawLineShapeDragAdapter(Context context, ArrayList<PbLineShapeEntity> channelList) {
        super(context, channelList);
    }

    /**
     * An empty or unknown name gives null, which leaves the image empty. The returned drawable is
     * mutated before tinting, so the colour filter does not reach other users of that resource.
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
    public View getView2(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so convertView is never reused and no state from
        // another tile carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.pb_adapter_shape_user_item, null);

        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        ImageView delete = (ImageView) convertView.findViewById(R.id.remove_icon);
        ImageView imgContent = (ImageView) convertView.findViewById(R.id.img_item);

        PbLineShapeEntity entity = (PbLineShapeEntity) getItem(position);

        textView.setText(entity.name);
        imgContent.setImageDrawable(getDrawable(entity.resName));
        convertView.setBackground(mBgDrawable);
        delete.setImageResource(R.drawable.pb_draw_line_setting_remove);

        // isChanged is cleared after one blanked draw, so the held tile is blanked only on the
        // first getView for it after a change.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            Log.d(TAG, "getView: isChanged="+isChanged+",position"+position);
            textView.setText("");
            imgContent.setImageDrawable(null);
            delete.setImageDrawable(null);
            isChanged = false;
        }
        if (!isVisible && (position == channelList.size() - 1)) {
            textView.setText("");
            imgContent.setImageDrawable(null);
            delete.setImageDrawable(null);
        }
        if (remove_position == position) {
            textView.setText("");
            imgContent.setImageDrawable(null);
            delete.setImageDrawable(null);
        }

        // While the list is flagged empty, a nameless entity shows only its remove badge; every
        // other tile shows all three parts.
        if (mListEmpty && TextUtils.isEmpty(entity.name)) {
            textView.setVisibility(View.GONE);
            imgContent.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }
        else{
            textView.setVisibility(View.VISIBLE);
            imgContent.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
