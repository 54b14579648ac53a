/*
 * Talks to a web account server over HTTP. It logs in with stored or given credentials, downloads
 * the user's data, uploads data as a form field, a file or with an image, registers new users, and
 * builds an XML bulk export of local accounts, stock and contacts. isUserRegistered reads the
 * saved user id, name and password from settings into the shared static fields payload1, payload,
 * name and password, and each upload or download method calls it first and then uses those fields.
 * Most operations first POST the login form through getConnection and getResponse and continue
 * only when the reply contains "jsessionid=" (or "userId=" for uploadDataWithImage). registerUser
 * saves new credentials and then pushes selectSystemData output through uploadDataFile.
 */
package com.sybedex.vbuspro.util.network;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Patterns;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

public class WebConnectUtils {

	/**
	 * Settings keys for the server user id, login name and password; userLogin and registerUser
	 * write them and isUserRegistered reads them.
	 */
	public static String WEB_NAME = "WEB_NAME";
	public static String WEB_PASSWORD = "WEB_PASSWORD";
	public static String WEB_REGISTERED = "WEB_REGISTERED";

	/**
	 * Server root comes from the web.url system property, with a default. Each endpoint below is
	 * built from it once, at class load, so changing the property later does not change them.
	 */
	private static String baseURL = System.getProperty("web.url", "http://192.168.1.103:8080/");

	private static String urlLogin = baseURL
			+ "accounts/j_spring_security_check";
	private static String urlDownload = baseURL
			+ "accounts/identity/userDownloadAjax.action";
	private static String urlUpload = baseURL
			+ "accounts/identity/userUploadAjax.action";
	private static String urlUploadFile = baseURL
			+ "accounts/identity/userUploadFileAjax.action";
	private static String urlUploadImageFile = baseURL
			+ "accounts/identity/userUploadImageFileAjax.action";
	private static String urlLogout = baseURL
			+ "accounts/identity/userLogoutAjax.action";
	private static String urlRegistration = baseURL
			+ "accounts/identity/registerUserAjax.action";

	/**
	 * Query fragment "userId=<id>" that isUserRegistered fills; it is appended to the download,
	 * upload, upload-file and logout URLs.
	 */
	private static String payload1 = "";

	/**
	 * Login form body "j_username=...&j_password=..." that isUserRegistered builds from stored
	 * settings; the values are not URL-encoded.
	 */
	private static String payload = "";

	/**
	 * Stored credentials that isUserRegistered copies in. They are static and shared, so each call
	 * overwrites what an earlier one left; only uploadDataWithImage checks them.
	 */
	static String name = "";
	static String password = "";

	/**
	 * Returns true when the WEB_REGISTERED setting is non-empty, and on that path refreshes
	 * payload1, payload, name and password. When it returns false those fields keep whatever an
	 * earlier call set.
	 */
	static boolean isUserRegistered(Context context) {
		boolean registered = false;
		SettingsDataSource sds = new SettingsDataSource(context);
		sds.open();

		String web_id = sds.getSettingValByName(WEB_REGISTERED);
		if (web_id.length() > 0) {
			registered = true;

			payload1 = "userId=" + web_id;
			name = sds.getSettingValByName(WEB_NAME);
			password = sds.getSettingValByName(WEB_PASSWORD);

			payload = "j_username=" + name + "&j_password=" + password;
		}
		sds.close();
		return registered;
	}

	/**
	 * Returns the data the server holds for the registered user, or "" when the user is not
	 * registered or nothing could be downloaded.
	 */
	public static String downloadData(Context context) {

		// Besides the check, this call loads payload and payload1, which the requests below rely
		// on.
		if (!isUserRegistered(context) == true) {
			return "";
		}

		try {

			HttpURLConnection urlConnection = WebConnectUtils.getConnection(
					urlLogin, "POST");
			urlConnection.setRequestProperty("accept", "text/html");

			DataOutputStream wr = new DataOutputStream(urlConnection
					.getOutputStream());
			wr.writeBytes(payload);
			wr.flush();
			String data = getResponse(urlConnection);

			if (data != null && data.length() > 0) {

				// The login reply must contain "jsessionid=". beg is 12 past its start, one beyond
				// the 11-character marker, so substring(beg - 1, end) starts right after "=" and
				// stops at the next "?". Example: "...;jsessionid=ABC?x" yields "ABC". With no "?"
				// after it, end is -1 and substring throws, which the catch below handles.
				int jsessionidI = data.indexOf("jsessionid=");

				if (jsessionidI > -1) {
					int beg = jsessionidI + 12;
					int end = data.indexOf("?", beg);

					Log.d("SEND", "DATA IND " + beg + "  " + end);

					data = data.substring(beg - 1, end);
					// GET to the download endpoint with the userId query; its whole body, lines
					// joined without breaks, is the result.
					HttpURLConnection urlConnection1 = WebConnectUtils
							.getConnection(urlDownload + "?" + payload1, "GET");
					urlConnection1.addRequestProperty("accept", "text/html");
					urlConnection1.connect();
					return getResponse(urlConnection1);

				}
			}
		} catch (Exception e) {
			// Any failure, including a null connection from getConnection, is logged and falls
			// through to "".
			Log.d("SEND", SystemUtils.dumpException(e));
		}
		return "";
	}

	/**
	 * Logs in, posts data as a URL-encoded uploadData form field to the upload endpoint, then
	 * posts the login body again to the logout URL. Nothing is returned and failures are only
	 * logged.
	 */
	public static void uploadData(String data, Context context) {

		if (!isUserRegistered(context) == true) {
			return;
		}

		try {
			HttpURLConnection urlConnection = WebConnectUtils.getConnection(
					urlLogin, "POST");
			Log.d("SEND", urlLogin);

			urlConnection.setRequestProperty("accept", "text/html");

			DataOutputStream wr = new DataOutputStream(urlConnection
					.getOutputStream());
			wr.writeBytes(payload);
			wr.flush();
			String result = getResponse(urlConnection);

			if (result != null && result.length() > 0) {

				int jsessionidI = result.indexOf("jsessionid=");
				Log.d("SEND", "DATA NOT NULL: jsessionidI " + jsessionidI);

				if (jsessionidI > -1) {
					int beg = jsessionidI + 12;
					int end = result.indexOf("?", beg);

					result = result.substring(beg - 1, end);

					HttpURLConnection urlConnection1 = WebConnectUtils
							.getConnection(urlUpload + "?" + payload1, "POST");
					Log.d("SEND", urlUpload + "?" + payload1);
					urlConnection1.addRequestProperty("accept",
							"application/x-www-form-urlencoded");
					urlConnection1.connect();
					DataOutputStream ob = new DataOutputStream(urlConnection1
							.getOutputStream());
					// Encoding data as UTF-8 form text keeps characters such as & or = inside it
					// from splitting the uploadData field.
					String pl = "uploadData=" + URLEncoder.encode(data, "UTF-8");
					ob.write(pl.getBytes("UTF-8"));
					ob.flush();
					// Reading the reply makes the connection send the written body; getResponse
					// turns a read failure into "" rather than an exception.
					Log.d("SEND", "RESPONSE " + getResponse(urlConnection1));

					HttpURLConnection urlConnection2 = WebConnectUtils
							.getConnection(urlLogout + "?" + payload1, "POST");

					urlConnection2.setRequestProperty("accept", "text/html");

					DataOutputStream wr2 = new DataOutputStream(urlConnection2
							.getOutputStream());
					wr2.writeBytes(payload);
					wr2.flush();
					result = getResponse(urlConnection2);

				}
			}
		} catch (Exception e) {
			Log.d("SEND", "CANT ESTABLISH CONNECTION");
			Log.d("SEND", SystemUtils.dumpException(e));
		}
	}

	/**
	 * Posts the given credentials. Success means the reply holds "userId=" followed by a value
	 * closed by a double quote: for 'href="x?userId=42"' the id is "42". The id, name and password
	 * are then written to settings, so later isUserRegistered calls return true.
	 */
	public static boolean userLogin(String name, String password, Context context) {

		boolean loggedOn = false;
		try {
			String loginPayload = "j_username=" + name + "&j_password=" + password;

			HttpURLConnection urlConnection = WebConnectUtils.getConnection(
					urlLogin, "POST");

			urlConnection.setRequestProperty("accept", "text/html");

			DataOutputStream wr = new DataOutputStream(urlConnection
					.getOutputStream());
			wr.writeBytes(loginPayload);
			wr.flush();
			String data = getResponse(urlConnection);

			if (data != null && data.length() > 0) {
				int userIdS = data.indexOf("userId=");

				if (userIdS == -1) {
					return false;
				}

				// 7 is the length of "userId=", so userIdS now points at the first character of
				// the value.
				userIdS += 7;

				int userIdE = data.indexOf("\"", userIdS);

				if (userIdE == -1) {
					return false;
				}

				String userId = data.substring(userIdS, userIdE);

				// An empty id (a quote right after "=") counts as failure and nothing is saved.
				if (userId == null || userId.length() == 0) {
					return false;
				}

				SettingsDataSource sds = new SettingsDataSource(context);
				sds.open();

				sds.writeRecord(WEB_REGISTERED, userId);
				sds.writeRecord(WEB_NAME, name);
				sds.writeRecord(WEB_PASSWORD, password);

				sds.close();
				loggedOn = true;

			}

		} catch (Exception e) {
			// Any exception leaves loggedOn as false.
			System.out.println("CANT ESTABLISH CONNECTION");
			e.printStackTrace();
		}
		return loggedOn;
	}

	/**
	 * Returns true only when the server took the data file (a 2xx answer); false when the user is
	 * not registered, the login or the upload failed.
	 */
	public static boolean uploadDataFile(String data, Context context) {

		if (!isUserRegistered(context) == true) {
			return false;
		}

		boolean sent = false;
		try {
			HttpURLConnection urlConnection = WebConnectUtils.getConnection(
					urlLogin, "POST");

			urlConnection.setRequestProperty("accept", "text/html");

			DataOutputStream wr = new DataOutputStream(urlConnection
					.getOutputStream());
			wr.writeBytes(payload);
			wr.flush();
			String result = getResponse(urlConnection);

			if (result != null && result.length() > 0) {

				int jsessionidI = result.indexOf("jsessionid=");
				if (jsessionidI > -1) {
					int beg = jsessionidI + 12;
					int end = result.indexOf("?", beg);

					result = result.substring(beg - 1, end);

					// The file upload goes through Apache HttpClient rather than
					// HttpURLConnection, with the protocol version set to HTTP/1.1.
					HttpPost httppost = new HttpPost(urlUploadFile + "?"
							+ payload1);

					HttpClient httpclient = new DefaultHttpClient();

					httpclient.getParams().setParameter(
							"http.protocol.version",
							HttpVersion.HTTP_1_1);

					// Utils.pipeStringToFile writes data to a file under ProcessReport.dirName.
					// That file is sent as the raw request body with content type
					// binary/octet-stream.
					File systemDataFile = Utils.pipeStringToFile(
							ProcessReport.dirName, data);

					if (systemDataFile.exists()) {
						FileEntity reqEntity = new FileEntity(systemDataFile,
								"binary/octet-stream");
						httppost.setEntity(reqEntity);
						reqEntity.setContentType("binary/octet-stream");

						HttpResponse response = httpclient.execute(httppost);
						HttpEntity resEntity = response.getEntity();
						// Integer division by 100 maps any 200–299 status to 2: 204 / 100 = 2,
						// while 302 / 100 = 3 gives false.
						sent = response.getStatusLine().getStatusCode() / 100 == 2;

						if (resEntity != null) {
							Log.d("SEND", EntityUtils.toString(resEntity));
						}
						if (resEntity != null) {
							// Consuming the entity and shutting down the connection manager
							// releases the connection; both happen only on the path where the file
							// exists.
							resEntity.consumeContent();
						}
						httpclient.getConnectionManager().shutdown();
					} else {
						Log.d("SEND", "DATA FILE NOT CREATED");
					}
				}
			}
		} catch (Exception e) {
			System.out.println("CANT ESTABLISH CONNECTION");
			e.printStackTrace();
		}
		return sent;
	}

	/**
	 * Returns true only when the server took the data with its image (a 2xx answer); false when
	 * the user is not registered, there is no image file, or the login or the upload failed.
	 */
	public static boolean uploadDataWithImage(String data, File imageFile,
			Context context) {

		// Unlike the other uploads, this one searches the login reply for "userId=", as userLogin
		// does, instead of "jsessionid=".
		if (!isUserRegistered(context) == true) {
			return false;
		}

		boolean sent = false;
		try {

			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.protocol.version", HttpVersion.HTTP_1_1);

			HttpURLConnection urlConnection = WebConnectUtils.getConnection(
					urlLogin, "POST");
			Log.d("SEND", urlLogin);

			urlConnection.setRequestProperty("accept", "text/html");

			DataOutputStream wr = new DataOutputStream(urlConnection
					.getOutputStream());
			wr.writeBytes(payload);
			wr.flush();
			String userId = getResponse(urlConnection);

			// Returns false when the stored name or password is empty; this check runs only after
			// the login request has been sent.
			if (name == null || name.length() == 0 || password == null
					|| password.length() == 0) {
				return false;
			}
			if (userId != null && userId.length() > 0) {

				int userIdS = userId.indexOf("userId=");

				if (userIdS > -1) {
					userIdS += 7;
					// With no closing quote, userIdE is -1 and substring throws; the catch logs it
					// and false is returned.
					int userIdE = userId.indexOf("\"", userIdS);

					userId = userId.substring(userIdS, userIdE);

					Log.d("SEND", "DATA NOT NULL: userId " + userId);

					// data goes into the query string as is. The URL-to-URI round trip below
					// quotes characters that are illegal in a URI, such as spaces, but leaves
					// legal ones like & and = unchanged.
					String uploadDataP = "userId=" + userId + "&uploadData="
							+ data;

					String url = urlUploadImageFile + "?" + uploadDataP;

					// Round-trip through URI to escape the query string
					URL u = new URL(url);
					URI uri = new URI(u.getProtocol(), u.getUserInfo(), u
							.getHost(), u.getPort(), u.getPath(), u.getQuery(),
							u.getRef());
					u = uri.toURL();

					HttpURLConnection urlConnection1 = WebConnectUtils
							.getConnection(u.toString(), "POST");
					urlConnection1.addRequestProperty("accept",
							"application/x-www-form-urlencoded");
					urlConnection1.connect();

					DataOutputStream ob = new DataOutputStream(urlConnection1
							.getOutputStream());

					// The image is sent by this HttpClient POST to the same escaped URL.
					HttpPost httppost = new HttpPost(u.toString());
					// imageFile is checked only here, after the login has already been made.
					if (imageFile == null || !imageFile.exists()) {
						return false;
					}
					FileEntity reqEntity = new FileEntity(imageFile,
							"binary/octet-stream");
					httppost.setEntity(reqEntity);
					reqEntity.setContentType("binary/octet-stream");

					Log.d("SEND", "executing request "
							+ httppost.getRequestLine());
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity resEntity = response.getEntity();
					// Same 2xx test as in uploadDataFile.
					sent = response.getStatusLine().getStatusCode() / 100 == 2;

					System.out.println(response.getStatusLine());
					if (resEntity != null) {
						System.out.println(EntityUtils.toString(resEntity));
					}
					if (resEntity != null) {
						resEntity.consumeContent();
					}
					httpclient.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
			Log.d("SEND", SystemUtils.dumpException(e));
		}
		return sent;
	}

	/**
	 * Sends imageFile as the body to the image endpoint, with userId, entityType, entityId and
	 * data in the query, unencoded. Nothing is returned and failures are only logged.
	 */
	public static void uploadDataFileImage(String entityType, String entityId,
			String data, File imageFile, Context context) {

		if (!isUserRegistered(context) == true) {
			return;
		}

		try {

			// Built from payload1, which the isUserRegistered call just above has set.
			String payload3 = payload1 + "&entityType=" + entityType
					+ "&entityId=" + entityId + "&uploadData=" + data;

			HttpURLConnection urlConnection = WebConnectUtils.getConnection(
					urlLogin, "POST");

			urlConnection.setRequestProperty("accept", "text/html");

			DataOutputStream wr = new DataOutputStream(urlConnection
					.getOutputStream());
			wr.writeBytes(payload);
			wr.flush();
			String result = getResponse(urlConnection);

			if (result != null && result.length() > 0) {

				int jsessionidI = result.indexOf("jsessionid=");
				if (jsessionidI > -1) {
					int beg = jsessionidI + 12;
					int end = result.indexOf("?", beg);

					result = result.substring(beg - 1, end);

					HttpPost httppost = new HttpPost(urlUploadImageFile + "?"
							+ payload3);

					HttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(
							"http.protocol.version",
							HttpVersion.HTTP_1_1);

					File systemDataFile = Utils.pipeStringToFile(
							ProcessReport.dirName, data);

					// imageFile must be non-null; a null makes exists() throw
					// NullPointerException, which the catch below logs.
					if (imageFile.exists()) {
						FileEntity reqEntity = new FileEntity(imageFile,
								"binary/octet-stream");
						httppost.setEntity(reqEntity);
						reqEntity.setContentType("binary/octet-stream");

						HttpResponse response = httpclient.execute(httppost);
						HttpEntity resEntity = response.getEntity();

						if (resEntity != null) {
							Log.d("SEND", EntityUtils.toString(resEntity));
						}
						if (resEntity != null) {
							resEntity.consumeContent();
						}
						httpclient.getConnectionManager().shutdown();
					} else {
						Log.d("SEND", "DATA FILE NOT CREATED");
					}
				}
			}
		} catch (Exception e) {
			System.out.println("CANT ESTABLISH CONNECTION");
			e.printStackTrace();
		}
	}

	/**
	 * Posts user.username and user.password to the registration endpoint. A reply containing
	 * "<id>" is parsed as XML, and its id is saved with the login and password; the local bulk
	 * data is then sent with uploadDataFile. The result is true once those steps finish, whatever
	 * the upload returns.
	 */
	public static boolean registerUser(String login, String password,
			String email, String company, Context context) {

		boolean regsutered = false;

		try {

			Log.d("SEND", login);

			// This local name shadows the static field name, which stays unchanged here.
			String name = "user.username=" + login;
			String name1 = "&user.password=" + password;
			String name2 = "";

			String payload3 = name + name1 + name2;

			HttpURLConnection urlConnection1 = WebConnectUtils.getConnection(
					urlRegistration, "POST");

			urlConnection1.setRequestProperty("accept", "text/html");

			DataOutputStream wr = new DataOutputStream(urlConnection1
					.getOutputStream());
			wr.writeBytes(payload3);
			wr.flush();
			String result = getResponse(urlConnection1);

			Log.d("SEND", result);

			int startRes = result.indexOf("<id>");

			if (startRes > -1) {

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					// With DOCTYPE declarations disallowed, the parser rejects any reply that
					// carries a DTD. A parser without this feature throws, the exception is
					// ignored, and parsing goes ahead with default settings.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// parser does not support the feature
				}
				Document xmldoc = factory
						.newDocumentBuilder()
						.parse(
								new ByteArrayInputStream(result
										.getBytes("UTF-8")));
				xmldoc.getDocumentElement().normalize();

				// The id element's text becomes the user id saved under WEB_REGISTERED below.
				String userId = ImportXML.getTextValue(xmldoc, "id");
				String pass = ImportXML.getTextValue(xmldoc, "name");

				SettingsDataSource sds = new SettingsDataSource(context);
				sds.open();

				sds.writeRecord(WEB_REGISTERED, userId);
				sds.writeRecord(WEB_NAME, login);
				sds.writeRecord(WEB_PASSWORD, password);

				sds.close();

				String data = selectSystemData(context);
				// uploadDataFile calls isUserRegistered, which reads the settings just written, so
				// it logs in with the new credentials.
				uploadDataFile(data, context);

				regsutered = true;

			} else {
				Log.d("SEND", "REGISTRATION FALED");
			}
		} catch (Exception e) {
			Log.d("SEND", "CANT ESTABLISH CONNECTION");
			Log.d("SEND", SystemUtils.dumpException(e));
		}

		return regsutered;

	}

	/**
	 * Creates a connection with the given method, set for both input and output; nothing is sent
	 * until a stream is first used. Returns null when the URL is malformed or opening fails, and
	 * the callers' next call on it then throws into their catch blocks.
	 */
	private static HttpURLConnection getConnection(String urls, String method) {
		HttpURLConnection urlConnection = null;

		try {
			URL urlObj = new URL(urls);
			urlConnection = (HttpURLConnection) urlObj.openConnection();

			urlConnection.setRequestMethod(method);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
		} catch (Exception e) {
			Log.d("SEND", "CANT ESTABLISH CONNECTION");
			Log.d("SEND", SystemUtils.dumpException(e));
		}
		return urlConnection;
	}

	/**
	 * Reads the body with the platform default charset and drops line breaks, so "a\nb" becomes
	 * "ab". HttpURLConnection throws for error statuses, so those yield "". A failure partway
	 * through returns the text read so far.
	 */
	private static String getResponse(HttpURLConnection urlConnection) {
		String data = "";
		try {
			String line = "";

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));

			while ((line = rd.readLine()) != null) {
				data += line;
			}
		} catch (Exception e) {
			Log.d("SEND", SystemUtils.dumpException(e));
		}
		return data;
	}

	/**
	 * Joins the toString of every account, stock and contact record, one per line, inside a
	 * BULKUPLOAD root. Example: one account and empty stock and contact tables give
	 * "<BULKUPLOAD>\n" + account + "\n</BULKUPLOAD>". Each data source is closed before the next
	 * one opens.
	 */
	public static String selectSystemData(Context context) {

		String xml = "";

		AccountDataSource ads = new AccountDataSource(context);
		ads.open();

		List<Account> accountsList = ads.getAllRecords();

		String accountsXml = "";
		for (Account account : accountsList) {
			accountsXml += account.toString() + "\n";
		}
		ads.close();

		StockDataSource sds = new StockDataSource(context);
		sds.open();

		List<Stock> stockList = sds.getAllRecords();

		String stockXml = "";
		for (Stock stock : stockList) {
			stockXml += stock.toString() + "\n";
		}
		sds.close();

		ContactDataSource cds = new ContactDataSource(context);
		cds.open();

		List<Contact> contactsList = cds.getAllRecords();

		String unionList = "";
		for (Contact contact : contactsList) {
			unionList += contact.toString() + "\n";
		}

		cds.close();

		xml = "<BULKUPLOAD>\n";

		xml += accountsXml;
		xml += stockXml;
		xml += unionList;
		xml += "</BULKUPLOAD>";

		return xml;
	}

	/**
	 * Returns the first device account name that matches Patterns.EMAIL_ADDRESS, or "" when none
	 * does. possibleEmail starts as "" and never becomes null, so the check below always copies
	 * it.
	 */
	public static String getEmailAddress(Activity activity) {
		String email = "";
		String possibleEmail = "";

		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			android.accounts.Account[] accounts = AccountManager.get(activity).getAccounts();
			for (android.accounts.Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					possibleEmail = account.name;
					break;
				}
			}
			if (possibleEmail != null) {
				email = possibleEmail;

			}

		} catch (SecurityException e) {
			// When accounts cannot be read and GET_ACCOUNTS is not granted, a StandardDialogA with
			// the security message is created; the method still returns "".
			PackageManager pm = activity.getPackageManager();
			int hasPerm = pm
					.checkPermission(Manifest.permission.GET_ACCOUNTS,
							activity.getPackageName());
			if (hasPerm != PackageManager.PERMISSION_GRANTED) {
				String sec_except_str = activity.getResources().getString(
						R.string.security_exception_text);
				String info = activity.getResources().getString(R.string.info);
				new StandardDialogA(activity, info, sec_except_str, StandardDialogA.dlgTypeOk);
			}
		}
		return email;
	}

	public static String getEmailName(Activity activity) {
		String name = "";
		String accName = getEmailAddress(activity);
		String possibleEmailArr[] = null;

		if (accName != null && accName.indexOf("@") > -1) {

			possibleEmailArr = accName.split("@");

			name = possibleEmailArr[0];
		} else {
			name = accName;
		}

		return name;
	}
}
