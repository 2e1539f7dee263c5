/*
 * Builds the "mine" settings page: it reads a JSON config file describing an account entry and
 * grouped menu items, adds them as views under a content layout, and refreshes their state
 * whenever the page becomes visible again. initView creates the message handler and web-view
 * helper, then bindViews sets up the header, loads the config, and adds the user entry before the
 * menu groups, so the user entry sits above them. On resume or un-hide, refreshAll re-renders the
 * user entry, recomputes each item's visibility from the cloud login token and a server-fetched
 * certified flag, and queries that flag again. Messages from H5 pages trigger account opening, a
 * chat intent or the dialer.
 */
package com.galrero.fenrira.settings;

import app.hq.callback.ReferenceMessageSender;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.OneTimeClickListener;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.menu.PbMenuItemText;
import com.galrero.fenrira.hq.PbHQLoginActivity;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.jgchoose.PbJgChooseActivity;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbNewUserFragment extends PbBaseThemeFragment implements ReferenceHandlerInterface {

    /**
     * Inflated layout that every findViewById lookup in this class reads from; it is set in
     * initView, so bindViews must run after it.
     */
    private View rootView;
    /**
     * Routes menu and account-entry URLs to native pages; it is created in initView before
     * bindViews, because the click listeners attached there call it.
     */
    private PbWebViewTool webViewTool;
    private PbLinearlayout userInfoLayout;
    private View headerView;
    private PbLinearlayout contentLayout;
    /**
     * One entry per non-empty section of the config's mineItems array; it stays null when the
     * config has no items, which refreshMenuItems treats as nothing to do.
     */
    private ArrayList<MenuGroup> menuGroups;
    private JSONArray mineItems;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Marks the state in which the avatar must be loaded on the next refresh: it is the initial
     * value and is restored after the user opens the account page.
     */
    private static final String DEFAULT_PHONE_SENTINEL = "-999";
    /**
     * Parsed contents of the mine config file; it stays null when the file is missing or empty,
     * and both parse helpers then leave their fields at the defaults.
     */
    private JSONObject config;
    /**
     * Single top entry showing either the masked phone number or the futures account; it is
     * created lazily by whichever setup method runs first and reused on later refreshes.
     */
    private PbMenuItemText userItem;
    private String accountUrl;
    private String accountType;
    /**
     * Defaults to true, so the account entry is shown unless the config explicitly sets a
     * non-empty show value other than "1".
     */
    private boolean accountVisible = true;

    /**
     * 根据登录情况，判断是否需要显示云账户相关功能
     */
    private MenuItem certifyMenuItem = null;
    /**
     * Set only from the FLAG value returned by queryAccountFlag; items whose needLoginCertify is
     * "2" stay hidden until it becomes true.
     */
    private boolean certified = false;

    /**
     * Phone number used at the last refresh, compared with the current one to decide whether the
     * avatar needs reloading.
     */
    public String lastPhoneNum = DEFAULT_PHONE_SENTINEL;

    /**
     * Reads the accInfo object. A missing or empty show leaves accountVisible untouched, "1" in
     * any case makes the entry visible and any other value hides it. The url overrides the default
     * account-page link, and type selects phone entry ("1") or futures account entry ("2") in
     * setupUserItem.
     */
    private void parseAccountInfo(){
        if (config != null) {
            JSONObject accountInfo = (JSONObject)config.get("accInfo");
            if (accountInfo != null)
            {
                String show = accountInfo.getAsString("show");
                if(!TextUtils.isEmpty(show)) {
                    accountVisible = "1".equalsIgnoreCase(show);
                }
                accountUrl = accountInfo.getAsString("url");
                accountType = accountInfo.getAsString("type");
            }
        }
    }

    /**
     * Looks up the fixed header and content views, then builds the page in order: header first,
     * then config-driven content, then colors, because initViewColors needs titleView to have been
     * set by setupHeader.
     */
    private void bindViews() {
        userInfoLayout = (PbLinearlayout)rootView.findViewById(R.id.llayout_my_user);
        headerView = rootView.findViewById(R.id.ind_my_fragment_head);
        contentLayout = (PbLinearlayout)rootView.findViewById(R.id.ll_mine_content);

        backButton = (ImageView) rootView.findViewById(R.id.img_public_head_left_back);

        // The back arrow appears only when the page was opened with the back-enabled page id; in
        // every other case it is hidden, since the page then sits inside the main navigation.
        if (mPagerId == PbUIPageDef.PBPAGE_ID_MINE_BACK) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity may already be detached when the click arrives, so a null check
                    // guards finish.
                    if (mActivity == null) {
                        return;
                    }
                    mActivity.finish();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        setupHeader();
        loadMenuData();
        initViewColors();
    }

    /**
     * Creates the phone-number entry once (90dp tall with a 60dp thumbnail, added to
     * contentLayout) and on each call refreshes its title, avatar and click action from the
     * current phone number.
     */
    private void setupPhoneItem(){

        if (userItem == null) {
            userItem = new PbMenuItemText(mActivity);
            userItem.setRootHeight(PbViewTools.dip2px(mActivity, 90),PbViewTools.dip2px(mActivity, 90));
            userItem.setDividerOuter(true);
            contentLayout.addView(userItem);

            userItem.setThumbSize(PbViewTools.dip2px(mActivity, 60),PbViewTools.dip2px(mActivity, 60));
            userItem.setThumbResource(R.drawable.pb_mine_default_icon);
        }

        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        // With no phone number the entry shows the not-logged-in text and the default icon;
        // lastPhoneNum is not updated in this branch.
        if (TextUtils.isEmpty(phoneNum)) {
            userItem.setTitleText("未登录");
            userItem.setThumbResource(R.drawable.pb_mine_default_icon);
        } else {

            // After the first visit, the avatar is fetched again only when the phone number
            // differs from the last one, with the default icon shown while the request runs; an
            // unchanged number keeps the current avatar without a request.
            if (!DEFAULT_PHONE_SENTINEL.equalsIgnoreCase(lastPhoneNum)) {
                if (!TextUtils.isEmpty(phoneNum) && !phoneNum.equalsIgnoreCase(lastPhoneNum)) {
                    userItem.setThumbResource(R.drawable.pb_mine_default_icon);
                    loadAvatar(phoneNum);
                }
            } else {
                // 首次进入"我的"界面, 加载头像
                loadAvatar(phoneNum);
            }

            // Recorded after the avatar decision, so the next refresh compares against this
            // number.
            lastPhoneNum = phoneNum;

            // Masks the number for display: for 7 or more characters, positions 3 to 6 become
            // stars, so "13812345678" shows as "138****5678"; shorter numbers keep only the first
            // three characters, so "12345" shows as "123**".
            StringBuilder resultBuilder = new StringBuilder();
            for (int i=0; i<phoneNum.length(); ++i) {
                if (phoneNum.length() >= 7) {
                    if (i >= 3 && i <= 6) {
                        resultBuilder.append("*");
                    } else {
                        resultBuilder.append(phoneNum.charAt(i));
                    }
                } else {
                    if (i >= 3) {
                        resultBuilder.append("*");
                    } else {
                        resultBuilder.append(phoneNum.charAt(i));
                    }
                }
            }
            String phoneTitle = resultBuilder.toString();
            userItem.setTitleText(phoneTitle);
        }

        userItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when isFastClick reports false, so repeated taps do not open the
                // target twice.
                if (!PbBaseFragment.isFastClick()) {
                    return;
                }

                // Without a cloud login token the user is sent to registration; otherwise the
                // configured account URL, or the built-in default page when none is configured, is
                // opened.
                String tokenStr = PbGlobalData.getInstance().getCloudCertifyToken();
                if (null == tokenStr || tokenStr.isEmpty()) {
                    PbRegisterManager.getInstance().showRegisterPage();
                } else {

                    String targetUrl = "pobo:uncheck=0&pageId=905002&url=web1/modules/mine/index.html#/userInfo";
                    if (!TextUtils.isEmpty(accountUrl)) {
                        targetUrl = accountUrl;
                    }
                    webViewTool.jumpToNative(mActivity, targetUrl);
                    // Resetting to the sentinel makes the next refresh reload the avatar, so a
                    // picture changed on the account page shows up on return.
                    lastPhoneNum = DEFAULT_PHONE_SENTINEL;
                }
            }
        }));
    }

    /**
     * Expects mineItems to be an array of sections, each an array of item objects; the cast fails
     * if the config holds another JSON type there.
     */
    private void parseMineItems() {
        if (config != null)
            mineItems = (JSONArray) config.get("mineItems");
    }

    /**
     * Adds each non-empty section to contentLayout as a divider followed by its items. Empty or
     * null sections are skipped and produce no group, and null items are skipped inside a section.
     */
    private void buildMenuGroups() {
        if (mineItems != null && mineItems.size() > 0) {
            int mineItemsCount = mineItems.size();
            menuGroups = new ArrayList<>();
            for (int i = 0; i < mineItemsCount; i++) {
                MenuGroup group = new MenuGroup();
                JSONArray sectionArray = (JSONArray)mineItems.get(i);
                if (sectionArray != null && sectionArray.size() > 0) {
                    //先添加上分隔线
                    contentLayout.addView(group.dividerView);
                    //将该组内的item添加进去
                    for (int j = 0; j < sectionArray.size(); j++) {
                        JSONObject item = (JSONObject) sectionArray.get(j);
                        if ( item != null ){
                            String title = item.getAsString("name");
                            String url = item.getAsString("url");
                            String visibility = item.getAsString("needLoginCertify");
                            String imgPath = item.getAsString("img");
                            MenuItem menuItem;
                            // Only the section's last item gets the outer divider, which closes
                            // the section visually; the others get inner dividers.
                            if (j == sectionArray.size() - 1){
                                menuItem = new MenuItem(title, imgPath, url, visibility, true);
                            }else{
                                menuItem = new MenuItem(title, imgPath, url, visibility);
                            }
                            group.addItem(menuItem);
                            contentLayout.addView(menuItem.itemView);

                            // 根据登录情况，判断是否需要显示云账户相关功能
                            if ("2".equalsIgnoreCase(visibility)) {
                                certifyMenuItem = menuItem;
                            }
                        }
                    }
                    menuGroups.add(group);
                }
            }
        }
    }

    /**
     * Reads PbMine.json from the resource config path and parses it; an empty or missing file
     * returns before config is set, leaving the page with no account entry and no menu groups.
     */
    private void loadConfig(){
        PbFileService fileService = new PbFileService(mActivity);
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbMine.json"));
        String configString = fileService.readFileWithPath(pathBuilder.toString());

        if (TextUtils.isEmpty(configString))
            return;

        config = (JSONObject) JSONValue.parse(configString);
        parseAccountInfo();
        parseMineItems();
    }

    /**
     * The user entry is set up before buildMenuGroups, so it is added to contentLayout first and
     * appears above every section.
     */
    private void loadMenuData(){
        loadConfig();
        setupUserItem();
        buildMenuGroups();
    }

    private void setupHeader() {
        setupTitle();
        setupMsgButton();
    }

    /**
     * The title is set in up to three steps, each overriding the last: the default string, then
     * the name of the navigation item whose page id is one of the two mine page ids, then the
     * chosen institution name when the app runs in the ZSCF mode.
     */
    private void setupTitle() {
        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_WoDe);

        PbMainNavigator navController = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if (navController != null) {
            // An empty navigator array keeps the default title.
            if (navController.mNavigatorArray == null || navController.mNavigatorArray.isEmpty()) {
            } else {
                PbMainNavigatorItem item;
                for (int i=0; i<navController.mNavigatorArray.size(); i++) {
                    item = navController.mNavigatorArray.get(i);
                    if (item.mPageId == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR
                            || item.mPageId == PbUIPageDef.PBPAGE_ID_MINE) {
                        titleView.setText(item.mItemName);
                        break;
                    }
                }
            }
        }

        // 修改主机构名
        String chosenJGName = "";
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            chosenJGName = PbJgManager.getInstance().getChosenJGName();
        }
        if (!TextUtils.isEmpty(chosenJGName)) {
            titleView.setText(chosenJGName);
        }

        // 显示主机构切换入口
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
            // first or the icon would not show.
            Drawable dropdown = getResources().getDrawable(R.drawable.pb_icon_jg_switch);
            dropdown.setBounds(0, 0, dropdown.getMinimumWidth(), dropdown.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, dropdown, null);
            titleView.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the title opens the institution chooser; the chosen name is shown on
                    // the next refresh.
                    Intent intent = new Intent(mActivity, PbJgChooseActivity.class);
                    mActivity.startActivity(intent);
                }
            }));
        }
    }

    /**
     * Creates the account entry in the same way as setupPhoneItem, then switches its title and
     * click target on the HQ login state: a login screen when logged out, the HQ settings screen
     * when logged in.
     */
    private void setupJgAccountItem() {
        if (userItem == null) {
            userItem = new PbMenuItemText(mActivity);
            userItem.setRootHeight(PbViewTools.dip2px(mActivity, 90),PbViewTools.dip2px(mActivity, 90));
            userItem.setDividerOuter(true);
            contentLayout.addView(userItem);

            userItem.setThumbSize(PbViewTools.dip2px(mActivity, 60),PbViewTools.dip2px(mActivity, 60));
            userItem.setThumbResource(R.drawable.pb_mine_default_icon);
        }

        boolean hqLogin = PbGlobalData.getInstance().isHQAccLogin();
        if (!hqLogin) {
            userItem.setTitleText("未登录");
            userItem.setThumbResource(R.drawable.pb_mine_default_icon);

            userItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent login = new Intent(getActivity(), PbHQLoginActivity.class);
                    startActivity(login);
                }
            }));

        } else {
            String jgAccount = PbGlobalData.getInstance().getJGAccount();
            userItem.setTitleText(jgAccount);

            userItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent setting = new Intent(getActivity(), PbWaiPanHQSettingActivity.class);
                    startActivity(setting);
                }
            }));
        }
    }

    /**
     * The message-center button appears only in ZSCF mode and only when the public institution id
     * differs from "1699"; otherwise it stays in its layout default state.
     */
    private void setupMsgButton() {
        if (PbGlobalData.getInstance().isAPPPoboZSCF()
                && !PbGlobalData.getInstance().getJGID_Pub().equalsIgnoreCase("1699")) {
            PbImageView msgButton = (PbImageView) rootView.findViewById(R.id.img_right_msg_center);
            msgButton.setVisibility(View.VISIBLE);
            msgButton.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tokenStr = PbGlobalData.getInstance().getCloudCertifyToken();
                    // As with the user entry, a missing or empty cloud token leads to registration
                    // instead of the message page.
                    if (null == tokenStr || tokenStr.isEmpty()) {
                        PbRegisterManager.getInstance().showRegisterPage();
                    } else {
                        String url = "pobo:uncheck=0&pageId=900005&url=web1/modules/message/index.html";
                        Intent intent = new Intent();
                        intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
                        intent.putExtra("url", url);
                        // The message page is opened through the UI manager as an H5 page command
                        // carrying the page id and URL in the intent.
                        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, mActivity, intent, false);
                        PbUIManager.getInstance().execUICommand(command);
                    }
                }
            }));
        }
    }

    // 从服务器查询账户标志,决定是否显示云账户相关功能
    private void queryAccountFlag() {
        // The request is skipped when no menu item is marked "2", or when the server URL or phone
        // number is missing.
        if (certifyMenuItem!=null) {

            String tradeGateway = PbGlobalData.getInstance().readFromConfigCenter("cmHelper", "serverUrl");
            String phoneNum = PbGlobalData.getInstance().getPhoneNum();
            if (!TextUtils.isEmpty(tradeGateway) && !TextUtils.isEmpty(phoneNum)) {
                PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
                // The URL is the configured server base followed by a fixed path and the phone
                // number, so the base is expected to end with a slash.
                String url = tradeGateway + "account/paly/" + phoneNum;
                httpConnection.get(url, new PbAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        if (response == null || response.isEmpty()) {
                            return;
                        }
                        JSONObject resultData = (JSONObject)JSONValue.parse(response);
                        if (resultData == null) {
                            PbLog.d("==>掌上德索请求响应失败, onSuccess");
                            return;
                        }
                        String errorInfo = resultData.getAsString("retHead");
                        // A retHead other than "0" counts as failure and is only logged, with the
                        // desc text when present; certified keeps its previous value.
                        if (!"0".equalsIgnoreCase(errorInfo)) {
                            String reason = resultData.getAsString("desc");
                            if (!TextUtils.isEmpty(reason))
                                PbLog.d("==>掌上德索请求响应失败, onSuccess, "+reason);
                            else
                                PbLog.d("==>掌上德索请求响应失败, onSuccess");
                        } else {
                            JSONArray array = (JSONArray)resultData.get("data");
                            if (array == null || array.size()<=0)
                                return;
                            JSONObject object = (JSONObject)array.get(0);
                            if (object == null)
                                return;
                            // Only the first element of data is read; a FLAG of 1 sets certified
                            // and shows the gated item at once, and any other number sets it false
                            // without hiding the item until the next refreshMenuItems.
                            Number flagNumber = object.getAsNumber("FLAG");
                            if (flagNumber != null) {
                                int flag = flagNumber.intValue();
                                certified = (1 == flag);
                                if (certified) {
                                    certifyMenuItem.updateVisibility();
                                }
                            }
                        }
                    };

                    @Override
                    public void onFailure(Throwable e) {
                        PbLog.d("==>掌上德索请求响应失败. onFailure:" +e.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Fetches the avatar only when the config center provides an info URL. The request is a JSON
     * POST with a func code and a one-element data array holding the cloud user id and token, and
     * the phoneNum argument is not part of the request.
     */
    private void loadAvatar(String phoneNum) {
        String imgUrl = PbGlobalData.getInstance().readFromConfigCenter("mine", "infoUrl");
        if (TextUtils.isEmpty(imgUrl))
            return;

        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        httpConnection.setTimeout(2000);

        // 组装post数据
        JSONObject headerObject = new JSONObject();
        {
            headerObject.put("func", "109");

            JSONArray paramsArray = new JSONArray();
            {
                JSONObject paramsObject = new JSONObject();

                String userId = PbGlobalData.getInstance().getCloudCertifyUserId();
                paramsObject.put("userId", userId);
                String token = PbGlobalData.getInstance().getCloudCertifyToken();
                paramsObject.put("token", token);

                paramsArray.add(paramsObject);
            }

            headerObject.put("data", paramsArray);
        }

        try {
            // The response handler accepts only these two content-type spellings, which differ
            // just in the space before charset.
            String[] allowedTypes = new String[] {"application/json;charset=UTF-8", "application/json; charset=UTF-8"};
            httpConnection.post(mActivity, imgUrl, headerObject.toJSONString(), "application/json", new PbBinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onSuccess(int statusCode, byte[] body) {
                    super.onSuccess(statusCode, body);

                    // The body is decoded with the platform default charset before JSON parsing; a
                    // body that is not a JSON object gives null or fails the cast.
                    String resultStr = new String(body);
                    JSONObject resultData = (JSONObject)JSONValue.parse(resultStr);
                    if (resultData == null) {
                        PbLog.d("==>头像请求响应失败, onSuccess");
                        return;
                    }
                    String errorInfo = resultData.getAsString("retHead");
                    if (!"0".equalsIgnoreCase(errorInfo)) {
                        String reason = resultData.getAsString("desc");
                        if (!TextUtils.isEmpty(reason))
                            PbLog.d("==>头像请求响应失败, onSuccess, "+reason);
                        else
                            PbLog.d("==>头像请求响应失败, onSuccess");
                    } else {
                        JSONArray array = (JSONArray)resultData.get("data");
                        if (array == null || array.size()<=0)
                            return;
                        JSONObject object = (JSONObject)array.get(0);
                        if (object == null)
                            return;
                        String imgValue = object.getAsString("image");
                        if (TextUtils.isEmpty(imgValue))
                            return;

                        String imgData = null;
                        // The image value must split on commas into exactly two parts, with the
                        // second taken as the Base64 payload, as in a data URI
                        // "data:image/png;base64,<payload>"; any other shape, such as plain Base64
                        // with no prefix, is dropped.
                        String[] strings = imgValue.split(",");
                        if (strings!=null && strings.length==2) {
                            imgData = strings[1];
                        }
                        if (TextUtils.isEmpty(imgData))
                            return;

                        byte[] dataBytes = Base64.decode(imgData, Base64.NO_WRAP);
                        if (dataBytes==null || dataBytes.length==0)
                            return;

                        // The decoded bitmap is wrapped as a circular drawable and shown only when
                        // the user entry still exists.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length);
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                        roundedBitmapDrawable.setCircular(true);
                        if (userItem!=null) {
                            userItem.setThumbDrawable(roundedBitmapDrawable);
                            PbLog.d("==>头像请求响应成功, onSuccess");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    PbLog.e("==>头像请求响应失败, onFailure");
                }

                @Override
                public void handleMessage(Message msg) {
                    // Exceptions thrown while the base handler processes the message are caught
                    // and logged here, so a malformed response does not propagate out of the
                    // handler.
                    try {
                        super.handleMessage(msg);
                    } catch (Exception e) {
                        PbLog.d("==>头像请求响应失败");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            PbLog.e("==>头像请求响应失败, onException");
        }
    }

    /**
     * Recomputes visibility and guide hints for every item in every group; it does nothing before
     * buildMenuGroups has created the list.
     */
    private void refreshMenuItems() {
        if (menuGroups == null)
            return;

        for (MenuGroup group : menuGroups) {
            group.updateVisibility();
            group.applyGuides();
        }
    }

    /**
     * Runs on resume and when the page is shown again; the flag query runs last, and its
     * asynchronous result can show the gated item after the synchronous visibility pass has hidden
     * it.
     */
    private void refreshAll() {
        setupUserItem();
        refreshMenuItems();

        queryAccountFlag();
    }

    // ******************** Inner Class ********************

    public class MenuItem implements PbOnThemeChangedListener {
        /**
         * Row view for one config entry, created in the constructor and added to contentLayout by
         * buildMenuGroups.
         */
        public PbMenuItemText itemView;
        public String title;
        public String url;
        /**
         * Visibility rule from the config: "1" needs a non-empty cloud token, "2" needs a token
         * and the certified flag, and any other value, including null, is always shown.
         */
        public String needLoginCertify;
        public String imgPath;

        public MenuItem(String title, String imgPath, String url, String needLoginCertify) {
            this(title, imgPath, url, needLoginCertify, false);
        }

        /**
         * Builds the row with its title and divider style, attaches the click action, then loads
         * the themed icon and guide attributes; the outer divider marks the last item of a
         * section.
         */
        public MenuItem(String title, String imgPath, String url, String needLoginCertify, boolean isLastMenuItem) {
            this.title = title;
            this.url = url;
            this.needLoginCertify = needLoginCertify;
            this.imgPath = imgPath;
            itemView = new PbMenuItemText(mActivity);
            itemView.setTitleText(this.title);
            if (isLastMenuItem)
                itemView.setDividerOuter(true);
            else
                itemView.setDividerOuter(false);
            itemView.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the trade-settings item marks its guide hint as shown, so
                    // applyGuide setups on later refreshes do not show it again.
                    if (title.contains("交易设置")) {
                        itemView.setGuideShowed();
                    }
                    // Each click records a statistics event keyed by the item title before the
                    // item URL is opened.
                    PbBaiduMonitor.onEvent(mActivity, mActivity.getString(R.string.statis_id_mine), title);
                    webViewTool.jumpToNative(mActivity, MenuItem.this.url);
                }
            }));

            loadThumb();
            applyGuide();
        }

        @Override
        public void onThemeChanged()
        {
            if (itemView != null) {
                loadThumb();
                itemView.onThemeChanged();
            }
        }

        public void updateVisibility(){
            if (itemView == null)
                return;
            if ("1".equalsIgnoreCase(needLoginCertify)) {
                String token = PbGlobalData.getInstance().getCloudCertifyToken();
                if (null == token || token.isEmpty()) {
                    itemView.setVisibility(View.GONE);
                }else {
                    itemView.setVisibility(View.VISIBLE);
                }
            } else if ("2".equalsIgnoreCase(needLoginCertify)) {
                String token = PbGlobalData.getInstance().getCloudCertifyToken();
                // This branch checks only that the token is non-null, while the "1" branch also
                // treats an empty token as logged out.
                if (null != token && certified) {
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Only items whose title contains the trade-settings text get guide attributes; every
         * other item is left unchanged.
         */
        public void applyGuide(){
            if (title.contains("交易设置")) {
                //设置引导提示属性
                itemView.setGuidePrefAttrs("hq_detail_guide", "pb_mine_trade_setting_spot", false);
            }
        }
        /**
         * Builds the icon path from the app files directory, the config path and the image name
         * plus a theme suffix, so imgPath "mine_set" becomes
         * ".../pbImage/mine_set_Theme_Black.png" under the black theme and the _Theme_White.png
         * variant otherwise.
         */
        public void loadThumb(){
            StringBuilder builder = new StringBuilder();
            builder.append(mActivity.getFilesDir()).append(PbGlobalData.CONF_PATH + "/pbImage/").append(imgPath);
            if (PbThemeManager.getInstance().isBlackTheme()) {
                builder.append("_Theme_Black.png");
            } else {
                builder.append("_Theme_White.png");
            }
            // createFromPath returns null when the file is missing or cannot be decoded, and that
            // null is passed to the item as its thumbnail.
            Drawable thumbView = Drawable.createFromPath(builder.toString());
            itemView.setThumbSize(PbViewTools.dip2px(mActivity, 20),PbViewTools.dip2px(mActivity, 20));
            itemView.setThumbDrawable(thumbView);
        }
    }

    /**
     * Holds the items of one config section plus the divider placed above them, and fans
     * visibility, guide and theme updates out to each item.
     */
    public class MenuGroup implements PbOnThemeChangedListener {
        public ArrayList<MenuItem> items = new ArrayList<>();
        public PbThemeView dividerView;

        public MenuGroup(){
            dividerView = new PbThemeView(mActivity);
            // The divider spans the full width, is 0.5dp tall and has a 10dp top margin separating
            // it from the previous section.
            LinearLayout.LayoutParams dividerLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, 0.5f));
            dividerLayoutParams.setMargins(0,PbViewTools.dip2px(mActivity, 10),0,0);
            dividerView.setLayoutParams(dividerLayoutParams);
            dividerView.setBgColor("c_22_5");
        }

        public void addItem(MenuItem item){
            items.add(item);
        }

        public void applyGuides(){
            for (MenuItem item : items){
                item.applyGuide();
            }
        }

        public void updateVisibility() {
            for (MenuItem item : items){
                item.updateVisibility();
            }
        }

        @Override
        public void onThemeChanged() {
            if (items != null) {
                for (MenuItem item : items){
                    item.onThemeChanged();
                }
            }
            if (dividerView != null) {
                dividerView.onThemeChanged();
            }
        }
    }

    // ******************** Override ********************

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_MINE);
    }

    /**
     * A page id of 0 means none was assigned through setPagerID, so the default mine page id is
     * used; the handler and web-view tool must exist before bindViews attaches click listeners
     * that use them.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_mine_fragment, null);

        if (mPagerId == 0)
            mPagerId = PbUIPageDef.PBPAGE_ID_MINE;
        mBaseHandler = new ReferencePbHandler(this);
        webViewTool = new PbWebViewTool((ReferencePbHandler)mBaseHandler);

        bindViews();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Refreshes only when the page becomes visible, so switching away triggers no requests.
        if (hidden == false) {
            refreshAll();
        }
    }

    /**
     * Handles only H5 data messages. A custom open-account string is parsed into a bundle and its
     * yyb, qdh and phoneNum values are passed on; otherwise one of four fixed values picks the
     * open-account flow, and the customer-service key is checked only in this second branch.
     */
    @Override
    public void onOtherMessage(int what, Bundle msgData) {

        // H5的开户和联系客服
        if (what == PbH5Define.MSG_DATA_FROM_H5) {
            String openAccount = null;
            Bundle openAccountParams = null;
            String customerService = null;

            openAccount = msgData.getString("Pbkey_H5_Custom_Open_Account");
            if (openAccount != null && !openAccount.isEmpty()) {
                openAccountParams = new Bundle();
                PbH5Utils.putIntoBundle(openAccount, openAccountParams);
                String yyb = openAccountParams.getString("yyb");

                String qdh = openAccountParams.getString("qdh");

                String phoneNum = openAccountParams.getString("phoneNum");
                PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity,yyb,qdh,phoneNum);
            } else {
                openAccount = msgData.getString("Pbkey_H5_Open_Account");
                if (openAccount != null && !openAccount.isEmpty()) {
                    if (openAccount.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));

                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(getActivity());
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                PbGlobalData.getInstance().getThirdApp1().packageName,
                                PbGlobalData.getInstance().getThirdApp1().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                PbGlobalData.getInstance().getThirdApp2().packageName,
                                PbGlobalData.getInstance().getThirdApp2().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                }
                customerService = msgData.getString("Pbkey_H5_Customer_Service");
                if (customerService != null && !customerService.isEmpty()) {
                    // A value containing "qq" has every "qq" removed and the rest opened as a chat
                    // id; otherwise a value containing "tel" has every "tel" removed and the rest
                    // dialed, so "tel123" dials "123".
                    if (customerService.contains("qq")) {
                        String qq = customerService.replace("qq", "");
                        openQq(qq);
                    } else if (customerService.contains("tel")) {
                        String phoneNum = customerService.replace("tel", "");
                        dialPhone(phoneNum);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs while the page is hidden, so it refreshes only when the page is
        // visible; onHiddenChanged covers the later show.
        if (!isHidden()) {
            refreshAll();
        }
    }

    /**
     * Recolors the header and title, then passes the theme change to the user layout and every
     * view inside it.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        userInfoLayout.onThemeChanged();
        // Traverse user layout,call onThemeChanged() method
        PbViewTools.traversalViewTheme(userInfoLayout);
    }

    /**
     * Ignores zero and negative ids, so the default assigned in initView is not replaced by an
     * invalid value.
     */
    public void setPagerID(int pagerID){
        if(pagerID > 0) {
            this.mPagerId = pagerID;
        }
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo,
                                int nFunctionNo, long nErrorcode, int nReservid,
                                JSONObject jData) {
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo,
                                long nErrorcode, int nStatus, JSONObject jData) {
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo,
                           long nErrorcode, int nReservid, JSONObject jData) {
    }

    @Override
    public void onOriginalMsg(Message pbMessage) {
        // Raw messages are handed to ReferenceMessageSender together with this fragment as the
        // target.
        ReferenceMessageSender.sendMessage(this, pbMessage);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColor(headerView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
    }

    /**
     * Does nothing when the config hides the account entry; otherwise account type "1" shows the
     * phone-number entry and "2" the futures-account entry, and any other value, including no
     * config, adds no entry.
     */
    private void setupUserItem(){

        if (!accountVisible)
            return;

        if ("1".equalsIgnoreCase(accountType)) {
            // 展示用户手机号item
            setupPhoneItem();
        } else if ("2".equalsIgnoreCase(accountType)) {
            // 展示用户期货帐号item
            setupJgAccountItem();
        }
    }

    private void dialPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    private void openQq(String qq) {
        try {
            // The chat id is formatted into a custom-scheme URI; when no installed app handles it,
            // the ActivityNotFoundException is caught and a toast asks the user to install the
            // app.
            String qqUriStr = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qq);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUriStr));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_LONG).show();
        }
    }
}
