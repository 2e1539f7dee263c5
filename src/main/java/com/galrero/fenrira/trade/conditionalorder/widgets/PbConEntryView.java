/*
 * A selectable row with an icon, title, description and check mark, used as one item in
 * PbConEntryDialog. Its content comes either from XML attributes at construction or from the
 * setData overloads. The icon's resource name is kept in iconRes so that onThemeChanged can reload
 * it through PbThemeManager. Clicks on the inflated root are routed to the row's own
 * OnClickListener, which receives the entity last passed to setData(PbConEntryEntity).
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbConEntryView extends LinearLayout implements PbOnThemeChangedListener {

    private Context context;
    private View rootView;
    private ImageView imageView;
    private TextView titleView;
    private TextView desView;
    private ImageView checkedIcon;

    /**
     * Name of the last icon applied, reused when the theme changes; it stays null until an icon is
     * set.
     */
    private String iconRes;
    private PbConEntryEntity data;

    public OnClickListener mClickListener;

    /**
     * This row-specific interface passes the bound entity along with the view, unlike
     * View.OnClickListener.
     */
    public interface OnClickListener {
        void onClick(View view, PbConEntryEntity data);
    }

    public PbConEntryView(Context context) {
        this(context, null);
    }

    public PbConEntryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initParams(context, attrs);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_con_order_entry_item, this, true);

        imageView = rootView.findViewById(R.id.pb_entry_img);
        titleView = rootView.findViewById(R.id.pb_entry_title);
        desView = rootView.findViewById(R.id.pb_entry_des);
        checkedIcon = rootView.findViewById(R.id.pb_entry_checked);
        // Rows start unchecked, and only setChecked shows the mark.
        checkedIcon.setVisibility(GONE);
    }

    /**
     * The wrapper reads data at click time, so the listener gets the most recently bound entity,
     * or null if none was ever bound.
     */
    public void setOnClickListener(final OnClickListener listener) {
        mClickListener = listener;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onClick(view, data);
            }
        });
    }

    /**
     * Each attribute is applied only when it is non-empty. The icon is set through PbThemeManager
     * by resource name, and the array is recycled after the reads.
     */
    public void initParams(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbConEntryViewStyle);
        if (typedArray != null) {
            String icon = typedArray.getString(R.styleable.PbConEntryViewStyle_pb_entryIcon);
            String title = typedArray.getString(R.styleable.PbConEntryViewStyle_pb_entryTitle);
            String des = typedArray.getString(R.styleable.PbConEntryViewStyle_pb_entryDes);

            if (!TextUtils.isEmpty(icon)) {
                iconRes = icon;
                PbThemeManager.getInstance().setImageResource(imageView, icon);
            }

            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(des)) {
                desView.setText(des);
            }
            typedArray.recycle();
        }
    }

    public PbConEntryEntity getData() {
        return data;
    }

    /**
     * A null entity is ignored, leaving the previous data and views as they were.
     */
    public void setData(PbConEntryEntity data) {
        if (data == null) {
            return;
        }

        this.data = data;
        if (imageView != null) {
            iconRes = data.icon;
            PbThemeManager.getInstance().setImageResource(imageView, data.icon);
        }

        if (titleView != null) {
            titleView.setText(data.title);
        }

        if (desView != null) {
            desView.setText(data.des);
        }
    }

    /**
     * Updates only the displayed views and iconRes; the bound data, and so getData and the click
     * callbacks, keep the earlier entity.
     */
    public void setData(String imgRes, String title, String des) {
        if (imageView != null) {
            iconRes = imgRes;
            PbThemeManager.getInstance().setImageResource(imageView, imgRes);
        }

        if (titleView != null) {
            titleView.setText(title);
        }

        if (desView != null) {
            desView.setText(des);
        }
    }

    public void setImageResFromDrawable(String resourceName) {
        if (imageView != null) {
            iconRes = resourceName;
            PbThemeManager.getInstance().setImageResource(imageView, resourceName);
        }
    }

    public void setText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setChecked(boolean checked) {
        checkedIcon.setVisibility(checked ? VISIBLE : GONE);
    }

    /**
     * Re-applies the remembered icon so it picks up the new theme's image; rows with no icon set
     * are skipped.
     */
    @Override
    public void onThemeChanged() {
        if (iconRes != null) {
            PbThemeManager.getInstance().setImageResource(imageView, iconRes);
        }
    }
}
