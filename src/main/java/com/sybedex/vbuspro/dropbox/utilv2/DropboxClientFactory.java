/*
 * Builds and keeps the single DbxClientV2 that the rest of the program reads with getClient. init
 * must run with the access token first, and calling it again replaces the client for later callers
 * only.
 */
package com.sybedex.vbuspro.dropbox.utilv2;

import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Holds the one Dropbox client of the process, made from the user's access token. The system
 * property "dropbox.host" sends all its calls to another host, e.g. a replacement on this machine.
 */
public class DropboxClientFactory {

	/**
	 * Holders of an earlier getClient result keep the old client after init runs again.
	 */
	private static DbxClientV2 sDbxClient;

	public static void init(String accessToken) {
		DbxRequestConfig requestConfig = new DbxRequestConfig("dropbox/sampleclient");
		String host = System.getProperty("dropbox.host");
		if (host != null && host.length() > 0) {
			// The same host is used for the API, content, web and notify endpoints, so every
			// request goes to that one host.
			sDbxClient = new DbxClientV2(requestConfig, accessToken, new DbxHost(host, host, host, host));
		} else {
			sDbxClient = new DbxClientV2(requestConfig, accessToken);
		}
	}

	/** Null until init has run. */
	public static DbxClientV2 getClient() {
		return sDbxClient;
	}
}
