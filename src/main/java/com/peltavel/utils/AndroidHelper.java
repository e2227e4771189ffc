/*
 * Stateless Android helpers, each taking the Context or Activity it works on. They classify
 * network status, open system settings, read and write string values in a private
 * SharedPreferences file, relaunch the app, convert dp to pixels, and show a centered
 * non-cancelable dialog sized through dip2px.
 */
package com.peltavel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Gravity;

/**
 * 工具类
 *
 * @Title: AndroidHelper.java
 *
 */
public class AndroidHelper {

    public static final int NETWORK_ACCESS_NO = -1;
    public static final int NETWORK_UNCONNECT = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /**
     * 获取网络连接状态
     *
     * @param mContext
     * @return -1-无可用网络，0-无连接，1-WIFI网络，2-移动网络，3-其他网络（网络类型未定义）
     */
    public static int getNetworkState(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        // No active network at all gives -1, before the connected check can run.
        if (nInfo == null)
            return NETWORK_ACCESS_NO;

        if (!nInfo.isConnected())
            return NETWORK_UNCONNECT;

        // The type name is matched exactly against "WIFI" and "MOBILE"; any other name yields
        // NETWORK_OTHER.
        if (nInfo.getTypeName().equals("WIFI")) {
            return NETWORK_WIFI;
        } else if (nInfo.getTypeName().equals("MOBILE")) {
            return NETWORK_MOBILE;
        } else {
            return NETWORK_OTHER;
        }
    }

    /**
     * 呼出网络设置界面。
     */
    public static boolean goActivityNetworkSetting(Context mContext) {

        try {
            // The settings action is chosen by SDK level. If starting it throws, the general
            // settings screen is tried once more, and an exception there leaves the method;
            // otherwise the result is true.
            if (Build.VERSION.SDK_INT > 10) {
                mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            } else {
                mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        } catch (Exception e) {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            mContext.startActivity(intent);
        }
        return true;
    }


    /**
     * 设置SharedPreferences信息值
     *
     * @param pname
     * @param key
     * @param value
     * @return true：成功，false：失败
     */
    public static boolean setSharedPreferences(Context mContext, String pname, String key, String value) {
        boolean ret = false;
        try {
            SharedPreferences preferences = mContext.getSharedPreferences(pname, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, but its boolean result is not checked, so true only
            // means no exception was thrown.
            editor.commit();
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取SharedPreferences信息值
     *
     * @param key
     * @return 未设置过时返回空字符
     */
    public static String getSharedPreferences(Context mContext, String pname, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(pname, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * 重启应用程序
     *
     * @param activity
     */
    public static void restartApplication(Activity activity) {
        Intent i = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(
                        activity.getBaseContext().getPackageName());
        // CLEAR_TOP finishes activities above an existing instance of the launch activity instead
        // of stacking a new one on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 1.5 is 15.0 + 0.5 = 15.5, giving 15, and 3dp gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 显示居中、不可取消的自定义布局对话框
     *
     * @param context
     * @param xml
     * @param wdp
     * @param hdp
     */
    public static AlertDialog showOptionsDialog(Activity context, int xml, int wdp, int hdp) {

        AlertDialog searchDialog = new AlertDialog.Builder(context).create();
        searchDialog.setView(context.getLayoutInflater().inflate(xml, null));
        // The window is sized after show, and setContentView then replaces the dialog's content
        // with a second inflation of the same layout, so views must be looked up after this method
        // returns.
        searchDialog.show();
        searchDialog.setCancelable(false);

        searchDialog.getWindow().setGravity(Gravity.CENTER);
        searchDialog.getWindow().setLayout(dip2px(context, wdp),
                dip2px(context, hdp));
        searchDialog.getWindow().setContentView(
                context.getLayoutInflater().inflate(xml, null));

        return searchDialog;
    }
}
