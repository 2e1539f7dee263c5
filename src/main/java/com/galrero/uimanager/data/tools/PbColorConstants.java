/*
 * Holds the chart, quote and trading colors as packed ARGB ints, made once at class load either
 * with Color.rgb/argb or from 0xAARRGGBB literals, so a stored color can be compared with ==
 * against these fields. Color.rgb always sets alpha to 0xff, so Color.rgb(0x24,0x7e,0xea) and the
 * literal 0xff247eea are the same int. The fields fall into groups: general quote colors, a
 * ZQ-prefixed set for time-sharing and K-line charts, a PB-prefixed set with numbered palettes and
 * indicator lines, and THREEV colors. Many fields share one value, and == cannot tell such fields
 * apart.
 */
package com.galrero.uimanager.data.tools;

import android.graphics.Color;

/**
 * 为了方便比较，此处的颜色，是ARGB
 */
public class PbColorConstants {
	/**
	 * rgb(234,68,80) packs to 0xffea4450, the same int as COLOR_KLINE_RED, so the two always
	 * compare equal.
	 */
	public static final int PRICE_UP = Color.rgb(234,68,80);
	/**
	 * rgb(48,178,75) packs to 0xff30b24b, the same int as COLOR_KLINE_GREEN.
	 */
	public static final int PRICE_DOWN = Color.rgb(48,178,75);
	/**
	 * rgb(182,187,194) is 0xffb6bbc2, the same value as PB_COLOR1_EQUAL, PB_COLOR2_EQUAL and
	 * PB_COLOR16.
	 */
	public static final int PRICE_EQUAL = Color.rgb(182,187,194);
	/**
	 * 06 is an octal literal with value 6, so this is 0xffb4061b; a leading-zero 08 or 09 would
	 * not compile.
	 */
	public static final int KLINE_UP = Color.rgb(180,06,27);
	/**
	 * Any literal with alpha 0xff is a negative Java int because the top bit is set; this is the
	 * normal ARGB encoding, and == and Color.red/green/blue still work on it.
	 */
	public static final int KLINE_DOWN = 0xff00ffff;

	/**
	 * argb with alpha 0xff gives 0xff247eea, the same value as COLOR_TREND_VOLUME.
	 */
	public static final int COLOR_TREND = Color.argb(0xff,0x24,0x7e,0xea);
	public static final int COLOR_TREND_ZQ = Color.argb(0xff,0x24,0x90,0xfc);
	/**
	 * rgb(222,222,222) is 0xffdedede, the same value as PB_DATA_XUDIAN_NEW.
	 */
	public static final int COLOR_TREND_ZQ_NEW = Color.rgb(222, 222, 222);
	public static final int COLOR_TREND_STOCK = 0xffcccccc;
	/**
	 * Packs to 0xffffa600.
	 */
	public static final int COLOR_AVG = Color.rgb(0xff,0xa6,0x00);
	/**
	 * Packs to 0xffffff00, the same value as COLOR_CCL_ZQ.
	 */
	public static final int COLOR_AVG_ZQ = Color.rgb(0xff, 0xff, 0x00);
	/**
	 * COLOR_VOL, COLOR_AMT, COLOR_TECH1 and COLOR_YELLOW all hold 0xffeeec81.
	 */
	public static final int COLOR_VOL = 0xffeeec81;
	public static final int COLOR_AMT = 0xffeeec81;
	/**
	 * 0xffffffff is opaque white, equal to DATA_NULL, Color.WHITE and every field below that is
	 * built from Color.WHITE or rgb(0xff,0xff,0xff).
	 */
	public static final int COLOR_TECH0 = 0xffffffff;
	public static final int COLOR_TECH1 =0xffeeec81;
	public static final int COLOR_TECH2 = 0xffff00ff;
	/**
	 * Opaque black; because alpha is 0xff it differs from 0, which is fully transparent black.
	 */
	public static final int COLOR_END = 0xff000000;
	public static final int COLOR_BLUE = 0xff38bbff;
	public static final int COLOR_YELLOW = 0xffeeec81;
	public static final int COLOR_KEYBOARD_PRICE = 0xff999999;
	public static final int COLOR_TIME = Color.rgb(0xff,0x7e,0x00);
	/**
	 * COLOR_LB and COLOR_CCL both pack to 0xffffc800.
	 */
	public static final int COLOR_LB = Color.rgb(0xff,0xc8,0x00);
	public static final int COLOR_CCL = Color.rgb(0xff,0xc8,0x00);
	public static final int COLOR_CCL_NEW = Color.rgb(40, 104, 232);
	public static final int COLOR_CCL_ZQ = Color.rgb(0xff, 0xff, 0x00);
	public static final int COLOR_TREND_ZUOBIAO = Color.rgb(208, 213, 221);
	public static final int COLOR_TREND_ZD = Color.rgb(144, 196, 126);
	public static final int COLOR_KLINE_BOUND = 0xff3c4852;
	public static final int COLOR_LINE_MA5 = Color.rgb(0xff,0xe5,0x95);
	public static final int COLOR_LINE_MA10 = Color.rgb(0xAB,0xD0,0xFC);
	public static final int COLOR_LINE_MA20 = Color.rgb(229,171,253);
	/**
	 * Opaque pure green, 0xff00ff00.
	 */
	public static final int COLOR_LINE_MA60 = 0xff00ff00;
	public static final int COLOR_LINE_MA120 = 0xff696a69;
	public static final int COLOR_LINE_MA250 = 0xfffc0000;
	public static final int COLOR_TREND_VOLUME = 0xff247eea;
	public static final int COLOR_TREND_VOLUME_ZQ = 0xffcccccc;
	/**
	 * Alpha 200 (0xc8) gives 0xc8c33e58, the only color here with alpha below 0xff, so it never
	 * equals an opaque color that has the same RGB.
	 */
	public static final int COLOR_INFOBG = Color.argb(200,0xc3,0x3e,0x58);
	/**
	 * Same int as COLOR_TECH0, opaque white.
	 */
	public static final int DATA_NULL = 0xffffffff;

	public static final int COLOR_KLINE_RED = Color.rgb(234,68,80);
	public static final int COLOR_KLINE_GREEN = Color.rgb(48,178,75);

	/**
	 * 0xffd42626 is also the value of COLOR_ZQ_RED and ZQ_DETAIL_PRICE_UP_ALL_RED.
	 */
	public static final int COLOR_ALL_RED = 0xffd42626;
	public static final int COLOR_ALL_GREEN = 0xff23a823;
	/**
	 * 0xff0d7aff equals COLOR_ZQ_BLUE, ZQ_COLOR_TIME and PB_COLOR_TIME; THREEV_COLOR_ALL_BLUE is
	 * 0xff0d79ff, one step off in green, so it compares unequal.
	 */
	public static final int COLOR_ALL_BLUE = 0xff0d7aff;
	public static final int COLOR_GAIN_RED = 0xfffb494c;
	public static final int COLOR_GAIN_GREEN = 0xff3dc33e;

	/**
	 * Packs to 0xff102637.
	 */
	public static final int COLOR_SHADE =Color.rgb(0x10,0x26,0x37);

	public static final int RADAR_DATE = 0xffe87502;

	/**
	 * Packs to 0xfffafafa; COLOR_SELECT below packs to 0xff21252c.
	 */
	public static final int COLOR_UNSELECT =Color.rgb(0xfa, 0xfa, 0xfa);
	public static final int COLOR_SELECT =Color.rgb(0x21, 0x25, 0x2c);

	public static final int COLOR_YELLOW_X =Color.rgb(0xed, 0x8a, 0x24);
	public static final int COLOR_BLACK_X =Color.rgb(0x22, 0x22, 0x22);

	public static final int COLOR_KLINE_PRICE =Color.rgb(153,153,153);

	public static final int COLOR_CC_ITEM_BCG =Color.rgb(66,70,76);
	public static final int COLOR_CC_ITEM_DAN =Color.rgb(245,245,250);
	public static final int COLOR_CC_ITEM_SHUANG =Color.rgb(240,240,245);
	public static final int COLOR_CC_TEXTVIEW = Color.rgb(94,94,99);
	public static final int COLOR_YELLOW_POINT = Color.rgb(242,165,35);
	public static final int COLOR_8d9095 = Color.rgb(141,144,149);
	public static final int COLOR_ZQ_GRAY = Color.rgb(0x41, 0x41, 0x41);
	public static final int COLOR_ZQ_BLACK = Color.rgb(0x51, 0x51, 0x51);
	public static final int COLOR_ZQ_RED = Color.rgb(0xd4, 0x26, 0x26);
	/**
	 * 0xff1dbf60 is shared with ZQ_DETAIL_DOWN, PB_COLOR2_GREEN, PB_COLOR4,
	 * PB_DETAIL_PRICE_DOWN_ALL_GREEN and PB_DETAIL_DOWN, since rgb(29,191,96) is the same triple.
	 */
	public static final int COLOR_ZQ_GREEN = Color.rgb(0x1d, 0xbf, 0x60);
	public static final int COLOR_ZQ_BLUE = Color.rgb(0x0d, 0x7a, 0xff);
	/***************************************************分时图相关颜色**********************************************************/

	// 分时图-走势线的颜色
	public static final int ZQ_COLOR_TREND = Color.rgb(0xfd, 0x72, 0x0c);
	// 分时图-走势表面的颜色
	public static final int ZQ_COLOR_TREND_FILLED = Color.rgb(0xff, 0xdd, 0xbf);
	//	分时图-均价线的颜色
	public static final int ZQ_COLOR_AVG =  Color.rgb(0xad, 0xd7, 0x9a);
	//	分时图-价格升的颜色
	public static final int ZQ_PRICE_UP = Color.rgb(0xd6,0x32, 0x32);
	//	分时图-价格降的颜色
	public static final int ZQ_PRICE_DOWN = Color.rgb(34, 191, 99);
	/***************************************************K线图相关颜色**********************************************************/

	public static final int ZQ_COLOR_KLINE_RED = Color.rgb(0xd6,0x2e, 0x2e);
	/**
	 * 0xff25c065, the same value as PB_COLOR_KLINE_GREEN.
	 */
	public static final int ZQ_COLOR_KLINE_GREEN = Color.rgb(0x25, 0xc0, 0x65);
	/**
	 * The ZQ indicator lines reuse three colors, 0xfff9ef3e, 0xff5ab5f5 and 0xfffa65c2, in
	 * different orders per indicator; MA5, BOLL_A, MACD_B, KDJ_C and RSI_A are all 0xfff9ef3e.
	 */
	public static final int ZQ_COLOR_LINE_MA5  = Color.rgb(0xf9, 0xef, 0x3e);
	public static final int ZQ_COLOR_LINE_MA10 = Color.rgb(0x5a, 0xb5, 0xf5);
	public static final int ZQ_COLOR_LINE_MA20 = Color.rgb(0xfa, 0x65, 0xc2);
	public static final int ZQ_COLOR_LINE_MA60 = Color.rgb(0x6e, 0x67, 0xff);
	public static final int ZQ_COLOR_LINE_MA120 = Color.rgb(0xfb, 0x79, 0x56);
	/**
	 * MA120 and MA250 hold the same value, 0xfffb7956, which PB_COLOR_LINE_MA120 also uses.
	 */
	public static final int ZQ_COLOR_LINE_MA250 = Color.rgb(0xfb, 0x79, 0x56);
	public static final int ZQ_COLOR_LINE_BOLL_A  = Color.rgb(0xf9, 0xef, 0x3e);
	public static final int ZQ_COLOR_LINE_BOLL_B = Color.rgb(0x5a, 0xb5, 0xf5);
	public static final int ZQ_COLOR_LINE_BOLL_C = Color.rgb(0xfa, 0x65, 0xc2);
	/**
	 * MACD starts with the blue 0xff5ab5f5, while BOLL starts with the yellow, so the A/B/C suffix
	 * does not map to one color across indicators.
	 */
	public static final int ZQ_COLOR_LINE_MACD_A  = Color.rgb(0x5a, 0xb5, 0xf5);
	public static final int ZQ_COLOR_LINE_MACD_B = Color.rgb(0xf9, 0xef, 0x3e);
	public static final int ZQ_COLOR_LINE_MACD_C = Color.rgb(0xfa, 0x65, 0xc2);
	public static final int ZQ_COLOR_LINE_KDJ_A = Color.rgb(0xfa, 0x65, 0xc2);
	public static final int ZQ_COLOR_LINE_KDJ_B  = Color.rgb(0x5a, 0xb5, 0xf5);
	public static final int ZQ_COLOR_LINE_KDJ_C = Color.rgb(0xf9, 0xef, 0x3e);
	public static final int ZQ_COLOR_LINE_RSI_A  = Color.rgb(0xf9, 0xef, 0x3e);
	public static final int ZQ_COLOR_LINE_RSI_B = Color.rgb(0xfa, 0x65, 0xc2);
	public static final int ZQ_COLOR_LINE_RSI_C = Color.rgb(0x5a, 0xb5, 0xf5);

	/**
	 * rgb(206,206,206) is 0xffcecece, the same as PB_COLOR_KLINE_BOUND.
	 */
	public static final int ZQ_COLOR_KLINE_BOUND = Color.rgb(206, 206, 206);

	public static final int ZQ_DETAIL_DOWN = Color.rgb(29, 191, 96);
	/**
	 * 0xffef5138, the same as PB_DETAIL_UP.
	 */
	public static final int ZQ_DETAIL_UP = Color.rgb(0xef, 0x51, 0x38);
	/**
	 * ZQ_DATA_NULL, ZQ_DETAIL_NULL, PB_DATA_NULL and PB_DETAIL_NULL all hold 0xff5a5a5a.
	 */
	public static final int ZQ_DATA_NULL = Color.rgb(0x5a, 0x5a, 0x5a);
	public static final int ZQ_DETAIL_NULL = Color.rgb(0x5a, 0x5a, 0x5a);
	public static final int ZQ_DATA_XUDIAN = Color.rgb(0xfa, 0x65, 0xc2);
	/**
	 * 0xff767676 is also used by PB_DETAIL_PRICE_TOP and all three PB_TRADE_COLOR1 fields.
	 */
	public static final int ZQ_DETAIL_PRICE_TOP = Color.rgb(0x76, 0x76, 0x76);
	public static final int ZQ_DETAIL_PRICE_MIDDLE = Color.rgb(0x9f, 0x9f, 0x9f);

	public static final int ZQ_DETAIL_PRICE_UP_ALL_RED = Color.rgb(0xd4, 0x26, 0x26);

	public static final int ZQ_DETAIL_PRICE_DOWN_ALL_GREEN = Color.rgb(0x29, 0xb4, 0x62);


	/**
	 * rgb(90,181,245) is 0xff5ab5f5, the same value as ZQ_COLOR_LINE_MA10.
	 */
	public static final int ZQ_DETAIL_COLOR_TREND_VOLUME = Color.rgb(90, 181, 245);

	public static final int ZQ_COLOR_TIME = Color.rgb(0x0d, 0x7a, 0xff);


	/**
	 * Numbered palettes 1, 2, 3, 4 and 7 each give an EQUAL, RED and GREEN triple; palettes 1 and
	 * 2 share the same EQUAL value.
	 */
	public static final int PB_COLOR1_EQUAL = Color.rgb(0xb6, 0xbb, 0xc2);
	public static final int PB_COLOR1_RED = Color.rgb(0xfe, 0x00, 0x00);
	public static final int PB_COLOR1_GREEN = Color.rgb(0x14, 0xa2, 0x38);

	public static final int PB_COLOR2_EQUAL = Color.rgb(0xb6, 0xbb, 0xc2);
	public static final int PB_COLOR2_RED = Color.rgb(0xf7, 0x5f, 0x5f);
	public static final int PB_COLOR2_GREEN = Color.rgb(0x1d, 0xbf, 0x60);

	/**
	 * Color.WHITE is 0xffffffff, so this equals DATA_NULL and COLOR_TECH0.
	 */
	public static final int PB_COLOR3_EQUAL = Color.WHITE;
	public static final int PB_COLOR3_RED = Color.rgb(0xff, 0xbd ,0xc6);
	public static final int PB_COLOR3_GREEN = Color.rgb(0xd5, 0xff, 0xe9);

	public static final int PB_COLOR4_EQUAL = Color.rgb(0x80,0x80,0x86);
	public static final int PB_COLOR4_RED = Color.rgb(0xe3 ,0x4d, 0x4d);
	public static final int PB_COLOR4_GREEN = Color.rgb(0x0d, 0x99, 0x47);

	public static final int PB_COLOR7_EQUAL = Color.rgb(0xc0,0xc4,0xca);
	public static final int PB_COLOR7_RED = Color.rgb(0xff , 0x70, 0x70);
	public static final int PB_COLOR7_GREEN = Color.rgb(0x2c, 0xcd, 0x6f);

	/**
	 * Packs to 0xff3366cc.
	 */
	public static final int PB_COLOR1 = Color.rgb(0x33,0x66,0xCC);
	public static final int PB_COLOR4 = Color.rgb(0x1d,0xbf,0x60);
	public static final int PB_COLOR5 = Color.rgb(0xf7, 0x5f, 0x5f);
	public static final int PB_COLOR10 = Color.rgb(0xfd, 0xf2, 0x45);
	public static final int PB_COLO15 = Color.WHITE;
	public static final int PB_COLOR16 = Color.rgb(0xb6, 0xbb, 0xc2);
	/**
	 * 0xff1a1a1a, the same value as PB_DETAIL_PRICE_ALL.
	 */
	public static final int PB_COLOR18 = Color.rgb(0x1a, 0x1a, 0x1a);
	/**
	 * 0xff808086, the same value as PB_COLOR4_EQUAL.
	 */
	public static final int PB_COLOR17 = Color.rgb(0x80 , 0x80, 0x86);
	/**
	 * 0xffe4e7f0, the same value as PB_COLOR_INDEX_TITLE_BG.
	 */
	public static final int PB_COLOR23 = Color.rgb(0xe4 , 0xe7, 0xf0);

	/**
	 * 0xffd63232 equals ZQ_PRICE_UP, and rgb(34,191,99) below equals ZQ_PRICE_DOWN.
	 */
	public static final int PB_PRICE_UP = Color.rgb(0xd6, 0x32, 0x32);
	public static final int PB_PRICE_DOWN = Color.rgb(34, 191, 99);

	/**
	 * 0xffd62e2e, the same as ZQ_COLOR_KLINE_RED.
	 */
	public static final int PB_COLOR_KLINE_RED = Color.rgb(0xd6, 0x2e, 0x2e);
	public static final int PB_COLOR_KLINE_GREEN = Color.rgb(0x25, 0xc0, 0x65);
	public static final int PB_COLOR_TREND = Color.rgb(0x64 , 0xCB, 0xEE);
	public static final int PB_COLOR_TREND_NEW = Color.rgb(0x70 , 0x9f, 0xfa);
	public static final int PB_COLOR_TREND_FILLED = Color.rgb(0xc7 , 0xeb, 0xfc);
	public static final int PB_COLOR_TREND_FILLED_NEW = Color.rgb(0xec , 0xf8, 0xfd);

	/**
	 * 0xfffcd066, the same value as PB_COLOR_LINE_MA5_NEW, which is rgb(252,208,102).
	 */
	public static final int PB_COLOR_AVG = Color.rgb(0xfc , 0xd0, 0x66);
	/**
	 * PB_COLOR_AVG_NEW and PB_COLOR_TREND_LINE both pack to 0xffffd012.
	 */
	public static final int PB_COLOR_AVG_NEW  = Color.rgb(0xff , 0xd0, 0x12);
	public static final int PB_COLOR_TREND_LINE  = Color.rgb(0xff , 0xd0, 0x12);
	/**
	 * rgb(53,174,231) packs to 0xff35aee7.
	 */
	public static final int PB_DATA_XUDIAN = Color.rgb(53, 174, 231);
	public static final int PB_DATA_XUDIAN_NEW = Color.rgb(222, 222, 222);

	public static final int PB_DETAIL_COLOR_TREND_VOLUME = Color.rgb(0xff, 0xff, 0xff);
	public static final int PB_DETAIL_PRICE_UP_ALL_RED = Color.rgb(0xf7, 0x5f, 0x5f);

	public static final int PB_DETAIL_PRICE_DOWN_ALL_GREEN = Color.rgb(0x1d , 0xbf , 0x60);

	public static final int PB_DETAIL_PRICE_DOWN_ALL_BLUE = Color.rgb(0x5f, 0x93, 0x60);

	public static final int PB_COLOR_TIME = Color.rgb(0x0d, 0x7a, 0xff);

	/**
	 * rgb(85,77,252) packs to 0xff554dfc.
	 */
	public static final int PB_COLOR_LINE_MA5 = Color.rgb(85,77,252);
	public static final int PB_COLOR_LINE_MA5_NEW = Color.rgb(252,208,102);
	/**
	 * rgb(238,173,17) is 0xffeead11, the first color of the BOLL, KDJ, RSI, DMI, BIAS, WR and ATR
	 * sets.
	 */
	public static final int PB_COLOR_LINE_MA5_CHANGE = Color.rgb(238,173,17);
	/**
	 * rgb(237,74,216) is 0xffed4ad8, the second color of those indicator sets and of MACD_B.
	 */
	public static final int PB_COLOR_LINE_MA10 = Color.rgb(237,74,216);
	public static final int PB_COLOR_LINE_MA20 = Color.rgb(255,93,49);
	/**
	 * rgb(255,184,13) is 0xffffb80d, the same value as PB_COLOR_LINE_MACD_A_TEXT.
	 */
	public static final int PB_COLOR_LINE_MA60 = Color.rgb(255,184,13);
	public static final int PB_COLOR_LINE_MA120 = Color.rgb(0xfb, 0x79, 0x56);
	/**
	 * rgb(77,159,252) is 0xff4d9ffc, the same value as PB_COLOR_LINE_MACD_C.
	 */
	public static final int PB_COLOR_LINE_MA250 = Color.rgb(77,159,252);

	/**
	 * Six distinct index-line colors, numbered 1 to 6.
	 */
	public static final int PB_COLOR_INDEX_LINE_1 = Color.rgb(0x3c, 0x46, 0x62);
	public static final int PB_COLOR_INDEX_LINE_2 = Color.rgb(0xff, 0x72, 0x00);
	public static final int PB_COLOR_INDEX_LINE_3 = Color.rgb(0xc0, 0x25, 0x51);
	public static final int PB_COLOR_INDEX_LINE_4 = Color.rgb(0x20, 0x9c, 0x80);
	public static final int PB_COLOR_INDEX_LINE_5 = Color.rgb(0x28, 0x82, 0xdc);
	public static final int PB_COLOR_INDEX_LINE_6 = Color.rgb(0x68, 0x3e, 0xae);

	/**
	 * The title background and its border differ: 0xffe4e7f0 and 0xffc0c6cd.
	 */
	public static final int PB_COLOR_INDEX_TITLE_BG = Color.rgb(0xe4, 0xe7, 0xf0);
	public static final int PB_COLOR_INDEX_TITLE_BG_BORDER = Color.rgb(0xc0, 0xc6, 0xcd);


	/**
	 * BOLL, KDJ, RSI, DMI and BIAS repeat the same A/B/C triple; only BOLL_D (0xff909090) and
	 * DMI_D (0xff7d77fa) add a fourth color.
	 */
	public static final int PB_COLOR_LINE_BOLL_A = Color.rgb(0xee , 0xad ,0x11);
	public static final int PB_COLOR_LINE_BOLL_B = Color.rgb(0xed , 0x4a ,0xd8);
	public static final int PB_COLOR_LINE_BOLL_C = Color.rgb(0x31 , 0xd6 ,0xff);
	public static final int PB_COLOR_LINE_BOLL_D = Color.rgb(0x90 , 0x90 ,0x90);

	public static final int PB_COLOR_LINE_KDJ_A = Color.rgb(0xee , 0xad ,0x11);
	public static final int PB_COLOR_LINE_KDJ_B = Color.rgb(0xed , 0x4a ,0xd8);
	public static final int PB_COLOR_LINE_KDJ_C = Color.rgb(0x31, 0xd6 ,0xff);

	public static final int PB_COLOR_LINE_RSI_A = Color.rgb(0xee , 0xad ,0x11);
	public static final int PB_COLOR_LINE_RSI_B = Color.rgb(0xed , 0x4a ,0xd8);
	public static final int PB_COLOR_LINE_RSI_C = Color.rgb(0x31, 0xd6 ,0xff);

	public static final int PB_COLOR_LINE_DMI_A = Color.rgb(0xee , 0xad ,0x11);
	public static final int PB_COLOR_LINE_DMI_B = Color.rgb(0xed , 0x4a ,0xd8);
	public static final int PB_COLOR_LINE_DMI_C = Color.rgb(0x31, 0xd6 ,0xff);
	public static final int PB_COLOR_LINE_DMI_D = Color.rgb(0x7d, 0x77 ,0xfa);

	public static final int PB_COLOR_LINE_BIAS_A = Color.rgb(0xee , 0xad ,0x11);
	public static final int PB_COLOR_LINE_BIAS_B = Color.rgb(0xed , 0x4a ,0xd8);
	public static final int PB_COLOR_LINE_BIAS_C = Color.rgb(0x31, 0xd6 ,0xff);

	public static final int PB_COLOR_LINE_WR_A = Color.rgb(0xee , 0xad ,0x11);

	public static final int PB_COLOR_LINE_ATR_A = Color.rgb(0xee , 0xad ,0x11);
	public static final int PB_COLOR_LINE_ATR_B = Color.rgb(0xed , 0x4a ,0xd8);

	/**
	 * MACD_A line is 0xffffc600, while its text color is 0xffffb80d, so the two compare unequal.
	 */
	public static final int PB_COLOR_LINE_MACD_A = Color.rgb(0xff , 0xc6 ,0x00);
	public static final int PB_COLOR_LINE_MACD_A_TEXT = Color.rgb(0xff , 0xb8 ,0x0d);
	public static final int PB_COLOR_LINE_MACD_B = Color.rgb(0xed , 0x4a ,0xd8);
	public static final int PB_COLOR_LINE_MACD_C = Color.rgb(0x4d, 0x9f ,0xfc);

	/**
	 * Same value as ZQ_COLOR_KLINE_BOUND.
	 */
	public static final int PB_COLOR_KLINE_BOUND = Color.rgb(206, 206, 206);

	public static final int PB_DETAIL_DOWN = Color.rgb(29, 191, 96);
	public static final int PB_DETAIL_UP = Color.rgb(0xef, 0x51, 0x38);

	public static final int PB_DATA_NULL = Color.rgb(0x5a, 0x5a, 0x5a);
	public static final int PB_DETAIL_NULL = Color.rgb(0x5a, 0x5a, 0x5a);

	public static final int PB_DETAIL_PRICE_TOP = Color.rgb(0x76, 0x76, 0x76);
	public static final int PB_DETAIL_PRICE_MIDDLE = Color.rgb(0x9f, 0x9f, 0x9f);
	/**
	 * 0xff1a1a1a, equal to PB_COLOR18.
	 */
	public static final int PB_DETAIL_PRICE_ALL = Color.rgb(0x1a, 0x1a, 0x1a);


	/**
	 * All three TRADE_COLOR1 fields hold 0xff767676, so they compare equal to each other.
	 */
	public static final int PB_TRADE_COLOR1_RED = Color.rgb(0x76, 0x76, 0x76);
	public static final int PB_TRADE_COLOR1_GREEN = Color.rgb(0x76, 0x76, 0x76);
	public static final int PB_TRADE_COLOR1_GRAY = Color.rgb(0x76, 0x76, 0x76);


	/**
	 * Opaque literals: sell green 0xff24aa26, buy red 0xffd32828.
	 */
	public static final int THREEV_COLOR_SELL_GREEN = 0xff24aa26;
	public static final int THREEV_COLOR_PROFIT = 0xffe596f9;
	public static final int THREEV_COLOR_BUY_RED = 0xffd32828;
	public static final int THREEV_COLOR_ALL_BLUE = 0xff0d79ff;
	/**
	 * Packs to 0xffebf4fe; the unselected color below is opaque white.
	 */
	public static final int THREEV_COLOR_SELECT = Color.rgb(0xeb , 0xf4 , 0xfe);
	public static final int THREEV_COLOR_UNSELECT = Color.rgb(0xff, 0xff, 0xff);

}
