/*
 * A two-column confirmation row, with a title on the left and a description on the right, inflated
 * into this linear layout. The constructor inflates first and then reads the pbLeftText and
 * pbRightText XML attributes, so initParams writes into views that already exist. The setters can
 * overwrite either text later at run time.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

public class PbConConfirmItemView extends PbLinearlayout implements PbOnThemeChangedListener {

    private Context context;
    private View contentView;
    private TextView titleView;
    private TextView desView;

    public PbConConfirmItemView(Context context) {
        // Delegates with null attributes, so no XML text is applied and the layout's own text
        // stays.
        this(context,null);
    }

    public PbConConfirmItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initParams(context,attrs);
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_con_order_confirm_item, this, true);

        titleView = contentView.findViewById(R.id.pb_confirm_title);
        desView = contentView.findViewById(R.id.pb_confirm_des);
    }

    public void initParams(Context context,AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbConConfirmItemView);
        if (typedArray != null){

            String title = typedArray.getString(R.styleable.PbConConfirmItemView_pbLeftText);
            String des = typedArray.getString(R.styleable.PbConConfirmItemView_pbRightText);

            // Empty or missing attributes are skipped, which keeps the layout's default text.
            if (!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(des)){
                desView.setText(des);
            }
            // Recycling hands the TypedArray back to the framework, so it has to come after both
            // reads.
            typedArray.recycle();
        }
    }

    /**
     * Sets both texts at once; the null checks make each part a no-op if the layout lacked that
     * id.
     */
    public void setData(String title,String des){
        if (titleView != null){
            titleView.setText(title);
        }

        if (desView != null){
            desView.setText(des);
        }
    }

    public void setTitle(String title){
        if (titleView != null){
            titleView.setText(title);
        }
    }

    public void setDes(String des){
        if (desView != null){
            desView.setText(des);
        }
    }

    /**
     * This overload takes styled text, so spans such as colors carry through into the description.
     */
    public void setDes(SpannableStringBuilder des) {
        if (desView != null){
            desView.setText(des);
        }
    }

    @Override
    public void onThemeChanged() {

    }
}
