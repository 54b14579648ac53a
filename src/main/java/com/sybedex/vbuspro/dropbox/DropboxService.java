/*
 * Links the app to a Dropbox account and moves files between local storage and a remote ANDROID_PC
 * folder. A singleton holds the last Context given to a link method, and the static methods fall
 * back to it when no context is passed. The OAuth2 token is kept in the "dropbox-sample" shared
 * preferences and used to build the shared client in DropboxClientFactory;
 * hasLinkToDropbox(Context) builds that client lazily from the saved token. Outgoing data (XML
 * requests, renamed files, MIME bundles) is written under ProcessReport.dirName and uploaded.
 * requestPC then downloads data.txt and hands it to Utils on a background thread to restore (type
 * 0) or merge (type 1).
 */
package com.sybedex.vbuspro.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.core.DbxOAuth1AccessToken;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;
import com.sybedex.vbuspro.ByteArrayDataSource;
import com.sybedex.vbuspro.GMailSender;
import com.sybedex.vbuspro.dropbox.utilv2.CallbackR;
import com.sybedex.vbuspro.dropbox.utilv2.CreateDirTask;
import com.sybedex.vbuspro.dropbox.utilv2.DownloadFileTask;
import com.sybedex.vbuspro.dropbox.utilv2.DownloadFileTaskRepeat;
import com.sybedex.vbuspro.dropbox.utilv2.DropboxClientFactory;
import com.sybedex.vbuspro.dropbox.utilv2.UploadResetFileTask;
import com.sybedex.vbuspro.email.MailUtilities;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.json.JSONArray;
import org.json.JSONObject;

public class DropboxService {

	/**
	 * Set by the link methods and read by the static methods when they are given no context; it
	 * may be an Activity, which the singleton then keeps referenced.
	 */
	private Context activity;
	
	private DropboxService() {
	}
	
	public static DropboxService instance;

	/**
	 * Creates the single instance on the first call and returns it afterwards; there is no locking
	 * around the check.
	 */
	public static DropboxService getInstance ()
	{
		if (instance == null) {
			instance = new DropboxService();
		}
		return instance;
	}

	/**
	 * Only checks that some token string was saved under "access-token"; it says nothing about
	 * whether the token is still accepted.
	 */
	static boolean hasToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
		String accessToken = prefs.getString("access-token", null);
		return accessToken != null;
	}

	/**
	 * Returns true at once if a client exists or can be built from a saved token; otherwise it
	 * starts the OAuth2 flow, and true then only means the flow was launched. initAndLoadData runs
	 * straight afterwards, so it can only use a token that Auth already holds.
	 */
	public static boolean linkToDropbox(Context activity) {

		if (activity == null) {
			return false;
		}

		getInstance().activity = activity;

		if (hasLinkToDropbox(activity)) {
			return true;
		}

		try {
			Auth.startOAuth2Authentication(activity, appKey);
			initAndLoadData(false);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Same as linkToDropbox, but passes true, so a connectPC request is also uploaded once a token
	 * is available.
	 */
	public static boolean linkToDropboxA(Activity activity) {

		if (activity == null) {
			return false;
		}

		getInstance().activity = activity;

		if (hasLinkToDropbox(activity)) {
			return true;
		}
		try {
			Auth.startOAuth2Authentication(activity, appKey);
			initAndLoadData(true);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static final String COMPANY = "COMPANY";
	public static final String DOCS = "DOCS";
	public static final String REPORTS = "REPORTS";
	public static final String MONEY = "MONEY";
	public static final String NOTES = "NOTES";

	/**
	 * Checks run in a fixed order and the first match wins: "noteReport" is NOTES, "invoiceList"
	 * is MONEY, "companyList" is REPORTS because the List test comes before the company test, and
	 * anything unmatched such as "photo.jpg" is DOCS. Matching is case-sensitive, and a null name
	 * throws.
	 */
	public static String getType(String fileName) {

		if (fileName.startsWith("invoice") || fileName.startsWith("quote")
				|| fileName.startsWith("receipt")
				|| fileName.startsWith("deliverynote")
				|| fileName.startsWith("ord") || fileName.startsWith("qut")) {
			return MONEY;
		}
		if (fileName.startsWith("note")) {
			return NOTES;
		}
		if (fileName.indexOf("List") > -1 || fileName.indexOf("Report") > -1
				|| fileName.indexOf("chartOfAccounts") > -1) {
			return REPORTS;
		}
		if (fileName.startsWith("company")) {
			return COMPANY;
		}

		// These names are matched as substrings anywhere in the name, so
		// "ExpensesPerCategoryBudget" is already caught by "ExpensesPerCategory".
		String reports[] = { "SalesPerItem", "SalesPerCustomer",
				"SalesPerMonth", "SalesPerQuater", "TaxPerMonth",
				"TaxPerQuater", "StockDetail", "StockSummary",
				"AgedReceivables", "AgedPayables", "PaymentsPerMonth",
				"PaymentsPerCustomer", "ExpensesPerMonth",
				"PurchasesPerMonth", "ExpensesPerCategory",
				"ExpensesPerCategoryBudget", "SalesSubtype" };

		for (int i = 0; i < reports.length; i++) {
			if (fileName.indexOf(reports[i]) > -1) {
				return REPORTS;
			}
		}
		return DOCS;
	}

	/**
	 * Returns a raw list that mixes OAuth2 token Strings and DbxOAuth1AccessToken objects, so
	 * callers must check each element's type. Any exception is printed and ends parsing, and the
	 * tokens gathered before it are still returned.
	 */
	public static List getTokensFromSyncAPI() {
		List result = new ArrayList();
		Context activity = DropboxService.getInstance().activity;
		if (activity == null) {
			return result;
		}
		try {
			SharedPreferences prefs = activity.getSharedPreferences("dropbox-credentials", Context.MODE_PRIVATE);
			String accounts = prefs.getString("accounts", null);
			JSONArray array = new JSONArray(accounts);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String token = obj.getString("userToken");
				// The five-character "|oa2|" prefix is dropped.
				if (token.startsWith("|oa2|")) {
					result.add(token.substring(5));
				} else {
					// Other entries are taken as "key|secret". split takes a regex, so the pipe is
					// escaped. An entry without a pipe throws at tokens[1] and stops the loop.
					String[] tokens = token.split("\\|");
					String key = tokens[0];
					String secret = tokens[1];
					DbxOAuth1AccessToken tokenLocal = new DbxOAuth1AccessToken(key, secret);
					result.add(tokenLocal);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Stores the OAuth2 token if needed and initialises the Dropbox client.
	 */
	private static void initAndLoadData(boolean sample) {

		if (DropboxService.getInstance().activity == null) {
			return;
		}

		SharedPreferences prefs = DropboxService.getInstance().activity.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
		String accessToken = prefs.getString("access-token", null);

		// A saved token always wins; the token from the last Auth flow is saved only when none is
		// stored yet, and apply() writes it asynchronously.
		if (accessToken == null) {
			accessToken = Auth.getOAuth2Token();
			if (accessToken != null) {
				prefs.edit().putString("access-token", accessToken).apply();
			}
		}

		if (accessToken != null) {
			try {
				// The client is built only once, so a later call does not replace an existing
				// client, and loadData runs only on that first build.
				if (DropboxClientFactory.getClient() == null) {
					DropboxClientFactory.init(accessToken);
					loadData();
				}
				// Runs on every call with sample set, whether or not the client already existed.
				if (sample) {
					loadDataSample(DropboxService.getInstance().activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The account request only probes the connection: the result is discarded and a failure is
	 * only logged.
	 */
	public static void loadData() {
		new GetCurrentAccountTask(DropboxClientFactory.getClient(),
				new GetCurrentAccountTask.Callback() {
					@Override
					public void onComplete(FullAccount result) {
					}

					@Override
					public void onError(Exception e) {
						Log.e(getClass().getName(),
								"Failed to get account details.", e);
					}
				}).execute();
	}

	/**
	 * The request is uploaded to the root folder ("") and deleted locally after a successful
	 * upload. The "ssS" pattern gives only seconds plus milliseconds; for example, 12:34:56.789
	 * gives "56789".
	 */
	public static void loadDataSample(Context context) {
		File request = new File(ProcessReport.dirName, "connectPC");
		String path = LicenseUtils.getSystemId(context);
		SimpleDateFormat f = new SimpleDateFormat("ssS");

		String attributeString = "<REQUEST><TIMESTAMP>" + f.format(new Date())
				+ "</TIMESTAMP>";

		attributeString += "<DEVICE>" + path + "</DEVICE>";

		attributeString += "</REQUEST>\n";
		Utils.writeToTheFile(request, attributeString);

		DropboxService.uploadFile(context, request.getAbsolutePath(), "", true);

	}

	/**
	 * On completion it processes the local file dir/fileName, which was fixed before the download,
	 * and ignores the File the task hands back.
	 */
	public static void runNewTask(Context contextF,final String fileName,final int type, String dir) {
		final File fileF = new File(dir, fileName);
		
		if (contextF == null) {
			return;
		}

		DbxClientV2 client = DropboxClientFactory.getClient();
		CallbackR callbackR = new CallbackR(contextF, type,fileF,dir);
		new DownloadFileTask(contextF, client,new DownloadFileTask.Callback() {
			@Override
			public void onError(Exception e) {
				Log.e(getClass().getName(), "Failed to upload file.", e);

				Toast.makeText(contextF, "An error has occurred",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDownloadComplete(File result) {
				processDownloadPC(contextF, type, fileF);
			}
		}).execute(fileName, dir);

	}

	/**
	 * Like runNewTask, but uses DownloadFileTaskRepeat and processes the File the task reports; a
	 * null or missing result is skipped in processDownloadPC.
	 */
	private static void downloadFilePC(Context contextF, final int type,final String fileName,String dir) {
		final File fileF = new File(dir, fileName);
		
		if (contextF == null) {
			return;
		}

		DbxClientV2 client = DropboxClientFactory.getClient();
		
		new DownloadFileTaskRepeat(contextF, client,new DownloadFileTaskRepeat.Callback() {
			@Override
			public void onError(Exception e) {
				SystemUtils.dumpException(e, true);

				Toast.makeText(contextF, "An error has occurred",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDownloadComplete(File result) {
				processDownloadPC(contextF, type, result);
			}
		}).execute(fileName, dir);
	}

	/**
	 * Type 0 restores from the file and type 1 merges it; any other type applies nothing. In every
	 * case the file is deleted afterwards on the same background thread, so a processed download
	 * is not applied twice.
	 */
	public static void processDownloadPC(Context contextF, int type, File ff) {
		if (ff != null && ff.exists()) {
			new Thread() {
				public void run() {
					if (type == 0) {
						Utils.recoverDataPC(contextF, ff);
					} else {
						if (type == 1) {
							Utils.mergeDataPC(contextF, ff);
						}

					}
					ff.delete();
				}
			}.start();
		}
	}

	/**
	 * The file argument is not used: the Utils calls receive only the context, and no existence
	 * check is made.
	 */
	public static void processDownload(Context contextF, int type, File file) {
		new Thread() {
			public void run() {
				if (type == 0) {
					Utils.recoverData(contextF);
				} else if (type == 1) {
					Utils.mergeData(contextF);
				}
			}
		}.start();
	}

	/**
	 * Uses the check with no arguments, so only an already built client counts; a saved token is
	 * not enough here. The stored context is used for the error toast.
	 */
	public static void createDir(String subFolder) {

		DropboxService dropboxService =  getInstance();

		if (dropboxService == null) {
			return;
		}

		if (!hasLinkToDropbox()) {
			return;
		}

		final Context context = dropboxService.activity;

		new CreateDirTask(context,
				DropboxClientFactory.getClient(),
				new CreateDirTask.Callback() {
					@Override
					public void onUploadComplete(FileMetadata result) {
					}

					@Override
					public void onError(Exception e) {
						Log.e(getClass().getName(), "Failed to upload file.",
								e);

						Toast.makeText(context, "An error has occurred",
								Toast.LENGTH_SHORT).show();
					}
				}).execute(subFolder);

	}

	/**
	 * Passes no context and remove set to false, so the stored or application context is used and
	 * the local file is kept.
	 */
	public static void uploadFile(final String fileUri, String subFolder) {
		uploadFile(null, fileUri, subFolder, false);
	}

	/**
	 * The context comes from the argument, then the stored context, then Welcome.getAppContext();
	 * if all are null, or no link can be set up, it returns without uploading or reporting
	 * anything.
	 */
	public static void uploadFile(Context contextG, final String fileUri,
								  String subFolder, final boolean remove) {

		DropboxService dropboxService =  getInstance();

		Context context = contextG;

		if (context == null) {
			context = dropboxService.activity;
		}
		
		if (context == null) {
			context = Welcome.getAppContext();
		}

		if (context == null) {
			return;
		}

		if (!hasLinkToDropbox(context)) {
			return;
		}

		final Context contextF = context;

		new UploadResetFileTask(context,
				DropboxClientFactory.getClient(),
				new UploadResetFileTask.Callback() {
					@Override
					public void onUploadComplete(FileMetadata result) {
						// The local file is deleted only after a confirmed upload, so a failed
						// upload leaves it in place for another try.
						if (remove) {
							File file = new File(fileUri);
							if (file.exists()) {
								file.delete();
							}
						}
					}

					@Override
					public void onError(Exception e) {
						Log.e(getClass().getName(), "Failed to upload file.",
								e);

						Toast.makeText(contextF, "An error has occurred",
								Toast.LENGTH_SHORT).show();
					}
				}).execute(fileUri, subFolder);
	}

	/**
	 * Builds the client from the saved token when none exists yet. It returns false if there is no
	 * context, no token, or init throws. For example, after a process restart with a saved token,
	 * the client is rebuilt here and the method returns true.
	 */
	public static boolean hasLinkToDropbox(Context context) {

		DbxClientV2 client = DropboxClientFactory.getClient();

		if (client != null) {
			return true;
		}

		if ((client != null) && hasToken(context)) {
			return true;
		}

		if (context == null) {
			return false;
		}

		SharedPreferences prefs = context.getSharedPreferences("dropbox-sample",
				Context.MODE_PRIVATE);
		String accessToken = prefs.getString("access-token", null);

		if (accessToken != null) {
			if (client == null) {
				try {
					DropboxClientFactory.init(accessToken);
					client = DropboxClientFactory.getClient();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				if (client != null) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks only the in-memory client, so after a restart it returns false until something calls
	 * the Context variant or a link method.
	 */
	public static boolean hasLinkToDropbox() {
		DbxClientV2 client = DropboxClientFactory.getClient();
		if (client != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Resolves fileName inside ProcessReport.dirName. verifyAndCreateFileA below uses the name as
	 * given, so a relative name there is resolved against the process working directory.
	 */
	public static void verifyAndCreateFile(Context context, String fileName,
										   String subFolder, boolean remove) {
		File f = new File(ProcessReport.dirName, fileName);
		String path = f.getAbsolutePath();
		uploadFile(context, path, subFolder, remove);
	}

	public static void verifyAndCreateFileA(Context context, String fileName,
											String subFolder, boolean remove) {
		File f = new File(fileName);
		String path = f.getAbsolutePath();
		uploadFile(context, path, subFolder, remove);
	}

	/**
	 * Returns true if the folder already has metadata or createFolder succeeds, and false without
	 * a client or on any exception.
	 */
	boolean setupDbxDir(String folderName) {

		DbxClientV2 client = DropboxClientFactory.getClient();
		if (client == null) {
			return false;
		}

		try {
			Metadata metadata = null;
			metadata = client.files().getMetadata(folderName);
			if (metadata != null && metadata.getName() != null) {
				return true;
			}
			client.files().createFolder(folderName);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static final String ANDROID_PC = "ANDROID_PC";

	/**
	 * With autoConnect, linking is only started and not awaited; uploadFile then returns quietly
	 * if still unlinked, yet this method still returns true.
	 */
	public static boolean uploadToPC(Context context, File file,
									 boolean autoConnect) {
		DropboxService dropboxService =  getInstance();

		if (dropboxService == null) {
			return false;
		}
		if (!hasLinkToDropbox(context)) {
			if (autoConnect) {
				linkToDropbox(context);
			} else {
				return false;
			}
		}

		try {
			SimpleDateFormat f = new SimpleDateFormat("ssS");
			String time = f.format(new Date());
			String name = file.getName();
			// For example, "export" at second 56.789 becomes "export_56789.xml". The renameTo
			// result is not checked, and verifyAndCreateFile looks for the new name in
			// ProcessReport.dirName, so the file must already be in that directory.
			String newName = name + "_" + time + ".xml";
			file.renameTo(new File(file.getParent(), newName));

			if (context != null) {
				verifyAndCreateFile(context, newName, ANDROID_PC, true);
			} else {
				verifyAndCreateFile(null, newName, ANDROID_PC, true);
			}
		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
			return false;
		}

		return true;
	}

	/**
	 * Any old local data.txt is deleted first so it cannot be processed in place of the new
	 * download; true only means the download was started.
	 */
	public static boolean downloadFromVBuSPC(Context context,final int type) {

		DropboxService dropboxService =  getInstance();

		if (dropboxService == null) {
			return false;
		}

		if (hasLinkToDropbox(context)) {
			File f = new File(ProcessReport.dirName, "data.txt");

			if (f.exists()) {
				f.delete();
			}
		} else {
			return false;
		}

		try {

			DbxClientV2 mDbxClient = null;
			mDbxClient = DropboxClientFactory.getClient();
			if (mDbxClient == null) {
				return false;
			}

			downloadFilePC(context, type, "data.txt","ANDROID_PC" );

		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Maps reset to type 0 (restore) and anything else to type 1 (merge), uploads a request file
	 * to ANDROID_PC and, when the upload succeeds, downloads data.txt from there. It returns true
	 * once the upload task is started, not when data arrives.
	 */
	public static boolean requestPC(final boolean reset,final String sybsystem) {

		DropboxService dropboxService =  getInstance();
		Context context = dropboxService.activity;

		final int type;
		if (reset) {
			type = 0;
		} else {
			type = 1;
		}

		if (context == null) {
			context = Welcome.getAppContext();
		}

		if (context == null) {
			return false;
		}

		if (dropboxService == null) {
			return false;
		}

		// Linking is started but not awaited, so the upload below may still find no client.
		if (!hasLinkToDropbox(context)) {
			linkToDropbox(context);
		}

		try {
			final File ff = new File(ProcessReport.dirName, "request");
			SimpleDateFormat f = new SimpleDateFormat("ssS");

			String path = LicenseUtils.getSystemId(context);

			String attributeString = "<REQUEST><TIMESTAMP>"
					+ f.format(new Date()) + "</TIMESTAMP>";

			attributeString += "<DEVICE>" + path + "</DEVICE>";
			// For example, "SALES" adds <SUBSYSTEM>SALES</SUBSYSTEM>, while null, "" or "ALL"
			// leave the element out, meaning no subsystem filter is sent.
			if (sybsystem != null && sybsystem.length() > 0 && !sybsystem.equals("ALL")) {
				attributeString +="<SUBSYSTEM>" + sybsystem +"</SUBSYSTEM>";
			}
			attributeString += "</REQUEST>\n";
			Utils.writeToTheFile(ff, attributeString);

			final Context contextF = context;

			new UploadResetFileTask(context, DropboxClientFactory.getClient(),
					new UploadResetFileTask.Callback() {
						@Override
						public void onUploadComplete(FileMetadata result) {
							// The local request file is removed before the download, and the
							// download is started only after the upload is confirmed.
							if (ff.exists()) {
								ff.delete();
							}
							downloadFilePC(contextF,type,"data.txt","ANDROID_PC");
						}

						void startRequest() { 
							Thread t = new Thread() {
								public void run() { 
									
								} };
								t.start();
								int type;
								
								try {
									Thread.sleep(60000);
									if (reset) {
										type = 0;
									} else {
										type = 1;
									}
									downloadFromVBuSPC(contextF,type);

								} catch (Exception e) {

								}
								
						}

						@Override
						public void onError(Exception e) {
							SystemUtils.dumpException (e, true);
							Log.e(getClass().getName(),
									"Failed to upload file.", e);

							Toast.makeText(contextF, "An error has occurred",
									Toast.LENGTH_SHORT).show();
						}
					}).execute(ff.getAbsolutePath(), ANDROID_PC);
		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
			return false;
		}

		return true;

	}

	/**
	 * Writes the text and attachments as a MIME message to "attachment" in ProcessReport.dirName,
	 * renames it with an "ssS" timestamp and ".mme" suffix, and uploads it to ANDROID_PC, deleting
	 * it locally after upload. It returns false when not linked without autoconnect, or on any
	 * exception.
	 */
	public static boolean uploadToDropboxPCMime(Context context, String text,
												Vector<File> vectorAttachments, boolean autoconnect) {
		DropboxService dropboxService =  getInstance();

		boolean mime = false;

		if (dropboxService == null) {
			return mime;
		}

		if (!hasLinkToDropbox(context)) {
			if (autoconnect) {
				linkToDropbox(context);
			} else {
				return mime;
			}
		}

		File file = new File(ProcessReport.dirName);

		if (!file.exists()) {
			file.mkdirs();
		}

		File emailFile = new File(file, "attachment");

		try {

			Message msg = new MimeMessage((Session) null);

			// The text part is put first at index 0, followed by one part per attachment in the
			// vector's order.
			if (vectorAttachments != null && vectorAttachments.size() != 0) {
				Multipart mp = new MimeMultipart();
				((MimeMultipart) mp).setSubType("related");

				MimeBodyPart mbp1 = new MimeBodyPart();

				mbp1.setText(text);

				mbp1.setHeader("Content-Type", "text/plain");

				mp.addBodyPart(mbp1, 0);
				Iterator<File> iterator = vectorAttachments.iterator();
				while (iterator.hasNext()) {
					File zip = iterator.next();
					MimeBodyPart bp = GMailSender.createAttachment(zip, null);
					mp.addBodyPart(bp);
				}
				msg.setContent(mp, "multipart/mixed");
				msg.setHeader("Content-Type", "multipart/mixed");
				MailUtilities.dumpToFile(msg, emailFile);
				// Finds the line that starts with the "----=_" boundary prefix. The code trims it,
				// drops the leading "--" of the delimiter line and writes a multipart/related
				// Content-Type header with that boundary; for example, "------=_Part_0" gives
				// boundary "----=_Part_0".
				String boundLine = SystemUtils.readLine(emailFile,
						"----=_", 4);
				if (boundLine != null && boundLine.length() > 0) {
					boundLine = boundLine.trim();
					if (boundLine.length() > 2) {
						boundLine = boundLine.substring(2);
						String content = "Content-Type: multipart/related;\n"
								+ "    boundary=\"" + boundLine + "\"\n\n";
						SystemUtils.pipeStringToFileAppend(emailFile, content,
								false);
					}

				}

				mime = true;
			} else {
				// With no attachments, the message has a single text/plain body built from the
				// text's bytes in the platform default charset.
				MimeMessage msg2 = (MimeMessage) msg;

				msg2.setHeader("Content-Type",
						"text/plain");
				msg2.setDataHandler(new DataHandler(new ByteArrayDataSource(text.getBytes(), "text/plain")));

				MailUtilities.dumpToFile(msg, emailFile);
				mime = true;
			}

			SimpleDateFormat f = new SimpleDateFormat("ssS");
			String time = f.format(new Date());
			String name = emailFile.getName();
			// For example, "attachment" at second 7.042 becomes "attachment_7042.mme".
			String newName = name + "_" + time + ".mme";
			File fi = new File(emailFile.getParent(), newName);
			emailFile.renameTo(fi);

			if (context != null) {
				verifyAndCreateFile(context, newName, ANDROID_PC, true);
			} else {
				verifyAndCreateFile(null, newName, ANDROID_PC, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return mime;
	}



	public static final String ACCESS_TOKEN = "access-token";
	public static final String DROPBOX_SAMPLE = "dropbox-sample";
	public static final int REQUEST_LINK_TO_DBX = 0;
	/**
	 * Passed to Auth.startOAuth2Authentication by both link methods.
	 */
	public static final String appKey = "YOUR_DROPBOX_APP_KEY";
	public static final String appSecret = "YOUR_DROPBOX_APP_SECRET";
}
