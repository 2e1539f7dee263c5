/*
 * Shows a bottom pop-up keypad for entering an order quantity, with digit keys and four
 * preset-quantity keys whose values come from stored preferences for the given trade type. Every
 * key except the settings icon reports to the caller's click listener, so the caller does the
 * actual input handling. The settings icon opens the keyboard-settings screen and sets a pending
 * flag. A headless lifecycle fragment added to the host Activity clears that flag on the next
 * resume and re-reads the presets then. Any change of unit or preset values is only shown once the
 * preset key labels are rewritten.
 */
package com.galrero.fenrira.customui.keyboard;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.PbTradeKeyBoradSettingActivity;
import com.galrero.fenrira.utils.PbInterfaceActivityLifeChanged;
import com.galrero.fenrira.utils.PbLifecycleFragment;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Pop-up keypad for order quantities. The preset values and the unit text held here are combined
 * into the labels of the four preset keys.
 */
public class PbQHOrderCountKeyBoard extends PbBasePopWindow {
  private Button[] digitButtons;
  private Button doubleZeroButton;
  private Button delButton;
  private Button wcButton;
  private Button firstCountButton;
  private Button secondCountButton;
  private Button thirdCountButton;
  private Button fourthCountButton;
  private Button clearButton;
  private ImageView fixCountImage;
  private ImageView settingImage;

  private EditText editText;
  /**
   * Trade-type key chosen at construction. It selects which preference-key suffix
   * refreshFixCountKeys reads and is passed to the settings screen as "HyType".
   */
  private String hqType = PbTradeConstants.PTK_TRADE_FUTURE;

  private View contentView;
  private View.OnClickListener itemClickListener;
  private StringBuffer inputBuffer;
  /**
   * Set when the settings screen is launched and cleared on the next host resume, so the presets
   * are re-read only after a visit to settings and not on every resume.
   */
  private boolean refreshPending;

  public static final int KEYBOARD_LAYER_DIGIT = 1;

  /**
   * Cached preset quantities. They start at the PbAppConstants defaults and keep their previous
   * values if hqType matches none of the known trade types.
   */
  private int count1 = PbAppConstants.DEFAULT_NUM_FIRST;
  private int count2 = PbAppConstants.DEFAULT_NUM_SECOND;
  private int count3 = PbAppConstants.DEFAULT_NUM_THIRD;
  private int count4 = PbAppConstants.DEFAULT_NUM_FOURTH;
  /**
   * Unit suffix appended to each preset label. It is also sent to the settings screen as "Unit".
   */
  private String unit = "张";
  private Context context;

  /**
   * Request code used with startActivityForResult, so the host Activity's onActivityResult
   * receives 2018 when the settings screen returns.
   */
  public final static int KEYBOARD_REQUEST = 2018;

  public PbQHOrderCountKeyBoard(String hqType, Context context, View.OnClickListener itemOnListener, EditText editText) {
    super(context);
    this.context = context;

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The root is inflated without a parent and then installed with setContentView. All later
    // findViewById lookups search this view.
    contentView = inflater.inflate(R.layout.pb_xd_count_keyboard, null);

    itemClickListener = itemOnListener;
    this.hqType = hqType;
    // 设置布局
    setContentView(contentView);
    this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

    // Fixed height of 250dp, converted to pixels for the current screen density.
    int height = PbViewTools.dip2px(context, 250.0f);
    this.setHeight(height);
    this.setFocusable(true);
    // 设置弹出窗体动画效果
    this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
    // ARGB colour: semi-transparent black behind the keys.
    ColorDrawable dw = new ColorDrawable(0xB0000000);
    // 设置弹出窗体的背景
    this.setBackgroundDrawable(dw);

    inputBuffer = new StringBuffer();
    this.editText = editText;
    // Seeds the buffer with the field's current text so the buffer starts in step with it.
    inputBuffer.append(editText.getText().toString());
    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // Must run after contentView, itemClickListener and hqType are set, because it wires listeners
    // and fills the preset labels from them.
    initKeyDigits();
  }

  /**
   * Points the keyboard at another input field, copies that field's text into the buffer and
   * re-reads the presets. This lets one pop-up serve several fields.
   */
  public void ResetKeyboard(EditText editText) {
    inputBuffer.setLength(0);
    inputBuffer.append(editText.getText().toString());
    this.editText = editText;

    refreshFixCountKeys();
  }


  /**
   * Looks up every key, attaches the shared listener and, when the context is an Activity,
   * registers a resume hook. It ends by filling the preset labels.
   */
  public void initKeyDigits() {
    digitButtons = new Button[10];
    for (int i = 0; i < 10; i++) {
      // Digit keys are found by resource name "btn_count_0" to "btn_count_9". If a name has no id,
      // getIdentifier returns 0, the lookup yields null and setOnClickListener throws.
      String viewName = "btn_count_" + i;
      int viewId = context.getResources().getIdentifier(viewName, "id", context.getPackageName());
      digitButtons[i] = (Button) contentView.findViewById(viewId);
      digitButtons[i].setOnClickListener(this.itemClickListener);
    }

    doubleZeroButton = (Button) contentView.findViewById(R.id.btn_count_00);
    firstCountButton = (Button) contentView.findViewById(R.id.btn_count_first);
    secondCountButton = (Button) contentView.findViewById(R.id.btn_count_second);
    thirdCountButton = (Button) contentView.findViewById(R.id.btn_count_third);
    fourthCountButton = (Button) contentView.findViewById(R.id.btn_count_fourth);
    delButton = (Button) contentView.findViewById(R.id.btn_count_del);
    clearButton = (Button) contentView.findViewById(R.id.btn_count_clear);
    wcButton = (Button) contentView.findViewById(R.id.btn_count_wc);

    doubleZeroButton.setOnClickListener(this.itemClickListener);
    firstCountButton.setOnClickListener(this.itemClickListener);
    secondCountButton.setOnClickListener(this.itemClickListener);
    thirdCountButton.setOnClickListener(this.itemClickListener);
    fourthCountButton.setOnClickListener(this.itemClickListener);
    wcButton.setOnClickListener(this.itemClickListener);
    clearButton.setOnClickListener(this.itemClickListener);
    delButton.setOnClickListener(this.itemClickListener);

    fixCountImage = (ImageView) contentView.findViewById(R.id.pb_key_gudingshuliang);
    settingImage = (ImageView) contentView.findViewById(R.id.pb_key_setting);
    fixCountImage.setOnClickListener(this.itemClickListener);
    settingImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, PbTradeKeyBoradSettingActivity.class);
        intent.putExtra("HyType", hqType);
        intent.putExtra("Unit", unit);
        // startActivityForResult exists only on Activity. Any other Context gets a plain start and
        // no result callback.
        if(context instanceof  Activity){
          ((Activity)context).startActivityForResult(intent,KEYBOARD_REQUEST);
        }else {
          context.startActivity(intent);
        }
        // Marks the presets as stale so the resume hook reloads them when the user comes back from
        // the settings screen.
        refreshPending = true;

      }
    });


    if (context instanceof Activity) {

      // A headless fragment tagged "lifeCallback" relays the host Activity's lifecycle to this
      // keyboard. Each call to this method adds another fragment of this kind.
      PbLifecycleFragment lifecycleFragment = new PbLifecycleFragment();

      FragmentTransaction fragmentTransaction = ((Activity)context).getFragmentManager().beginTransaction();
      fragmentTransaction.add(lifecycleFragment, "lifeCallback");
      // commit() is asynchronous, so the fragment is attached later. The listener is registered
      // right after, before any resume can be delivered through it.
      fragmentTransaction.commit();

      lifecycleFragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
        @Override
        public void onActivityResume(Activity activity) {
          // Reloads only when the settings screen was opened from this keyboard, then clears the
          // flag so later resumes do nothing.
          if (refreshPending) {
            refreshFixCountKeys();
            refreshPending = false;
          }
        }

        @Override
        public void onActivityStop(Activity activity) {

        }
      });

    }

    refreshKeys();
  }

  /**
   * Shows or removes the settings icon. Before initKeyDigits has set the icon this does nothing.
   */
  public void isShowSetting(boolean isShow){
    if(settingImage == null) return;
    if(isShow){
      settingImage.setVisibility(View.VISIBLE);
    }else {
      settingImage.setVisibility(View.GONE);
    }
  }

  private void refreshKeys() {
    refreshFixCountKeys();
  }

  /**
   * Reads the four presets under preference keys named "set_countN" plus a suffix for the trade
   * type: none for futures, then "_qq", "_gjs", "_xh" and "_wp". The stored default is used when a
   * key is absent. A null hqType throws at equalsIgnoreCase.
   */
  public void refreshFixCountKeys() {
    if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_FUTURE)) {
      count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", PbAppConstants.DEFAULT_NUM_FIRST);
      count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", PbAppConstants.DEFAULT_NUM_SECOND);
      count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", PbAppConstants.DEFAULT_NUM_THIRD);
      count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", PbAppConstants.DEFAULT_NUM_FOURTH);
    } else if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_OPTION)) {
      count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", PbAppConstants.DEFAULT_NUM_FIRST);
      count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", PbAppConstants.DEFAULT_NUM_SECOND);
      count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", PbAppConstants.DEFAULT_NUM_THIRD);
      count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", PbAppConstants.DEFAULT_NUM_FOURTH);
    } else if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_GOLD)) {
      count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", PbAppConstants.DEFAULT_NUM_FIRST);
      count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", PbAppConstants.DEFAULT_NUM_SECOND);
      count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", PbAppConstants.DEFAULT_NUM_THIRD);
      count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", PbAppConstants.DEFAULT_NUM_FOURTH);
    } else if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_SPOT)) {
      count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", PbAppConstants.DEFAULT_NUM_FIRST);
      count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", PbAppConstants.DEFAULT_NUM_SECOND);
      count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", PbAppConstants.DEFAULT_NUM_THIRD);
      count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", PbAppConstants.DEFAULT_NUM_FOURTH);
    } else if (hqType.equalsIgnoreCase(PbTradeConstants.PTK_TRADE_OUTSIDE)) {
      count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", PbAppConstants.DEFAULT_NUM_FIRST);
      count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", PbAppConstants.DEFAULT_NUM_SECOND);
      count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", PbAppConstants.DEFAULT_NUM_THIRD);
      count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", PbAppConstants.DEFAULT_NUM_FOURTH);
    }

    // The unit is appended to the format pattern, so count1 = 5 with unit "张" gives the label
    // "5张". A '%' inside the unit would be read as a format specifier.
    firstCountButton.setText(String.format("%d" + unit, count1));
    secondCountButton.setText(String.format("%d" + unit, count2));
    thirdCountButton.setText(String.format("%d" + unit, count3));
    fourthCountButton.setText(String.format("%d" + unit, count4));

  }


  /**
   * Only hides the preset keys. Passing true leaves their current visibility unchanged, and
   * nothing happens before the keys are looked up.
   */
  public void setLeftShow(boolean show) {
    if (firstCountButton == null || secondCountButton == null || thirdCountButton == null || fourthCountButton == null)
      return;
    if (!show) {
      firstCountButton.setVisibility(View.GONE);
      secondCountButton.setVisibility(View.GONE);
      thirdCountButton.setVisibility(View.GONE);
      fourthCountButton.setVisibility(View.GONE);
    }
  }

  /**
   * Stores the new unit for later refreshes and the settings screen, then relabels the keys with
   * the cached counts without reading preferences again.
   */
  public void setUnit(String un){
    if (firstCountButton == null || secondCountButton == null || thirdCountButton == null || fourthCountButton == null)
      return;
    unit = un;
    firstCountButton.setText(String.format("%d" + un, count1));
    secondCountButton.setText(String.format("%d" + un, count2));
    thirdCountButton.setText(String.format("%d" + un, count3));
    fourthCountButton.setText(String.format("%d" + un, count4));
  }
}
