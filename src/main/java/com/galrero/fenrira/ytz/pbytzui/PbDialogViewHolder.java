/*
 * Builds the content view of a paged notification dialog. The constructor inflates the layout and
 * finds the shared title, close icon, separators and two buttons. setNotificationMap then feeds a
 * map of PbNotificationBean into a ViewPager whose adapter renders one page per entry. Each page
 * writes its bean's title, online flag and message type into the shared header views outside the
 * pager, once when it is created and again when it becomes current. updatePageIndicator hides the
 * dot row for zero or one message and otherwise rebuilds one dot per page through
 * PbOnpageChangeListener, notifying the optional height listener each time. setNotificationMap
 * must run with a non-null map before updateDialogContent, which relies on the adapter it
 * installs.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbButton;
import com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.Map;

public class PbDialogViewHolder {

    /**
     * Inflated with no parent, so it stays detached until added elsewhere; its background is a
     * rounded shape built by PbThemeManager.
     */
    public View mRootView;
    public final PbButton btnLeft;
    public final PbButton btnRight;
    /**
     * tvTitle, titleSeparator and imgViewClose are rewritten by the adapter's applySharedHeader as
     * pages change, so they reflect the current page rather than a fixed dialog header.
     */
    public final TextView tvTitle;
    public final ImageView imgViewClose;
    /**
     * Hidden for online notifications and shown otherwise, by applySharedHeader.
     */
    public View titleSeparator;

    private final Context context;
    private final View btnSeparator;
    private final ViewPager viewPager;
    private final View contentView;

    /**
     * Optional; while it is null, indicator visibility changes are not reported to anyone.
     */
    private AdjustWindowHeightAfterViewPagerIndicatorIsSet adjustHeightListener;

    public PbDialogViewHolder(Context context) {
        this.context = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.pb_notification_dialog_viewpager, null, false);
        mRootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1", "c_7_1"));
        btnRight = mRootView.findViewById(R.id.pb_notification_dialog_btn_pos);
        btnLeft = mRootView.findViewById(R.id.pb_notification_dialog_btn_pos_left);
        tvTitle = mRootView.findViewById(R.id.pb_tv_notification_page_title);
        imgViewClose = mRootView.findViewById(R.id.iv_close);
        btnSeparator = mRootView.findViewById(R.id.pb_notification_dialog_btn_seperator);
        viewPager = mRootView.findViewById(R.id.pb_vp_notification_dialog);
        contentView = mRootView.findViewById(R.id.pb_ll_notification_content_multi_item);
        titleSeparator = mRootView.findViewById(R.id.pb_tv_notification_title_sep);
    }

    /**
     * 设置 dialog 按钮是否可见
     */
    public void setButtonsShown(boolean shouldShowLeftAction, boolean shouldShowRightAction) {
        // Hidden buttons use GONE so they take no space. The separator between them is shown only
        // when both are visible; for example, (true, false) hides it.
        int visible = shouldShowLeftAction ? View.VISIBLE : View.GONE;
        btnLeft.setVisibility(visible);
        visible = shouldShowRightAction ? View.VISIBLE : View.GONE;
        btnRight.setVisibility(visible);
        if (shouldShowLeftAction && shouldShowRightAction) {
            btnSeparator.setVisibility(View.VISIBLE);
        } else {
            btnSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 dialog 按钮的外观
     *
     * @param btnLeftText        左侧按钮文字
     * @param btnRightText       右侧按钮文字
     * @param btnLeftShouldBold  左侧按钮是否加粗
     * @param btnRightShouldBold 右侧按钮是否加粗
     */
    public void setButtonsAppearance(boolean btnLeftShouldBold, String btnLeftText, boolean btnRightShouldBold, String btnRightText) {
        // Fake bold is set on each button's Paint, so it styles the drawn text without changing
        // the typeface.
        btnLeft.setText(btnLeftText);
        btnLeft.getPaint().setFakeBoldText(btnLeftShouldBold);
        btnRight.setText(btnRightText);
        btnRight.getPaint().setFakeBoldText(btnRightShouldBold);
    }

    /**
     * 设置 dialog 内容 ， 绑定通知消息对象 PbNotificationBean 列表
     *
     * @param notificationMap 通知消息对象 PbNotificationBean 列表
     */
    private Map<Long, PbNotificationBean> notificationMap;
    /**
     * A null map is ignored and the current pages stay. The first non-null map creates the
     * adapter; later maps go to the existing adapter, which rebuilds every page because its
     * getItemPosition returns POSITION_NONE.
     */
    public void setNotificationMap(Map<Long, PbNotificationBean> notificationMap) {
        if (null == notificationMap) {
            return;
        }

        // Stored before the adapter check because updatePageIndicator reads this field for its
        // page-count test.
        this.notificationMap = notificationMap;
        final PagerAdapter adapter = viewPager.getAdapter();
        if (null == adapter) {
            setupViewPager(viewPager, context);
        } else {
            // An adapter of another type is left untouched, although the new map has already been
            // stored above.
            if (!(adapter instanceof DialogViewpagerAdapter)) {
                return;
            }
            ((DialogViewpagerAdapter) adapter).setNotificationMap(notificationMap);
            adapter.notifyDataSetChanged();
            updatePageIndicator(viewPager);
        }
    }

    /**
     * 更新 dialog 内容
     */
    public void updateDialogContent() {
        // Assumes an adapter installed by an earlier setNotificationMap. Notifying it recreates
        // all pages because getItemPosition returns POSITION_NONE, which also re-runs
        // applySharedHeader with the current beans.
        viewPager.getAdapter().notifyDataSetChanged();
        updatePageIndicator(viewPager);
    }

    private void setupViewPager(final ViewPager viewPager, Context context) {
        // The adapter gets the same map object held in notificationMap, so later edits to that map
        // show up after updateDialogContent.
        DialogViewpagerAdapter adapter = new DialogViewpagerAdapter(context, notificationMap);
        viewPager.setAdapter(adapter);
        updatePageIndicator(viewPager);
    }

    /**
     * Decides visibility from the holder's map size, not from the adapter count. For example, a
     * map of 3 entries shows the row and gets 3 dots from getCount, while a map of 1 entry hides
     * it.
     */
    private void updatePageIndicator(final ViewPager dialogViewpager) {
        LinearLayout llPageContainer = mRootView.findViewById(R.id.pb_ll_notification_page_dot_container);
        if (notificationMap.size() <= 1) {
            //对于单条新消息，不显示page指示器
            llPageContainer.setVisibility(View.GONE);

            if (adjustHeightListener != null) {
                adjustHeightListener.adjustWindowHeight(false);
            }
            return;
        }

        llPageContainer.setVisibility(View.VISIBLE);
        if (adjustHeightListener != null) {
            adjustHeightListener.adjustWindowHeight(false);
        }
        // The new listener clears and rebuilds the dots in its constructor, so the row matches the
        // current page count and starts with the first dot selected.
        dialogViewpager.addOnPageChangeListener(new PbOnpageChangeListener(dialogViewpager, llPageContainer));

    }

    /**
     * Draws the dot indicator. The constructor fills dotContainer with one unselected dot per
     * adapter page, using 5dp side margins and a 6dp top margin, then marks the first dot;
     * onPageSelected moves the selected image to the chosen page.
     */
    public static class PbOnpageChangeListener implements ViewPager.OnPageChangeListener {
        private final LinearLayout dotContainer;
        /**
         * Page count is read once, at construction, so a different page count needs a new listener
         * to change the number of dots.
         */
        private final int count;

        public PbOnpageChangeListener(ViewPager viewPager, LinearLayout dotContainer) {
            this.count = viewPager.getAdapter().getCount();
            this.dotContainer = dotContainer;
            dotContainer.removeAllViews();
            Context context = viewPager.getContext();
            for (int i = 0; i < count; ++i) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = PbViewTools.dip2px(context, 5f);
                params.rightMargin = PbViewTools.dip2px(context, 5f);
                params.topMargin = PbViewTools.dip2px(context, 6f);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.pb_viewpager_indicator_unselected);

                dotContainer.addView(imageView);
            }

            // Selecting child 0 matches the pager's default first page; with no pages, getChildAt
            // returns null and the instanceof check skips it.
            View view = dotContainer.getChildAt(0);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(R.drawable.pb_viewpager_indicator_selected);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every child is reset, so exactly one dot shows as selected; for example, position 2
            // of 4 selects the third dot and clears the rest. The casts rely on the container
            // holding only the ImageViews added by the constructor.
            int childCount = dotContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView imageView = (ImageView) dotContainer.getChildAt(i);
                if (i == position) {
                    imageView.setImageResource(R.drawable.pb_viewpager_indicator_selected);
                } else {
                    imageView.setImageResource(R.drawable.pb_viewpager_indicator_unselected);

                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public void setAdjustWindowHeightAfterViewPagerIndicatorListener( AdjustWindowHeightAfterViewPagerIndicatorIsSet listener) {
        this.adjustHeightListener = listener;
    }

    /**
     * Called after the dot row is shown or hidden so the host can resize its window; both calls in
     * updatePageIndicator pass false.
     */
    public interface AdjustWindowHeightAfterViewPagerIndicatorIsSet {
        void adjustWindowHeight (boolean seen);
    }

    /**
     * Inner (non-static) so that applySharedHeader can write the outer holder's title, separator
     * and close icon views.
     */
    public class DialogViewpagerAdapter extends PagerAdapter {
        private final Context context;

        private Map<Long, PbNotificationBean> notificationMap;
        /**
         * Page object last written to the header, compared against in setPrimaryItem to skip
         * repeated calls.
         */
        private Object primaryItem;

        public DialogViewpagerAdapter(Context context, Map<Long, PbNotificationBean> notificationBeanList) {
            this.context = context;
            this.notificationMap = notificationBeanList;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for any non-empty map makes notifyDataSetChanged destroy and
            // recreate every page, so edited beans are redrawn; for an empty map, PagerAdapter's
            // default POSITION_UNCHANGED applies.
            int count = 0;
            if (notificationMap != null && !notificationMap.isEmpty()) {
                count = notificationMap.size();
            }

            if (count > 0) {
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        public void setNotificationMap(Map<Long, PbNotificationBean> notificationBeanList) {
            // Null is ignored, so this path never drops the adapter's current map.
            if (null == notificationBeanList) {
                return;
            }

            this.notificationMap = notificationBeanList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the inflated views themselves, so destroying a page just removes that view
            // from the pager.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Null and empty maps both give zero pages.
            if (null == notificationMap || notificationMap.isEmpty()) {
                return 0;
            } else {
                return notificationMap.size();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The bean is found by page index through PbYTZUtils; a missing bean yields an empty
            // title.
            PbNotificationBean notification = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);

            return (null == notification) ? "" : notification.title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns null for an empty map; otherwise inflates a page and fills it from the bean
            // at position. Style 2 shows the structured order fields and hides the plain message,
            // and any other style shows only the trimmed content text.
            if (null == notificationMap || notificationMap.isEmpty()) {
                return null;
            }
            String content;
            LinearLayout dialogPageItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pb_notification_dialog_page, null, false);
            PbNotificationBean notification = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);

            // When no bean is found, the freshly inflated page is returned as is, skipping both
            // content and header.
            if (notification == null) {
                return dialogPageItem;
            }

            TextView tvMessage = dialogPageItem.findViewById(R.id.pb_tv_notification_page_msg);

            if (notification.style == 2) {
                dialogPageItem.findViewById(R.id.pb_ll_notification_content_multi_item).setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);

                TextView tvContentName = (PbAutoScaleTextView) dialogPageItem.findViewById(R.id.pb_notification_dialog_content_name);
                TextView tvContentId = (PbAutoScaleTextView) dialogPageItem.findViewById(R.id.pb_notification_dialog_content_id);
                TextView tvContentNum = (PbAutoScaleTextView) dialogPageItem.findViewById(R.id.pb_notification_dialog_content_num);
                TextView tvContentPrice = (PbAutoScaleTextView) dialogPageItem.findViewById(R.id.pb_notification_dialog_content_price);
                TextView tvContentDirection = (PbAutoScaleTextView) dialogPageItem.findViewById(R.id.pb_notification_dialog_content_direction);

                // Each field is set only when non-empty, so blank values keep the text defined by
                // the page layout.
                String name = getContractName(notification);
                if (!TextUtils.isEmpty(name)) {
                    tvContentName.setText(name);
                }
                if (!TextUtils.isEmpty(notification.contractCode)) {
                    tvContentId.setText(notification.contractCode.trim());
                }
                if (!TextUtils.isEmpty(notification.wtNum)) {
                    tvContentNum.setText(notification.wtNum.trim());
                }
                if (!TextUtils.isEmpty(notification.wtPrice)) {
                    tvContentPrice.setText(notification.wtPrice.trim());
                }

                // The direction label comes from two codes: mmFx "0" picks the 买入 labels and "1"
                // the 卖出 labels, while kpbz "0", "1" or "2" picks 开仓, 平仓 or 平今. For example, mmFx
                // "1" with kpbz "2" gives 卖出平今; any other pair leaves "--".
                String direction = "--";
                String kpbz = notification.kpbz;
                if ("0".equals(notification.mmFx)) {
                    if (kpbz.equalsIgnoreCase(String.valueOf('0'))) {
                        direction = "买入开仓";
                    } else if (kpbz.equalsIgnoreCase(String.valueOf('1'))) {
                        direction = "买入平仓";
                    } else if (kpbz.equalsIgnoreCase(String.valueOf('2'))) {
                        direction = "买入平今";
                    }
                } else if ("1".equals(notification.mmFx)) {
                    if (kpbz.equalsIgnoreCase(String.valueOf('0'))) {
                        direction = "卖出开仓";
                    } else if (kpbz.equalsIgnoreCase(String.valueOf('1'))) {
                        direction = "卖出平仓";
                    } else if (kpbz.equalsIgnoreCase(String.valueOf('2'))) {
                        direction = "卖出平今";
                    }
                }
                tvContentDirection.setText(direction);

            } else {
                dialogPageItem.findViewById(R.id.pb_ll_notification_content_multi_item).setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                content = notification.content;
                if (!TextUtils.isEmpty(content)) {
                    tvMessage.setText(content.trim());
                }
            }

            // This writes the shared title. Because the pager pre-instantiates neighbouring pages,
            // setPrimaryItem writes it again for the current page.
            applySharedHeader(notification);
            container.addView(dialogPageItem);
            return dialogPageItem;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Called on every layout pass; the header is written only when the current page changes.
            if (object == primaryItem) {
                return;
            }
            primaryItem = object;
            PbNotificationBean notification = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);
            if (notification != null) {
                applySharedHeader(notification);
            }
        }

        /**
         * Writes into views shared by all pages, so the last call wins. An empty title leaves the
         * previous title in place rather than clearing it.
         */
        private void applySharedHeader(PbNotificationBean notification) {
            if (!TextUtils.isEmpty(notification.title)) {
                tvTitle.setText(notification.title.trim()
                );
            }
            if (null != titleSeparator) {
                if (notification.online) {
                    titleSeparator.setVisibility(View.GONE);
                } else {
                    titleSeparator.setVisibility(View.VISIBLE);
                }
            }
            // The close icon is shown only for message type 5. Like the title, this is shared
            // state written for each instantiated page and again for the current page.
            if (notification.msgTypeInt == 5) {
                if(null != imgViewClose) {
                    imgViewClose.setVisibility(View.VISIBLE);
                }
            } else {
                if(null != imgViewClose) {
                    imgViewClose.setVisibility(View.GONE);
                }
            }
        }

        private String getContractName(PbNotificationBean notification) {
            // The market code is parsed by PbSTD and narrowed to short, matching the short key
            // that getNameTableItem takes.
            int mktType = (short) PbSTD.StringToInt(notification.marketCode);
            String contractId = notification.contractCode;

            int msgTypeInt = notification.msgTypeInt;
            // For message types 4 and 6, the codes pass through
            // PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode: its return value becomes the
            // market type, and the code it writes into hqContractCode becomes the lookup code.
            if (msgTypeInt == 4 || msgTypeInt == 6) {
                StringBuffer hqContractCode = new StringBuffer();
                StringBuffer hqMarketCode = new StringBuffer();
                mktType = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(notification.marketCode, notification.contractCode, hqContractCode, hqMarketCode);
                contractId = hqContractCode.toString();
            }
            // Returns the name-table contract name, or an empty string when nothing matches, which
            // leaves the page's name field as laid out.
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) mktType, contractId);
            if (nameTableItem != null) {
                return nameTableItem.ContractName;
            }

            return "";
        }
    }

    /**
     * Callback contract for the close, left and right actions, each receiving the dialog content
     * view and a PbNotificationDialog.
     */
    public interface OnButtonClickedListener {
        void onCloseClicked(View dialogContentView, PbNotificationDialog notificationDialog);
        void onLeftClicked(View dialogContentView, PbNotificationDialog notificationDialog);
        void onRightClicked(View dialogContentView, PbNotificationDialog notificationDialog);
    }
}
