/*
 * Launcher screen for the SDK. It writes the display settings into the shared PbSdkData before any
 * button can be pressed, then opens the startup activity in one of two ways. The start button
 * either relaunches the startup screen when the SDK is already running or initializes the SDK with
 * a page bundle. The resource buttons initialize the application object and pass a resource mode.
 */
package lornevan.com.pbaarwrapper.sdk1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.sdk.PbSDKConst;
import com.galrero.fenrira.sdk.R;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.startup.PbStartupActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // sdk数据设定
        configureSdkData();

        findViewById(R.id.btn_normal_res).setOnClickListener(this);
        findViewById(R.id.btn_simulation_res).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    public final void configureSdkData() {
        PbSdkData sdkData = PbSdkData.getInstance();
        sdkData.setSdkTBack(false);
        sdkData.setSeetingBack(false);
        sdkData.setVixBack(false);
        sdkData.setShowLoading(true);   // 是否显示开始界面
        sdkData.setSdkType("1");        // sdk类型
    }

    @Override
    public void onClick(View v) {
        // Returns early so the resource handling below never runs for this button.
        if (v.getId() == R.id.btn_start) {
            Bundle bundle = new Bundle();
            bundle.putInt("pageId", 600001);
            if (PbSDK.isSDKStarted()) {
                Intent intent = new Intent(getApplicationContext(), PbStartupActivity.class);
                // The modular flag is passed as the string "true", not as a boolean.
                intent.putExtra(PbSDKConst.KEY_MODULAR, "true");
                startActivity(intent);
            }else {
                PbSDK.initSDK(getApplication(), this, bundle);
            }
            return;
        }
        FenriRaApplication mainApp = new FenriRaApplication(this.getApplication());
        mainApp.init();

        String resDir;
        int id = v.getId();
        // The normal button and the fallback both pick "PBFILE_MODE_ZS"; only the simulation
        // button picks "PBFILE_MODE_FZ".
        if (id == R.id.btn_normal_res)
            resDir = "PBFILE_MODE_ZS";
        else if (id == R.id.btn_simulation_res)
            resDir = "PBFILE_MODE_FZ";
        else // 默认zhengshi
            resDir = "PBFILE_MODE_ZS";

        Bundle bundle = new Bundle();
        bundle.putInt("pageId", -1);
        bundle.putString("PB_RES_TYPE", resDir);
        bundle.putString(PbSDKConst.KEY_MODULAR, "true");
        // Replaces the -1 put above, so the startup screen receives pageId 600001.
        bundle.putInt("pageId", 600001);
        Intent intent = new Intent(getApplicationContext(), PbStartupActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
