/*
 * Collects an account and password, asks for the phone-state permission if it is missing, then
 * hands both to the trade login delegate while a non-cancelable loading dialog and a 30-second
 * timer run. The login callback or the timer, whichever comes first, tears down the dialog and the
 * timer through cancelLoading. On success the activity rebroadcasts the intent that launched it,
 * finishes, and navigates to the page id in that intent's JUMP_PAGE extra. Entered text is kept in
 * static fields so onResume can refill the inputs, and the delegate is told when the page is shown
 * and hidden.
 */
package lornevan.com.pbaarwrapper.sdk0;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.sdk.R;
import com.galrero.fenrira.sdk.option.PbBroadCastManager;
import com.galrero.fenrira.sdk.option.PbProcResultCallback;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the text outlives this activity instance and is written back into the inputs on
     * every onResume; null until a login passes the permission check.
     */
    public static Editable savedAccount = null;
    public static Editable savedPassword = null;
    public EditText accountInput;
    public EditText passwordInput;
    public PbTradeLoginDelegate loginDelegate;
    /**
     * loadingDialog and timeoutTimer are non-null only while a login attempt is pending.
     */
    public Dialog loadingDialog;
    public Timer timeoutTimer;

    /**
     * Once a showing dialog and a timer have been cleared, both fields are null, so a later call,
     * such as the callback arriving after the timeout, skips both checks.
     */
    public final void cancelLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    public final void showLoading() {
        // Clears any earlier dialog and timer first, so a repeated login attempt does not stack a
        // second dialog or timeout on the first.
        cancelLoading();

        loadingDialog = new Dialog(this, R.style.AlertDialogStyle);
        loadingDialog.setContentView(R.layout.pb_list_loading);
        // The user cannot back out; the dialog closes only through cancelLoading, called from the
        // login callback or the timeout.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // cancelLoading has just nulled the timer, so a fresh Timer is made here; a cancelled
        // Timer cannot take new tasks.
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, but the toast and dialog must
                // be touched on the UI thread.
                runOnUiThread(() -> onTimeout());
            }

            private void onTimeout() {
                Utils.showToast(LoginActivity.this,"交易登陆超时!");

                dismissLoading(LoginActivity.this);

            }
        };
        // 30 * 1000 = 30000 ms; if the login callback comes first, cancelLoading cancels the timer
        // and this task never runs.
        timeoutTimer.schedule(task, 30 * 1000);
    }

    @SuppressLint("MissingPermission")
    public final void doLogin() {
        showLoading();

        Bundle spareParams = new Bundle();
        spareParams.putString("62", "1102");


        // setLoginCallback returns the delegate, so the callback is installed before
        // loginOptionTrade sends the request.
        loginDelegate.setLoginCallback(new PbProcResultCallback() {


            @Override
            public void onSuccess() {
                dismissLoading(LoginActivity.this);

                Utils.showToast(LoginActivity.this, "登陆成功!");

                // Sends the launching intent, with whatever extras it carries, as a local
                // broadcast through PbBroadCastManager.
                PbBroadCastManager.sendLocalBroadcast(LoginActivity.this, getIntent());
                LoginActivity.this.finish();

                // getIntent still works after finish(), which only schedules destruction; the page
                // id is -1 when the intent has no JUMP_PAGE extra.
                PbSDK.functionNavigator(LoginActivity.this).jumpNavItemByPageId(getIntent().getIntExtra(MainActivity.JUMP_PAGE, -1), LoginActivity.this);

            }

            @Override
            public void onFailure(String msg) {
                dismissLoading(LoginActivity.this);

                Utils.showAlert(msg, LoginActivity.this);
            }

            @Override
            public void onFailure(Bundle errorBundle) {
                // 同一失败已由onFailure(String)提示
            }

        }).loginOptionTrade(accountInput.getText(), passwordInput.getText(), "19912345678", spareParams);
    }

    /**
     * Only the login button is handled. Both fields must be non-empty; without READ_PHONE_STATE a
     * request with code 1234 is made and login resumes in onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_login) {
            if (!TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1234);
                } else {
                    // The fields are saved only on this branch; the permission-granted path in
                    // onRequestPermissionsResult starts login without updating them.
                    savedAccount = accountInput.getText();
                    savedPassword = passwordInput.getText();

                    doLogin();
                }
            } else {
                Utils.showToast(this, "输入账号或密码!");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);

        findViewById(R.id.btn_login).setOnClickListener(this);

        loginDelegate = new PbTradeLoginDelegate(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1234) //仅处理 申请READ_PHONE_STATE 权限请求
        {
            // An empty grantResults array, as when the request is interrupted, falls to the alert
            // branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doLogin();
            } else {
                Utils.showAlert("请手动开启权限!", this);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        loginDelegate.onPageShow();

        // Before any saved login these are null, and setText(null) leaves the fields empty.
        accountInput.setText(savedAccount);
        passwordInput.setText(savedPassword);
    }

    @Override
    public void onStop() {
        super.onStop();
        loginDelegate.onPageHide();
    }

    /**
     * Static entry point used by the anonymous login callback and the timer task to reach
     * cancelLoading.
     */
    public static void dismissLoading(LoginActivity activity) {
        activity.cancelLoading();
    }
}
