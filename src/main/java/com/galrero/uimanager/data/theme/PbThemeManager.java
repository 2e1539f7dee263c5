/*
 * Loads theme definitions (ids, names, a K-line flag and a JSON color table) from
 * PbThemeConfig.json into a process-wide singleton. It picks the current theme from stored
 * preferences or from the config default, then serves colors, drawables, bitmaps and state
 * selectors resolved against that theme. init must run first: it stores the Context, parses the
 * config, restores or applies the theme, mirrors a few values into PbLocalDataAccess, and reads
 * the elder-style and list font preferences. changeTheme, setTheme and changeElderStyle persist
 * the choice and send a local broadcast on the action in getThemeFilter, so screens can re-read
 * colors. Resource lookups append the current theme postfix to a base name, and most of them fall
 * back to the plain name when no themed variant exists.
 */
package com.galrero.uimanager.data.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbThemeManager
{
    private static final String TAG = "PbThemeManager";
    /**
     * The path is built by PbGlobalData.getPbresConfPathWithFileName and read with PbFileService,
     * not from assets; loadThemeConfig and checkUpgrade both read this file.
     */
    private static final String FILE_THEME_CONFIG = "PbThemeConfig.json";
    /**
     * One action serves both theme and elder-style changes, so a receiver can't tell which one
     * happened from the intent alone.
     */
    private static final String ACTION_CHANGE_THEME = "com.galrero.fenrira.action.CHANGE_THEME";
    private static final String CONFIG_KEY_VERSION = "Version";
    private static final String CONFIG_KEY_DEFAULT_THEME_ID = "DefaultThemeId";
    private static final String CONFIG_KEY_THEMES = "PbTheme";
    private static final String CONFIG_KEY_FIRST_LOADING_ALERT = "FirstLoadingAlert";

    /**
     * Preference file that groups the version, theme id, elder style, first-setup and system-theme
     * keys below.
     */
    private static final String PREF_THEME_NAME = "MyTheme";
    //用户对应的版本
    private static final String PREF_KEY_CURRENT_VERSION = "currentVersion";
    //用户当前设置的皮肤ID
    private static final String PREF_KEY_CURRENT_THEME_ID = "currentThemeId";
    //用户当前配置的经典风格/长辈风格ID
    private static final String PREF_KEY_CURRENT_ELDER_STYLE_ID = "currentElderStyleId";
    //是否是启动后第一次加载皮肤
    private static final String PREF_KEY_FIRST_SETUP_THEME = "firstSetupTheme";
    //经典皮肤开关标志
    private static final String PREF_KEY_SYSTEMTHEME_FLAG = "systemThemeMenuFlag";

    /**
     * Kept in its own preference file as an int, where 1 means big font and anything else means
     * normal.
     */
    private static final String PRE_NAME_HQ_LIST_FONT_SIZE = "pref_name_hq_list_font_size";
    private static final String PRE_KEY_HQ_LIST_BIG_FONT_SIZE = "pref_key_hq_list_big_font_size";

    private static final String KEY_THEME_ID = "themeId";
    private static final String KEY_THEME_NAME = "themeName";
    private static final String KEY_THEME_COLOR = "themeColor";
    private static final String KEY_KLINE_HOLLOW = "klineHollow";

    /**
     * Appended to drawable and asset names by getThemePostfix; the white postfix is empty, so
     * white themes use the base names directly.
     */
    public static final String WHITE_THEME_RESOURCE_POSTFIX = "";
    public static final String BLACK_THEME_RESOURCE_POSTFIX = "_black";

    /**
     * Created lazily by getInstance and never reset, so every caller shares the same loaded config
     * and current theme.
     */
    private static PbThemeManager instance;

    /**
     * Set only by init; methods that read resources, assets or files or send broadcasts
     * dereference it, so they need init to have run.
     */
    private Context context;
    //经典风格开关
    private boolean systemThemeMenuFlag = false;
    //点量行情列表字体大小
    private boolean hqListBigFont = false;
    //从PbThemeConfig.json中的配置
    private String configVersion = "";
    private String defaultThemeId = "";
    private String firstLoadingAlert = "";
    /**
     * The three collections are rebuilt together in loadThemeConfig: themeIds answers
     * isThemeExist, themeMap resolves an id to its PbTheme, and themeList keeps entries for
     * getThemeList.
     */
    private ArrayList<String> themeIds = new ArrayList<String>();
    private HashMap<String, PbTheme> themeMap = new HashMap<String, PbTheme>();
    private ArrayList<PbTheme> themeList = new ArrayList<PbTheme>();
    //从sharepreference中获取的用户配置
    private String currentVersion = "";
    /**
     * currentVersion and currentThemeId mirror the MyTheme preferences and are written back
     * together by saveStoredVersionAndTheme; currentTheme starts as an empty PbTheme until
     * refreshCurrentTheme finds a match.
     */
    private String currentThemeId = "";
    //当前皮肤
    private PbTheme currentTheme = new PbTheme();

    /**
     * Null until loadElderStyle runs; getCurrentStyleId reports null or empty as Style_Younger.
     */
    private String elderStyleId;

    private PbThemeManager()
    {
    }

    /**
     * 从assets中读取背景图片
     * @param fileName
     * @return
     */
    private Drawable loadDrawableFromAssets(String fileName) {
        // Returns null when the asset can't be opened or decoded; the exception is printed and
        // swallowed, and the stream goes to PbHttpUtils.closeStream on every path, including when
        // open failed and ibs is still null.
        Drawable res = null;
        InputStream ibs = null;
        try {
            ibs = new BufferedInputStream(context.getAssets().open(fileName));
            res = Drawable.createFromStream(ibs, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbHttpUtils.closeStream(ibs);
        }

        return res;
    }

    /**
     * 恢复之前的皮肤、版本状态
     */
    private void restoreThemeState()
    {
        // Stored values are read first so that hasNewerConfigVersion compares against what the
        // user last saved.
        loadStoredVersionAndTheme();

        // The stored theme is re-validated only when the config version went up; for example,
        // stored 1.0 with a theme the 2.0 config no longer lists switches to defaultThemeId, and
        // 2.0 is saved as the user's version.
        if (hasNewerConfigVersion())
        {
            //如果主题文件中不包含之前设置的皮肤参数，则换成默认的皮肤
            if (!isThemeExist(currentThemeId))
            {
                currentThemeId = defaultThemeId;
            }

            currentVersion = configVersion;
            saveStoredVersionAndTheme();
        }

        // When the follow-system flag is on, setTheme switches to Theme_Black or Theme_White
        // through changeTheme, which already persists, refreshes and broadcasts; otherwise
        // refreshCurrentTheme resolves the stored id. setTheme runs only on this restore path, not
        // in applyDefaultTheme.
        setTheme();
        refreshCurrentTheme();
    }

    /**
     * 应用默认的主题
     */
    private void applyDefaultTheme()
    {
        // 首次，从未设置过主题，加载默认主题
        currentVersion = configVersion;
        // Reached when no version was ever stored; saving here makes hasStoredTheme true, so later
        // inits take the restore path. With no DefaultThemeId in the config the id is empty, and
        // refreshCurrentTheme leaves currentTheme unchanged.
        currentThemeId = defaultThemeId;
        saveStoredVersionAndTheme();
        refreshCurrentTheme();
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the order matters: disabled
     * first, then enabled and pressed, then the empty set, which matches anything and must stay
     * last. A disabled view shows colorUnlock even while pressed.
     */
    public static StateListDrawable createBtnBackStateList(int colorPressed, int colorNormal, int colorUnlock) {
        StateListDrawable bg = new StateListDrawable();

        Drawable unlock = new ColorDrawable(colorUnlock);
        Drawable pressed = new ColorDrawable(colorPressed);
        Drawable normal = new ColorDrawable(colorNormal);

        bg.addState(new int[]{-android.R.attr.state_enabled}, unlock);
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);

        return bg;
    }

    /**
     * 创建根据选中状态的背景图片
     * @param context
     *            当前应用上下文
     * @param resNormal
     *            非选中时的背景图片的ID
     * @param resSelect
     *            选中时背景图片的ID
     * @return StateListDrawable
     */
    public static StateListDrawable createCheckSelector(Context context,
                                                        int resNormal, int resSelect) {
        // A resource id of -1 leaves that state's drawable null; any failure while loading, such
        // as an unknown id, makes the whole method return null instead of throwing.
        try {
            StateListDrawable bg = new StateListDrawable();
            Drawable normal = resNormal == -1 ? null : context.getResources()
                    .getDrawable(resNormal);
            Drawable select = resSelect == -1 ? null : context.getResources()
                    .getDrawable(resSelect);

            // Selected-and-enabled is matched first; the enabled entry and the empty fallback both
            // use the normal drawable, so disabled views also show it.
            bg.addState(new int[]{android.R.attr.state_selected,
                    android.R.attr.state_enabled}, select);
            bg.addState(new int[]{android.R.attr.state_enabled}, normal);
            bg.addState(new int[]{}, normal);
            return bg;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 创建根据点击状态的背景图片
     *
     * @param context   当前应用上下文
     * @param resNormal 非点击状态的背景图片的ID
     * @param resPress  点击状态的背景图片的ID
     * @return StateListDrawable
     */
    public static StateListDrawable createClickSelector(Context context,
                                                        int resNormal, int resPress) {
        // Same layout as createCheckSelector, keyed on state_pressed instead of state_selected.
        try {
            StateListDrawable bg = new StateListDrawable();
            Drawable normal = resNormal == -1 ? null : context.getResources()
                    .getDrawable(resNormal);
            Drawable press = resPress == -1 ? null : context.getResources()
                    .getDrawable(resPress);

            bg.addState(new int[]{android.R.attr.state_pressed,
                    android.R.attr.state_enabled}, press);
            bg.addState(new int[]{android.R.attr.state_enabled}, normal);
            bg.addState(new int[]{}, normal);
            return bg;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 有没有更新的配置版本（比当前用户的版本）
     */
    private boolean hasNewerConfigVersion()
    {
        // Both strings go through PbSTD.StringToDouble and are compared as numbers: config 2.1
        // against stored 2.0 counts as newer, while equal values do not.
        return PbSTD.StringToDouble(configVersion) > PbSTD.StringToDouble(currentVersion);
    }

    /**
     * 刷新当前的皮肤
     */
    private void refreshCurrentTheme()
    {
        // When the id is absent, currentTheme keeps its previous value, which before any
        // successful lookup is the empty PbTheme created with the field.
        if (currentThemeId != null && themeMap != null && themeMap.containsKey(currentThemeId))
        {
            currentTheme = themeMap.get(currentThemeId);
        }
    }

    private void loadHqListFontSize() {
        // Only the stored value 1 means big font, so the default 0 and any other number read as
        // normal size.
        int size = PbPreferenceEngine.getInstance().getInt(PRE_NAME_HQ_LIST_FONT_SIZE, PRE_KEY_HQ_LIST_BIG_FONT_SIZE, 0);
        hqListBigFont = size == 1;
    }

    /**
     * 判断是否有保存本地用户之前的皮肤、版本场景
     */
    private void restoreOrApplyTheme()
    {
        // hasStoredTheme checks only the version key, which saveStoredVersionAndTheme writes on
        // both branches, so after the first init the restore branch is taken.
        if (hasStoredTheme())
        {
            // 有保存本地
            restoreThemeState();
        }
        else
        {
            applyDefaultTheme();
        }
    }

    /**
     * 获取指定颜色（带透明度）
     *
     * @param alpha
     * @param rgb
     * @return
     */
    public static int getColorWithAlpha(float alpha, int rgb) {
        // alpha is a 0 to 1 fraction scaled to 0 to 255, truncated and clamped; for example 0.5
        // gives 127, so rgb 0xFF336699 becomes 0x7F336699. The input's own alpha byte is masked
        // away, and 1.5 clamps to 255.
        int _alpha = (int) (alpha * 0xFF);
        _alpha = Math.max(0, _alpha);
        _alpha = Math.min(255, _alpha);
        int color = _alpha << 24;
        color += (rgb & 0x00FFFFFF);
        return color;
    }


    /**
     * 获取皮肤管理类的单例模式
     *
     * @return
     */
    public static synchronized PbThemeManager getInstance()
    {
        // Only this method is synchronized; the other methods of the instance have no locking of
        // their own.
        if (instance == null)
        {
            instance = new PbThemeManager();
        }
        return instance;
    }

    /**
     * 获取配置好的经典、长辈风格
     */
    private void loadElderStyle()
    {
        // Defaults to empty when never stored, which getCurrentStyleId reports as Style_Younger.
        elderStyleId = PbPreferenceEngine.getInstance().getString(PREF_THEME_NAME, PREF_KEY_CURRENT_ELDER_STYLE_ID, "");
    }

    /**
     * 从PbThemeConfig.json配置文件中加载所有的皮肤配置信息
     */
    private void loadThemeConfig()
    {
        // Without a Context the file can't be read, so the previously loaded fields and lists stay
        // as they are.
        if (context == null)
        {
            return;
        }
        PbFileService fileService = new PbFileService(context);
        String confPath = PbGlobalData.getInstance().getPbresConfPathWithFileName(FILE_THEME_CONFIG);
        String configData = fileService.readFileWithPath(confPath);
        //如果读出的配置文件为空，则不生效
        if (TextUtils.isEmpty(configData))
        {
            return;
        }

        // The top-level value is cast to JSONObject; when parse returns null, every field keeps
        // its earlier value.
        JSONObject jsConfigData = (JSONObject) JSONValue.parse(configData);
        if (jsConfigData == null)
        {
            return;
        }
        //获取配置版本
        String temp = jsConfigData.getAsString(CONFIG_KEY_VERSION);
        // Missing keys become empty strings, never null. Version, default id and alert flag are
        // replaced even if the theme array below turns out to be missing.
        configVersion = (!TextUtils.isEmpty(temp)) ? temp : "";
        //默认皮肤ID
        temp = jsConfigData.getAsString(CONFIG_KEY_DEFAULT_THEME_ID);
        defaultThemeId = (!TextUtils.isEmpty(temp)) ? temp : "";
        //首次加载提示
        temp = jsConfigData.getAsString(CONFIG_KEY_FIRST_LOADING_ALERT);
        firstLoadingAlert = (!TextUtils.isEmpty(temp)) ? temp : "";
        //获取所有皮肤的数据列表
        JSONArray jsonArray = (JSONArray) jsConfigData.get(CONFIG_KEY_THEMES);
        // Returning here, before the clears, keeps the old theme lists when the config has no
        // PbTheme array or an empty one.
        if (jsonArray == null || jsonArray.isEmpty())
        {
            return;
        }
        // The lists are cleared first, so each call to init (for example from checkUpgrade)
        // rebuilds themeIds, themeMap and themeList from the current config.
        themeIds.clear();
        themeMap.clear();
        themeList.clear();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            JSONObject jsTheme = (JSONObject) jsonArray.get(i);
            // Null entries and entries without a themeId are skipped, so only themes that have an
            // id reach the three collections.
            if (jsTheme == null)
            {
                continue;
            }
            //遍历每个皮肤配置项
            PbTheme theme = new PbTheme();
            //皮肤ID,如果为空，则日志
            temp = jsTheme.getAsString(KEY_THEME_ID);
            if (TextUtils.isEmpty(temp))
            {
                PbLog.e(TAG, "themeId is empty");
                continue;
            }
            theme.themeId = temp;
            //皮肤名称
            temp = jsTheme.getAsString(KEY_THEME_NAME);
            if (!TextUtils.isEmpty(temp))
            {
                theme.themeName = temp;
            }
            //k线是否镂空
            String isKlineHollow = jsTheme.getAsString(KEY_KLINE_HOLLOW);
            // Only the exact string 1 sets the flag; it is stored in isDefaultTheme, which
            // isKlineHollow reads back.
            if ("1".equals(isKlineHollow))
            {
                theme.isDefaultTheme = true;
            }
            //创建皮肤的颜色变量
            JSONObject jsColors = (JSONObject) jsTheme.get(KEY_THEME_COLOR);
            // The color object is kept as parsed; lookups by color id are then answered by
            // PbTheme.
            if (jsColors != null)
            {
                theme.colors = jsColors;
            }

            // A repeated themeId is added twice to themeIds and themeList, while themeMap keeps
            // only the last entry for it.
            themeIds.add(theme.themeId);
            themeMap.put(theme.themeId, theme);
            themeList.add(theme);
        }
    }

    /**
     * 判断是否保存过主题
     */
    private boolean hasStoredTheme()
    {
        // Only the version key is checked; if the theme id key is absent,
        // loadStoredVersionAndTheme reads an empty id.
        return PbPreferenceEngine.getInstance().containsKey(PREF_THEME_NAME, PREF_KEY_CURRENT_VERSION);
    }

    /**
     * 判断配置皮肤中是否有这个皮肤
     */
    private boolean isThemeExist(String themeId)
    {
        // Null or empty ids are never valid, so changeTheme rejects them before touching any
        // state.
        if (themeIds == null || TextUtils.isEmpty(themeId))
        {
            return false;
        }
        return themeIds.contains(themeId);
    }

    /**
     * 加载sharepreference中保存的经典皮肤的版本号、皮肤号到变量中
     */
    private void loadStoredVersionAndTheme()
    {
        // Both fall back to empty strings when the keys are missing.
        currentVersion = PbPreferenceEngine.getInstance().getString(PREF_THEME_NAME, PREF_KEY_CURRENT_VERSION, "");
        currentThemeId = PbPreferenceEngine.getInstance().getString(PREF_THEME_NAME, PREF_KEY_CURRENT_THEME_ID, "");
    }

    /**
     * 保存用户的经典皮肤的版本号、皮肤号到sharepreferance
     */
    private void saveStoredVersionAndTheme()
    {
        // Version and theme id are written as a pair so that restoreThemeState later reads a
        // consistent state.
        PbPreferenceEngine.getInstance().saveString(PREF_THEME_NAME, PREF_KEY_CURRENT_VERSION, currentVersion);
        PbPreferenceEngine.getInstance().saveString(PREF_THEME_NAME, PREF_KEY_CURRENT_THEME_ID, currentThemeId);
    }

    private void sendThemeChangedBroadcast() {
        // The intent carries no extras; receivers must query the manager for the new state. It
        // uses the Context stored by init.
        Intent themeIntent = new Intent();
        themeIntent.setAction(ACTION_CHANGE_THEME);
        LocalBroadcastManager.getInstance(context).sendBroadcast(themeIntent);
    }

    /**
     * Must run after currentTheme is resolved, because the navbar colors are read from it as
     * strings; init, changeTheme and setCurrentThemeForBoCai call it.
     */
    private void saveThemeToLocalData()
    {
        //更换皮肤后保存数据到本地
        //APP内部保存的变量（此处为保存皮肤ID到PbLocalData）
        PbLocalDataAccess.getInstance().put("PbKey_Current_ThemeID", currentThemeId);
        //系统栏颜色
        PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_BackColor", getColorStringById("c_2_1"));
        //系统栏文字（标题）颜色
        PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_TitleColor", getColorStringById("c_1_4"));
    }

    /**
     * 更换为经典/长辈风格
     */
    public void changeElderStyle(String latestStyleId)
    {
        // Stores the style id and broadcasts the same action as a theme change, so receivers
        // should re-read both theme and style.
        elderStyleId = latestStyleId;
        PbPreferenceEngine.getInstance().saveString(PREF_THEME_NAME, PREF_KEY_CURRENT_ELDER_STYLE_ID, elderStyleId);
        //其他页面变化
        Intent themeIntent = new Intent();
        //发送修改皮肤的消息广播
        themeIntent.setAction(ACTION_CHANGE_THEME);
        LocalBroadcastManager.getInstance(context).sendBroadcast(themeIntent);
    }

    // 修改经典皮肤开关标志
    public void changeSystemThemeMenu(boolean flag) {
        // Only stores the flag; the theme follows the system night mode when setTheme next runs,
        // which happens on the restore path in init.
        systemThemeMenuFlag = flag;
        PbPreferenceEngine.getInstance().saveBoolean(PREF_THEME_NAME, PREF_KEY_SYSTEMTHEME_FLAG, systemThemeMenuFlag);
    }

    /**
     * 更换皮肤
     */
    public void changeTheme(String newThemeId) {
        // Unknown ids are logged and ignored, leaving the current theme, the stored preferences
        // and the listeners unchanged.
        if (!isThemeExist(newThemeId))
        {
            PbLog.e(TAG, "newThemeId=" + newThemeId + ", not exist.");
            return;
        }
        // The id is persisted, then currentTheme is resolved, then local data is written from the
        // new colors, and the broadcast comes last, so receivers read the new theme.
        currentThemeId = newThemeId;
        saveStoredVersionAndTheme();
        refreshCurrentTheme();
        saveThemeToLocalData();

        sendThemeChangedBroadcast();
    }

    /**
     * 检测是否有新版版本
     */
    public void checkUpgrade()
    {
        // Reads the same file as loadThemeConfig but only compares its Version with the one loaded
        // last; when it is strictly higher, init re-runs the whole load, restore and save
        // sequence.
        if (context == null)
        {
            return;
        }

        PbFileService fileService = new PbFileService(context);
        String confPath = PbGlobalData.getInstance().getPbresConfPathWithFileName(FILE_THEME_CONFIG);
        String configData = fileService.readFileWithPath(confPath);
        //如果配置文件内容为空，则返回
        if (TextUtils.isEmpty(configData))
        {
            return;
        }
        //将content转换为KEY-Vaule
        JSONObject jsConfigData = (JSONObject) JSONValue.parse(configData);
        if (jsConfigData == null)
        {
            return;
        }
        String temp = jsConfigData.getAsString(CONFIG_KEY_VERSION);
        if (PbSTD.StringToDouble(temp) > PbSTD.StringToDouble(configVersion))
        {
            // 有最新版本，更新相关数据
            init(context);
        }
    }

    public void closeElderStyle(){
        // Compares against the effective style, ignoring case, so no broadcast is sent when the
        // style is already Style_Younger, including when none was ever stored.
        if(!"Style_Younger".equalsIgnoreCase(getInstance().getCurrentStyleId())){
            getInstance().changeElderStyle("Style_Younger");
        }
    }

    public boolean containColorId(String id)
    {
        // False when no theme object is set; otherwise the answer comes from PbTheme.containColor.
        if (currentTheme == null)
        {
            return false;
        }
        return currentTheme.containColor(id);
    }

    public ShapeDrawable createBackgroundRectShape()
    {
        // 边框宽度
        float mOuterRPx = 5;
        // A 5 px border in c_4_13 is drawn over the c_4_1 fill; the stroke is centered on the
        // rectangle edge, so half of its width lies outside the shape.
        return new PbShapeDrawable(new RectShape(), mOuterRPx, getInstance().getColorById("c_4_1"), getInstance().getColorById("c_4_13"));

    }

    public ShapeDrawable createBackgroundRoundRectShape()
    {
        // Delegates to the overload with 15 px corners and a 3 px border.
        return createBackgroundRoundRectShape("c_4_1", "c_4_13");
    }
    /**
     * 选中项颜色设置为c_1_1,其他颜色设置为c_1_6
     *
     * @return
     */
    public ColorStateList createColorStateList()
    {
        return createColorStateList("c_1_1", "c_1_6");
    }

    /**
     * 创建点量详情框颜色列表
     * @return
     */
    public ColorStateList createColorStateListForHqDetail() {
        // Checked views get c_21_6 and all other states c_21_1; the argument order is checked,
        // then normal.
        return createColorStateList("c_21_6", "c_21_1");
    }

    public ShapeDrawable createHqMenuPopBgShape()
    {
        // 圆角
        float mOuterRPx = PbViewTools.dip2px(10);
        // Radii are x and y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded, by 10 dp.
        float[] mOuterR = new float[]{mOuterRPx, mOuterRPx, mOuterRPx, mOuterRPx,
                0, 0, 0, 0};
        // Border width 0 with border color 0, which is fully transparent, leaves only the c_24_5
        // fill visible.
        RoundRectShape mHqMenuPopBG = new RoundRectShape(mOuterR, null, null);
        // 背景
        ShapeDrawable mHqBgdrawable = new PbShapeDrawable(mHqMenuPopBG,
                0, PbThemeManager.getInstance().getColorById("c_24_5"),0);
        return mHqBgdrawable;
    }

    /**
     * 表示一个按钮被按下或者整个被选中的状态
     *
     * @return
     */
    public StateListDrawable createStateListDrawable()
    {
        // Pressed shows c_4_4 and every other state c_4_1; list rows use this as their default and
        // odd-row background.
        return createStateListDrawable(getInstance().getColorById("c_4_4"), getInstance().getColorById("c_4_1"));
    }

    /**
     * 根据皮肤设置系统栏样式
     *
     * @param activity
     */
    public void fitSystemBarBackColor(Activity activity)
    {
        // setSystemUiVisibility replaces the whole flag set. For Theme_White, which is also
        // reported when no id is set, API 23+ gets only the light status bar flag so icons draw
        // dark, and below API 23 nothing changes; every other theme gets only LAYOUT_STABLE,
        // clearing an earlier light flag.
        if (activity == null)
        {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if ("Theme_White".equals(getCurrentThemeId()))
        {
            //白色皮肤下，状态栏图标为黑色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // LIGHT_STATUS_BAR_COLOR
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        else
        {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void fitSystemBarBackColorForMainActivity(Activity activity)
    {
        // Uses LAYOUT_STABLE whatever the theme, which also clears a light status bar flag;
        // activity must be non-null.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public Bitmap getBitmapByAssetsResourceId(String resId)
    {
        // The postfix goes before the first dot: under Theme_Black, icon.png is tried as
        // icon_black.png and falls back to icon.png if that fails, and a.b.png becomes
        // a_black.b.png. Names without a dot load as given. resId must be non-null.
        Bitmap bitmap = null;
        String resourceId;
        if (resId.contains("."))
        {
            int i = resId.indexOf(".");
            String entend = resId.substring(i);
            String name = resId.substring(0, i);
            String temp = name + this.getThemePostfix() + entend;
            bitmap = getBitmapFromAssets(temp);
            if (bitmap == null)
            {
                bitmap = getBitmapFromAssets(resId);
            }
        }
        else
        {
            bitmap = getBitmapFromAssets(resId);
        }
        return bitmap;
    }

    //从代码中获取图片
    public Bitmap getBitmapByResourceId(String resId)
    {
        // This lookup has no fallback to the unsuffixed name, so under Theme_Black a missing
        // foo_black returns null even if foo exists; getIdentifier returns 0 for unknown names.
        Bitmap bitmap = null;
        String tempId = resId + this.getThemePostfix();
        int id = context.getResources().getIdentifier(tempId, "drawable", context.getPackageName());
        if (id != 0)
        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);

        }
        return bitmap;
    }

    public Bitmap getBitmapFromAssets(String fileName)
    {
        // Null on a missing asset or undecodable data; exceptions are printed and swallowed, and
        // the stream is closed on every path.
        Bitmap res = null;
        InputStream ibs = null;
        try
        {
            ibs = new BufferedInputStream(context.getAssets().open(fileName));
            res = BitmapFactory.decodeStream(ibs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            PbHttpUtils.closeStream(ibs);
        }

        return res;
    }

    public int getColorById(String id, int defaultColor)
    {
        // The default is used only when no theme is set and it isn't -1; since -1 is 0xFFFFFFFF,
        // opaque white can't serve as a default and falls through to opaque black. With a theme
        // set, the default is ignored.
        if (currentTheme == null)
        {
            if (defaultColor != -1)
            {
                return defaultColor;
            }
        }
        return getColorById(id);
    }

    /**
     * 获取带滤色的图片并变色（合）
     *
     * @param
     * @param colorId 目标颜色
     * @return
     */
    public Drawable getColorFilterDrawable(String source, String colorId)
    {
        // Loads the plain resource without the theme postfix, then tints it. mutate gives the
        // drawable its own state, so the filter doesn't reach other drawables from the same
        // resource; SRC_ATOP keeps the image's alpha and replaces its color.
        Drawable gray = getDrawableByResourceIdNoTheme(source);
        if (gray != null && !TextUtils.isEmpty(colorId)) {
            gray = gray.mutate();
            gray.setColorFilter(getInstance().getColorById(colorId), PorterDuff.Mode.SRC_ATOP);
        }
        return gray;
    }

    /**
     * 获取配置表中的颜色值
     *
     * @param colorId
     * @return
     */
    public String getColorStringById(String colorId)
    {
        // Without a theme this returns black as a hex string; otherwise PbTheme formats the value.
        if (currentTheme == null)
        {
            return "#000000";
        }
        return currentTheme.getColorStringById(colorId);
    }

    /**
     * 获取当前的风格
     */
    public String getCurrentStyleId()
    {
        // Null or empty means Style_Younger; any other stored value is returned unchanged, with
        // its casing.
        return TextUtils.isEmpty(elderStyleId) ? "Style_Younger" : elderStyleId;
    }

    /**
     * 获取当前皮肤的ID
     */
    public String getCurrentThemeId()
    {
        // An empty id is reported as Theme_White, which fitSystemBarBackColor relies on to treat
        // an unset theme as white.
        return TextUtils.isEmpty(currentThemeId) ? "Theme_White" : currentThemeId;
    }

    /**
     * 获取app最上面状态栏的背景色
     * @return
     */
    public int getDefaultStatusBarAndNavBarColor(){
        PbThemeManager.getInstance().getDownColor();
        // Same c_2_1 entry that saveThemeToLocalData stores as the navbar background string.
        return getColorById("c_2_1");
    }

    /**
     * 获取色表c_1_3内定义的颜色值
     *
     * @return
     */
    public int getDownColor()
    {
        return getColorById("c_1_3");
    }

    public Drawable getDrawableByResourceId(String resId)
    {
        // Tries resId with the postfix, then plain resId; null when neither drawable name exists.
        // The two-argument getDrawable loads without a Resources.Theme.
        Drawable bitmap = null;
        String tempId = resId + this.getThemePostfix();
        int id = context.getResources().getIdentifier(tempId, "drawable", context.getPackageName());
        if (id != 0)
        {
            bitmap = context.getResources().getDrawable(id, null);
        }
        else
        {
            id = context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
            if (id != 0)
            {
                bitmap = context.getResources().getDrawable(id, null);
            }
        }
        return bitmap;
    }

    public Drawable getDrawableByResourceIdNoTheme(String resId)
    {
        Drawable bitmap = null;
        // Ignores the theme postfix; getColorFilterDrawable and getHQDetailMenusDrawable use it
        // for images they tint themselves.
        int id = context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
        if (id != 0)
        {
            bitmap = context.getResources().getDrawable(id, null);
        }
        return bitmap;
    }

    /**
     * 获取色表c_1_6内定义的颜色值
     *
     * @return
     */
    public int getEqualColor()
    {
        // Same c_1_6 entry as getGeneralTextColor and the unchecked color of
        // createColorStateList().
        return getColorById("c_1_6");
    }

    /**
     * 获取色表c_1_6内定义的颜色值
     * @return
     */
    public int getGeneralTextColor()
    {
        return getColorById("c_1_6");
    }

    /**
     * 获取点量行情详情界面自定义菜单
     * @param context
     * @param imgName
     * @return
     */
    public Drawable getHQDetailMenusDrawable(Context context,String imgName){
        // Reads the image from the app files dir under PbGlobalData.CONF_PATH with the manager's
        // Context. If the file doesn't decode, the unthemed pb_func_default drawable is used, and
        // the result is tinted c_21_12 after mutate.
        Drawable gray = Drawable.createFromPath(this.context.getFilesDir() + PbGlobalData.CONF_PATH
                + "/" + imgName);
        if(gray==null){
            gray = getInstance().getDrawableByResourceIdNoTheme("pb_func_default");
        }
        gray = gray.mutate();
        gray.setColorFilter(getInstance().getColorById("c_21_12"), PorterDuff.Mode.SRC_ATOP);
        return gray;
    }

    public StateListDrawable getHQListItemPressBackgroundSelector()
    {
        return createStateListDrawable();
    }

    /**
     * 该方法属于点量行情列表
     * ListView中AdapterView 按下状态
     *
     * @param pos 用于判断斑马纹背景索引
     * @return
     */
    public StateListDrawable getHQListItemPressBackgroundSelectorWithPos(int pos)
    {
        // Even positions such as 0 and 2 get c_divider_strip as their normal color, odd ones
        // c_4_1, and both use c_4_4 when pressed. A negative odd pos gives remainder -1 and also
        // takes the odd branch.
        if (pos % 2 == 0)
        {
            return createStateListDrawable(getInstance().getColorById("c_4_4"), getInstance().getColorById("c_divider_strip"));
        }
        else
        {
            return createStateListDrawable();
        }
    }

    /**
     * 获取折线时间选择的背景drawable
     * @param mBgWidthPx
     * @param mBgHeightPx
     * @param mOuterRPx
     * @return
     */
    public ShapeDrawable getLineSelecItemBgDrawable(int mBgWidthPx,int mBgHeightPx,int mOuterRPx) {
        // All corners share one px radius; only the paint color is set, so the shape is filled
        // with c_22_21 and has no border.
        float[] mOuterR = new float[]{mOuterRPx, mOuterRPx, mOuterRPx, mOuterRPx,
                mOuterRPx, mOuterRPx, mOuterRPx, mOuterRPx };
        RoundRectShape bgShape = new RoundRectShape(mOuterR, null, null);

        ShapeDrawable bgDrawable = new ShapeDrawable(bgShape);
        Paint p = bgDrawable.getPaint();
        p.setColor(PbThemeManager.getInstance().getColorById("c_22_21"));

        // Gives the drawable its own size, used by views that wrap their content around it.
        bgDrawable.setIntrinsicWidth(mBgWidthPx);
        bgDrawable.setIntrinsicHeight(mBgHeightPx);
        return bgDrawable;
    }

    /**
     * 获取无数据时的颜色(c_1_8规定的颜色)
     *
     * @return
     */
    public int getNoDataColor()
    {
        return getColorById("c_1_8");
    }

    /**
     * 获取筹码界面无涨无跌的颜色
     * @return
     */
    public int getNoUpNoDownColor(){
        return getColorById("c_1_16");
    }

    /**
     * 获取选中文字的颜色(c_1_1)
     *
     * @return
     */
    public int getSelectedTextColor()
    {
        return getColorById("c_1_1");
    }

    /**
     * 获取保存的经典皮肤开关标志
     * @param
     * @return
     */
    public boolean getSystemThemeFlag()
    {
        // Reads the preference on every call, default false, and overwrites the field, so the
        // field only caches the stored value.
        systemThemeMenuFlag = PbPreferenceEngine.getInstance().getBoolean(PREF_THEME_NAME, PREF_KEY_SYSTEMTHEME_FLAG, false);
        return systemThemeMenuFlag;
    }

    /**
     * 点量T/单块点击样式
     */
    public StateListDrawable getTSingleListItemPressBackgroundSelector(String pressColor,String normalColor)
    {
        // Both color ids resolve now; the drawable holds fixed ints and must be rebuilt after a
        // theme change broadcast to follow the new theme.
        return createStateListDrawable(getInstance().getColorById(pressColor), getInstance().getColorById(normalColor));
    }

    /**
     * 获取皮肤变更广播的过滤器
     * @return
     */
    public IntentFilter getThemeFilter()
    {
        // Register with LocalBroadcastManager, the same manager the change methods send on; theme
        // and style changes both arrive on this one action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHANGE_THEME);
        return filter;
    }

    /**
     * 获取所有的皮肤列表
     */
    public ArrayList<PbTheme> getThemeList()
    {
        // Holds the themes in config order.
        return (themeList == null) ? new ArrayList<PbTheme>() : themeList;
    }

    /**
     * 获取当前的皮肤的后缀 {@link PbThemeManager#BLACK_THEME_RESOURCE_POSTFIX}
     */
    public String getThemePostfix()
    {
        // Only Theme_Black gets _black; white and any other theme id use the empty postfix, and so
        // the base resource names.
        if (isBlackTheme())
        {
            return BLACK_THEME_RESOURCE_POSTFIX;
        }
        else
        {
            return WHITE_THEME_RESOURCE_POSTFIX;
        }
    }

    /**
     * 获取色表c_1_2内定义的颜色值
     *
     * @return
     */
    public int getUpColor()
    {
        return getColorById("c_1_2");
    }

    /**
     * 获取色表c_1_5内定义的颜色值
     *
     * @return
     */
    public int getUpDownStopTextColor()
    {
        return getColorById("c_1_5");
    }

    /**
     * 启动APP时，装载PbThemeConfig和妥善保存和设置皮肤与版本
     */
    public void init(Context context)
    {
        // Order matters: the Context first, since loading and broadcasts need it; config before
        // restore, because isThemeExist and refreshCurrentTheme read themeIds and themeMap; local
        // data after the theme is resolved, since it reads its colors. checkUpgrade calls init
        // again, repeating every step.
        this.context = context;
        loadThemeConfig();
        restoreOrApplyTheme();
        saveThemeToLocalData();
        loadElderStyle();
        loadHqListFontSize();
    }

    /**
     * 当前皮肤是否是黑色皮肤
     */
    public boolean isBlackTheme()
    {
        if (currentTheme == null)
        {
            return false;
        }
        // Checks the resolved theme object's id, not currentThemeId, so it matches the colors
        // actually served.
        return "Theme_Black".equals(currentTheme.themeId);
    }

    /**
     * 判断现在是否是长辈模式
     *
     * @return
     */
    public boolean isElderStyle()
    {
        return !TextUtils.isEmpty(elderStyleId) && "Style_older".equals(elderStyleId);
    }

    /**
     * 判断是否第一次设置皮肤
     *
     * @return
     */
    public boolean isFirstSetupTheme() {
        // True until setFirstTheme stores false.
        return PbPreferenceEngine.getInstance().getBoolean(PREF_THEME_NAME, PREF_KEY_FIRST_SETUP_THEME, true);
    }

    public boolean isHQListBigFont() {
        return this.hqListBigFont;
    }

    /**
     * k线是否镂空
     */
    public boolean isKlineHollow()
    {
        if (currentTheme == null)
        {
            return false;
        }
        // isDefaultTheme holds the klineHollow flag parsed from the config.
        return currentTheme.isDefaultTheme;
    }

    /**
     * 进入APP是否需要首次加载提示
     *
     * @return
     */
    public boolean isNeedFirstLoadingAlert()
    {
        // True only when FirstLoadingAlert in the last loaded config is 1; a missing key leaves an
        // empty string and gives false.
        return !TextUtils.isEmpty(firstLoadingAlert) && "1".equalsIgnoreCase(firstLoadingAlert);
    }

    /**
     * 当前皮肤是否是白色皮肤
     */
    public boolean isWhiteTheme()
    {
        if (currentTheme == null)
        {
            return false;
        }
        return "Theme_White".equals(currentTheme.themeId);
    }

    /**
     * 打开长辈模式
     */
    public void openElderStyle(){
        // Broadcasts only when the effective style differs from Style_older, ignoring case.
        if(!"Style_older".equalsIgnoreCase(getInstance().getCurrentStyleId())){
            getInstance().changeElderStyle("Style_older");
        }
    }

    /**
     * 应用颜色值到View 背景色
     *
     * @param view
     * @param id
     */
    public void setBackgroundColor(View view, String id)
    {
        if (view == null)
        {
            return;
        }
        int color = getColorById(id);
        view.setBackgroundColor(color);
    }

    /**
     * 应用颜色值到View 背景色
     *
     * @param activity
     * @param colorId
     * @param id
     */
    public void setBackgroundColorByResIdWithPbColorId(Activity activity, int colorId, String id)
    {
        if (activity == null)
        {
            return;
        }
        // The int argument is a view id passed to findViewById; a missing view is ignored.
        View text = activity.findViewById(colorId);

        if (text == null)
        {
            return;
        }
        this.setBackgroundColor(text, id);
    }

    /**
     * 根据名称自动查找ID 应用背景图片到View
     *
     * @param v
     *            View
     * @param resId
     *            资源名称前缀
     */
    public void setBackgroundResource(View v, String resId)
    {
        if (v == null)
        {
            return;
        }
        // If neither the themed nor the plain drawable exists, the view keeps its current
        // background.
        String tempId = resId + this.getThemePostfix();
        int id = context.getResources().getIdentifier(tempId, "drawable", context.getPackageName());
        if (id != 0)
        {
            v.setBackgroundResource(id);
        }
        else
        {
            id = context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
            if (id != 0)
            {
                v.setBackgroundResource(id);
            }
        }
    }

    /**
     * 设置View 背景(默认选择器)
     * @param view
     * @param resNormal 正常状态下
     * @param resSelect 选择状态下
     */
    public void setBackgroundSelector(View view, String resNormal, String resSelect) {
        // Both themed names must resolve and there is no fallback to plain names; if either is
        // missing the background is left as it is.
        String tempId = resNormal + this.getThemePostfix();
        int idNormal = context.getResources().getIdentifier(tempId, "drawable", context.getPackageName());
        tempId = resSelect + this.getThemePostfix();
        int idSelect = context.getResources().getIdentifier(tempId, "drawable", context.getPackageName());
        if (idNormal != 0 && idSelect != 0) {
            // Selected and enabled shows the select drawable; all other states show the normal
            // one.
            Drawable bgDrawable = PbThemeManager.createCheckSelector(context, idNormal, idSelect);
            view.setBackground(bgDrawable);
        }
    }

    /**
     * 设置View 背景(自定义颜色选择器)
     * @param view
     * @param resNormal 正常状态下的颜色
     * @param resPress 按下状态下的颜色
     */
    public void setBgColorClickSelector(View view, String resNormal, String resPress) {
        // Colors resolve once at call time; an empty id leaves the background unchanged.
        if (!TextUtils.isEmpty(resNormal) && !TextUtils.isEmpty(resPress)) {
            Drawable bgDrawable = PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById(resPress), PbThemeManager.getInstance().getColorById(resNormal));
            view.setBackground(bgDrawable);
        }
    }

    /**
     * 设置当前皮肤(波彩)
     */
    public void setCurrentThemeForBoCai(){
        // Skips changeTheme, so nothing is validated, saved to preferences or broadcast. If the
        // config has no Theme_Black, currentTheme becomes null and the null branches in the
        // getters apply, such as opaque black from getColorById.
        currentTheme = themeMap.get( "Theme_Black");
        currentThemeId = "Theme_Black";
        saveThemeToLocalData();
    }

    /**
     * 应用颜色值到View 提示文字颜色
     *
     * @param editText
     * @param colorId
     */
    public void setEditTextHintColor(TextView editText, String colorId)
    {
        if (editText == null)
        {
            return;
        }
        int color = getColorById(colorId);
        editText.setHintTextColor(color);
    }

    public void setEditTextHintColorByResIdWithPbColorId(Activity activity, int resId, String colorId)
    {
        if (activity == null)
        {
            return;
        }

        TextView editText = ((TextView) activity.findViewById(resId));

        if (editText == null)
        {
            return;
        }
        this.setEditTextHintColor(editText, colorId);
    }

    /**
     * 设置已经不是第一次设置皮肤
     */
    public void setFirstTheme(){
        PbPreferenceEngine.getInstance().saveBoolean(PREF_THEME_NAME, PREF_KEY_FIRST_SETUP_THEME, false);
    }

    public void setHQListBigFont(boolean isBigModel) {
        this.hqListBigFont = isBigModel;
        // Writes 1 or 0, the values loadHqListFontSize reads back.
        PbPreferenceEngine.getInstance().saveInt(PRE_NAME_HQ_LIST_FONT_SIZE, PRE_KEY_HQ_LIST_BIG_FONT_SIZE, isBigModel ? 1 : 0);
    }

    /**
     * 应用图片到View图片源上
     *
     * @param view
     * @param resId
     */
    public void setImageResource(ImageView view, String resId)
    {
        // Same themed-then-plain lookup as setBackgroundResource; with no match the image stays
        // unchanged. view must be non-null.
        String tempId = resId + this.getThemePostfix();
        int id = context.getResources().getIdentifier(tempId, "drawable", context.getPackageName());
        if (id != 0)
        {
            view.setImageResource(id);
        }
        else
        {
            id = context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
            if (id != 0)
            {
                view.setImageResource(id);
            }
        }
    }

    /**
     * 设置View 背景（选择器 圆角）
     * @param view
     * @param btnbgNormal 正常状态下的颜色
     * @param btnbgPressed 按下状态下的颜色
     * @param outerRPx 外边框圆角
     */
    public void setRoundRectClickSelector(View view, String btnbgNormal, String btnbgPressed, float outerRPx,int paddingLeft,int paddingTop,int paddingRight,int paddingBottom) {
        // Each state's shape uses one color for both fill and border with width 0, so only the
        // fill is visible.
        if (!TextUtils.isEmpty(btnbgNormal) && !TextUtils.isEmpty(btnbgPressed)) {
            // 背景
            ShapeDrawable drawableD = PbThemeManager.getInstance()
                    .createBackgroundRoundRectShape(outerRPx, 0,
                            btnbgPressed, btnbgPressed);
            ShapeDrawable drawableAN = PbThemeManager.getInstance()
                    .createBackgroundRoundRectShape(outerRPx, 0,
                            btnbgNormal, btnbgNormal);
            StateListDrawable drawable = new StateListDrawable();
            // Insets apply only when at least one padding is positive; then all four values go to
            // InsetDrawable, shrinking the drawn area inside the view's bounds.
            if (paddingLeft > 0 || paddingTop > 0 || paddingBottom > 0 || paddingRight > 0) {
                InsetDrawable insetD = new InsetDrawable(drawableD,
                        paddingLeft, paddingTop, paddingRight, paddingBottom);
                InsetDrawable insetAN = new InsetDrawable(drawableAN,
                        paddingLeft, paddingTop, paddingRight, paddingBottom);

                // Only pressed and default states exist, so selected or disabled views show the
                // normal shape.
                drawable.addState(
                        new int[]{android.R.attr.state_pressed},
                        insetD);
                drawable.addState(new int[]{}, insetAN);
            } else {
                drawable.addState(
                        new int[]{android.R.attr.state_pressed},
                        drawableD);
                drawable.addState(new int[]{}, drawableAN);
            }
            view.setBackground(drawable);
        }
    }

    /**
     * 应用颜色值到View 字体颜色
     *
     * @param textView
     * @param colorId
     */
    public void setTextColor(TextView textView, String colorId)
    {
        if (textView == null)
        {
            return;
        }
        int color = getColorById(colorId);
        textView.setTextColor(color);
    }

    /**
     * 应用颜色值到View 字体颜色
     *
     * @param activity
     * @param colorId
     * @param id
     */
    public void setTextColorByResIdWithPbColorId(Activity activity, int colorId, String id)
    {
        if (activity == null)
        {
            return;
        }

        TextView text = ((TextView) activity.findViewById(colorId));

        if (text == null)
        {
            return;
        }
        this.setTextColor(text, id);
    }

    /**
     * 设置多个TextView字体颜色
     *
     * @param id
     * @param textViews
     */
    public void setTextViewsColor(String id, TextView... textViews)
    {
        // The color is resolved once and applied to each view; every element must be non-null.
        int color = getColorById(id);
        for (TextView textView : textViews)
        {
            textView.setTextColor(color);
        }
    }

    /**
     *  设置当前皮肤（跟随系统深色模式）
     */
    public void setTheme()
    {
        if (getSystemThemeFlag())
        {
            // Masking with UI_MODE_NIGHT_YES keeps only the night bit. The Context held by
            // PbGlobalData is used, not the one given to init.
            int currentNightMode = PbGlobalData.getInstance().getContext().getResources()
                    .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES;
            if (currentNightMode != 0)
            {
                // Goes through changeTheme, so a config lacking the target id leaves the theme as
                // it is; a successful switch persists and broadcasts even when the id is already
                // current.
                changeTheme("Theme_Black");
            }
            else
            {
                changeTheme("Theme_White");
            }
        }
    }

    /**
     * 创建边框为圆角，填充指定颜色色值的画图形
     *
     * @param fillColor   要填充的色值
     * @param borderColor 边框的色值
     * @return
     */
    public ShapeDrawable createBackgroundRoundRectShape(String fillColor, String borderColor)
    {
        // Fixed 15 px corners with a 3 px border.
        return createBackgroundRoundRectShape(fillColor, 3, borderColor);
    }

    /**
     * 创建Selector TextColor
     *
     * @param idChecked
     * @param idnormal
     * @return
     */
    public ColorStateList createColorStateList(String idChecked, String idnormal)
    {
        // Colors and states are parallel arrays; the empty state set catches every state that
        // isn't checked, so it must stay last.
        int color[] = {getInstance().getColorById(idChecked), getInstance().getColorById(idnormal)};

        int[] attrPressed = new int[]{android.R.attr.state_checked};
        int[] attrDefault = new int[]{};

        int[][] states = new int[][]{attrPressed, attrDefault};

        return new ColorStateList(states, color);
    }

    /**
     * 创建边框为圆角（四个边角半径相同），填充指定颜色指定宽度的画图形
     *
     * @param outerRadius 半径
     * @param fillColor   要填充的色值
     * @param borderColor 边框的色值
     * @return
     */
    public ShapeDrawable createBackgroundRoundRectShape(float outerRadius, int borderWidth, String fillColor,
                                                        String borderColor)
    {
        // 圆角
        float[] mOuterR = new float[]{outerRadius, outerRadius, outerRadius, outerRadius,
                outerRadius, outerRadius, outerRadius, outerRadius };
        RectF mInset = new RectF(3, 3, 3, 3);
        // outerRadius is applied in px to all corners; an empty fillColor yields an outline-only
        // PbTransBgShapeDrawable with a transparent interior.
        RoundRectShape mBgShape = new RoundRectShape(mOuterR, null, null);
        // 背景
        if (TextUtils.isEmpty(fillColor))
        {
            return new PbTransBgShapeDrawable(mBgShape, borderWidth, getInstance().getColorById(borderColor));
        }
        ShapeDrawable mBgdrawable = new PbShapeDrawable(mBgShape, borderWidth, getInstance().getColorById(fillColor),
                getInstance().getColorById(borderColor));
        return mBgdrawable;
    }

    /**
     * 创建边框为圆角，填充指定颜色色值的画图形
     *
     * @param fillColor   要填充的色值
     * @param borderColor 边框的色值
     * @return
     */
    public ShapeDrawable createBackgroundRoundRectShape(String fillColor, int borderWidth, String borderColor)
    {
        // 圆角
        float[] mOuterR = new float[]{15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f};
        RectF mInset = new RectF(3, 3, 3, 3);
        // Fixed 15 px corners with a caller-chosen border width; the fill color is used as given,
        // with no empty-fill branch.
        RoundRectShape mBgShape = new RoundRectShape(mOuterR, null, null);
        // 背景
        ShapeDrawable mBgdrawable = new PbShapeDrawable(mBgShape, borderWidth, getInstance().getColorById(fillColor),
                getInstance().getColorById(borderColor));
        return mBgdrawable;
    }

    /**
     * 创建边框为圆角（单位px），填充指定颜色色值的画图形
     *
     * @param outerR      半径
     * @param fillColor   要填充的色值
     * @param borderColor 边框的色值
     * @return
     */
    public ShapeDrawable createBackgroundRoundRectShape(float[] outerR, int borderWidth, String fillColor,
                                                        String borderColor)
    {
        // 圆角
        RoundRectShape mBgShape = new RoundRectShape(outerR, null, null);
        // 背景
        if (TextUtils.isEmpty(fillColor))
        {
            // As in the float-radius overload, an empty fillColor gives an outline only; outerR
            // goes straight to RoundRectShape, which needs at least eight values, an x and y
            // radius per corner from top-left clockwise.
            return new PbTransBgShapeDrawable(mBgShape, borderWidth, getInstance().getColorById(borderColor));
        }
        ShapeDrawable mBgdrawable = new PbShapeDrawable(mBgShape, borderWidth, getInstance().getColorById(fillColor),
                getInstance().getColorById(borderColor));
        return mBgdrawable;
    }

    public ShapeDrawable createBackgroundRoundRectShape(String fillColor, String borderColor, int borderWidth)
    {
        // 圆角
        float[] mOuterR = new float[]{15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f};
        RectF mInset = new RectF(3, 3, 3, 3);
        // Same result as the (String, int, String) overload, with the border width as the last
        // argument.
        RoundRectShape mBgShape = new RoundRectShape(mOuterR, null, null);
        // 背景
        ShapeDrawable mBgdrawable = new PbShapeDrawable(mBgShape, borderWidth, getInstance().getColorById(fillColor),
                getInstance().getColorById(borderColor));
        return mBgdrawable;
    }

    /**
     * 根据ID从ColorTable中获取指定的颜色
     */
    public int getColorById(String id)
    {
        if (currentTheme == null)
        {
            // Opaque black when no theme object is set; otherwise the lookup, including an unknown
            // id, is left to PbTheme.
            return 0xff000000;
        }
        return currentTheme.getColorById(id);
    }

    public void setBackgroundColorByResIdWithPbColorId(View activity, int colorId, String id) {
        if (activity == null)
        {
            return;
        }

        // Same as the Activity version but searches only within the given view's hierarchy.
        View text = activity.findViewById(colorId);

        if (text == null)
        {
            return;
        }
        this.setBackgroundColor(text, id);
    }

    public void setEditTextHintColorByResIdWithPbColorId(View activity, int resId, String id) {
        if (activity == null)
        {
            return;
        }

        TextView edit = activity.findViewById(resId);

        if (edit == null)
        {
            return;
        }
        this.setEditTextHintColor(edit, id);
    }

    public void setTextColorByResIdWithPbColorId(View activity, int resId, String id) {
        if (activity == null)
        {
            return;
        }

        TextView text = activity.findViewById(resId);

        if (text == null)
        {
            return;
        }
        this.setTextColor(text, id);
    }

    public class PbShapeDrawable extends ShapeDrawable
    {
        /**
         * fillPaint is the ShapeDrawable's own paint; strokePaint is a separate copy used only for
         * the border.
         */
        private Paint fillPaint, strokePaint;

        public PbShapeDrawable(Shape s, float outBorderSize, int fillColor, int outBorderColor)
        {
            super(s);
            // init paint
            fillPaint = getPaint();
            fillPaint.setColor(fillColor);
            fillPaint.setAntiAlias(true);
            // Copying after the fill color is set carries the anti-aliasing over; the copy then
            // switches to stroke style with its own width and color, and a width of 0 draws a
            // one-pixel hairline.
            Paint strokePaint = new Paint(fillPaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(outBorderSize);
            strokePaint.setColor(outBorderColor);
            this.strokePaint = strokePaint;
        }

        @Override
        public void onDraw(Shape shape, Canvas canvas, Paint paint)
        {
            // Ignores the paint argument and draws the fill first, then the stroke, so the border
            // lies on top of the fill.
            if (fillPaint != null)
                shape.draw(canvas, fillPaint);
            shape.draw(canvas, strokePaint);
        }
    }

    public class PbTransBgShapeDrawable extends ShapeDrawable
    {
        private Paint strokePaint;

        public PbTransBgShapeDrawable(Shape s, float outBorderSize, int outBorderColor)
        {
            super(s);
            // The drawable's own paint becomes the stroke, so nothing fills the interior and what
            // lies behind shows through.
            Paint strokePaint = getPaint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(outBorderSize);
            strokePaint.setColor(outBorderColor);
            this.strokePaint = strokePaint;
        }

        @Override
        public void onDraw(Shape shape, Canvas canvas, Paint paint)
        {
            shape.draw(canvas, strokePaint);
        }
    }

    public ShapeDrawable createBackgroundRectShape(float borderWidth, String fillColor, String borderColor) {
        // Square-cornered variant; an empty fillColor gives an outline only.
        if (TextUtils.isEmpty(fillColor))
        {
            return new PbTransBgShapeDrawable(new RectShape(), borderWidth, getInstance().getColorById(borderColor));
        }
        return new PbShapeDrawable(new RectShape(), borderWidth, getInstance().getColorById(fillColor),
                getInstance().getColorById(borderColor));
    }

    /**
     * 表示一个按钮被按下或者整个被选中的状态
     *
     * @return
     */
    public StateListDrawable createStateListDrawable(int colorPressed, int colorNormal)
    {
        StateListDrawable mStatelistDrawable = new StateListDrawable();
        Drawable mNormalDrawable = new ColorDrawable(colorNormal);
        Drawable mPressDrawable = new ColorDrawable(colorPressed);
        // Pressed is added before the empty state set, which matches every state; since the first
        // match wins, the reverse order would never show the pressed color.
        mStatelistDrawable.addState(new int[]{android.R.attr.state_pressed}, mPressDrawable);
        mStatelistDrawable.addState(new int[]{}, mNormalDrawable);
        return mStatelistDrawable;
    }

    /**
     * 制作一个带滤色效果的并变色
     * @param drawable
     * @param colorId
     * @return
     */
    public Drawable getColorFilterDrawable(Drawable drawable, String colorId)
    {
        Drawable menu = drawable;
        // mutate keeps the tint from reaching other drawables that share this one's state; a null
        // drawable or empty colorId returns the argument unchanged.
        if (menu != null && !TextUtils.isEmpty(colorId)) {
            menu = menu.mutate();
            menu.setColorFilter(getInstance().getColorById(colorId), PorterDuff.Mode.SRC_ATOP);
        }
        return menu;

    }

}
