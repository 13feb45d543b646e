/*
 * Shows an explanatory dialog before asking Android for a runtime permission, and checks whether
 * fine-location or storage access is already held. The dialog method and the location check both
 * fill the text view of the dialog_update layout with a message. Only pressing confirm calls
 * ActivityCompat.requestPermissions; cancel just closes the dialog. The user's answer never comes
 * back from these methods: it reaches the hosting Activity's onRequestPermissionsResult under the
 * request code, so a false result means "asked, wait for the callback". Every path that requests a
 * permission casts the Context to Activity, so a context of any other kind throws there.
 */
package cn.com.jalrenia.catlight.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.catlight.R;

public class PermissionUtils {

    /**
     * Nothing is requested until the user taps confirm. msg is only displayed, while permissions
     * and requestCode are passed unchanged to the request, so the Activity must match that same
     * code in its result callback.
     */
    public static void showPermissionIntroDialog(Context context, String msg, String[] permissions, int requestCode) {
        new MDDialog.Builder(context)
                .setContentView(R.layout.dialog_update)
                .setIcon(R.mipmap.tip)
                .setTitle(R.string.tips)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(Dialog dialog, View contentViewLayout) {
                        // findViewById returns null if dialog_update lacks this id, and setText
                        // would then throw, so the layout and this id must stay in step.
                        TextView textView = contentViewLayout.findViewById(R.id.dialog_update_txt);
                        textView.setText(msg);
                    }
                })
                .setPositiveButton(context.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View clickedView, View contentViewLayout) {
                        dialog.dismiss();
                        // The dialog closes before the system prompt opens. Because of the cast, a
                        // non-Activity context throws ClassCastException only when confirm is
                        // tapped, not when the dialog is shown.
                        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                    }
                })
                .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View clickedView, View contentViewLayout) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .setPrimaryTextColor(0xff3ED2C4)
                .setWidthMaxDp(600)
                .setShowTitle(true)
                .setShowButtons(true)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Single-entry array passed to the location request below. Together with code 5 it lets the
     * Activity tell this answer apart from the storage request's code 6.
     */
    public static String[] PERMISSIONS_ACCESS_FINE_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    //请求状态码
    public static final int REQUEST_ACCESS_FINE_LOCATION = 5;

    /**
     * Returns true at once when the grant is already held. Otherwise it opens the explanation
     * dialog and returns false before the user has answered, so the caller must retry once a
     * result arrives under code 5.
     */
    public static boolean checkFineLocationPermission(Context context){
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        //没有权限去申请
        if (permission != PackageManager.PERMISSION_GRANTED) {
            new MDDialog.Builder(context)
                    .setContentView(R.layout.dialog_update)
                    .setTitle(R.string.tips)
                    .setIcon(R.mipmap.tip)
                    .setContentViewOperator(new MDDialog.ContentViewOperator() {
                        @Override
                        public void operate(Dialog dialog, View contentViewLayout) {
                            TextView textView = contentViewLayout.findViewById(R.id.dialog_update_txt);
                            textView.setText("请开启位置访问权限，否则无法正常使用该功能！");
                        }
                    })
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentViewLayout) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentViewLayout) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_ACCESS_FINE_LOCATION, REQUEST_ACCESS_FINE_LOCATION);
                        }
                    }).setPrimaryTextColor(0xff3ED2C4)
                    .setWidthMaxDp(600)
                    .setShowTitle(true)
                    .setShowButtons(true)
                    .create()
                    .show();
            // Reached right after show(), while the dialog is still open; nothing here waits for
            // the user's choice.
            return false;
        }
        Log.i("TAG1","Android 6.0以上，11以下，当前已有权限");
        return true;
    }

    //请求状态码
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 6;

    /**
     * True when the app may write its pictures: always from Android 10, where an app writes its
     * own media without a grant; before that only with WRITE_EXTERNAL_STORAGE. Otherwise it asks
     * for it and returns false; the result comes back under REQUEST_WRITE_EXTERNAL_STORAGE (6).
     */
    public static boolean checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Unlike the location check, this asks straight away with no explanation dialog.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        return false;
    }

}
