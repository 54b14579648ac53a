/*
 * Base activity that restores or obtains a Dropbox access token each time it resumes, initialises
 * DropboxClientFactory with it, and then lets the subclass load its data. The token is kept under
 * "access-token" in the private preferences "dropbox-sample", and hasToken reads the same entry.
 * Helper methods read older stored credentials, log which activities answer a connect URI, and run
 * a list-and-upload check against an account.
 */
package com.sybedex.vbuspro.dropbox.utilv2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxOAuth1AccessToken;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DropboxActivity extends ExampleActivity {

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
		String accessToken = prefs.getString("access-token", null);
		// With no stored token, the token from a just-finished Auth flow is saved and used. If
		// that token is also null, nothing is loaded.
		if (accessToken == null) {
			accessToken = Auth.getOAuth2Token();
			if (accessToken != null) {
				prefs.edit().putString("access-token", accessToken).apply();
				initAndLoadData(accessToken);
			}
		} else {
			initAndLoadData(accessToken);
		}
	}

	private void initAndLoadData(String accessToken) {
		try {
			// The factory is initialised before loadData runs, and any exception from either call
			// is printed and swallowed.
			DropboxClientFactory.init(accessToken);

			loadData();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called from onResume only once a token is available and the client factory has been
	 * initialised.
	 */
	protected abstract void loadData();

	protected boolean hasToken() {
		SharedPreferences prefs = getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
		String accessToken = prefs.getString("access-token", null);
		return accessToken != null;
	}

	/**
	 * Reads the JSON array stored under "accounts" in "dropbox-credentials". A userToken starting
	 * with "|oa2|" becomes its OAuth2 string without that five-character prefix, so "|oa2|abc"
	 * gives "abc". Any other token is split on "|", so "k|s" gives an OAuth1 token with key "k"
	 * and secret "s". Any exception stops parsing and returns the tokens collected so far.
	 */
	public List getTokensFromSyncAPI() {
		List<Object> list = new ArrayList<Object>();
		try {
			Context context = getApplicationContext();
			SharedPreferences prefs = context.getSharedPreferences(
					"dropbox-credentials", Context.MODE_PRIVATE);
			String account = prefs.getString("accounts", null);
			JSONArray array = new JSONArray(account);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String userToken = object.getString("userToken");
				if (userToken.startsWith("|oa2|")) {
					list.add(userToken.substring(5));
				} else {
					String[] split = userToken.split("\\|");
					String key = split[0];
					String secret = split[1];
					list.add(new DbxOAuth1AccessToken(key, secret));
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * Logs, as a diagnostic, every activity that resolves a VIEW intent for the connect URI built
	 * here.
	 */
	public static void showDropboxActivities(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("db-YOUR_APP_KEY" + "://"
				+ 1 + "/connect"));
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0);

		Log.d("SomeApp", "------------- showDropboxActivities ------------");
		for (ResolveInfo r : resolveInfo) {
			Log.d("SomeApp", "activty = " + r.toString());
			Log.d("SomeApp", "activity.activityInfo = " + r.activityInfo);
			Log.d("SomeApp", "..............");
		}
	}

	static public void testUpload(String accessS) throws DbxException,
			IOException {
		DropboxClientFactory.init(accessS);
		DbxClientV2 client = DropboxClientFactory.getClient();
		FullAccount account = client.users().getCurrentAccount();
		System.out.println(account.getName().getDisplayName());
		ListFolderResult result = client.files().listFolder("");
		// Pages through the root listing with the cursor until getHasMore is false, printing each
		// lower-cased path.
		while (true) {
			for (Metadata metadata : result.getEntries()) {
				System.out.println(metadata.getPathLower());
			}

			if (!result.getHasMore()) {
				break;
			}

			result = client.files().listFolderContinue(result.getCursor());
		}
		String filePath = "test.txt";
		// Only upload failures are caught here; errors from the account lookup and the listing
		// propagate to the caller.
		try {
			InputStream inputStr = new FileInputStream(filePath);
			String remotePath = "/test.txt";
			FileMetadata metadata = client.files().uploadBuilder(remotePath)
					.uploadAndFinish(inputStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
