/*
 * Lists saved drawing-line digests, one row per entry, and lets the user open a contract's detail
 * page or tick rows and delete them. On creation a task on the shared executor reads every file in
 * the line data folder. It deletes digests whose contract is no longer in the name table and posts
 * the rest through handler to the adapter. Edit mode shows the row checkboxes and the bottom bar.
 * Each checkbox click updates selectedCount together with the item's isChecked flag. Delete runs
 * on the executor, then the list is rebuilt from the unticked items.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.render.line.PbLineDataManager;
import com.galrero.fenrira.customui.render.line.PbLineType;
import com.galrero.fenrira.customui.render.line.lines.PbLineDigest;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.File;
import java.util.ArrayList;

public class PbDrawLineManagerActivity extends PbBaseActivity implements View.OnClickListener
{
    /**
     * Message codes handled by handler: 123 carries the loaded digest list in obj, and 124 is sent
     * with no payload once deletion has finished.
     */
    public static final int GET_LINE_DIGEST_FROM_FILE = 123;
    public static final int DELETE_LINE_DIGEST_FROM_FILE = 124;

    public ListView listView;
    private LinesAdapter adapter;
    private TextView deleteButton;
    private TextView selectAllText;
    public TextView editButton;
    private CheckBox selectAllCheckBox; // 全选
    public ViewGroup bottomBar;
    /**
     * Number of ticked rows. The row ClickListener keeps it in step with the items' isChecked
     * flags, applySelection overwrites it, and it is shown in the delete button label as the
     * delete string followed by the count in parentheses.
     */
    private int selectedCount;
    /**
     * When true, getView shows each row's checkbox; only enterEditMode and exitEditMode change it.
     */
    public boolean editMode;

    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GET_LINE_DIGEST_FROM_FILE:
                    // A null payload leaves the adapter's current list in place.
                    if (msg.obj != null) {
                        ArrayList<PbLineDigest> lines = (ArrayList<PbLineDigest>) msg.obj;
                        adapter.setList(lines);
                    }
                    break;
                case DELETE_LINE_DIGEST_FROM_FILE:
                    // The folder is not read again; the ticked rows were the ones sent for
                    // deletion, so the rebuilt list keeps the unticked ones in their current
                    // order.
                    ArrayList<PbLineDigest> lines2 = getUncheckedLines();
                    adapter.setList(lines2);
                    // Every remaining flag is already false; this resets the count, the select-all
                    // box and the delete label to zero.
                    applySelection(0, false);
                    break;
                default:
                    // Any other code goes to the base class's preHandleMessage.
                    preHandleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        this.setContentView(R.layout.pb_drawline_edit_activity);

        // Only the submit happens here. The handler uses adapter, which initView creates on the
        // next line, once the result message arrives.
        loadLineDigests();
        initView();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        // Only the delete button uses the activity itself as its listener; the other controls are
        // wired through method references in initView.
        if (v.getId() == R.id.btn_pb_drawline_edit_delete) {
            onDeleteClick();
        }
    }

    private void onHeadBackClick(View view) {
        onback();
    }

    private void onEditClick(View view) {
        CharSequence text = ((TextView) view).getText();
        // The button's label doubles as the mode flag: the edit string means enter edit mode, and
        // any other text (the finish label set by enterEditMode) means leave it.
        if (text.equals(getString(R.string.IDS_BianJi))) {
            enterEditMode();
        } else {
            exitEditMode();
        }
    }

    private void onSelectAllClick(View view) {
        toggleSelectAll(view);
    }

    /**
     * Backs the list with PbLineDigest rows. Selection lives in each item's isChecked flag, so it
     * survives view recycling, and setList replaces the whole list reference.
     */
    public class LinesAdapter extends BaseAdapter {
        private Context context;
        public ArrayList<PbLineDigest> lines;
        public int tintColor = PbThemeManager.getInstance().getColorById("c_21_1");
        /**
         * Each line-type icon gets a fixed 44 x 36 dp slot, converted to pixels once per adapter.
         */
        public final int itemWidth = PbViewTools.dip2px(44);
        public final int itemHeight = PbViewTools.dip2px(36);

        public LinesAdapter(Context context) {
            this.context = context;
            lines = new ArrayList<>();
        }

        private View createLineTypeIcon(int type) {
            // If the type has no image name, or the drawable cannot be found, the icon is left
            // empty but still takes its slot.
            String resName = PbLineType.imageNameArray.get(type);
            ImageView icon = new PbImageView(context);
            int itemWidth = this.itemWidth;
            int itemHeight = this.itemHeight;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params.gravity = Gravity.CENTER;
            icon.setLayoutParams(params);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            if (resName != null) {
                // mutate() keeps the tint on this icon from being applied to other users of the
                // same drawable. It is called after the null check, so a missing drawable is
                // simply skipped.
                Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(resName);
                if (drawable != null) {
                    drawable = drawable.mutate();
                    drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                    icon.setImageDrawable(drawable);
                    icon.setBackground(null);
                }
            }
            return icon;
        }

        @Override
        public int getCount() {
            // A list set to null by setList counts as zero rows.
            return this.lines == null ? 0 : this.lines.size();
        }

        @Override
        public PbLineDigest getItem(int arg0) {
            return lines.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position serves as the item id.
            return arg0;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup arg2) {
            ViewHolder holder = null;
            // Holder pattern: views are looked up once per inflated row and found again through
            // the tag when the row is recycled.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = LayoutInflater.from(context).inflate(R.layout.pb_all_drawline_listview_item, null);

                holder.checkBox = contentView.findViewById(R.id.check_pb_drawline_edit_checkbox);
                holder.nameText = contentView.findViewById(R.id.pb_drawline_contract_name);
                holder.cycleText = contentView.findViewById(R.id.pb_drawline_cycle);
                holder.shapeLayout = contentView.findViewById(R.id.pb_drawline_shape_ll);
                holder.lineLayout = contentView.findViewById(R.id.contract_draw_line_ll);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            PbLineDigest line = lines.get(position);
            holder.nameText.setText(line.name);

            holder.cycleText.setText(PbCycleBean.getCycleName(line.cycle));

            // A recycled row still holds the icons of its last item, so the strip is cleared
            // before adding one icon per entry in lineTypes, in order; a repeated type gives a
            // repeated icon.
            holder.shapeLayout.removeAllViews();
            for (Integer type : line.lineTypes) {
                View icon = createLineTypeIcon(type);
                holder.shapeLayout.addView(icon);
            }
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Listeners are bound again on every call so the captured position matches the item
            // now shown. The icon strip and the line row open the contract, and the checkbox
            // toggles selection.
            holder.shapeLayout.setOnClickListener(new ClickListener(position));
            holder.lineLayout.setOnClickListener(new ClickListener(position));
            // setChecked does not fire the OnClickListener, so restoring the item's state here
            // leaves selectedCount untouched and clears any tick left from the row's previous
            // item.
            holder.checkBox.setChecked(line.isChecked);
            holder.checkBox.setOnClickListener(new ClickListener(position));

            return contentView;
        }

        public void insert(PbLineDigest mAppinfo, int arg0) {
            lines.add(arg0, mAppinfo);
            notifyDataSetChanged();
        }

        public void remove(int arg0) {
            lines.remove(arg0);
            notifyDataSetChanged();
        }

        /**
         * Only the item's flag changes; callers refresh the list themselves through
         * notifyDataSetChanged.
         */
        public void setChecked(int position, boolean b) {
            PbLineDigest item = getItem(position);
            if (item != null) {
                item.isChecked = b;
            }
        }

        public void setList(ArrayList<PbLineDigest> list) {
            // The caller's list itself is kept, not a copy, and every row is redrawn from it.
            this.lines = list;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public PbAutoScaleTextView nameText;
            public TextView cycleText;
            public CheckBox checkBox;
            public LinearLayout shapeLayout;
            public LinearLayout lineLayout;
        }

        public class ClickListener implements View.OnClickListener {
            private int position;

            public ClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (lines == null) {
                    return;
                }
                // By the time onClick runs the checkbox has already toggled, so isChecked gives
                // the new state: ticking adds one to selectedCount and unticking takes one away.
                if (v instanceof CheckBox) {
                    if (position < lines.size()) {
                        if (((CheckBox) v).isChecked()) {
                            selectedCount++;
                            setChecked(position, true);
                        } else {
                            selectedCount--;
                            setChecked(position, false);
                        }
                    }

                    // The select-all box follows whether every row is ticked. With 3 rows, a count
                    // of 3 checks it and a count of 2 clears it; the text is set to the same
                    // string in both branches.
                    if (selectedCount == lines.size()) {
                        selectAllCheckBox.setChecked(true);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    } else {
                        selectAllCheckBox.setChecked(false);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    }

                    // With 2 rows ticked the label reads as the delete string followed by (2).
                    String strTemp = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), selectedCount);
                    deleteButton.setText(strTemp);
                } else {
                    // A click on the icon strip or the line row opens the contract, even in edit
                    // mode.
                    if (position < lines.size()) {
                        openLine(lines.get(position));
                    }
                }
            }
        }

        /**
         * Looks up the contract by market and contract id and stops if it is no longer in the name
         * table. Otherwise it clears the global current-stock array and asks the UI manager to
         * open the stock detail page. The request passes market, code and group flag, with the
         * line's cycle as the default view type.
         */
        private void openLine(PbLineDigest contractLine) {
            if (contractLine == null) {
                return;
            }

            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) contractLine.marketId, contractLine.contractId);
            if (nameTableItem == null) {
                return;
            }

            PbGlobalData.getInstance().mCurrentStockArray.clear();

            Intent intent = new Intent();
            intent.putExtra("market", nameTableItem.MarketID);
            intent.putExtra("code", nameTableItem.ContractID);

            intent.putExtra("groupflag", nameTableItem.GroupFlag);
            intent.putExtra("def_view_type", contractLine.cycle);

            PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, PbDrawLineManagerActivity.this, intent, false);
            PbUIManager.getInstance().execUICommand(uiCmd);
        }

    }

    private void loadLineDigests() {
        // The page id and mBaseHandler are set on the base class before the background load is
        // submitted.
        mPagerId = PbUIPageDef.PBPAGE_ID_LINE_MANAGEMENT;
        mBaseHandler = handler;
        // Reading the files runs on the shared executor, not on the calling thread.
        PbPublicExecutorServices.getPubService().submit(() -> {
            postLineDigests();
        });
    }

    private void postLineDigests() {
        Message message = handler.obtainMessage();
        message.what = GET_LINE_DIGEST_FROM_FILE;
        // The list is built on the executor thread and travels to handler in obj.
        message.obj = loadLocalLineDigests();
        handler.sendMessage(message);
    }

    /**
     * Gathers the digests of every plain file in the line data folder and keeps only those whose
     * contract is in the name table. Deleting the others is a side effect, so each load also
     * prunes stored lines. If the folder is missing the result is empty; subfolders, and files
     * that give a null or empty list, add nothing.
     */
    private ArrayList<PbLineDigest> loadLocalLineDigests() {
        ArrayList<PbLineDigest> lines = new ArrayList<>();
        String dataPath = PbLineDataManager.getInstance().getLocalFolderPath();
        File dirFile = new File(dataPath);
        if (dirFile.exists()) {
            File[] fileList = dirFile.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isFile()) {
                    ArrayList<PbLineDigest> lineDigests = PbLineDataManager.getInstance().getLineDigestFromLocal(fileList[i].getName());
                    if (lineDigests != null && lineDigests.size() > 0) {
                        lines.addAll(lineDigests);
                    }
                }
                if (fileList[i].isDirectory()) {
                    //ignore
                }
            }
        }

        // keep only lines whose contract is still in the name table
        ArrayList<PbLineDigest> filteredLines = new ArrayList<>();
        // Example: digests for contracts A and B where only A is in the name table; A is returned,
        // and B's stored lines are deleted through PbLineDataManager.
        for (PbLineDigest line : lines) {
            if (PbHQDataManager.getInstance().isInNameTable((short) line.marketId, line.contractId)) {
                filteredLines.add(line);
            } else {
                //delete line digest
                PbLineDataManager.getInstance().deleteLines(line);
            }
        }

        return filteredLines;
    }

    /**
     * Scans rows in adapter order and keeps those with isChecked set.
     */
    private ArrayList<PbLineDigest> getCheckedLines() {
        ArrayList<PbLineDigest> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            PbLineDigest item = adapter.getItem(i);
            if (item.isChecked) {
                lines.add(item);
            }
        }
        return lines;
    }

    /**
     * The complement of getCheckedLines, in the same order.
     */
    private ArrayList<PbLineDigest> getUncheckedLines() {
        ArrayList<PbLineDigest> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            PbLineDigest item = adapter.getItem(i);
            if (!item.isChecked) {
                lines.add(item);
            }
        }
        return lines;
    }

    private void initView() {
        // The title bar's back action goes through onback, so in edit mode it leaves edit mode
        // instead of closing the page.
        processTitle(this::onHeadBackClick, getString(R.string.IDS_AllLines_Title));

        editButton = findViewById(R.id.tv_public_head_right_name);
        editButton.setText(R.string.IDS_BianJi);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this::onEditClick);

        bottomBar = findViewById(R.id.rl_drawline_edit_bottom);
        deleteButton = findViewById(R.id.btn_pb_drawline_edit_delete);
        selectAllCheckBox = findViewById(R.id.check_drawline_edit_checkbox_all);
        deleteButton.setOnClickListener(this);
        selectAllText = findViewById(R.id.tv_pb_drawline_edit_checkbox_all);
        selectAllCheckBox.setOnClickListener(this::onSelectAllClick);

        listView = findViewById(R.id.pb_drawline_edit_dslvlist);
        // The adapter starts with an empty list until the load message arrives.
        adapter = new LinesAdapter(this);
        listView.setAdapter(adapter);
    }

    private void enterEditMode() {
        // Edit mode is refused, with a toast, when there are no rows to select.
        if (adapter == null ||
            adapter.getCount() == 0) {
            PbToastUtils.showToast("没有可选画线！");
            return;
        }

        editButton.setText(getString(R.string.IDS_Lines_Finish));
        editMode = true;
        adapter.notifyDataSetChanged();
        bottomBar.setVisibility(View.VISIBLE);
    }

    private void exitEditMode() {
        // Ticks are cleared before the checkboxes are hidden, so re-entering edit mode starts with
        // nothing selected.
        applySelection(0, false);
        editButton.setText(getString(R.string.IDS_BianJi));
        editMode = false;
        adapter.notifyDataSetChanged();
        // INVISIBLE, unlike GONE, keeps the bar's space in the layout.
        bottomBar.setVisibility(View.INVISIBLE);
    }

    private void onback() {
        if (editMode) {
            exitEditMode();
        } else {
            finish();
        }
    }

    private void toggleSelectAll(View v) {
        CheckBox view = (CheckBox) v;
        // The box has already toggled: checked selects every row with the count set to the row
        // count, unchecked clears them all.
        if (view.isChecked()) {
            applySelection(adapter.getCount(), true);
        } else {
            applySelection(0, false);
        }
        // applySelection changes only item flags, so the rows must be redrawn to show the new
        // ticks.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets every row's flag to checked and stores count as given rather than counting it; callers
     * pass the row count with true or 0 with false. Example: 5 rows with (5, true) gives 5 ticked
     * rows, a checked select-all box and the label with (5).
     */
    private void applySelection(int count, boolean checked) {
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.setChecked(i, checked);
        }

        selectAllText.setText(R.string.IDS_QuanXuan);
        selectAllCheckBox.setChecked(checked);
        selectedCount = count;
        String strTemp = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), selectedCount);
        deleteButton.setText(strTemp);
    }

    private void onDeleteClick() {
        // A confirmation dialog appears only when the select-all box is ticked, and its cancel
        // handler does nothing. A partial selection is deleted without asking.
        if (selectAllCheckBox.isChecked()) {
            new PbAlertDialog(this)
                    .builder()
                    .setMsg("是否删除所有合约的画线？")
                    .setCancelable(false)
                    .setPositiveButtonColor(PbThemeManager.getInstance().getColorById("c_22_22"))
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCheckedLines();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        } else {
            deleteCheckedLines();
        }
    }

    private void deleteCheckedLines() {
        // The checked rows are collected before the task is submitted, so the background deletion
        // works on a fixed list.
        ArrayList<PbLineDigest> lines = getCheckedLines();
        PbPublicExecutorServices.getPubService().submit(() -> {
            deleteLines2(lines);
        });
    }

    private void deleteLines2(ArrayList<PbLineDigest> lines) {
        // Each digest is deleted on the executor thread, then code 124 is posted so the list
        // refresh happens in handler.
        for (PbLineDigest line : lines) {
            //delete line digest
            PbLineDataManager.getInstance().deleteLines(line);
        }
        Message message = handler.obtainMessage();
        message.what = DELETE_LINE_DIGEST_FROM_FILE;
        handler.sendMessage(message);
    }

}
