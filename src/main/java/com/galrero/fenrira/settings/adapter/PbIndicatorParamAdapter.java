/*
 * Shows one editable row per indicator parameter, with hint text before and after the value box.
 * Typing is caught by a TextWatcher that finds its row from the position tag on the EditText,
 * normalizes the text and stores it in that parameter's userParam. Edits stay in memory until
 * updateIndicatorParam validates the parameters and, if all pass, hands the values to the index
 * manager for the indicator given at construction and writes the user indicators to local storage.
 */
package com.galrero.fenrira.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.settings.PbIndicatorParam;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbIndicatorParamAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<PbIndicatorParam> params;
    private Integer focusedPosition = -1;
    /**
     * Names the indicator that updateIndicatorParam writes to.
     */
    private String indicatorId;

    public PbIndicatorParamAdapter(Context context, List<PbIndicatorParam> datas, String indicatorId) {
        this.indicatorId = indicatorId;
        this.context = context;
        this.params = datas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The match ignores case, so "boll" also counts; a null parameter is never treated as BOLL.
     */
    private boolean isBollParam(PbIndicatorParam param) {
        return (param != null) && "BOLL".equalsIgnoreCase(param.indicatorId);

    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public PbIndicatorParam getItem(int position) {
        return params.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView prevHint;
        public EditText valueEdit;
        public TextView nextHint;
        public View lineUp;
        public View lineDown;
    }

    /**
     * Returns "" for null, empty or non-numeric text and otherwise strips one leading plus sign;
     * for example "+5" parses and becomes "5", "abc" fails parsing and becomes "", and "-3" is
     * kept as it is.
     */
    private String normalizeInput(String editContent) {
        if (editContent == null || editContent.isEmpty()) {
            return "";
        }
        //验证是否是数字
        try {
            Double.parseDouble(editContent);
        } catch (NumberFormatException ex) {
            editContent = "";
        }
        //去掉正号
        if (editContent.startsWith("+")) {
            editContent = editContent.substring(1);
        }
        return editContent;
    }

    /**
     * Writes straight into the shared parameter object, so updateIndicatorParam sees the value
     * without any further copy.
     */
    private void setUserParam(int i, String strParam) {
        params.get(i).userParam = strParam;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        PbIndicatorParam param = params.get(position);

        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_indicator_param_item, null);
                holder.prevHint = (TextView) convertView.findViewById(R.id.tv_hint_prev);
                holder.valueEdit = (EditText) convertView.findViewById(R.id.et_indicator_param);
                holder.nextHint = (TextView) convertView.findViewById(R.id.tv_hint_next);
                holder.lineUp = convertView.findViewById(R.id.line_up);
                holder.lineDown = convertView.findViewById(R.id.line_down);

                // The keyboard type is chosen from this row's parameter only when the view is
                // inflated: decimal numbers for BOLL, signed whole numbers otherwise.
                if (isBollParam(param)) {
                    holder.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    holder.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag tells the watcher which row it serves; it is refreshed on every bind because a
        // recycled view may now show a different position.
        holder.valueEdit.setTag(position);
        holder.valueEdit.clearFocus();

        holder.valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //setSelection
                int position = holder.valueEdit.getText().length();
                // Keeps the caret after the last character, so every change leaves the cursor at
                // the end of the text.
                holder.valueEdit.setSelection(position);

                // The row index is read from the tag at the moment of the change, not from the
                // captured position, so it follows whatever row the view currently shows.
                int tag = (int) holder.valueEdit.getTag();
                setUserParam(tag, normalizeInput(s.toString().trim()));
                focusedPosition = tag;
            }

        });

        // The watcher is attached before this setText, so binding itself runs afterTextChanged and
        // stores the normalized form of the current value back into userParam.
        holder.valueEdit.setText(param.userParam);
        holder.prevHint.setText(param.prevHint);
        holder.nextHint.setText(param.nextHint);

        // Theme colours are reapplied on each bind so recycled rows match the current theme.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        holder.lineUp.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        holder.lineDown.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        holder.prevHint.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.nextHint.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.valueEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        return convertView;
    }

    /**
     * Checks parameters in order and stops at the first invalid one; for example with three
     * parameters where the second fails, the loop ends after index 1, nothing is saved and false
     * is returned. Only when every parameter passes are the values set on the indicator and
     * written out.
     */
    public boolean updateIndicatorParam() {
        boolean legalParams = true;
        List<String> userParams = new ArrayList<>();

        // The legalParams condition ends the loop early, so userParams is complete only on
        // success, the one case in which it is used.
        for (int i = 0; i < params.size() && legalParams; i++) {
            legalParams = params.get(i).checkUserParamValid();
            userParams.add(params.get(i).userParam);
        }

        if (legalParams) {
            PbIndexManager.getInstance().getIndexByID(indicatorId).setUserParams(userParams);
            PbIndexManager.getInstance().writeUserIndicatorsToLocal(context.getApplicationContext());
        }
        return legalParams;
    }

}
