/*
 * Exchanges short notices with a remote service and keeps their state in the settings store. Each
 * network method runs on its own new Thread and returns at once. When no network is available, it
 * gives up without any sign to the caller. One method sends a text as GET query parameters. Two
 * others fetch a pipe-separated record, strip markup and save it into an action slot, a plain
 * message slot or a _P message slot, each slot holding a text, a timestamp and a read flag. The
 * read and mark methods serve those slots to callers, and the last method builds a support e-mail
 * intent with a log file attached.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.messages.MessagesUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommunicationsUtils {
    /**
     * Names of rows in the settings table. Message and action state each exist in a plain set and
     * a _P set; the readers below check the _P set first and prefix its text with "P_".
     */
    public static final String EMAIL_PASSWORD = "EMAIL_PASSWORD";
    public static final String EMAIL_USERNAME = "EMAIL_USERNAME";
    public static final String EMAIL_PASSWORD_M = "EMAIL_PASSWORD_M";
    public static final String EMAIL_USERNAME_M = "EMAIL_USERNAME_M";
    public static final String MESSAGE_TEXT = "MESSAGE_TEXT";
    public static final String MESSAGE_TIMESTAMP = "MESSAGE_TIMESTAMP";
    public static final String MESSAGE_READ = "MESSAGE_READ";
    public static final String MESSAGE_TEXT_P = "MESSAGE_TEXT_P";
    public static final String MESSAGE_TIMESTAMP_P = "MESSAGE_TIMESTAMP_P";
    public static final String MESSAGE_READ_P = "MESSAGE_READ_P";
    public static final String ACTION_TEXT = "ACTION_TEXT";
    public static final String ACTION_TIMESTAMP = "ACTION_TIMESTAMP";
    public static final String ACTION_READ = "ACTION_READ";
    public static final String ACTION_TEXT_P = "ACTION_TEXT_P";
    public static final String ACTION_TIMESTAMP_P = "ACTION_TIMESTAMP_P";
    public static final String ACTION_READ_P = "ACTION_READ_P";

    public static final String MESSAGE_URL = "MESSAGE_URL";
    public static final String MESSAGE_URL_P = "MESSAGE_URL_P";
    public static final String MESSAGE_CAP = "MESSAGE_CAP";
    public static final String MESSAGE_CAP_P = "MESSAGE_CAP_P";

    /**
     * Fire-and-forget: the caller gets no result and no error, because failures are only logged
     * inside the thread.
     */
    public static void uploadInfoMessage(final Context context, final String messageText){
        Thread th = new Thread(){

            @Override
            public void run() {

                String id = LicenseUtils.getSystemId(context);


                // The underscore between date and time keeps a space out of the query string
                // value.
                String date = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss").format(new Date());


                String urlS = null;
                // Without a network the upload is dropped, not queued or retried.
                if (!Utils.isNetworkAvailable(context)){
                    return;
                }

                InputStream content = null;
                try {
                    urlS = Utils.baseURLMessageUploadRequest + "?id=" + id + "&date=" + date + "&tx=" + messageText;

                    URL url = new URL(urlS);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    // Opening the input stream is what sends the GET request; reading the body
                    // below lets the exchange finish, and its text is not examined.
                    content = conn.getInputStream();


                    String res = Utils.readStream(content);



                } catch (Exception e) {
                    Log.e("SEND", "CANNOT REGISTER ONLINE " + SystemUtils.dumpException(e));
                }



            }
        };

        th.start();

    }

    /**
     * Fetches one record of five pipe-separated fields and stores it as a pending message. Only
     * records with exactly five fields whose type starts with "PRM" are accepted. Anything else
     * returns without touching the store or calling processWebMessage.
     */
    public static void downloadParamInfoMessage(final Context context){

        Thread th = new Thread(){

            @Override
            public void run() {

                String id = LicenseUtils.getSystemId(context);

                SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;


                String urlS = null;
                if (!Utils.isNetworkAvailable(context)){
                    return;
                }

                // Opened only after the network check. From here on every exit, including the
                // returns inside try, passes through the finally that closes it.
                SettingsDataSource settingsDS = new SettingsDataSource(context);
                settingsDS.open();

                InputStream content = null;
                try {
                    String param = "?id=" + id;

                    urlS = Utils.baseURLMessageDownloadRequestS + param;

                    URL url = new URL(urlS);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    content = conn.getInputStream();


                    String res = Utils.readStream(content);

                    // Strips markup a server page may wrap around the record, e.g.
                    // "<p>PRMA|D1|Hi|x|page</p>" becomes "PRMA|D1|Hi|x|page".
                    res = res.replaceAll("<[^>]*>", "");
                    res = res.trim();


                    if (res != null && res.length() > 0){

                        // The pipe is escaped because split takes a regular expression, and a bare
                        // | would split between every character.
                        String[] parts = res.split("\\|");

                        if (parts.length == 5){
                            String type = parts[0];
                            if (type == null || type.length() == 0 || !type.startsWith("PRM"))
                                return;
                            String dateS = parts[1];
                            String msgS;
                            String message = parts[2];
                            String url1 = parts[4];
                            String url1P = param;

                            // Joins the text and the fifth field with this device's ?id= query,
                            // each section closed by "!". For example, text "Hi" and field "page"
                            // give "Hi!16842794!page?id=" followed by the id and "!".
                            msgS = message + "!16842794!" + url1 + url1P + "!";


                            String messageT = msgS;


                            String message_timestamp = settingsDS.getSettingValByName(MESSAGE_TIMESTAMP);
                            String message_timestamp_p = settingsDS.getSettingValByName(MESSAGE_TIMESTAMP_P);
                            String action_timestamp = settingsDS.getSettingValByName(ACTION_TIMESTAMP);
                            String action_timestamp_p = settingsDS.getSettingValByName(ACTION_TIMESTAMP_P);

                            String messageText = messageT.trim();
                            // Every underscore becomes a space across the whole text, including
                            // the appended link and id, so "Hello_there" is stored as "Hello
                            // there".
                            messageText = messageText.replaceAll("_", " ");




                            if (type.equals("ACT103")){
                                if (!action_timestamp.equals(dateS)){
                                    settingsDS.writeRecord(ACTION_TIMESTAMP, dateS);
                                    settingsDS.writeRecord(ACTION_TEXT, messageText);
                                    settingsDS.writeRecord(ACTION_READ, "N");

                                    MessagesUtils.playBeep();

                                }
                            }
                            else{
                                // A record whose date already sits in either message slot is a
                                // repeat and is dropped before any write.
                                if (message_timestamp.equals(dateS) ||  message_timestamp_p.equals(dateS))
                                    return;

                                if (message_timestamp.equals("") ||  message_timestamp_p.equals(""))
                                    return;
                                // TBS103 records go to the _P slot and every other non-action type
                                // goes to the plain slot. Each write resets that slot's read flag
                                // to "N".
                                if (!type.equals("TBS103")){
                                    if (!message_timestamp.equals(dateS)){
                                        settingsDS.writeRecord(MESSAGE_TIMESTAMP, dateS);
                                        settingsDS.writeRecord(MESSAGE_TEXT, messageText);
                                        settingsDS.writeRecord(MESSAGE_READ, "N");

                                    }
                                }
                                else {

                                    if (!message_timestamp_p.equals(dateS)){
                                        settingsDS.writeRecord(MESSAGE_TIMESTAMP_P, dateS);
                                        settingsDS.writeRecord(MESSAGE_TEXT_P, messageText);
                                        settingsDS.writeRecord(MESSAGE_READ_P, "N");

                                    }

                                }
                            }
                        }
                        else
                            return;
                    }

                    // Reached after a record is handled and also when the body is empty; the early
                    // returns above skip it.
                    MessagesUtils.processWebMessage(context);
                } catch(Exception e){
                    Log.e("SEND", "CANNOT DOWNLOAD MESSAGE " + SystemUtils.dumpException(e));
                } catch(Error e){
                    Log.e("SEND", "CANNOT DOWNLOAD MESSAGE " + SystemUtils.dumpException(e, false));
                } finally {

                    settingsDS.close();

                }


            }
        }
        ;

        th.start();

    }

    /**
     * Fetches one record TYPE|DATE|TEXT with an optional attachment and stores it. With four
     * fields, the fourth is a file name to download. With five, the fourth is a link and the fifth
     * the file name. With three or more than five, only the text is kept. When the attachment
     * download fails, the record is not stored and a pending action with the same date is cleared.
     */
    public static void downloadWebInfoMessage(final Context context){

        Thread th = new Thread(){

            @Override
            public void run() {

                String id = LicenseUtils.getSystemId(context);

                SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;


                String urlS = null;
                if (!Utils.isNetworkAvailable(context)){
                    return;
                }

                SettingsDataSource settingsDS = new SettingsDataSource(context);
                settingsDS.open();

                InputStream content = null;
                try {
                    String param = "?id=" + id;

                    urlS = Utils.baseURLMessageDownloadRequestS + param;

                    URL url = new URL(urlS);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    content = conn.getInputStream();


                    String res = Utils.readStream(content);

                    res = res.replaceAll("<[^>]*>", "");
                    res = res.trim();


                    if (res != null && res.length() > 0){

                        String[] parts = res.split("\\|");

                        if (parts.length > 2){
                            String type = parts[0];
                            if (type == null || type.length() == 0)
                                return;
                            String dateS = parts[1];
                            String message = parts[2];

                            String messageT;
                            boolean processMessage = true;
                            if (parts.length == 4){
                                String url1 = parts[3];

                                // Attachments live in the note image directory, which is created
                                // on first use; the name sent by the server is resolved inside it.
                                File msgDir = new File(SystemUtils.imageNoteDir(null));
                                if (! msgDir.exists()){
                                    msgDir.mkdirs();
                                }
                                String busoftDirPathName =msgDir.getAbsolutePath();
                                File pathFile = new File(busoftDirPathName, url1);
                                // A name that resolves outside that directory, such as "../x.png",
                                // ends the run with nothing stored.
                                if (!isInsideDir(msgDir, pathFile))
                                    return;

                                boolean isDownloaded = false;
                                try {
                                    // Any download exception is swallowed and leaves isDownloaded
                                    // false, which later stops the record from being stored.
                                    isDownloaded = MessagesUtils.downloadFile(context, url1);
                                } catch (Exception e) {
                                }

                                String pathFileS = pathFile.getAbsolutePath();

                                int ind = message.indexOf(url1);
                                // If the text names the file, each mention is replaced by the
                                // local absolute path; otherwise the path is appended between
                                // spaces.
                                if (ind > -1)
                                    message = message.replaceAll(url1, pathFileS);
                                else
                                    message += " " + pathFileS + " ";

                                if (!isDownloaded){
                                    processMessage = false;
                                }

                                messageT = message;
                            }
                            else if (parts.length == 5){
                                String url1 = parts[3];
                                String url1P = parts[4];

                                File msgDir = new File(SystemUtils.imageNoteDir(null));
                                if (! msgDir.exists()){
                                    msgDir.mkdirs();
                                }
                                String busoftDirPathName =msgDir.getAbsolutePath();
                                File pathFile = new File(busoftDirPathName, url1P);
                                if (!isInsideDir(msgDir, pathFile))
                                    return;

                                boolean isDownloaded = false;
                                try {
                                    isDownloaded = MessagesUtils.downloadFile(context, url1P);
                                } catch (Exception e) {
                                }

                                String pathFileS = pathFile.getAbsolutePath();

                                int ind = message.indexOf(url1P);
                                if (url1 == null && url1.length() > 0){
                                    if (ind > -1)
                                        message = message.replaceAll(url1P, pathFileS);
                                    else
                                        message += " " + pathFileS + " ";
                                    messageT = message;

                                }
                                else {
                                    // Builds text!path!link?id=...!. For example, text "See", file
                                    // "a.png" and link "page" become "See!" + the absolute path of
                                    // a.png + "!page?id=" + the id + "!".
                                    messageT = message + "!" + pathFileS + "!" + url1 + param + "!";

                                }

                                if (!isDownloaded){
                                    processMessage = false;
                                }

                            }
                            else {
                                // Three fields, or more than five, store the text as sent.
                                messageT = message;
                            }

                            String message_timestamp = settingsDS.getSettingValByName(MESSAGE_TIMESTAMP);
                            String message_timestamp_p = settingsDS.getSettingValByName(MESSAGE_TIMESTAMP_P);
                            String action_timestamp = settingsDS.getSettingValByName(ACTION_TIMESTAMP);
                            String action_timestamp_p = settingsDS.getSettingValByName(ACTION_TIMESTAMP_P);

                            // attachment could not be downloaded: clear the pending action with this timestamp
                            if (!processMessage){
                                if (dateS != null && action_timestamp.equals(dateS)){
                                    settingsDS.writeRecord(ACTION_TIMESTAMP, "");
                                    settingsDS.writeRecord(ACTION_TEXT, "");
                                    settingsDS.writeRecord(ACTION_READ, "N");
                                }
                                return;
                            }

                            String messageText = messageT.trim();
                            messageText = messageText.replaceAll("_", " ");

                            // Action records go only to the action slot. A new date overwrites the
                            // slot and beeps; the same date is ignored, so repeated polling beeps
                            // once.
                            if (type.equals("ACT103")){
                                if (!action_timestamp.equals(dateS)){
                                    settingsDS.writeRecord(ACTION_TIMESTAMP, dateS);
                                    settingsDS.writeRecord(ACTION_TEXT, messageText);
                                    settingsDS.writeRecord(ACTION_READ, "N");

                                    MessagesUtils.playBeep();

                                }
                            }
                            else{
                                // Dates already present in either message slot count as seen, e.g.
                                // a plain record dated D2 is dropped when D2 is in the _P slot.
                                if (message_timestamp.equals(dateS) ||  message_timestamp_p.equals(dateS))
                                    return;

                                if (message_timestamp.equals("") ||  message_timestamp_p.equals(""))
                                    return;
                                // Same slot routing as in downloadParamInfoMessage.
                                if (!type.equals("TBS103")){
                                    if (!message_timestamp.equals(dateS)){
                                        settingsDS.writeRecord(MESSAGE_TIMESTAMP, dateS);
                                        settingsDS.writeRecord(MESSAGE_TEXT, messageText);
                                        settingsDS.writeRecord(MESSAGE_READ, "N");

                                    }
                                }
                                else {

                                    if (!message_timestamp_p.equals(dateS)){
                                        settingsDS.writeRecord(MESSAGE_TIMESTAMP_P, dateS);
                                        settingsDS.writeRecord(MESSAGE_TEXT_P, messageText);
                                        settingsDS.writeRecord(MESSAGE_READ_P, "N");

                                    }

                                }
                            }
                        }
                        else
                            return;
                    }

                    MessagesUtils.processWebMessage(context);
                } catch(Exception e){
                    Log.e("SEND", "CANNOT DOWNLOAD MESSAGE " + SystemUtils.dumpException(e));
                } catch(Error e){
                    Log.e("SEND", "CANNOT DOWNLOAD MESSAGE " + SystemUtils.dumpException(e, false));
                } finally {

                    settingsDS.close();

                }


            }
        }
        ;

        th.start();

    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The separator is
     * added to the base so that a sibling such as /data/notes2/x does not pass for /data/notes.
     * The directory itself also fails, since its own path lacks the trailing separator. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the unread _P text with a "P_" prefix first, then the unread plain text, else "".
     * While the _P message stays unread, the plain one is never returned.
     */
    public static String readWebInfoMessage(Context context){

        SettingsDataSource settingsDS = new SettingsDataSource(context);
        settingsDS.open();

        String message_read = settingsDS.getSettingValByName(MESSAGE_READ_P);
        if (message_read != null && message_read.equals("N")){
            return "P_" + settingsDS.getSettingValByName(MESSAGE_TEXT_P).trim();
        } else {
            message_read = settingsDS.getSettingValByName(MESSAGE_READ);
            if (message_read != null && message_read.equals("N")){
                return settingsDS.getSettingValByName(MESSAGE_TEXT).trim();
            } else {
                return "";
            }
        }

    }

    /**
     * Only the exact string "P_" selects the _P read flag; any other value marks the plain flag.
     */
    public static void markedMessageRead(Context context, String textWithProgressMessage){

        SettingsDataSource settingsDS = new SettingsDataSource(context);
        settingsDS.open();

        if (textWithProgressMessage.equals("P_"))
            settingsDS.writeRecord(MESSAGE_READ_P, "Y");
        else
            settingsDS.writeRecord(MESSAGE_READ, "Y");

        settingsDS.close();

    }

    /**
     * Works like readWebInfoMessage, but the "P_" prefix is added only to non-empty text. An
     * unread but empty _P action returns "" and hides the plain action.
     */
    public static String readActionMessage(Context context){

        SettingsDataSource settingsDS = new SettingsDataSource(context);
        settingsDS.open();

        String action_read = settingsDS.getSettingValByName(ACTION_READ_P);
        if (action_read != null && action_read.equals("N")){
            String textT = settingsDS.getSettingValByName(ACTION_TEXT_P).trim();
            if (textT.length() > 0)
                return "P_" + textT;
            else
                return textT;
        } else {
            action_read = settingsDS.getSettingValByName(ACTION_READ);
            if (action_read != null && action_read.equals("N")){
                return settingsDS.getSettingValByName(ACTION_TEXT).trim();
            } else {
                return "";
            }
        }

    }

    /**
     * Same selection rule as markedMessageRead, applied to the action read flags.
     */
    public static void markedActionRead(Context context, String textWithProgressMessage){

        SettingsDataSource settingsDS = new SettingsDataSource(context);
        settingsDS.open();

        if (textWithProgressMessage.equals("P_"))
            settingsDS.writeRecord(ACTION_READ_P, "Y");
        else
            settingsDS.writeRecord(ACTION_READ, "Y");

        settingsDS.close();

    }


    /**
     * Collects device id, license number and system info, appends them to error.txt in the log
     * directory, and offers the file to a mail app as an attachment. If building or starting that
     * intent fails, a second intent carries the same text plus the exception message in the body,
     * with no attachment. A failure there is only printed.
     */
    public static void sendErrorReport(Activity activity){
        SettingsDataSource ds = new SettingsDataSource(activity);
        ds.open();
        // The license becomes "[value]" in the subject and body, or is left out when absent or
        // empty.
        Setting ds0 = ds.getSettingByName("LICENSE_NUMBER");
        String targetInfoS = "";
        if (ds0 != null && ds0.getValue().length() > 0)
            targetInfoS = "[" + ds0.getValue()  + "]";
        ds.close();

        String sysId = LicenseUtils.getSystemId(activity);
        if (sysId == null)
            sysId = "";
        String subject = "Error/Support Ref: " + sysId + " " + targetInfoS;

        String eml = "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "]";
        System.out.println("========================\n");

        String content = "========================\n";
        content += eml + "\n";
        content += "Device Id " + sysId + "\n";
        content += "License Nu" + targetInfoS + "\n";

        content += SystemUtils.getSystemInfo();

        content += "========================\n";
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "admin@support.example" });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            String logDir = SystemUtils.logDir(activity);
            File logFile = new File(logDir, "error.txt");
            logFile.setReadable(true,true);
            Utils.appendToTheFile(logFile, content);

            Uri outUri;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                outUri = Uri.fromFile(logFile);
            } else {
                outUri = FileProvider.getUriForFile(
                        activity,
                        activity.getApplicationContext().getPackageName() + ".provider",
                        logFile);
            }

            emailIntent.putExtra(Intent.EXTRA_STREAM, outUri);
            // Lets the receiving mail app read the content Uri without holding a permission of its
            // own.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            activity.startActivity(emailIntent);

        } catch (Exception e) {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "admin@support.example" });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);


                emailIntent.putExtra(Intent.EXTRA_TEXT,  content + SystemUtils.exceptionMessage(e));

                activity.startActivity(emailIntent);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

}
