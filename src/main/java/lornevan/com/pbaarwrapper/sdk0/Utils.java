/*
 * Shared UI helpers: an alert with a single confirm button that cannot be dismissed by Back or by
 * touching outside, and a long toast.
 */
package lornevan.com.pbaarwrapper.sdk0;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galrero.fenrira.customui.PbAlertDialog;

public class Utils {

    public static void showAlert(String msg, Context context) {
        new PbAlertDialog(context).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认",
                        v1 -> {

                            // The confirm handler does nothing more; the alert closes from the
                            // button press alone.
                            onAlertConfirm(v1);
                        })
                .show();
    }

    public static void onAlertConfirm(View v1) {

    }

    /**
     * The second argument is shown as the toast text itself; it is not looked up as a resource id.
     */
    public static void showToast(Context context, String resourceID) {
        Toast.makeText(context, resourceID, Toast.LENGTH_LONG).show();
    }
}
