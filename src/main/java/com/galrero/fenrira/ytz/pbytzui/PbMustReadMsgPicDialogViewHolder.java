/*
 * Builds the view for a picture pop-up dialog and sizes it to fit the screen. The constructor
 * inflates the layout and shows the bitmap. It wires the image to the confirm listener and the
 * close icon to the cancel listener. A caller first calls getTotalHeight with its top and side
 * distances, which records those distances and computes leftMargin, then passes that margin to
 * reLayout to center the picture. The inner adapter renders expandable rows; each tap recomputes
 * the height from the recorded distances and reports it through the window-change callback.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbMustReadMsgPicDialogViewHolder {
    public View mRootView;
    public PbTextView mBtnConfirm;
    public PbTextView mBtnCancel;
    /**
     * Receives a new height whenever a list row is tapped; when null, taps only rebind the rows.
     */
    public PbOnWindowChangeCallback windowCallback;

    private final Context context;
    private ImageView popImage;
    private ImageView cancelImage;
    /**
     * Kept only when a non-null image is given; while it is null, getTotalHeight returns the
     * header height alone.
     */
    private Bitmap bitmap;

    /**
     * Defaults used by row taps until getTotalHeight records the caller's own values.
     */
    public int outTopHeight = 100; //传入的上下距离
    public int outLeftDistance = 28;
    /**
     * Written by getTotalHeight as half the spare width beside the scaled picture, for use with
     * reLayout.
     */
    public int leftMargin = 0; //图片居中后的边距

    /**
     * The layout is inflated without a parent, so the caller must attach mRootView itself.
     */
    public PbMustReadMsgPicDialogViewHolder(Context context, Bitmap img, View.OnClickListener concelClickListener, View.OnClickListener confirmClickListener, PbOnWindowChangeCallback windowCallback) {
        this.context = context;
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_pic_dialog, null, false);

        this.popImage = mRootView.findViewById(R.id.lv_pop_imageview);
        popImage.setOnClickListener(confirmClickListener);

        this.cancelImage = mRootView.findViewById(R.id.iv_cancel);
        this.cancelImage.setOnClickListener(concelClickListener);

        this.windowCallback = windowCallback;

        if (img != null) {
            this.popImage.setImageBitmap(img);
            this.bitmap = img;
        }
    }

    /**
     * Returns the pixel height the dialog needs: a 40-dip header plus the bitmap scaled, keeping
     * its aspect, into a box of screen width minus twice leftDistance by screen height minus the
     * header and twice topHeight. Bitmaps smaller than the box keep their size and are never
     * enlarged. Example: a 1080x1920 screen, a 120 px header, 300 px top distance and 168 px side
     * inset give a 912x1200 box. A 600x1500 bitmap becomes 480x1200, so the result is 1320 and
     * leftMargin is 216.
     */
    public int getTotalHeight(int topHeight, int leftDistance) {
        if (context == null) {
            return 0;
        }
        outTopHeight = topHeight;
        outLeftDistance = leftDistance;
        // 获取屏幕宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int imageHeight = PbViewTools.dip2px(40);//图片顶部高度

        // The header height doubles as the close-icon height, so it is taken once from the
        // available height and added once to the result.
        int cancelHeight = imageHeight;
        int topHeightPiexl = PbViewTools.dip2px(topHeight);//上下距离
        int rootWidth = width - PbViewTools.dip2px(context, leftDistance * 2);
        int imageWidth = 0;
        // The available picture height leaves room for the header and for the top distance both
        // above and below.
        int rootHeight = height - cancelHeight - 2 * topHeightPiexl;
        int totalHeight;
        if (this.bitmap != null) {
            // Both sizes are scaled to the display density, so they compare directly with the
            // pixel box.
            float bitMapH = this.bitmap.getScaledHeight(dm);//bitmap的高
            float bitMapW = this.bitmap.getScaledWidth(dm);//bitmap的宽
            float bitmapSlope = 0;//高宽比
            float realWidth = 0;//图片等比缩放到边距范围内的实际宽度
            float realHeight = 0;//图片等比缩放到边距范围内的实际高度

            // A zero width leaves the ratio at 0, which sends the bitmap down the wide-image
            // branch.
            if (bitMapW > 0) {
                bitmapSlope = bitMapH / bitMapW;//图片高宽比
            }
            // Tall or square images are fitted by height first, then shrunk again if the width
            // still overflows.
            if (bitmapSlope >= 1) {
                if (bitMapH >= rootHeight) {//图片高度大于最大高度
                    realHeight = rootHeight;
                    realWidth = rootHeight / bitmapSlope;
                } else {
                    realHeight = bitMapH;
                    realWidth = bitMapW;
                }
                //判断等比缩放后的实际宽度是否大于最大宽度，如果大于，按最大宽度等比缩放
                if (realWidth > rootWidth) {
                    realWidth = rootWidth;
                    realHeight = realWidth * bitmapSlope;
                }

            } else {
                //图片宽大于等于边距宽度
                if (bitMapW >= rootWidth) {
                    realWidth = rootWidth;
                    realHeight = realWidth * bitmapSlope;
                } else {
                    realHeight = bitMapH;
                    realWidth = bitMapW;
                }
                //判断等比缩放后的实际高度是否大于最大高度，如果大于，按最大高度等比缩放
                if (realHeight > rootHeight) {
                    realHeight = rootHeight;
                    realWidth = rootHeight / bitmapSlope;
                }
            }

            // The cast drops the fractional part of the pixel height.
            totalHeight = (int) (imageHeight + realHeight);
            imageWidth = (int)realWidth;
        } else {
            totalHeight = imageHeight;//图片不可用，只计算顶部高度
        }

        // Without a bitmap imageWidth stays 0, so the margin becomes half the whole box width.
        leftMargin = (rootWidth - imageWidth) / 2;
        return totalHeight;
    }

    /**
     * Applies the same left and right margin to the picture; the image view's params must be
     * RelativeLayout params, since they are cast here.
     */
    public void reLayout(int margin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.popImage.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        this.popImage.setLayoutParams(lp);
    }

    /**
     * Implemented by the dialog owner to resize its window to a height from getTotalHeight.
     */
    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int height);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public TextView title;
        public View upArrow;
        public View downArrow;
        public TextView content;
        public View bottomLine;
    }

    /**
     * Shows notification beans as collapsible rows. Each row's expanded state lives in selected,
     * indexed by position, so the list must keep its size after construction.
     */
    public class PbMustReadMsgAdapter extends BaseAdapter {

        private Context context;
        private List<PbNotificationBean> items;
        private boolean[] selected;

        public PbMustReadMsgAdapter(Context context, List<PbNotificationBean> list) {
            this.context = context;
            this.items = list;
            if (this.items != null && !this.items.isEmpty()) {
                // The first row starts expanded and the rest collapsed; for a null or empty list
                // the array is not created.
                selected = new boolean[items.size()];
                selected[0] = true;
                for (int i = 1; i < items.size(); i++) {
                    selected[i] = false;
                }
            }
        }

        @Override
        public PbNotificationBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row is inflated and tagged; a recycled row gets its holder back from the
            // tag.
            if (convertView == null) {
                synchronized (this) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.pb_must_read_msg_listview_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.title = (TextView) convertView.findViewById(R.id.ptv_title);
                    viewHolder.upArrow = convertView.findViewById(R.id.iv_uparrow);
                    viewHolder.downArrow = convertView.findViewById(R.id.iv_downarrow);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.ptv_content);
                    viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PbNotificationBean item = getItem(position);

            // Null or empty text clears the view, so a recycled row shows nothing from its earlier
            // item.
            if (!TextUtils.isEmpty(item.title)) {
                viewHolder.title.setText(item.title);
            } else {
                viewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(item.content)) {
                viewHolder.content.setText(item.content);
            } else {
                viewHolder.content.setText("");
            }

            // Expanded rows show the up arrow and the content; collapsed rows show the down arrow
            // and hide the content.
            if (selected[position]) {
                viewHolder.upArrow.setVisibility(View.VISIBLE);
                viewHolder.downArrow.setVisibility(View.GONE);
                viewHolder.content.setVisibility(View.VISIBLE);
            } else {
                viewHolder.upArrow.setVisibility(View.GONE);
                viewHolder.downArrow.setVisibility(View.VISIBLE);
                viewHolder.content.setVisibility(View.GONE);
            }

            // Only the last row hides its separator.
            if (position == (this.getCount() - 1)) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

            // A lone item has nothing to toggle, so its title and arrows are hidden and no tap
            // handler is set.
            if (getCount() == 1) {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.upArrow.setVisibility(View.GONE);
                viewHolder.downArrow.setVisibility(View.GONE);
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap rebinds all rows, then reruns the outer getTotalHeight with the
                        // recorded distances. In this class that height depends on the bitmap, not
                        // on which rows are open.
                        selected[position] = !selected[position];
                        notifyDataSetChanged();
                        int h = getTotalHeight(outTopHeight, outLeftDistance);
                        if (windowCallback != null) {
                            windowCallback.adjustWindowHeight(h);
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
