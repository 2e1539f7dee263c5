/*
 * Implements the base of a fragment for choosing which title columns are shown and in what order,
 * using a drag-sort list. initData reads mMyTitleSettingArray (current titles) and
 * mMyTitleSettingArray_DZ_ALL (every title) right after a subclass's loadTitleData. From them it
 * builds one list: shown non-fixed titles, then a separator row with an empty id, then titles not
 * yet shown. The adapter's mSepIndex marks the separator, so rows above it are shown and rows
 * below can be added; dragging, adding and deleting all move rows across it while keeping at least
 * three shown. On pause, saveEdit passes the fixed titles plus the checked rows to
 * saveTitleSetting on a background executor.
 */
package com.galrero.fenrira.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.dslv.PbDragSortListView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public abstract class PbBaseTitleSettingFragment extends PbBaseFragment {
	private View rootView;
	public ArrayList<PbMyTitleSetting> mMyTitleSettingArray;
	public ArrayList<PbMyTitleSetting> mMyTitleSettingArray_DZ_ALL;
	private ArrayList<PbMyTitleSetting> allTitleList;
	private ArrayList<PbMyTitleSetting> visibleTitleList;
	/**
	 * Passed to DragAdapter as its items, so the adapter's edits change this same list.
	 */
	private ArrayList<PbMyTitleSetting> dragItemList;
	private ListView titleListView;
	private PbDragSortListView dragListView;
	private DragAdapter dragAdapter;
	/**
	 * Name of the separator row; drop compares against it so the separator itself cannot be
	 * dragged.
	 */
	private static String addHeaderName = "可添加抬头";
	/**
	 * Set by saveEdit and cleared by initData and onResume, so each pause saves at most once.
	 */
	public boolean isSaved = false;

	public PbHandler messageHandler = new PbHandler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			if (b == null) {
				return;
			}

			// Messages go no further unless preHandleMessage accepts them.
			if (!preHandleMessage(msg)) {
				return;
			}

			int reservId = b.getInt("reservId");
			int functionNO = b.getInt("functionNO");
			JSONObject jData = (JSONObject) b.getSerializable("jData");
		}
	};

	private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			if (from != to) {
				PbMyTitleSetting item = (PbMyTitleSetting) dragAdapter.getItem(from);
				if (item.name.equals(addHeaderName))
					return;
				// Dragging a shown row to the separator slot or below hides it. With mSepIndex 4
				// (rows 0 to 3 shown), moving row 1 to 6 sets mSepIndex to 3, and remove(1) below
				// shifts the separator from 4 to 3 to match.
				if (to >= dragAdapter.mSepIndex && item.isChecked) {
					// mSepIndex of 3 or less means three or fewer rows are shown, so hiding one is
					// refused with a toast.
					if ((dragAdapter.mSepIndex - 1) <= 2) {
						Toast.makeText(getFragmentActivity(PbBaseTitleSettingFragment.this), "请至少保留三个抬头！", Toast.LENGTH_LONG).show();
						return;
					}

					item.isChecked = false;
					dragAdapter.mSepIndex--;
				} else if (to <= dragAdapter.mSepIndex && !item.isChecked) {
					item.isChecked = true;
					dragAdapter.mSepIndex++;
				} else {
					if (from == dragAdapter.mSepIndex) {
						return;
					}

				}

				// Removal runs before the insert, so to is used as an index into the shortened
				// list.
				dragAdapter.remove(from);
				dragAdapter.insert(item, to);
			}

		}
	};

	private PbDragSortListView.RemoveListener removeListener = new PbDragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			dragAdapter.remove(which);
		}

	};

	private void initDragList() {
		dragListView = (PbDragSortListView) rootView.findViewById(R.id.dslvList);
		dragListView.setDropListener(dropListener);
		dragListView.setRemoveListener(removeListener);

		// The separator's index equals the number of non-fixed titles, e.g. five shown titles put
		// it at index 5.
		dragAdapter = new DragAdapter(mActivity, dragItemList, visibleTitleList.size());
		dragListView.setAdapter(dragAdapter);
		dragListView.setDragEnabled(true);

		dragListView.setClickable(false);
	}

	// 子类必须实现的两个方法，分别加载数据，保存设置
	public abstract void loadTitleData();

	/**
	 * Called through saveList by the task that saveEdit submits to PbPublicExecutorServices, with
	 * fixed titles first and then the shown rows in screen order.
	 */
	public abstract void saveTitleSetting(ArrayList<PbMyTitleSetting> titleSettings);

	private void saveList(ArrayList<PbMyTitleSetting> titleList) {
		saveTitleSetting(titleList);

	}

	/**
	 * Rebuilds every list and a new adapter from loadTitleData each time it runs, including from
	 * onHiddenChanged, so edits that were not saved are dropped.
	 */
	@Override
	public void initData() {
		isSaved = false;

		loadTitleData();
		visibleTitleList = new ArrayList<PbMyTitleSetting>();
		// Fixed titles stay out of the drag list, and saveEdit puts them back in front. These rows
		// keep the isChecked that loadTitleData gave them, and saveEdit keeps only checked rows.
		for (int index = 0; index < mMyTitleSettingArray.size(); index++) {
			PbMyTitleSetting titleOne = mMyTitleSettingArray.get(index);
			if (!titleOne.isFixed) {
				visibleTitleList.add(titleOne);
			}
		}

		dragItemList = new ArrayList<PbMyTitleSetting>();
		for (int index = 0; index < visibleTitleList.size(); index++) {
			PbMyTitleSetting titleOne = visibleTitleList.get(index);
			dragItemList.add(titleOne);
		}

		// 分隔行
		PbMyTitleSetting addItem = new PbMyTitleSetting();
		addItem.name = addHeaderName;
		addItem.id = "";
		dragItemList.add(addItem);

		// 比较两个数组，找出已经删除了的那条，作为可添加的条目
		for (int index = 0; index < mMyTitleSettingArray_DZ_ALL.size(); index++) {
			// found stays true only when no current title has both the same id and the same subID,
			// so item2 is a title that can be added.
			boolean found = true;
			PbMyTitleSetting item2 = mMyTitleSettingArray_DZ_ALL.get(index);
			for (int i = 0; i < mMyTitleSettingArray.size(); i++) {
				PbMyTitleSetting item1 = mMyTitleSettingArray.get(i);
				if (item1.id.equals(item2.id) && item1.subID.equals(item2.subID)) {
					found = false;
					break;
				}
			}

			if (found) {
				// The flag is set on the object held in mMyTitleSettingArray_DZ_ALL, so that list
				// sees the change too.
				item2.isChecked = false;
				dragItemList.add(item2);
			}
		}

		initDragList();
	}

	@Override
	public View initView() {
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_title_setting_qh, null);
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_list_up, "c_4_14");
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads every time the fragment is shown again.
		if (hidden == false) {
			initData();
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves unless saveEdit has already run since the last onResume or initData.
		if (isSaved == false)
			saveEdit();
	}

	@Override
	public void onResume() {
		super.onResume();
		isSaved = false;
	}

	/**
	 * Collects the fixed titles, then the checked, non-separator items in their on-screen order, and saves them on a
	 * background executor. isSaved stops onPause from saving a second time until onResume clears
	 * it.
	 */
	public void saveEdit() {
		if (isSaved)
			return;

		ArrayList<PbMyTitleSetting> titleList = new ArrayList<PbMyTitleSetting>();
		for (PbMyTitleSetting fixedOne : mMyTitleSettingArray) {
			if (fixedOne.isFixed)
				titleList.add(fixedOne);
		}
		// Reads from the adapter, so the order is the on-screen order. The separator is skipped by
		// its empty id and hidden rows by isChecked, e.g. fixed A with rows B, C, D, separator, E
		// saves A, B, C, D. This needs the dragAdapter that initData builds.
		for (int index = 0; index < dragAdapter.getCount(); index++) {
			PbMyTitleSetting item = (PbMyTitleSetting) dragAdapter.getItem(index);
			if (item.isChecked && !item.id.isEmpty())
				titleList.add(item);
			else
				continue;

		}

		// titleList is built fresh for each call and not touched after this point, so the task can
		// read it after this method returns.
		PbPublicExecutorServices.getPubService().submit(() -> saveList(titleList));

		isSaved = true;
	}

	public class DragAdapter extends BaseAdapter {

		private Context context;
		public ArrayList<PbMyTitleSetting> items;
		/**
		 * Index of the separator row, which equals the number of shown rows.
		 */
		public int mSepIndex;

		public DragAdapter(Context context, ArrayList<PbMyTitleSetting> items, int sepIndex) {
			this.context = context;
			this.items = items;
			this.mSepIndex = sepIndex;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PbMyTitleSetting item = (PbMyTitleSetting) getItem(position);
			ViewHolder holder;
			// Rows are recycled, so child views are looked up once and kept in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.pb_my_title_setting_qh_item_drag, null);

				holder.titleView = (TextView) convertView.findViewById(R.id.headEditActivity_text);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.click_delete);
				holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
				holder.addButton = (ImageView) convertView.findViewById(R.id.click_add);
				holder.dividerLine = convertView.findViewById(R.id.line_down);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleView.setText(item.name);
			// An empty id marks the separator, which gets no buttons and a dimmer text color.
			if (item.id.isEmpty()) {
				holder.deleteButton.setVisibility(View.GONE);
				holder.dragHandle.setVisibility(View.GONE);
				holder.addButton.setVisibility(View.GONE);
				holder.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			} else {
				if (item.isChecked) { // 当前可删除
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.dragHandle.setVisibility(View.VISIBLE);
					holder.addButton.setVisibility(View.GONE);
				} else { // 当前可添加
					holder.deleteButton.setVisibility(View.GONE);
					holder.dragHandle.setVisibility(View.VISIBLE);
					holder.addButton.setVisibility(View.VISIBLE);
				}
				holder.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			}
			// Listeners are recreated on every bind so they carry this row's current position and
			// not a recycled one. Both buttons share one listener class, which branches on the
			// clicked view.
			holder.addButton.setOnClickListener(new AddClickListener(position, holder));
			holder.deleteButton.setOnClickListener(new AddClickListener(position, holder));

			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
			holder.dividerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

			return convertView;
		}

		public void insert(PbMyTitleSetting item, int to) {
			try {
				// An index outside 0 to size makes add throw; the exception is caught and ignored,
				// and no refresh happens then.
				items.add(to, item);
				notifyDataSetChanged();
			} catch (Exception e) {

			}

		}

		public void remove(int position) {
			items.remove(position);
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView titleView;
			public ImageView deleteButton;
			public ImageView dragHandle;
			public ImageView addButton;
			public View dividerLine;
		}

		public class AddClickListener implements View.OnClickListener {
			private int position;
			private ViewHolder holder;

			public AddClickListener(int position, ViewHolder holder) {
				this.position = position;
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				// Adding moves a hidden row into the separator's slot, making it the last shown
				// row. With mSepIndex 3 and rows B, C, D, separator, E, F, adding F at 5 gives B,
				// C, D, F, separator, E and mSepIndex 4.
				if (v == holder.addButton) {
					if (items == null || getCount() <= position)
						return;

					PbMyTitleSetting item = (PbMyTitleSetting) getItem(position);
					item.isChecked = true;
					dragAdapter.remove(position);
					dragAdapter.insert(item, mSepIndex);
					mSepIndex++;
				} else if (v == holder.deleteButton) {
					// With mSepIndex below 4, deleting is refused so that at least three rows stay
					// shown.
					if (mSepIndex - 1 < 3) {
						Toast.makeText(getAdapterActivity(PbBaseTitleSettingFragment.this), "请至少保留三个抬头！", Toast.LENGTH_LONG).show();
						return;
					}

					if (items == null || getCount() <= position)
						return;

					PbMyTitleSetting item = (PbMyTitleSetting) getItem(position);
					item.isChecked = false;
					// After removal the separator sits at the decremented mSepIndex, so inserting
					// at mSepIndex + 1 puts the row first below it. Deleting C from B, C, D, F,
					// separator, E gives B, D, F, separator, C, E.
					dragAdapter.remove(position);
					mSepIndex--;
					dragAdapter.insert(item, mSepIndex + 1);
				}

			}

		}

	}

	/**
	 * Static accessors used by the anonymous listeners; both Activity getters return the same
	 * mActivity.
	 */
	public static DragAdapter getDragAdapter(PbBaseTitleSettingFragment fragment) {
		return fragment.dragAdapter;
	}

	public static String getAddHeaderName() {
		return addHeaderName;
	}

	public static Activity getFragmentActivity(PbBaseTitleSettingFragment fragment) {
		return fragment.mActivity;
	}

	public static Activity getAdapterActivity(PbBaseTitleSettingFragment fragment) {
		return fragment.mActivity;
	}
}
