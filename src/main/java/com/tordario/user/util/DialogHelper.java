/*
 * Shows four fixed dialogs through AlertDialogBuilder, each in one chained call: built with
 * create(), set non-cancelable, given a title, message and buttons, then shown. Button handlers
 * capture the passed Context and use it to start activities, exit the process or finish the
 * Activity. The two update dialogs share their title and message source, and only
 * showForceUpdateDialog adds a cancel button.
 */
package com.tordario.user.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

import com.renralia.recycle.dialog.AlertDialogBuilder;
import com.tordario.user.R;

public class DialogHelper {
    /**
     * 展示网络未打开的对话框
     * 
     * @param context 上下文
     */
    public static void showNetworkDialog(final Context context) {
        new AlertDialogBuilder(context)
                .create()
                .setTitle("网络未打开!")
                .setMessage(
                        "亲！您的网络未打开，\"确定\"设置网络，点击\"取消\"，将退出当前应用。")
                .setCancelable(false).setPositiveButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_SETTINGS opens the top-level system settings screen.
                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                        context.startActivity(settingsIntent);
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // System.exit(0) ends the whole process, not just the current Activity, so
                        // any unsaved state is lost.
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * The message shows the app's versionName from DeviceUtil.getAppVersion. There is only a
     * positive button and the dialog is non-cancelable, so it cannot be dismissed without
     * following the URL.
     */
    public static void showUpdateDialog(final Context context, final String url) {
        new AlertDialogBuilder(context)
                .create()
                .setTitle(context.getString(R.string.dialog_title_mustupdate))
                .setMessage(DeviceUtil.getAppVersion(context).getValue()).setCancelable(false)
                .setPositiveButton(context.getString(R.string.dialog_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uri.parse throws a NullPointerException for a null url, and
                        // startActivity throws ActivityNotFoundException if no app can view the
                        // Uri.
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                }).show();
    }

    /**
     * Asks whether to download a backup helper; the positive button opens a fixed web page in a
     * viewer app, and the negative button's handler is empty.
     */
    public static void showQqSyncDialog(final Context context) {
        new AlertDialogBuilder(context).create().setTitle("友情提示!")
                .setMessage("是否下载QQ同步助手，备份手机信息?")
                .setCancelable(false).setPositiveButton("去下载", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("http://3gimg.qq.com/webapp_scan/sdi/share.html?jumptype=2");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 展示强制更新提示，取消时结束当前 Activity
     */
    public static void showForceUpdateDialog(final Context context, final String url) {
        // Clicking cancel casts context to Activity and finishes it, so context must be an
        // Activity or a ClassCastException is thrown at click time.
        new AlertDialogBuilder(context)
                .create()
                .setTitle(context.getString(R.string.dialog_title_mustupdate))
                .setMessage(DeviceUtil.getAppVersion(context).getValue()).setCancelable(false)
                .setPositiveButton(context.getString(R.string.dialog_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As in showUpdateDialog, url must be non-null and some app must handle
                        // ACTION_VIEW for it.
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                }).setNegativeButton(context.getString(R.string.dialog_cancel), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                }).show();
    }
}
