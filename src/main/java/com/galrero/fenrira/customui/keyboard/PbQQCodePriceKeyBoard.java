/*
 * Shows a bottom pop-up keypad for entering an order price. It has digit and decimal-point keys,
 * three quick-price keys, an over-price key and FOK/FAK toggles, and all of these report to the
 * caller's click listener. When market-price mode is enabled, a toggle button swaps the
 * limit-price key area for a market-price type selector. The button's tag records which area is
 * showing: "xj" means the limit area and "sj" means the market area. The caller drives visibility,
 * enabled and selected states through setters and reads the FOK and over-price state back.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeSJSelectView;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQQCodePriceKeyBoard extends PbBasePopWindow {
  private Button[] digitButtons;
  private Button pointButton;
  private Button delButton;
  private Button chaoYiButton;
  private Button wcButton;
  private Button counterpartyPriceButton;
  private Button latestPriceButton;
  private Button pendingPriceButton;
  private Button clearButton;

  private ImageView priceSzNextImage;
  private ImageView fokImage;
  private ImageView fakImage;
  private RelativeLayout toolBarLayout;

  private Button sjBackButton;
  private View xjPart;
  private View sjPart;
  private PbOptionQuickTradeSJSelectView sjSelectView;
  /**
   * Records whether market-price mode was enabled. setChaoYi reads it to choose GONE or INVISIBLE
   * when hiding the over-price key.
   */
  private boolean sjEnabled;

  /**
   * Chosen at construction; only decides the FAK icon's first visibility.
   */
  private boolean showFak;

  private View contentView;
  private View.OnClickListener itemClickListener;
  private EditText editText;
  private StringBuffer inputBuffer;

  public static final int KEYBOARD_LAYER_DIGIT = 1;
  private Context context;


  public PbQQCodePriceKeyBoard(Context context, boolean showFak, View.OnClickListener itemOnListener, EditText editText) {
    super(context);
    this.context = context;

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.pb_xd_keyboard, null);

    itemClickListener = itemOnListener;

    this.showFak = showFak;
    // 设置布局
    setContentView(contentView);
    this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

    int height = PbViewTools.dip2px(context, 250.0f);
    this.setHeight(height);
    this.setFocusable(true);
    // 设置弹出窗体动画效果
    this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
    ColorDrawable dw = new ColorDrawable(0xB0000000);
    // 设置弹出窗体的背景
    this.setBackgroundDrawable(dw);

    inputBuffer = new StringBuffer();
    this.editText = editText;
    inputBuffer.append(editText.getText().toString());
    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    initKeyDigits();
  }


  /**
   * 时价部分返回
   */
  private void onBackClick(View v) {
    dismiss();
  }

  /**
   * 市价部分,点击选中的时价按钮
   */
  private void onSjButtonClick(View v) {
    // The tag is "xj" while the limit area is showing, so a tap there opens the market area. Any
    // other tag returns to the limit area.
    if (sjBackButton.getTag() == "xj") {
      showSjPart();
    } else {
      showXjPart();
    }
  }

  /**
   * Restores the limit-price area and turns the toggle back into a "市价" button with the normal key
   * background and black text.
   */
  private void showXjPart() {
    sjBackButton.setTag("xj");
    sjBackButton.setText("市价");
    sjBackButton.setBackground(context.getResources().getDrawable(R.drawable.pb_xd_keyboard_price_sz_selector));
    xjPart.setVisibility(View.VISIBLE);
    sjBackButton.setTextColor(Color.BLACK);
    sjPart.setVisibility(View.GONE);
  }

  /**
   * Shows the market-price selector in place of the limit keys and turns the toggle into a
   * white-text "返回" button.
   */
  private void showSjPart() {
    sjBackButton.setTag("sj");
    sjBackButton.setText("返回");
    sjBackButton.setTextColor(Color.WHITE);
    sjBackButton.setBackground(context.getResources().getDrawable(R.drawable.pb_shape_rectangle_color1));
    xjPart.setVisibility(View.GONE);
    sjPart.setVisibility(View.VISIBLE);
  }

  /**
   * Uses the default of resetting to the limit-price area, so the keyboard reopens on the price
   * digits.
   */
  public void ResetKeyboard(EditText editText) {
    ResetKeyboard(editText, true);
  }

  public boolean getChaoYiEnable() {
    return chaoYiButton.isEnabled();
  }

  /**
   * Looks up the toolbar each time it is called and removes it from the layout (GONE).
   */
  public void hideToolBar() {
    toolBarLayout = (RelativeLayout) contentView.findViewById(R.id.pb_qq_price_uplay);
    toolBarLayout.setVisibility(View.GONE);
  }

  /**
   * Looks up every key and attaches the shared listener. The market-price toggle gets its own
   * handler only later, in setSJEnable.
   */
  public void initKeyDigits() {
    digitButtons = new Button[10];
    for (int i = 0; i < 10; i++) {
      // Digit keys are found by resource name "btn_price_0" to "btn_price_9". If a name has no id,
      // the lookup returns null and the listener call throws.
      String viewName = "btn_price_" + i;
      int viewId = context.getResources().getIdentifier(viewName, "id", context.getPackageName());
      digitButtons[i] = (Button) contentView.findViewById(viewId);
      digitButtons[i].setOnClickListener(this.itemClickListener);
    }
    pointButton = (Button) contentView.findViewById(R.id.btn_price_point);
    pointButton.setOnClickListener(this.itemClickListener);

    wcButton = (Button) contentView.findViewById(R.id.btn_price_wc);
    wcButton.setOnClickListener(this.itemClickListener);

    counterpartyPriceButton = (Button) contentView.findViewById(R.id.btn_price_duishoujia);
    counterpartyPriceButton.setOnClickListener(this.itemClickListener);
    latestPriceButton = (Button) contentView.findViewById(R.id.btn_price_zuixinjia);
    latestPriceButton.setOnClickListener(this.itemClickListener);
    pendingPriceButton = (Button) contentView.findViewById(R.id.btn_price_guadanjia);
    pendingPriceButton.setOnClickListener(this.itemClickListener);

    chaoYiButton = (Button) contentView.findViewById(R.id.btn_price_chaojia);
    chaoYiButton.setOnClickListener(this.itemClickListener);
    clearButton = (Button) contentView.findViewById(R.id.btn_price_clear);
    clearButton.setOnClickListener(this.itemClickListener);

    delButton = (Button) contentView.findViewById(R.id.btn_price_del);
    delButton.setOnClickListener(this.itemClickListener);

    fokImage = (ImageView) contentView.findViewById(R.id.pb_key_fok);
    fokImage.setOnClickListener(this.itemClickListener);
    fakImage = (ImageView) contentView.findViewById(R.id.pb_key_fak);
    if (showFak) {
      fakImage.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the icon's layout space when hidden. setFaKEnabled(false) uses GONE
      // instead and frees that space.
      fakImage.setVisibility(View.INVISIBLE);
    }
    fakImage.setOnClickListener(this.itemClickListener);

    priceSzNextImage = (ImageView) contentView.findViewById(R.id.pb_key_price_sz_next);
    priceSzNextImage.setOnClickListener(this.itemClickListener);

    sjBackButton = (Button) contentView.findViewById(R.id.btn_shijia_back);
    xjPart = contentView.findViewById(R.id.xj_part);
    sjPart = contentView.findViewById(R.id.sj_part);
    sjSelectView = (PbOptionQuickTradeSJSelectView) contentView.findViewById(R.id.sj_part_list);

    // 时价选择部分
    contentView.findViewById(R.id.btn_price_wc_sj).setOnClickListener(v -> onBackClick(v));
  }

  public boolean isFokSeleced() {
    return fokImage.isSelected();
  }

  /**
   * Returns View.VISIBLE, INVISIBLE or GONE, as last set by setFoKEnabled.
   */
  public int isFokVisibility() {
    return fokImage.getVisibility();
  }

  public void refreshSJType(final PbStockRecord operateOption) {
    // Passes the current option record to the selector so it can update its market-price choices.
    sjSelectView.onCurrentOptionChanged(operateOption);
  }

  /**
   * When hiding, the key is removed from the layout (GONE) if market mode is enabled. Otherwise it
   * is made INVISIBLE and keeps its space.
   */
  public void setChaoYi(boolean isChaoJia) {
    if (isChaoJia == true) {
      chaoYiButton.setVisibility(View.VISIBLE);
    } else {
      if (sjEnabled) {
        chaoYiButton.setVisibility(View.GONE);
      } else {
        chaoYiButton.setVisibility(View.INVISIBLE);
      }
    }
  }

  public void setChaoYiEnable(boolean isChaoYi) {
    chaoYiButton.setEnabled(isChaoYi);
  }

  public void setFaKEnabled(boolean visible) {
    if (!visible) {
      fakImage.setVisibility(View.GONE);
    } else {
      fakImage.setVisibility(View.VISIBLE);
    }
  }

  public void setFakSelected(boolean enabled) {
    fakImage.setSelected(enabled);
  }

  public void setFoKEnabled(boolean visible) {
    if (!visible) {
      fokImage.setVisibility(View.GONE);
    } else {
      fokImage.setVisibility(View.VISIBLE);
    }
  }

  public void setFokSelected(boolean selected) {
    fokImage.setSelected(selected);
  }

  /**
   * 可操作对价部分（分买一卖一、最新价、挂单价）
   *
   * @param enabled true 可操作
   */
  public void setKJPriceEnable(boolean enabled) {
    counterpartyPriceButton.setEnabled(enabled);
    latestPriceButton.setEnabled(enabled);
    pendingPriceButton.setEnabled(enabled);
  }

  /**
   * Enabling shows the toggle and resets its tag to "xj", so the first tap opens the market area.
   * It also hands the type-change listener to the selector.
   */
  public void setSJEnable(boolean enabled, PbOptionQuickTradeSJSelectView.onSJTypeChanged changListener) {
    this.sjEnabled = enabled;

    sjBackButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    if (enabled == true) {
      sjBackButton.setTag("xj");
      sjBackButton.setOnClickListener(v -> onSjButtonClick(v));
      sjSelectView.setOnSjTypeChangedListener(changListener);
    }
  }

  /**
   * Re-syncs the buffer from the field. With needHideSjView true, it also switches back to the
   * limit area when the toggle exists.
   */
  public void ResetKeyboard(EditText editText, boolean needHideSjView) {
    inputBuffer.setLength(0);
    inputBuffer.append(editText.getText().toString());

    if (needHideSjView && sjBackButton != null) {
      showXjPart();
    }
  }
}
