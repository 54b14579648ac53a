/*
 * Adapts DownloadFileTask's callback to DropboxService. A finished download passes the stored
 * context, type and file to processDownloadPC, and a failure is logged and shown as a short toast.
 */
package com.sybedex.vbuspro.dropbox.utilv2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sybedex.vbuspro.dropbox.DropboxService;

import java.io.File;

	public class CallbackR implements DownloadFileTask.Callback {
		Context context;
		File fileF;
		int type;
		String dirname;

		public CallbackR(Context context, int type, File file, String dirname) {
			this.context = context;
			this.type = type;
			this.fileF = file;
			this.dirname = dirname;
		}

		@Override
		public void onDownloadComplete(File result) {
			 // This passes the file given at construction, not the downloaded result, so a null
			 // result still reaches processDownloadPC.
			 DropboxService.processDownloadPC(context, type,  this.fileF);
		}

		@Override
		public void onError(Exception e) {
			Log.e(getClass().getName(), "Failed to upload file.", e);
			Toast.makeText(this.context,
					"An error has occurred", Toast.LENGTH_SHORT)
					.show();
		}
	}
