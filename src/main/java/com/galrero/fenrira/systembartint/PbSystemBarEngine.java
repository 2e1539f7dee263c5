/*
 * Manages an activity's status bar: its colour, its translucency and its icon mode, plus colours
 * that show a stock's price change. An engine is built from a Context that must be an Activity,
 * and the tint methods call initTintManager first, which sets the translucent-status flag and
 * creates a PbSystemBarTintManager once. On Lollipop and later the colour is then set directly on
 * the Window after the translucent flags are cleared, while on KitKat it goes through the tint
 * manager. setLightStatusBar chooses a MIUI reflection path, a Flyme reflection path or the
 * standard light-bar flag, using RomUtils. The colour helpers compare a last price with a
 * reference price and map a rise, a fall or no change to theme colours or fixed colours.
 */
package com.galrero.fenrira.systembartint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.notchutils.RomUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏引擎
 */
public class PbSystemBarEngine
{
    /**
     * Null until initTintManager runs or the KitKat branch of setStatusBarTintColor(int) builds
     * one; setStatusBarVisible(false) dereferences it without either step.
     */
    private PbSystemBarTintManager tintManager;
    private Activity activity;
    private Context context;
    /**
     * Pixel height of the system status bar, which stays 0 until loadStatusBarHeight finds the
     * platform dimension.
     */
    private int statusBarHeight;

    /**
     * Uses the sign of n: positive gives c_23_2, negative gives c_23_3 and zero gives c_23_4.
     */
    public int getColor(int n) {
        return getColorBcgFontName(n, 0);
    }

    /**
     * dark = true asks for dark status bar icons. Nothing happens below KitKat, for a null
     * activity, or for a ROM type other than 1, 2 or 3, and the boolean results of the helpers are
     * dropped.
     */
    public static void setLightStatusBar(final Activity activity, final boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(activity == null) {
                return ;
            }
            int type = RomUtils.getLightStatusBarAvailableRomType();
            switch (type) {
                case 1: //MIUI
                    setMiuiLightStatusBar(activity, dark);
                    break;
                case 2: //Flyme
                    setMeizuLightStatusBar(activity, dark);
                    break;
                case 3: //android6.0
                    setDecorViewLightStatusBar(activity, dark);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so any other visibility flags set earlier
     * on the decor view are cleared; layout-fullscreen is kept in both modes.
     */
    private static void setDecorViewLightStatusBar(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        if (dark) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Returns false when the window is null or any MIUI reflection lookup or call fails. Otherwise
     * it returns true, including when the later standard-flag step throws.
     */
    private static boolean setMiuiLightStatusBar(Activity activity, boolean darkmode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {

            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is not used.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    // setExtraFlags takes a value and a mask; a value of 0 with the flag as the
                    // mask clears just that bit.
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                return false;
            }

            try {
                // Below Android M, or before MIUI V7, only the MIUI extra flag is applied.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !RomUtils.isMiUIV7OrAbove()) {
                    return result;
                }
                if (darkmode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } catch (Exception e) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Flips one bit of the meizuFlags field in the window attributes and writes them back with
     * setAttributes so that the window applies the change; any reflection failure returns false.
     */
    private static boolean setMeizuLightStatusBar(Activity activity, boolean darkmode) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The constant is static, so null is passed as the receiver.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkmode) {
                    // For example, value 0b0100 with bit 0b0001 becomes 0b0101 in dark mode, and
                    // 0b0101 goes back to 0b0100 otherwise.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * @param stockRecord 当前股票信息
     * @param nField      字段ID，为5时按涨跌取色
     * @return 颜色
     */
    public static int getColorByFieldBcgTinner(PbStockRecord stockRecord, int nField)
    {
        int defColor = PbThemeManager.getInstance().getColorById("c_2_5");

        // Only field 5 is coloured by price change; any other field, or a missing record or quote,
        // gets c_2_5.
        if (nField != 5 || stockRecord == null || stockRecord.HQRecord == null) {
            return defColor;
        }

        // The reference price for the change comes from PbViewTools.getCustomZDPrice, and both
        // prices are compared as raw ints.
        int iPreClose = PbViewTools.getCustomZDPrice(stockRecord);
        int iLastPrice = stockRecord.HQRecord.nLastPrice;

        //最新价为-999999999表示没有数据，取涨跌基准价
        if (iLastPrice == -999999999)
            iLastPrice = iPreClose;

        // For example, a last price of 1050 against a reference of 1000 gives 50 and c_2_4, 980
        // gives -20 and c_2_3, and a missing last price gives 0 and c_2_5.
        return getColorBcgTinner((iLastPrice - iPreClose),0);
    }

    /**
     * Colours by comparing i with i2, but when i is 0 and i2 is not, the default is kept: (0, 5)
     * gives c_2_5, while (3, 5) gives c_2_3 and (7, 5) gives c_2_4. The other compare methods
     * below use the same guard.
     */
    public static int getColorBcgTinner(int i, int i2) {
        int colorById = PbThemeManager.getInstance().getColorById("c_2_5");
        if (i != 0 || i2 == 0) {
            if (i > i2) {
                colorById = PbThemeManager.getInstance().getColorById("c_2_4");
            } else if (i < i2) {
                colorById = PbThemeManager.getInstance().getColorById("c_2_3");
            }
        }

        return colorById;
    }

    public int getColorByFieldBcgBiaoDi(PbStockRecord stockRecord, int i) {
        // These are fixed RGB values, here and in getColorBcgBiaoDi, not theme colours, so they do
        // not follow theme changes.
        int rgb = Color.rgb(0x80, 0x80, 0x86);
        if (i != 5 || stockRecord == null || stockRecord.HQRecord == null) {
            return rgb;
        }
        int g = PbViewTools.getCustomZDPrice(stockRecord);
        int i2 = stockRecord.HQRecord.nLastPrice;
        if (i2 == -999999999) {
            i2 = g;
        }
        return getColorBcgBiaoDi(i2 - g, 0);
    }

    /**
     * Same comparison rule as getColorBcgTinner: the first fixed colour is kept for no change, the
     * second is used when i is greater and the third when i is smaller.
     */
    public int getColorBcgBiaoDi(int i, int i2) {
        int rgb = Color.rgb(0x80, 0x80, 0x86);
        if (i != 0 || i2 == 0) {
            if (i > i2) {
                rgb = Color.rgb(0xe3, 0x4d, 0x4d);
            } else if (i < i2) {
                rgb = Color.rgb(0x0d, 0x99, 0x47);
            }
        }
        return rgb;
    }


    /**
     * Same flow as getColorByFieldBcgTinner, ending in getColorBcgXiala, which returns the same
     * theme ids for the same inputs.
     */
    public int getColorByFieldBcgXiaLa(PbStockRecord stockRecord, int i) {
        int defColor = PbThemeManager.getInstance().getColorById("c_2_5");
        if (i != 5 || stockRecord == null || stockRecord.HQRecord == null) {
            return defColor;
        }
        int g = PbViewTools.getCustomZDPrice(stockRecord);
        int i2 = stockRecord.HQRecord.nLastPrice;
        if (i2 == -999999999) {
            i2 = g;
        }
        return getColorBcgXiala(i2 - g, 0);
    }

    public int getColorBcgXiala(int i, int i2) {
        int colorById = PbThemeManager.getInstance().getColorById("c_2_5");
        if (i != 0 || i2 == 0) {
            if (i > i2) {
                colorById = PbThemeManager.getInstance().getColorById("c_2_4");
            } else if (i < i2) {
                colorById = PbThemeManager.getInstance().getColorById("c_2_3");
            }
        }

        return colorById;
    }

    /**
     * Same flow again, ending in getColorByCompare.
     */
    public int getColorByFieldBcgMiddle(PbStockRecord stockRecord, int i) {
        int defColor = PbThemeManager.getInstance().getColorById("c_2_5");

        if (i != 5 || stockRecord == null || stockRecord.HQRecord == null) {
            return defColor;
        }
        int g = PbViewTools.getCustomZDPrice(stockRecord);
        int i2 = stockRecord.HQRecord.nLastPrice;
        if (i2 == -999999999) {
            i2 = g;
        }
        return getColorByCompare(i2 - g, 0);
    }

    /**
     * 获取字段颜色
     *
     * @param stockRecord  股票信息
     * @param fieldId 字段Id
     * @return 颜色
     */
    public int getColorByFieldId(PbStockRecord stockRecord, int fieldId) {
        // Wholly delegated, so the field rules here are those of
        // PbViewTools.getHeadPankouColorByFieldID.
        return PbViewTools.getHeadPankouColorByFieldID(stockRecord, fieldId);
    }

    private int getColorByCompare(int i, int i2) {
        int colorById;
        colorById = PbThemeManager.getInstance().getColorById("c_2_5");
        if (i != 0 || i2 == 0) {
            if (i > i2) {
                colorById = PbThemeManager.getInstance().getColorById("c_2_4");
            } else if (i < i2) {
                colorById = PbThemeManager.getInstance().getColorById("c_2_3");
            }
        }
        return colorById;
    }

    /**
     * Both arguments are ignored; the result is always theme colour c_1_11.
     */
    public int getColorByFieldBcgFontName(PbStockRecord record, int fieldId) {
        return PbThemeManager.getInstance().getColorById("c_1_11");
    }

    /**
     * Same rule as getColorBcgTinner, using the c_23 colour set; getColor calls it with i2 = 0.
     */
    public int getColorBcgFontName(int i, int i2) {
        int colorById = PbThemeManager.getInstance().getColorById("c_23_4");
        if (i != 0 || i2 == 0) {
            if (i > i2) {
                colorById = PbThemeManager.getInstance().getColorById("c_23_2");
            } else if (i < i2) {
                colorById = PbThemeManager.getInstance().getColorById("c_23_3");
            }
        }

        return colorById;
    }

    public PbSystemBarEngine(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    /**
     * On KitKat this uses tintManager, so it must follow initTintManager, as it does in
     * setDetailStatusBarTint.
     */
    private void applyDetailStatusBarColor(PbStockRecord stockRecord, int nField) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Window.setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // set and FLAG_TRANSLUCENT_STATUS cleared, so both flag changes come first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(getColorByFieldBcgTinner(stockRecord, nField));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusFlag(true);
            tintManager.setStatusBarTintColor(getColorByFieldBcgTinner(stockRecord, nField));
        }
    }

    /**
     * Needs an existing tintManager; setTransparentBarTint creates it first.
     */
    private void applyTransparentTint() {
        tintManager.setStatusBarTintResource(R.color.pb_transparent);
    }

    /**
     * Builds the tint manager only once. It also sets the translucent flag on Lollipop and later,
     * and the Lollipop branches of the tint methods clear that flag again.
     */
    private void initTintManager() {
        if (tintManager != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatusFlag(true);
        }
        tintManager = new PbSystemBarTintManager(activity);

        // 激活状态栏着色功能
        tintManager.setStatusBarTintEnabled(true);
        // 激活导航栏着色功能
        tintManager.setNavigationBarTintEnabled(true);
        // 设置一个着色颜色100%透明
        tintManager.setStatusBarTintResource(R.color.pb_transparent);
    }

    /**
     * 加载statusbar高度
     */
    private void loadStatusBarHeight() {

        // Looks up the platform dimension by name; when the id is not found, statusBarHeight keeps
        // its current value.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * 设置默认状态栏颜色
     */
    public void setDefaultStatusBarTint() {
        initTintManager();
        //设置默认的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The default colour comes from the theme, and setStatusBarTranslucentOrNot uses the
            // same colour for its placeholder view.
            window.setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusFlag(true);
            tintManager.setStatusBarTintColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        }
    }

    /**
     * 设置详情页状态栏颜色
     */
    public void setDetailStatusBarTint(PbStockRecord stockRecord, int nField) {
        initTintManager();
        applyDetailStatusBarColor(stockRecord, nField);
    }


    /**
     * 设置自订颜色
     */
    public void setStatusBarTintColor(int colorId) {
        // -1 means no colour and returns at once; as a colour int, -1 is 0xFFFFFFFF, opaque white,
        // so that colour is never applied here.
        if(colorId == -1)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(colorId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusFlag(true);
            // This branch builds a new tint manager on every call, replacing any existing one,
            // rather than going through initTintManager.
            tintManager = new PbSystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            try {
                tintManager.setStatusBarTintColor(colorId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setStatusBarTranslucentOrNot(boolean isTranslucent, ImageView iv_occupation, boolean needOccupationIv) {
        // Passing -1 makes the placeholder use the theme's default status bar colour.
        setStatusBarTranslucentOrNot(isTranslucent,iv_occupation,needOccupationIv,-1);
    }

    /**
     * 控制内容是否透明
     */
    public void setStatusBarTranslucentOrNot(boolean isTranslucent, ImageView iv_occupation, boolean needOccupationIv,@ColorInt int colorInt) {
        //初始化状态栏
        if (isTranslucent) {
            setTransparentBarTint();
        } else {
            setDefaultStatusBarTint();
        }
        if (iv_occupation == null) {
            return;
        }
        //为占位imageview着色
        if (needOccupationIv) {
            // The height is loaded lazily and retried only while it is still 0.
            if (statusBarHeight <= 0) {
                loadStatusBarHeight();
            }
            iv_occupation.setVisibility(View.VISIBLE);
            if(colorInt != -1){
                iv_occupation.setBackgroundColor(colorInt);
            }else {
                iv_occupation.setBackgroundColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
            }
            // The placeholder must sit in a LinearLayout, or this cast throws; its height is set
            // to the status bar height.
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) iv_occupation.getLayoutParams();
            para.height = statusBarHeight;
        } else {
            iv_occupation.setVisibility(View.GONE);
        }
    }

    /**
     * 设置详情页状态栏颜色
     */
    public void setDetailStatusBarTint(int color) {
        // Same steps as setDetailStatusBarTint(PbStockRecord, int), but with a ready colour
        // instead of one derived from a price change.
        initTintManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusFlag(true);
            tintManager.setStatusBarTintColor(color);
        }
    }

    /**
     * 状态栏隐藏
     */
    public void setStatusBarVisible(boolean varIsVisible) {
        // Hiding only makes the tint manager's bar transparent, and a colour already set on the
        // window is not changed by this call; showing reapplies the default tint.
        if (!varIsVisible) {
            tintManager.setStatusBarTintResource(R.color.pb_transparent);
        } else {
            setDefaultStatusBarTint();
        }
    }

    //设置状态栏透明
    public void setTransparentBarTint() {
        // initTintManager may already have set the flag, and setting it again does not change the
        // result.
        initTintManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusFlag(true);
        }
        applyTransparentTint();
    }

    @SuppressLint("InlinedApi")
    private void setTranslucentStatusFlag(boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The read-modify-write on the window attributes keeps every other flag, and setAttributes
        // makes the window apply the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarTintColor(Activity activity, int color) {
        // Lollipop-only window methods are skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the activity passed in, not the one this engine holds, and leaves the tint
            // manager and the navigation flag untouched.
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        // Called on every API level, including those where the window colour step above is
        // skipped.
        PbThemeManager.getInstance().fitSystemBarBackColor(activity);
    }
}
