/*
 * Shows the bottom tag strings from PbTradeBottomTagUtils in a drag-sort list so the user can
 * reorder them. Each drop that changes position moves the item in the adapter's list by removing
 * and then inserting it, and sets isSaved. When the activity finishes, including through the back
 * button, a changed order is passed to PbTradeBottomTagUtils.saveRelocated and the action
 * "pb_setting_qh_trade_bottom_drag_action" is broadcast; if no drop moved an item, nothing is
 * written.
 */
package com.galrero.fenrira.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.dslv.PbDragSortListView;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbQHBottomTagSettingActivity extends PbBaseActivity implements
		View.OnClickListener {

	private PbDragSortListView dragList;
	private DragAdapter dragAdapter;
	/**
	 * Set to true once a drop moves an item; finish() saves and broadcasts only when it is true.
	 */
	public boolean isSaved = false;

	private ImageView backButton;
	private TextView titleText;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_trade_qh_bottom_tag_activity);
		initView();
		initData();
		// Runs after initView, so the title view that gets recoloured has already been shown.
		initViewColors();
	}

	private void initData() {
		isSaved = false;
		setupDragList();

	}

	private void initView() {
		//返回按钮
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		//标题
		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(R.string.IDS_trade_bottom_line);
		titleText.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化样式
	 */
	private void initViewColors() {
		PbThemeManager
				.getInstance()
				.setBackgroundColorByResIdWithPbColorId(
						this,
						R.id.rl_qh_trade_bottom_tag_choose,
						"c_4_2");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this,
						R.id.ind_qh_bottom_tag_title,
						"c_2_1");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(this,
						R.id.tv_public_head_middle_name,
						"c_1_4");
	}

	private void setupDragList() {
		dragList = (PbDragSortListView) findViewById(R.id.dslvList);
		// Only the drop listener is registered here.
		dragList.setDropListener(onDrop);

		// The adapter keeps the list that getBottomStrings returns, so drops reorder that same
		// list object.
		dragAdapter = new DragAdapter(this,
				PbTradeBottomTagUtils.getBottomStrings());
		dragList.setAdapter(dragAdapter);
		dragList.setDragEnabled(true);
		dragList.setClickable(false);
	}

	private void saveBottomTags() {
		if (dragAdapter != null) {
			// This is the adapter's own list in its current order.
			List<String> relocatedList = dragAdapter.getAllItems();
			PbTradeBottomTagUtils.saveRelocated(relocatedList);
			PbBroadcast.getInstance().send(this,
					"pb_setting_qh_trade_bottom_drag_action");
		}
	}

	public class DragAdapter extends BaseAdapter {

		public ArrayList<String> items;
		private Context context;

		public DragAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
		}

		/**
		 * Returns the adapter's own list rather than a copy.
		 */
		public List<String> getAllItems() {
			return items;
		}

		public class ViewHolder {
			public ImageView handleView;
			public TextView textView;
			public View lineView;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String detailsInfo = (String) getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pb_qh_trade_bottom_tag_drag, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.headEditActivity_text);
				holder.handleView = (ImageView) convertView
						.findViewById(R.id.drag_handle);
				holder.lineView = convertView.findViewById(R.id.line_down);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(detailsInfo);

			return convertView;
		}

		public void insert(String item, int to) {
			try {
				// An index outside 0..size makes add throw; the exception is caught, and the list
				// and the view are left unchanged.
				items.add(to, item);
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}

		public void remove(int which) {
			items.remove(which);
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

	}

	private PbDragSortListView.DropListener onDrop = new PbDragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop back onto the same position is skipped, so isSaved stays false. E.g. from=2,
			// to=0: the item at index 2 is removed, the later items shift down one place, and the
			// item is then inserted at index 0.
			if (from != to) {
				String item = (String) dragAdapter.getItem(from);
				dragAdapter.remove(from);
				dragAdapter.insert(item, to);
				isSaved = true;
			}
		}
	};

	private PbDragSortListView.RemoveListener onRemove = new PbDragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			dragAdapter.remove(which);
		}
	};

	@Override
	public void finish() {
		// Saving happens here, so leaving by the back button or any other call to finish stores a
		// changed order.
		if (isSaved) {
			saveBottomTags();
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_public_head_left_back) {
			finish();
		}
	}

}
