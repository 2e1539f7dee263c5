/*
 * Shows a screen with a title bar carrying back and search buttons above a list bound to a
 * PbHangQingAdapter over an empty list. The layout is set and the views wired in onPreCreated, and
 * tapping back finishes the activity.
 */
package com.galrero.fenrira.hq;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.adapter.PbHangQingAdapter;

import java.util.ArrayList;

public class PbHQBanKuaiActivity extends PbBaseActivity implements View.OnClickListener{
	
	private View titleBarView;
	private ImageView backButton;
	private ImageView searchButton;
	private PbHangQingAdapter adapter;
	private ListView listView;
	
	private void initView() {
		titleBarView = findViewById(R.id.incl_head_titlebar);
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		searchButton = (ImageView) findViewById(R.id.img_public_head_right_search);
		
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(this);
		searchButton.setVisibility(View.VISIBLE);
        
		listView = (ListView) findViewById(R.id.listView1);
		
		ArrayList<PbNameTableItem> list = new ArrayList<PbNameTableItem>();
		
        // The adapter is created only once, over the empty list made above.
        if (adapter == null) {
            adapter = new PbHangQingAdapter(this, list);
        }
        
        listView.setAdapter(adapter);
	}
	
	@Override
	public void onPreCreated() {
		super.onPreCreated();
		
		setContentView(R.layout.pb_hq_bankuai_pager);
		
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the back button id has an action; search button clicks take the default branch.
		switch (v.getId()) {
		case R.id.img_public_head_left_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
