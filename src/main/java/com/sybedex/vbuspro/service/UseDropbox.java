/*
 * Runs a Dropbox upload off the main thread as an AsyncTask. The constructors only store either a
 * file or a contents string with attachments, plus a context and a reconnect flag. doInBackground
 * calls DropboxService.uploadToPC when a file was given and uploadToDropboxPCMime otherwise.
 */
package com.sybedex.vbuspro.service;

import android.content.Context;
import android.os.AsyncTask;

import com.sybedex.vbuspro.dropbox.DropboxService;

import java.io.File;
import java.util.Vector;

public class UseDropbox extends AsyncTask<String, Void, String> {

	private String contents = null;
	private Vector<File> attachments = null;
	private File file = null;
	private Context context = null;
	/**
	 * Stays false for the constructors that take no reconnect argument.
	 */
	private boolean reconnect = false;
	public static int activityStarted;
	
	public UseDropbox(File file) {
		this.file = file;
	}
	

	public UseDropbox(Context context, String contents, Vector<File> attachments) {
		this.contents = contents;
		this.attachments = attachments;
		this.context = context;
	}

	public UseDropbox(Context context, String contents, Vector<File> attachments, boolean reconnect) {
		this.contents = contents;
		this.attachments = attachments;
		this.context = context;
		this.reconnect = reconnect;
	}


	public UseDropbox(Context context, File file) {
		this.file = file;
		this.context = context;
	}

	public UseDropbox(Context context, File file, boolean reconnect) {
		this.file = file;
		this.context = context;
		this.reconnect = reconnect;
	}


	@Override
	protected String doInBackground(String... params) {
		// A non-null file takes priority, and contents and attachments are then ignored. The
		// result is "OK" whatever the upload did.
		if (file != null) {
			DropboxService.uploadToPC(context, file, reconnect);
		}
		else {
			DropboxService.uploadToDropboxPCMime(context, contents, attachments, reconnect);
		}
		return "OK";
	}
}
