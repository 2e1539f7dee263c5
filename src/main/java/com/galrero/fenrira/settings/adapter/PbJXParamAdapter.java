/*
 * Lists moving-average lines, each with a name, an editable day count and a trailing label. Each
 * row's EditText carries its current position as a tag; one watcher per view reads that tag to
 * write edits into the matching PbJXParam, and a touch listener reads it to remember which row the
 * user last tapped. On each bind that remembered row gets focus back with the caret at the end, so
 * typing continues after the list redraws.
 */
package com.galrero.fenrira.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbJXParam;

import java.util.List;

public class PbJXParamAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<PbJXParam> params;
    /**
     * Position of the row last tapped in a day field, or -1 when none; compared with each bound
     * position to restore focus.
     */
    private Integer focusedPosition = -1;

    public PbJXParamAdapter(Context context, List<PbJXParam> datas) {
        this.context = context;
        this.params = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public Object getItem(int position) {
        return params.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView nameText;
        public EditText daysEdit;
        public TextView riText;
    }

    /**
     * Holds the ViewHolder rather than a position, so one watcher serves every row its view is
     * recycled into.
     */
    private class MyTextWatcher implements TextWatcher {
        private ViewHolder holder;

        public MyTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int position = (int) holder.daysEdit.getTag();
            updateItem(position, editable.toString().trim());
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_jx_param_listview_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_average_line_name);
                holder.daysEdit = (EditText) convertView.findViewById(R.id.et_average_line_days);
                holder.riText = (TextView) convertView.findViewById(R.id.tv_average_line_ri);
                // Initial tag; the recycled branch below overwrites it each time the view is
                // reused.
                holder.daysEdit.setTag(position);
                holder.daysEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Recorded on finger-up; returning false lets the EditText still handle
                        // the touch and take focus normally.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            focusedPosition = (Integer) view.getTag();
                        }
                        return false;
                    }
                });
                // Added only at inflation, so each EditText has exactly one of these watchers.
                holder.daysEdit.addTextChangedListener(new MyTextWatcher(holder));
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The tag must be updated before setText below, because setText fires the watcher and
            // it writes to whatever position the tag names.
            holder.daysEdit.setTag(position);
        }

        PbJXParam eachJXEntry = params.get(position);
        holder.nameText.setText(eachJXEntry.getJXName());
        // Binding fires the watcher too, so the shown value is written back through updateItem; an
        // empty stored value comes back as "0".
        holder.daysEdit.setText(eachJXEntry.getJXEditDay());
        // Focus is cleared from every row first; only the remembered row takes it back below.
        holder.daysEdit.clearFocus();

        if (focusedPosition != -1 && focusedPosition == position) {
            holder.daysEdit.requestFocus();
            holder.daysEdit.setSelection(holder.daysEdit.getText().length());
        }
        holder.riText.setText(eachJXEntry.getJXR());

        return convertView;
    }

    /**
     * An empty entry is stored as "0", so clearing the field saves "0" rather than ""; any other
     * text is stored as given, with no numeric check.
     */
    public void updateItem(int position, String strJXDay) {
        if ("".equalsIgnoreCase(strJXDay)) {
            strJXDay = "0";
        }
        PbJXParam jxParam = params.get(position);
        jxParam.setJXEditDay(strJXDay);
    }

}
