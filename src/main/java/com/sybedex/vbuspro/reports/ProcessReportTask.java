/*
 * Renders HTML into a PDF on a background thread while a progress dialog is shown. Afterwards it
 * either opens a share chooser with the file attached or displays the generated PDF. The
 * constructors only store inputs and create the dialog. onPreExecute shows the dialog,
 * doInBackground calls ProcessReport.createPdfA and stores the returned name, and onPostExecute
 * dismisses the dialog and acts on the result. Any strings passed to execute are ignored.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;

public class ProcessReportTask extends AsyncTask<String,Void,Boolean> {
    private ProgressDialog dialog;
    private Activity activity;
    /**
     * Replaced by createPdfA's return value when generation succeeds. onPostExecute reads it only
     * when success is true.
     */
    String reportName = "orderReport";
    String htmlData = "";
    String filename = "";
    String fileTitle = "";
    boolean showPdf = false;
    /**
     * Zero selects the createPdfA overload without the stamp/signature argument. Any other value
     * is passed through.
     */
    int addStampSignature = 0;
    /**
     * When set, onPostExecute sends this intent through a chooser instead of viewing the PDF,
     * whether or not generation succeeded.
     */
    Intent intent = null;

    public ProcessReportTask(Activity activity, String htmlData, String filename
            , String fileTitle, boolean showPdf){
        this.activity= activity;
        // The dialog is built here from the activity, so the task must be created with a live
        // Activity on the UI thread.
        dialog = new ProgressDialog(activity);
        this.htmlData = htmlData;
        this.filename = filename;
        this.fileTitle = fileTitle;
        this.showPdf = showPdf;
        addStampSignature = 0;
        intent = null;
    }

    public ProcessReportTask(Activity activity, String htmlData, String filename
            , String fileTitle, boolean showPdf, int addStampSignature){
        this.activity= activity;
        dialog = new ProgressDialog(activity);
        this.htmlData = htmlData;
        this.filename = filename;
        this.fileTitle = fileTitle;
        this.showPdf = showPdf;
        this.addStampSignature = addStampSignature;
        intent = null;
    }

    public ProcessReportTask(Activity activity, String htmlData, String filename
        , String fileTitle, boolean showPdf, int addStampSignature, Intent intent){
        this.activity= activity;
        dialog = new ProgressDialog(activity);
        this.htmlData = htmlData;
        this.filename = filename;
        this.fileTitle = fileTitle;
        this.showPdf = showPdf;
        this.addStampSignature = addStampSignature;
        this.intent = intent;
    }

    @Override
    protected void onPreExecute() {
        String message = activity.getResources().getString(R.string.dialog_wait_caption);
        dialog.setMessage("   "+message+"   ");
        dialog.show();
    }

    // can use UI thread here
    protected void onPostExecute(final Boolean success) {
        // A failure while dismissing is only logged, so the sending or viewing below still runs.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            SystemUtils.dumpException(e, false);
        }
        //send email
        if(intent != null){
            // filename is treated as a file path. If the file does not exist, the chooser still
            // opens, just without an attachment.
            File toSend = new File(filename);
            if(toSend.exists()) {
                Uri uriToImage = null;
                if (Build.VERSION.SDK_INT < 24) {
                    uriToImage = Uri.fromFile(toSend);
                } else {
                    uriToImage = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", toSend);
                }

                intent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            }
            activity.startActivity(Intent.createChooser(intent, "Sending mail..."));
        }else if(showPdf && success.booleanValue()) {
            ViewUtils.showPdfAbs(activity, reportName);
        }
    }

    @Override
    protected Boolean doInBackground(String... args) {
        //create PDF
        try {
            // Whichever overload runs, its return value replaces the default reportName.
            if (addStampSignature == 0) {
                reportName = ProcessReport.createPdfA(activity, htmlData, filename, fileTitle);
            } else {
                reportName = ProcessReport.createPdfA(activity, htmlData, filename, fileTitle, addStampSignature);
            }
            return true;
        } catch (Exception e) {
            SystemUtils.dumpException(e, true);
            Log.e("SEND", "error", e);
            // A false result keeps onPostExecute from opening the viewer, but a set intent is
            // still sent.
            return false;
        }
    }
}
