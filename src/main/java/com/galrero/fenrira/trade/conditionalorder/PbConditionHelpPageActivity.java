/*
 * Shows help content in a vertical list that is driven by a bottom menu panel. The launcher passes
 * a question id, and loadQuestionData uses the range of that id to decide which menu entries the
 * panel gets. When the panel reports a chosen entity, that entity's description list replaces the
 * adapter's data. initView must run before loadQuestionData, because loadQuestionData uses
 * bottomPanel.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.model.PbConHelpEntity;
import com.galrero.fenrira.trade.conditionalorder.model.PbConHelpManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbZSZYSettingHelpManager;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbHelpBottomMenuPanel;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbHelpContentAdapter;

import java.util.ArrayList;

/**
 * 帮助文档
 */
public class PbConditionHelpPageActivity extends PbBaseActivity {

	private final static String TAG = "PbConditionHelpPageActi";

	public static final String INTENT_KEY_QUESTION = "question";

	/**
	 * Stays 0 when the intent has no question extra, which falls in the first range (below 2000).
	 */
	private int	questionId;

	private PbHelpContentAdapter contentAdapter;

	private PbHelpBottomMenuPanel bottomPanel;

	private void initView() {
		processTitle(this::onTitleBackClick, getString(R.string.IDS_con_help_management));

		RecyclerView helperContent = findViewById(R.id.pb_help_content_rv);
		helperContent.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		contentAdapter = new PbHelpContentAdapter(this);
		helperContent.setAdapter(contentAdapter);

		bottomPanel = findViewById(R.id.pb_help_bottom_panel);
		bottomPanel.setBottomCallback(this::showHelpEntity);
	}

	private void onTitleBackClick(View view) {
		finish();
	}

	/**
	 * Callback from the bottom panel. A null entity or a null description list leaves the content
	 * already shown unchanged.
	 */
	private void showHelpEntity(PbConHelpEntity entity){
		if (entity != null){
			ArrayList<PbConHelpEntity.HelpDesEntity> list = entity.helpDesList;
			if (list != null){
				contentAdapter.setData(list);
			}
		}
	}

	private void loadQuestionData() {
		if (getIntent() == null) return;
		Intent intent = getIntent();
		if (intent.hasExtra(INTENT_KEY_QUESTION)) {
			// The default of 100 is used only when the extra exists but does not hold an int.
			this.questionId = intent.getIntExtra(INTENT_KEY_QUESTION, 100);
			PbLog.d(TAG, "initData: questionId=" + questionId);
		}
		// Ids below 2000 get both the grid and the linear menus from PbConHelpManager. Ids from
		// 2000 to 2999, for example 2500, get only the linear menu from PbZSZYSettingHelpManager
		// and no grid. For 3000 and above the panel gets no data.
		if (questionId < 2000){
			ArrayList<PbConHelpEntity> gridList = PbConHelpManager.getInstance().getGridList();
			ArrayList<PbConHelpEntity> linearList = PbConHelpManager.getInstance().getLinearList();
			bottomPanel.setData(gridList, linearList, questionId);
		} else if (questionId < 3000){
			ArrayList<PbConHelpEntity> linearList = PbZSZYSettingHelpManager.getInstance().getLinearList();
			bottomPanel.setData(null, linearList, questionId);
		}
	}

	public static void startActivity(Context context, int question) {
		Intent intent = new Intent(context, PbConditionHelpPageActivity.class);
		intent.putExtra(INTENT_KEY_QUESTION, question);
		context.startActivity(intent);
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_condition_help_activity);
		initView();
		loadQuestionData();
	}
}
