/*
 * Backs the company list with one row per PbJgChooseEntity, using the character code of each
 * entry's first letter as its section. That way the letter sidebar and the row headers share one
 * numbering. The list must be sorted so that equal first letters are contiguous: a row shows its
 * letter header only when it is the first row of its section, and a divider otherwise. Rows whose
 * id matches the company saved at construction are drawn in a highlight colour, and taps on the
 * name go to the listener set with setOnItemClickListener.
 */
package com.galrero.fenrira.jgchoose;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbJgChooseAdapter extends BaseAdapter implements SectionIndexer {
    private LayoutInflater inflater;
    private Context context;
    private List<PbJgChooseEntity> jgList;
    /**
     * Built once in the constructor and reused as the background of every letter header.
     */
    private final ShapeDrawable letterBackground;

    /**
     * Captured at construction, so the highlight reflects the company saved when the adapter was
     * created.
     */
    private String chosenJgId;

    public interface OnItemClickListener {
        void onItemClick(int position, PbJgChooseEntity entity);
    }

    private OnItemClickListener itemClickListener;

    public PbJgChooseAdapter(Context mContext, List<PbJgChooseEntity> list) {
        context = mContext;
        jgList = list;
        inflater = LayoutInflater.from(mContext);
        letterBackground = PbThemeManager.getInstance()
                .createBackgroundRectShape(2, "c_22_3", "c_22_5");
        chosenJgId = PbJgManager.getInstance().getChosenJGID();
    }

    public int getCount() {
        return jgList.size();
    }

    public Object getItem(int position) {
        return jgList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans linearly for the first row whose first letter has this char code, returning -1 when no
     * row has it. The result is the section start only because equal letters are contiguous.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < jgList.size(); i++) {
            if (jgList.get(i).getFirstLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sections are char codes, e.g. a row filed under "#" gives 35 and one under "B" gives 66.
     */
    public int getSectionForPosition(int position) {
        return jgList.get(position).getFirstLetter().charAt(0);
    }

    /**
     * No section objects are supplied, because the activity calls the char-code methods directly.
     */
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Rows are recycled through ViewHolder, so every property that varies per row is set in both
     * branches below.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pb_jg_choose_item, null);
            viewHolder = new ViewHolder();
            viewHolder.letterView = (TextView) convertView
                    .findViewById(R.id.tv_letter);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_jg_name);
            viewHolder.dividerView = convertView
                    .findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PbJgChooseEntity entity = jgList.get(position);
        viewHolder.nameView.setText(entity.getName());
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example: for rows A, A, B, row 2 has section 66 and the first B row is 2, so it gets
            // the header. Row 1 maps back to 0 and gets a divider instead.
            viewHolder.letterView.setVisibility(View.VISIBLE);
            viewHolder.letterView.setText(entity.getFirstLetter());
            viewHolder.letterView.setBackground(letterBackground);
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.letterView.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        // Highlights the saved company with colour c_21_6; all other rows use c_21_1.
        if (!TextUtils.isEmpty(chosenJgId) && chosenJgId.equals(entity.getJgid())) {
            viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        } else {
            viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
        //只有期货名称文字区域可以点击
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is rebound on every call, so a recycled row reports its current
                // position and entity.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, entity);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ViewHolder {
        public TextView letterView;
        public TextView nameView;
        public View dividerView;
    }
}
