/*
 * Holds the guide function numbers, their image or frame-prefix resource names, and preference
 * keys. It also builds maps, on first use, that pair numbers with names in a fixed order.
 * hasShowed and setShowed keep a per-function "already shown" flag in PbPreferenceEngine, under
 * the group "hq_detail_guide" and keyed by the number as text. setShowed writes the flag only
 * after a PbGuidePop reports it was displayed, and the isShow switch decides whether hasShowed
 * reads the flag at all. The two isValidContext overloads tell callers whether an Activity or
 * Fragment can still host a guide.
 */
package com.galrero.fenrira.customui.funcationguide;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import java.util.LinkedHashMap;

public class PbGuideConstants {
    /**
     * Function numbers serve as map keys, as the funNo of PbAnimGuideDialog, and as preference
     * keys. They are declared out of numeric order, and 13 and 27 are not used here.
     */
    public static final int pb_detail_guide_switch_contract_no = 1;
    public static final int pb_detail_guide_line_trade_no = 2;
    public static final int pb_detail_guide_self_no = 3;
    public static final int pb_detail_guide_more_no = 4;
    public static final int pb_detail_guide_cycle_no = 5;
    public static final int pb_detail_guide_wudang_no = 6;
    public static final int pb_detail_guide_index_no = 7;
    public static final int pb_detail_guide_contract_list_no = 8;
    public static final int pb_detail_guide_menu_sub_num_no = 9;
    public static final int pb_trade_menu_style_no = 10;
    public static final int pb_detail_guide_menu_mingxi_order_no = 11;
    public static final int pb_self_guide_mutil_colum_no = 12;
    public static final int pb_detail_guide_hide_price_no = 14;
    public static final int pb_detail_guide_zero_sub_view_no = 15;
    public static final int pb_detail_guide_condition_no = 20;
    public static final int pb_detail_guide_fast_trade_back_hand_no = 21;
    public static final int pb_detail_guide_draw_line_more_no = 22;
    public static final int pb_detail_guide_k_style_no = 23;
    public static final int pb_singlevideo_guide_no = 24;
    public static final int pb_trade_menu_conditional_order_style_no = 25;
    public static final int pb_trade_menu_preset_setting_no = 26;
    public static final int pb_guide_hq_title_no = 28;
    public static final int pb_guide_self_title_no = 29;
    public static final int pb_guide_self_stock_edit_no = 16;
    public static final int pb_guide_self_stock_sub_switch_no = 17;
    public static final int pb_guide_self_stock_indict_change_no = 18;
    public static final int pb_guide_qihuo_taoli_indict_no = 19;
    /**
     * The first two names are frame prefixes: PbAnimGuideDialog appends an underscore and a frame
     * index, so lookups start at pb_hq_detail_guide_switch_contract_anim_frame_0.
     */
    public static final String pb_detail_guide_switch_contract_img = "pb_hq_detail_guide_switch_contract_anim_frame";
    public static final String pb_detail_guide_line_trade_img = "pb_hq_detail_guide_line_trade_anim_frame";
    public static final String pb_self_guide_mutil_colum_img = "pb_self_guide_multi_column";
    public static final String pb_detail_guide_self_img = "pb_detail_guide_self_img";
    public static final String pb_detail_guide_more_img = "pb_detail_guide_more_img";
    public static final String pb_detail_guide_cycle_img = "pb_detail_guide_cycle_img";
    public static final String pb_detail_guide_wudang_img = "pb_detail_guide_wudang_img";
    public static final String pb_detail_guide_index_img = "pb_detail_guide_index_img";
    public static final String pb_detail_guide_contract_list_img = "pb_detail_guide_contract_list_img";
    public static final String pb_detail_guide_menu_sub_num_img = "pb_detail_guide_menu_sub_num_img";
    public static final String pb_trade_menu_style_img = "pb_trade_guide_menu_trade_style";
    public static final String pb_detail_guide_menu_mingxi_order_img = "pb_detail_guide_menu_mingxi_order";
    public static final String pb_detail_guide_hide_price_img = "pb_detail_guide_hide_price_img";
    public static final String pb_detail_guide_zero_sub_view_img = "pb_detail_guide_zero_sub_view_img";
    public static final String pb_detail_guide_draw_line_more_img = "pb_detail_guide_draw_line_more_img";
    public static final String pb_detail_guide_condition_img = "pb_detail_guide_condition_img";
    public static final String pb_detail_guide_fast_trade_back_hand_img = "pb_detail_guide_fast_trade_back_hand_img";
    public static final String pb_guide_self_stock_edit_img = "pb_guide_self_stock_edit_img";
    public static final String pb_guide_self_stock_sub_switch_img = "pb_guide_self_stock_sub_switch_img";
    public static final String pb_guide_self_stock_indict_change_img = "pb_guide_self_stock_indict_change_img";
    public static final String pb_detail_guide_k_style_img = "pb_detail_guide_k_style_img";
    public static final String pb_singlevideo_guide_record_stop_img = "pb_singlevideo_guide_record_stop_img";
    public static final String pb_singlevideo_guide_record_start_img = "pb_singlevideo_guide_record_start_img";
    public static final String pb_singlevideo_guide_record_upload_img = "pb_singlevideo_guide_record_upload_img";
    public static final String pb_guide_qihuo_taoli_indict_img = "pb_guide_qihuo_taoli_indict_img";
    public static final String pb_trade_menu_conditional_order_style_img = "pb_trade_menu_conditional_order_style_img";
    public static final String pb_trade_menu_preset_setting_img = "pb_trade_menu_preset_setting_img";
    public static final String pb_guide_hq_title_img = "pb_guide_hq_title_img";
    public static final String pb_guide_self_title_img = "pb_guide_self_title_img";
    public static final String pb_guide_trade_order_temporary_delivery = "pb_guide_trade_order_temporary_delivery";
    public static final String pb_guide_trade_order_temporary_position = "pb_guide_trade_order_temporary_position";

    //控制开关
    public static final boolean isShow = false;

    /**
     * Each map is created on the first call to its getter and then reused. LinkedHashMap keeps
     * insertion order, so iteration follows the put order, not key order.
     */
    private static LinkedHashMap<Integer, String> hqDetailGuideMap;
    private static LinkedHashMap<Integer, String> selfOrHqGuideMap;
    /**
     * Unlike the two maps above, this one is public, so code that reads the field directly sees
     * null until getHQMenuMap has run.
     */
    public static LinkedHashMap<Integer, String> mHQMenuMap;

    public static LinkedHashMap<Integer, String> getHQMenuMap() {
        if (mHQMenuMap == null) {
            mHQMenuMap = new LinkedHashMap<>();
            mHQMenuMap.put(pb_detail_guide_menu_sub_num_no, pb_detail_guide_menu_sub_num_img);
            mHQMenuMap.put(pb_detail_guide_menu_mingxi_order_no, pb_detail_guide_menu_mingxi_order_img);
        }
        return mHQMenuMap;
    }

    /**
     * Iteration yields the self title (29) before the hq title (28), following the put order.
     */
    public static LinkedHashMap<Integer, String> getSelfOrHQGuideSparseArray() {
        if (selfOrHqGuideMap == null) {
            selfOrHqGuideMap = new LinkedHashMap<>();
            selfOrHqGuideMap.put(pb_guide_self_title_no, pb_guide_self_title_img);
            selfOrHqGuideMap.put(pb_guide_hq_title_no, pb_guide_hq_title_img);
        }
        return selfOrHqGuideMap;
    }

    /**
     * The put order sets the iteration order: 1, 3, 14, 4, 5, 6, 7, 15, 20, 21, 23, 8. Number 2,
     * the line-trade animation, is not in this map.
     */
    public static LinkedHashMap<Integer, String> getHqDetailGuideSparseArray() {
        if (hqDetailGuideMap == null) {
            hqDetailGuideMap = new LinkedHashMap<>();

            hqDetailGuideMap.put(pb_detail_guide_switch_contract_no, pb_detail_guide_switch_contract_img);//切换合约
            hqDetailGuideMap.put(pb_detail_guide_self_no, pb_detail_guide_self_img);//添加自选
            hqDetailGuideMap.put(pb_detail_guide_hide_price_no, pb_detail_guide_hide_price_img);//隐藏报价区域
            hqDetailGuideMap.put(pb_detail_guide_more_no, pb_detail_guide_more_img);//更多按钮
            hqDetailGuideMap.put(pb_detail_guide_cycle_no, pb_detail_guide_cycle_img);// 多周期
            hqDetailGuideMap.put(pb_detail_guide_wudang_no, pb_detail_guide_wudang_img);// 五档盘口
            hqDetailGuideMap.put(pb_detail_guide_index_no, pb_detail_guide_index_img);//指标
            hqDetailGuideMap.put(pb_detail_guide_zero_sub_view_no, pb_detail_guide_zero_sub_view_img);//0轴附图
            hqDetailGuideMap.put(pb_detail_guide_condition_no, pb_detail_guide_condition_img);//条件单
            hqDetailGuideMap.put(pb_detail_guide_fast_trade_back_hand_no, pb_detail_guide_fast_trade_back_hand_img);//快速交易反手
            hqDetailGuideMap.put(pb_detail_guide_k_style_no, pb_detail_guide_k_style_img);//k线风格
            hqDetailGuideMap.put(pb_detail_guide_contract_list_no, pb_detail_guide_contract_list_img);// 盘中可切换多个合约
        }
        return hqDetailGuideMap;
    }

    /**
     * While the isShow switch is false, this returns true for every funNo. Callers therefore treat
     * every guide as already seen, and the preference is never read.
     */
    public static boolean hasShowed(int funNo) {
        if (isShow) {
            // The flag is stored under the decimal text of funNo, for example "14" for the
            // hide-price guide, and defaults to false when absent.
            return PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", String.valueOf(funNo), false);
        } else {
            return true;
        }
    }

    /**
     * Returns true only when the flag was written. A null pop, or one never shown through its show
     * methods, writes nothing and returns false, so that guide stays eligible to show next time.
     */
    public static boolean setShowed(PbGuidePop guidePop, int funNo) {
        if (guidePop != null && guidePop.isShowed()) {
            PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(funNo), true);
            return true;
        }
        return false;
    }

    /**
     * False for null, or for an activity that is finishing or already destroyed; callers can use
     * this to skip showing a guide.
     */
    public static boolean isValidContext(Activity activity) {
        if (activity == null) return false;
        if (activity.isDestroyed() || activity.isFinishing()) return false;
        return true;
    }

    public static boolean isValidContext(Fragment fragment) {
        if(fragment == null) return false;
        // A fragment counts only while it is resumed. The check then passes its host activity to
        // the Activity overload, which treats a null activity as invalid.
        if(!fragment.isResumed()) return false;
        return isValidContext(fragment.getActivity());
    }

    /**
     * Preference key strings declared for use elsewhere; nothing in this class reads or writes
     * them.
     */
    public static final String PREF_KEY_MINE_TRADE_SETTING_SPOT = "pb_mine_trade_setting_spot";
    public static final String PREF_KEY_DRAWER_SETTING_ZSZY_NEW = "pb_detail_drawer_setting_zszy_new";
    public static final String PREF_KEY_DRAWER_TREND_SHADOW_NEW = "pb_detail_drawer_trend_shadow_new";
    public static final String PREF_KEY_DRAWER_SETTING_SHOW_CYCLE_NEW = "pb_detail_drawer_setting_show_cycle_new";
    public static final String PREF_KEY_DRAWER_MULTI_SETTING_SHOW_CYCLE_NEW = "pb_detail_drawer_multi_setting_show_cycle_new";
    public static final String PREF_KEY_DRAWER_SETTING_HIDE_CYCLE_NEW = "pb_detail_drawer_setting_hide_cycle_new";
    public static final String PREF_KEY_DRAWER_SETTING_ZERO_SUBVIEW_NEW = "pb_detail_drawer_setting_zero_sub_new";
    public static final String PREF_KEY_DRAWER_HIDE_PRICE_NEW = "pb_detail_drawer_hide_price_new";

    public static final String PREF_KEY_DRAWER_FIGURE_TAB_SPOT = "pb_detail_drawer_figure_tab_spot";
    public static final String PREF_KEY_DRAWER_FIGURE_DRAW_LINE_SPOT = "pb_detail_drawer_figure_draw_line_spot";
    public static final String PREF_KEY_DRAWER_SUB_VIEW_SPOT = "pb_detail_drawer_sub_view_spot";

    public static final String PREF_KEY_INDICATOR_SETTING_SPOT = "pb_detail_indicator_setting_spot";

    public static final String PREF_KEY__DRAW_LINE_MANAGER_SPOT = "pb_detail_draw_line_manager_spot";
    public static final String PREF_KEY__KLINE_CANDLE_STYLE_SPOT = "pb_detail_kline_candle_style_spot";
    public static final String PREF_KEY_LINE_TRADE_SPOT = "pb_detail_draw_line_trade_spot";
    public static final String PREF_KEY_LINE_TRADE_VALID_TIME_NEW = "pb_line_trade_valid_long_guide";

    public static final String PREF_KEY_TRADE_DADAN_ZIDONG_CHAIFEN_NEW = "pb_trade_setting_dadan_zidong_chaifen_new";
    public static final String PREF_KEY_TRADE_SETTING_CC_ADD_SELF_NEW = "pb_trade_setting_cc_add_self_new";

    public static final String PREF_KEY_SYSTEM_ELDERLY_NEW = "pb_system_elderly_new";
    public static final String PREF_KEY_QQ_EXCEEDS_NOTICE = "pb_qq_setting_exceeds_notice";
    public static final String PREF_KEY_HQ_MENU_NEW = "pb_trade_hq_menu_new";
    public static final String PREF_KEY_HQ_MENU_MORE = "pb_trade_hq_menu_more";

}
