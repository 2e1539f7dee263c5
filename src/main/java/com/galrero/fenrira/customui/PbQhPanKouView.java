/*
 * Shows a fixed grid of quote values for a single record, each value paired with a caption, inside
 * one inflated layout. Construction reads screen metrics, inflates the layout, binds every caption
 * and value view, applies theme colors and adds the layout as a child of this view. Callers then
 * pass records to updateData, which stores them in fields and has refreshTexts write text and
 * color into each value view through PbViewTools, or a placeholder when no record is set. The
 * views must be bound before any coloring or refresh, since both dereference the value fields
 * directly.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Fills its parent in both directions, and the inflated layout fills this view in turn, so the
 * layout resource decides how the grid is sized.
 */
public class PbQhPanKouView extends LinearLayout {

	/**
	 * Kept so initScreenSize can query metrics; the constructor assigns it before either init step
	 * runs.
	 */
	public Context mContext;
	
	/**
	 * Inflated layout that every view field is looked up in, so it must be assigned before
	 * findViews runs.
	 */
	public View rootView;
	/**
	 * Record whose fields fill the value views; when it is null, refreshTexts shows placeholders
	 * instead.
	 */
	public PbStockRecord stockRecord;
	/**
	 * Passed unchanged as the third argument of every getStringByFieldID call; refreshTexts never
	 * checks it for null itself.
	 */
	public PbStockRecord referenceRecord;
	
	/**
	 * Caption views. initViewColors colors them by resource id rather than through these fields.
	 */
	public TextView buyPriceLabel;
	public TextView buyVolumeLabel;
	public TextView sellPriceLabel;
	public TextView sellVolumeLabel;
	public TextView openPriceLabel;
	public TextView volumeLabel;
	public TextView highPriceLabel;
	public TextView positionLabel;
	public TextView lowPriceLabel;
	public TextView changeLabel;
	public TextView averagePriceLabel;
	public TextView settlementLabel;
	public TextView prevSettlementLabel;
	public TextView prevVolumeLabel;
	public TextView limitUpLabel;
	public TextView outsideVolumeLabel;
	public TextView limitDownLabel;
	public TextView insideVolumeLabel;

	/**
	 * Value views, each found under its caption's id plus the _content suffix; refreshTexts writes
	 * their text and, for most of them, their color.
	 */
	public TextView buyPriceValue;
	public TextView buyVolumeValue;
	public TextView sellPriceValue;
	public TextView sellVolumeValue;
	public TextView openPriceValue;
	public TextView volumeValue;
	public TextView highPriceValue;
	public TextView positionValue;
	public TextView lowPriceValue;
	public TextView changeValue;
	public TextView averagePriceValue;
	public TextView settlementValue;
	public TextView prevSettlementValue;
	public TextView prevVolumeValue;
	public TextView limitUpValue;
	public TextView outsideVolumeValue;
	public TextView limitDownValue;
	public TextView insideVolumeValue;
	
	public TextView latestPriceLabel;
	public TextView fallLabel;
	public TextView latestPriceValue;
	public PbAutoScaleTextView changeRateValue;
	
	/**
	 * Filled by initScreenSize during construction.
	 */
	public DisplayMetrics screenMetrics;
	
	/**
	 * Set only by the constructor.
	 */
	public boolean isCompact = false;

	/**
	 * The order matters: mContext is set first because initScreenSize reads it, and initLayout
	 * then inflates, binds and colors the views.
	 */
	public PbQhPanKouView(Context context, boolean isCompact) {
		super(context);
		mContext = context;
		this.isCompact = isCompact;
		initScreenSize();
		initLayout(context);
	}

	public final void initScreenSize() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	/**
	 * Each cast assumes the layout holds a TextView at that id. findViewById returns null for an
	 * id missing from the layout, which would only surface later as a NullPointerException in
	 * initViewColors or refreshTexts.
	 */
	public final void findViews() {
		buyPriceLabel = (TextView) rootView.findViewById(R.id.tv_buyjia);
		buyVolumeLabel = (TextView) rootView.findViewById(R.id.tv_buyliang);
		sellPriceLabel = (TextView) rootView.findViewById(R.id.tv_selljia);
		sellVolumeLabel = (TextView) rootView.findViewById(R.id.tv_sellliang);
		openPriceLabel = (TextView) rootView.findViewById(R.id.tv_kaipan);
		volumeLabel = (TextView) rootView.findViewById(R.id.tv_chengjiaoliang);
		highPriceLabel = (TextView) rootView.findViewById(R.id.tv_zuigao);
		positionLabel = (TextView) rootView.findViewById(R.id.tv_chicangliang);
		lowPriceLabel = (TextView) rootView.findViewById(R.id.tv_zuidi);
		changeLabel = (TextView) rootView.findViewById(R.id.tv_rizeng);
		averagePriceLabel = (TextView) rootView.findViewById(R.id.tv_junjia);
		settlementLabel = (TextView) rootView.findViewById(R.id.tv_jiesuan);
		prevSettlementLabel = (TextView) rootView.findViewById(R.id.tv_zuojie);
		prevVolumeLabel = (TextView) rootView.findViewById(R.id.tv_zuoshou);
		limitUpLabel = (TextView) rootView.findViewById(R.id.tv_zhangting);
		outsideVolumeLabel = (TextView) rootView.findViewById(R.id.tv_waipan);
		limitDownLabel = (TextView) rootView.findViewById(R.id.tv_dieting);
		insideVolumeLabel = (TextView) rootView.findViewById(R.id.tv_neipan);

		buyPriceValue = (TextView) rootView.findViewById(R.id.tv_buyjia_content);
		buyVolumeValue = (TextView) rootView.findViewById(R.id.tv_buyliang_content);
		sellPriceValue = (TextView) rootView.findViewById(R.id.tv_selljia_content);
		sellVolumeValue = (TextView) rootView.findViewById(R.id.tv_sellliang_content);
		openPriceValue = (TextView) rootView.findViewById(R.id.tv_kaipan_content);
		volumeValue = (TextView) rootView.findViewById(R.id.tv_chengjiaoliang_content);
		highPriceValue = (TextView) rootView.findViewById(R.id.tv_zuigao_content);
		positionValue = (TextView) rootView.findViewById(R.id.tv_chicangliang_content);
		lowPriceValue = (TextView) rootView.findViewById(R.id.tv_zuidi_content);
		changeValue = (TextView) rootView.findViewById(R.id.tv_rizeng_content);
		averagePriceValue = (TextView) rootView.findViewById(R.id.tv_junjia_content);
		settlementValue = (TextView) rootView.findViewById(R.id.tv_jiesuan_content);
		prevSettlementValue = (TextView) rootView.findViewById(R.id.tv_zuojie_content);
		prevVolumeValue = (TextView) rootView.findViewById(R.id.tv_zuoshou_content);
		limitUpValue = (TextView) rootView.findViewById(R.id.tv_zhangting_content);
		outsideVolumeValue = (TextView) rootView.findViewById(R.id.tv_waipan_content);
		limitDownValue = (TextView) rootView.findViewById(R.id.tv_dieting_content);
		insideVolumeValue = (TextView) rootView.findViewById(R.id.tv_neipan_content);
		
		latestPriceLabel = (TextView) rootView.findViewById(R.id.tv_zuixing);
		latestPriceValue = (TextView) rootView.findViewById(R.id.tv_zxjia_content);
		fallLabel = (TextView) rootView.findViewById(R.id.tv_zandie);
		// The cast needs a PbAutoScaleTextView at this id; any other view type there throws
		// ClassCastException during construction.
		changeRateValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_zhandie_content);
	}

	public final void initLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params declared on the root in XML are dropped;
		// that is why params are set on rootView explicitly below.
		rootView = inflater.inflate(R.layout.pb_jy_qh_pankou_view, null);
		// Must come before initViewColors, which calls setTextColor on the value fields that this
		// step assigns.
		findViews();

		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(rootParams);

		// Lets this container take focus, including from a touch.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// Colors are applied before addView, so the layout is already themed when it is attached.
		initViewColors();

		this.addView(rootView);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Reads stockRecord and referenceRecord as updateData last stored them. Each value comes from
	 * getStringByFieldID with a numeric field id, and most colors come from getPankouColor with
	 * the same id. The buy-volume, sell-volume, volume and position values only get text, so they
	 * keep the general color from initViewColors.
	 */
	public final void refreshTexts() {
		if (null != stockRecord) {
			buyPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 72, referenceRecord));
			buyPriceValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 72));
			buyVolumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 60, referenceRecord));
			sellPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 73, referenceRecord));
			sellPriceValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 73));
			sellVolumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 61, referenceRecord));
			openPriceValue
					.setText(PbViewTools.getStringByFieldID(stockRecord, 2, referenceRecord));
			openPriceValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 2));
			volumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 6, referenceRecord));
			highPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 3, referenceRecord));
			highPriceValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 3));
			positionValue.setText(PbViewTools.getStringByFieldID(stockRecord, 305, referenceRecord));
			
			lowPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 4, referenceRecord));
			lowPriceValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 4));
			changeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 306, referenceRecord));
			changeValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 306));
			averagePriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 18, referenceRecord));
			averagePriceValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 18));
			settlementValue.setText(PbViewTools.getStringByFieldID(stockRecord, 31, referenceRecord));
			settlementValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 31));
			prevSettlementValue.setText(PbViewTools.getStringByFieldID(stockRecord, 163, referenceRecord));
			prevSettlementValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 163));
			
			prevVolumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 1, referenceRecord));
			prevVolumeValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 1));
			limitUpValue.setText(PbViewTools.getStringByFieldID(stockRecord, 70, referenceRecord));
			limitUpValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 70));
			outsideVolumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 75, referenceRecord));
			outsideVolumeValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 70));
			limitDownValue.setText(PbViewTools.getStringByFieldID(stockRecord, 71, referenceRecord));
			limitDownValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 71));
			insideVolumeValue.setText(PbViewTools.getStringByFieldID(stockRecord, 62, referenceRecord));
			insideVolumeValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 71));
			latestPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 5, referenceRecord));
			latestPriceValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 5));
			// Joins two field strings with a slash, so results "a" and "b" show as "a/b". The
			// color uses field 5, the same field as the latest price.
			changeRateValue.setText(PbViewTools.getStringByFieldID(stockRecord, 32, referenceRecord)+"/"+PbViewTools.getStringByFieldID(stockRecord, 24, referenceRecord));
			changeRateValue.setTextColor(PbViewTools.getPankouColor(stockRecord, 5));
		} else {
			buyPriceValue.setText("--");
			buyVolumeValue.setText("--");
			sellPriceValue.setText("--");
			sellVolumeValue.setText("--");
			openPriceValue.setText("--");
			volumeValue.setText("--");
			highPriceValue.setText("--");
			positionValue.setText("--");
			lowPriceValue.setText("--");
			changeValue.setText("--");
			averagePriceValue.setText("--");
			settlementValue.setText("--");
			prevSettlementValue.setText("--");
			prevVolumeValue.setText("--");
			limitUpValue.setText("--");
			outsideVolumeValue.setText("--");
			limitDownValue.setText("--");
			insideVolumeValue.setText("--");
			latestPriceValue.setText("--");
			changeRateValue.setText("--");
		}
	}

	/**
	 * Applies theme colors. The background and caption colors are set by resource id with
	 * PbThemeManager color keys, then every value view gets the general text color. Called from
	 * initLayout; a later refreshTexts with a record overrides most of the value colors.
	 */
	public void initViewColors() {
		// Looks up R.id.lLayout_bg inside rootView, so rootView must already be inflated.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_bg, "c_4_1");
		
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_selljia, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sellliang, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_buyjia, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_buyliang, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zuixing, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zandie, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_junjia, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_chicangliang, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kaipan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_rizeng, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zuigao, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_chengjiaoliang, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zuidi, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_waipan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiesuan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_neipan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zuojie, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhangting, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zuoshou, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_dieting, "c_1_7");
		
		// Value views start in the general color so they read correctly before the first record
		// arrives, and some keep it afterwards.
		buyPriceValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		buyVolumeValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		sellPriceValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		sellVolumeValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		openPriceValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		volumeValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		highPriceValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		positionValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		lowPriceValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		changeValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		averagePriceValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		settlementValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		prevSettlementValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		prevVolumeValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		limitUpValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		outsideVolumeValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		limitDownValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		insideVolumeValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		latestPriceValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		changeRateValue.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
	}
	
	/**
	 * Replaces both stored records and redraws at once; a null stockRecord shows placeholders.
	 * Call this on the UI thread, since refreshTexts sets view text directly.
	 */
	public void updateData(PbStockRecord stockRecord, PbStockRecord referenceRecord) {
		this.stockRecord = stockRecord;
		this.referenceRecord = referenceRecord;
		refreshTexts();
	}
}
