/*
 * Button that shows and changes the trade login state. refreshLoginState picks its color and text:
 * the account number when an account is online, otherwise a login prompt. A click starts the SDK
 * if it is not running, asks the SDK's page-jump interface for the login page if no account is
 * online, or else confirms and logs out, then redraws itself.
 */
package lornevan.com.pbaarwrapper.sdk0;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.sdk.option.PbTradeAccount;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.uimanager.data.PbJYDataManager;

public class TradeLoginBtn extends AppCompatButton implements View.OnClickListener {

    public TradeLoginBtn(Context context) {
        this(context, null);
    }

    public TradeLoginBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the button is its own click listener whether it is
     * built in code or inflated from XML.
     */
    public TradeLoginBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(this);
    }

    public void jumpToLogin() {
        Bundle argument = new Bundle();
        // 820111 is the page id that MainActivity.handlePageJump treats as a login request.
        argument.putInt("PbPageJumpInter_PAGE_ID", 820111);
        //jump
        PbSdkData.getInstance().getPbPageJumpInter().jumpPage(argument);
    }

    public void refreshLoginState() {
        // The account state is not queried before the SDK starts, so the button keeps its current
        // look.
        if (!PbSDK.isSDKStarted()) {
            return;
        }

        if (PbTradeAccount.isAccountOnline()) {
            showLoggedInState();
        } else {
            showLoggedOutState();
        }
    }

    public void showLoggedOutState() {
        setBackgroundColor(Color.parseColor("#D6D7D7"));
        setText("用户主动交易登录");
    }

    public void showLoggedInState() {
        setBackgroundColor(Color.parseColor("#4EBC3F"));
        setText("账号" + PbJYDataManager.getInstance().getCurrentUser().getAccount() + "已登陆");
    }


    @Override
    public void onClick(View v) {
        if (!PbSDK.isSDKStarted()) {
            Bundle argument = new Bundle();
            argument.putInt(MainActivity.JUMP_PAGE, -1);
            argument.putBoolean(MainActivity.CHECK_LOGIN, true);

            //start sdk
            PbSDK.initSDK(((Activity)getContext()).getApplication(), (Activity)v.getContext(), argument);
        } else if (!PbTradeAccount.isAccountOnline()) {
            jumpToLogin();
        } else {
            new PbAlertDialog(getContext()).builder()
                    .setTitle("提示")
                    .setMsg("退出当前账号?")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", this::onExitConfirmed)
                    .setNegativeButton("取消", TradeLoginBtn::onExitCancelled)
                    .show();
        }
    }

    public static void onExitCancelled(View v1) {

    }

    /**
     * Redraws at once so the button shows the logged-out state after exitLogin.
     */
    private void onExitConfirmed(View v1) {

        PbTradeAccount.exitLogin();

        refreshLoginState();
    }
}
