/*
 * Logs a user in to the web service off the UI thread. onPreExecute shows a wait dialog, and
 * doInBackground calls WebConnectUtils.userLogin, which stores the returned user id and
 * credentials on success. onPostExecute then dismisses the wait dialog and shows either a success
 * dialog that leads on to IconNavigationActivity or a failure dialog.
 */
package com.sybedex.vbuspro.util.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

public class WebLoginTask extends AsyncTask<String, Void, Boolean> {

    private ProgressDialog dialog;
    private Activity activity ;
    String loginName = "";
    String password = "";
    /**
     * Written in doInBackground and read in onPostExecute in place of its result argument; stays
     * false when userLogin throws or fails.
     */
    boolean res = false;

    public WebLoginTask (Activity activity, String loginName, String password) {

        this.activity = activity;
        dialog = new ProgressDialog(activity);

        this.loginName = loginName;
        this.password = password;
    }

    protected void onPreExecute(){
        String message = activity.getResources().getString(R.string.dialog_wait_caption);
        dialog.setMessage("   " + message + "   ");
        dialog.show();
    }

    protected void onPostExecute(final Boolean result){
        if (dialog.isShowing()){
            dialog.dismiss();
        }

        if (res == true) {

            String title = activity.getResources().getString(R.string.dialog_web_login_caption);
            String text = activity.getResources().getString(R.string.dialog_web_login_text);

            // An anonymous StandardDialogA subclass, so pressing OK closes the dialog and then
            // opens IconNavigationActivity; WebLoginTask.this reaches the task's activity from
            // inside the dialog.
            new StandardDialogA(activity, title,
                    text, StandardDialogA.dlgTypeOk) {
                @Override
                protected void clickedOK() {
                    closeDialog();
                    Intent intent = new Intent(WebLoginTask.this.activity,
                            IconNavigationActivity.class);
                    WebLoginTask.this.activity.startActivity(intent);
                }
            };
        } else {
            String title = activity.getResources().getString(R.string.dialog_web_login_fail_caption);
            String text = activity.getResources().getString(R.string.dialog_web_login_fail_text);

            // Failure uses a plain dialog with no navigation step.
            new StandardDialogA(activity, title,
                    text, StandardDialogA.dlgTypeOk);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            res =  WebConnectUtils.userLogin(loginName, password, activity);
        } catch (Exception e){
            Log.e("SEND", "error", e);
            return false;
        }
        return res;
    }
}
