/*
 * A numeric keypad view for entering a trade quantity (lots) into a text field supplied by the
 * host through IPCountKeyData. The constructor picks the portrait or landscape layout from the
 * pbPortrait attribute, inflates it into this FrameLayout, wires every key to handleKeyClick,
 * labels the four preset keys from preferences, and paints the key backgrounds from the theme. The
 * host must call setInput before keys have any effect. It may call setInitInputFlag so the next
 * digit replaces the current text, and setDefaultAmountChange to load the plus/minus step.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQuickTradeCountKeyBoard extends FrameLayout implements PbOnThemeChangedListener {
    public View rootView;
    public boolean portrait = true;

    /**
     * Holds the ten keys found by the names btn_count_0 to btn_count_9 in that order, then
     * btn_count_00, so 11 entries after initViews.
     */
    public ArrayList<TextView> countButtons = null;
    /**
     * When true, the next digit key clears the field before appending. Every other key resets it
     * to false.
     */
    public boolean initInputFlag;
    /**
     * Step used by the plus and minus keys; 1 until setDefaultAmountChange loads the stored value.
     */
    public int amountChange = 1;//加减手数

    /**
     * Digit keys and the delete, plus and minus keys first get the c_26_9/c_26_7 pair. The later
     * loop over the same three buttons then overrides that pair with c_26_10 in portrait. A view
     * missing from the current layout comes back null from findViewById and is skipped.
     */
    private void updateButtonBackgrounds() {
        for (TextView view:countButtons ) {
            if(view!=null){
                view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"),
                        PbThemeManager.getInstance().getColorById("c_26_7") ));
            }
        }

        View[] buttons = new View[3];
        buttons[0] = findViewById(R.id.btn_count_del);
        buttons[1] = findViewById(R.id.btn_count_jia);
        buttons[2] = findViewById(R.id.btn_count_jian);
        for (View view:buttons) {
            if(view!=null){
                view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"),
                        PbThemeManager.getInstance().getColorById("c_26_7") ));
            }
        }

        // The four preset-quantity keys use c_26_10 in portrait and c_26_7 in landscape, with
        // c_26_9 in both.
        TextView[] btn = new TextView[4];
        btn[0] = (TextView)findViewById(R.id.btn_count_first);
        btn[1] = (TextView)findViewById(R.id.btn_count_second);
        btn[2] = (TextView)findViewById(R.id.btn_count_third);
        btn[3] = (TextView)findViewById(R.id.btn_count_fourth);
        for (TextView v : btn) {
            if(v!=null){
                if(portrait){
                    v.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"),
                            PbThemeManager.getInstance().getColorById("c_26_10") ));
                }else{
                    v.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"),
                            PbThemeManager.getInstance().getColorById("c_26_7") ));
                }
            }
        }
        for (View view:buttons) {
            if(view!=null){
                if(portrait){
                    view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"),
                            PbThemeManager.getInstance().getColorById("c_26_10") ));
                }else{
                    view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"),
                            PbThemeManager.getInstance().getColorById("c_26_7") ));
                }
            }
        }

    }

    /**
     * 交易界面相关控件
     */
    // region

    public interface IPCountKeyData {
        TextView getCountEdit();
    }
    /**
     * Supplies the quantity TextView that every key edits; while null, handleKeyClick returns at
     * once.
     */
    public IPCountKeyData countKeyData;

    // endregion

    private void initViews()
    {
        countButtons = new ArrayList<>();
        // Digit keys are looked up by resource name rather than R.id, so both layouts must define
        // btn_count_0 through btn_count_9.
        for (int i = 0; i < 10; i++) {
            String viewId = "btn_count_" + i;
            TextView btn = (TextView)findViewById(getContext().getResources().getIdentifier(viewId,"id",this.getContext().getPackageName()));
            btn.setOnClickListener(itemsOnClick);
            countButtons.add(btn);
        }
        // The double-zero key joins countButtons only so that it is themed; its click listener is
        // set just below, unlike the other digit keys.
        countButtons.add((TextView)findViewById(R.id.btn_count_00));
        // init line 1
        setCountKeyboardClickListener(R.id.btn_count_00);
        // init line 2
        setCountKeyboardClickListener(R.id.btn_count_first);
        setCountKeyboardClickListener(R.id.btn_count_second);
        setCountKeyboardClickListener(R.id.btn_count_third);
        setCountKeyboardClickListener(R.id.btn_count_fourth);
        // init line 3
        setCountKeyboardClickListener(R.id.btn_count_del);
        // init line 4
        setCountKeyboardClickListener(R.id.btn_count_wc);
        setCountKeyboardClickListener(R.id.btn_count_jia);
        setCountKeyboardClickListener(R.id.btn_count_jian);
        // init line 5
        setCountKeyboardClickListener(R.id.pb_next_setting);
        // The settings key is made INVISIBLE, not GONE, so it keeps its space in the row.
        if(findViewById(R.id.pb_key_setting)!=null){
            findViewById(R.id.pb_key_setting).setVisibility(INVISIBLE);
        }

        // Preset labels are filled last, once all views exist.
        setCountOrder();
    }

    private void inflateKeyboard(@NonNull Context context)
    {
        // Both layouts are inflated with this view as parent, so their keys become children and
        // findViewById works on them.
        if (portrait) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_sl_count_keyboard_theme, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_sl_count_keyboard_land, this);
        }

        initViews();

        // Applies the theme once at startup; later theme changes call the same method through the
        // listener interface.
        onThemeChanged();
    }

    public PbQuickTradeCountKeyBoard(@NonNull Context context) {
        this(context, null);
    }

    public PbQuickTradeCountKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Without XML attributes, portrait stays true and the portrait layout is used.
        if(attrs != null) {
            TypedArray a =  context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (a != null) {
                this.portrait = a.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            a.recycle();
        }

        inflateKeyboard(context);
    }

    /**
     * A single listener shared by every key; handleKeyClick tells the keys apart by view id.
     */
    public View.OnClickListener itemsOnClick =  view -> handleKeyClick(view);

    private void handleKeyClick(View view){
        int id = view.getId();
        if(countKeyData==null){
            return;
        }

        // Digit keys append their own label text. With the field at "5", pressing 3 gives "53". If
        // the field parses to 0, or initInputFlag is set, the text is cleared first, so "0" then 3
        // gives "3".
        if(id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                || id == R.id.btn_count_0 || id == R.id.btn_count_00){
            String numText = ((TextView)view).getText().toString();
            String text = getTradeCount().getText().toString() ;
            if(initInputFlag || PbSTD.StringToInt(text) == 0){
                initInputFlag = false;
                text="";
            }
            text += numText;

            getTradeCount().setText(text);
        }else if(id == R.id.btn_count_wc){
            initInputFlag = false;

            hideKeyboard();
        }else if(id == R.id.btn_count_del){
            initInputFlag = false;

            // Delete drops the last character, for example "123" becomes "12", and does nothing on
            // an empty field.
            int len = getTradeCount().getText().length();
            if(len>0){
                String text = getTradeCount().getText().toString();
                String res = text.substring(0, text.length() - 1);
                getTradeCount().setText(res);
            }
        } else if(id == R.id.btn_count_first || id == R.id.btn_count_second
                || id == R.id.btn_count_third || id == R.id.btn_count_fourth ){
            initInputFlag = false;

            // A preset key replaces the field with the stored preference value, not with its
            // visible label such as "10手".
            int textNum = getKeyboardOrderCount(id);
            String text = String.valueOf(textNum);
            getTradeCount().setText(text);
        }else if(id == R.id.pb_next_setting){
            initInputFlag = false;

            hideKeyboard();
        }else if(id == R.id.btn_count_jia){
            initInputFlag = false;

            // Plus works only on a non-empty field. Text that fails integer parsing is read as a
            // double and truncated, so "2.5" with step 1 becomes 3.
            String text = getTradeCount().getText().toString();
            if(text.length()>0){
                int value;
                try {
                    value = Integer.parseInt(text);
                } catch (Exception e) {
                    double dValue = Double.parseDouble(text);
                    value = (int)dValue;
                }
                value = value + amountChange;
                getTradeCount().setText(String.valueOf(value));

            }
        }else if(id == R.id.btn_count_jian){
            initInputFlag = false;

            // 减后小于0时置为0
            String text = getTradeCount().getText().toString();
            if(text.length()>0){
                int value = 0;
                try {
                    value = Integer.parseInt(text);
                } catch (Exception e) {
                    double dValue = Double.parseDouble(text);
                    value = (int)dValue;
                }

                // A negative value is reset to "0" without applying the step.
                if(value < 0 ) {
                    getTradeCount().setText("0");
                    return;
                }
                value = value - amountChange;

                // The labelled block clamps to zero. With "1" and step 5, the result -4 becomes 0,
                // while 3 stays 3.
                which:
                {
                    if (value >= 0) {
                        break which;
                    }

                    value = 0;
                }
                getTradeCount().setText(String.valueOf(value));
            }
        }
    }

    /**
     * Reads the step from the MySettingConfig store, defaulting to 1.
     */
    private int getPrefAmountChange() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    /**
     * Returns null when no input handler is set; handleKeyClick checks countKeyData before calling
     * this.
     */
    private TextView getTradeCount(){
        if(countKeyData == null){
            return null;
        }


        return countKeyData.getCountEdit();
    }

    private void setCountKeyboardClickListener(int id)
    {
        if(findViewById(id)!=null){
            findViewById(id).setOnClickListener(itemsOnClick);
        }
    }
    /**
     * 获取数量键盘上输人的值
     */
    public int getKeyboardOrderCount(int keyid) {
        int Num=0;
        if (keyid==R.id.btn_count_first) {
            Num=PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", PbAppConstants.DEFAULT_NUM_FIRST);
        }else if(keyid==R.id.btn_count_second){
            Num=PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", PbAppConstants.DEFAULT_NUM_SECOND);
        }else if(keyid==R.id.btn_count_third){
            Num=PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", PbAppConstants.DEFAULT_NUM_THIRD);
        }else if(keyid==R.id.btn_count_fourth){
            Num=PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", PbAppConstants.DEFAULT_NUM_FOURTH);
        }
        return Num;
    }
    /**
     * 隐藏手数键盘
     */
    public void hideKeyboard() {
        // GONE removes the keyboard from layout so surrounding views can reclaim its space;
        // showKeyboard restores it.
        setVisibility(GONE);
    }

    @Override
    public void onThemeChanged() {
        updateButtonBackgrounds();
    }

    /**
     * Reads the same four preferences as getKeyboardOrderCount and shows them as labels such as
     * "5手". Call it again after the presets change so the labels match what the keys insert.
     */
    public void setCountOrder() {
        int Num1=PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", PbAppConstants.DEFAULT_NUM_FIRST);
        int Num2=PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", PbAppConstants.DEFAULT_NUM_SECOND);
        int Num3=PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", PbAppConstants.DEFAULT_NUM_THIRD);
        int Num4=PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", PbAppConstants.DEFAULT_NUM_FOURTH);
        if(findViewById(R.id.btn_count_first)!=null){
            ((TextView)findViewById(R.id.btn_count_first)).setText(String.format("%d手", Num1));
        }

        if(findViewById(R.id.btn_count_second)!=null){
            ((TextView)findViewById(R.id.btn_count_second)).setText(String.format("%d手", Num2));
        }
        if(findViewById(R.id.btn_count_third)!=null){
            ((TextView)findViewById(R.id.btn_count_third)).setText(String.format("%d手", Num3));
        }
        if(findViewById(R.id.btn_count_fourth)!= null){
            ((TextView)findViewById(R.id.btn_count_fourth)).setText(String.format("%d手", Num4));
        }
    }

    public void setDefaultAmountChange(){
        this.amountChange = getPrefAmountChange();
    }

    public void setInitInputFlag(boolean flag){
        this.initInputFlag = flag;
    }

    public void setInput(IPCountKeyData inputHandler){
        this.countKeyData = inputHandler;
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
    }

}
