/*
 * Keeps app files in step with Google Drive through one GoogleApiClient held in a static field and
 * shared by every method. Each entry point first calls resetConnection to build or reconnect that
 * client and hand it to the activity, then issues asynchronous Drive requests whose result
 * callbacks start the next step. recoverData searches Drive for a file titled with the prefixed
 * local name, reads it on a background task, writes it to the local file and imports it as CSV.
 * uploadFile deletes earlier Drive files with the same prefixed title, then creates a new root
 * file from fresh contents filled on a worker thread. verifyAndCreateFile runs the same create
 * step without the search or the prefix, and createDir creates a folder in the root.
 */
package com.sybedex.vbuspro.googledrive;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveApi.DriveContentsResult;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveFolder.DriveFileResult;
import com.google.android.gms.drive.DriveFolder.DriveFolderResult;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class GoogleDriveService {

    /**
     * Folder title createDir uses when it is passed null.
     */
    public static final String THE_BUSINES_SOFT = "theBusineSoft";

    /**
     * Instance field; the static methods below receive their activity as a parameter instead.
     */
    BaseDemoActivity activity;
	
	public static GoogleDriveService instance;
	
	/**
	 * Built once by resetConnection and then reused, so the connection listeners stay those of the
	 * first activity passed in, even when later calls pass another activity.
	 */
	static GoogleApiClient mGoogleApiClient;
	
	private GoogleDriveService() {
	}
	
	/**
	 * Lazy singleton without synchronization; the client the methods use is static, so the
	 * instance itself carries no state they need.
	 */
	public static GoogleDriveService getInstance() {
		if (instance == null) {
			instance = new GoogleDriveService();
		}
		
		return instance;
	}

	/**
	 * Builds the client only while the field is null, with the Drive file and app-folder scopes
	 * and the activity as connection and failure listener. On every call it starts connect() when
	 * not connected and passes the client to the activity. connect() is asynchronous, so the
	 * client may still be connecting when the caller issues its Drive requests.
	 */
	public static void resetConnection(BaseDemoActivity activity) {
	   if (mGoogleApiClient == null) {
	        mGoogleApiClient = new GoogleApiClient.Builder(activity)
	                .addApi(Drive.API)
	                .addScope(Drive.SCOPE_FILE)
	                .addScope(Drive.SCOPE_APPFOLDER)
	    	        .addConnectionCallbacks(activity)
	    	        .addOnConnectionFailedListener(activity)
	    	        .build();
	    }
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) mGoogleApiClient.connect();
	    activity.setGoogleApiClient(mGoogleApiClient);
	}

	/**
	 * True as soon as resetConnection has built the client, whether or not it is connected.
	 */
	public static boolean hasLinkToGoogleDrive() {

	   if (mGoogleApiClient == null) {
	      return false;
	   }

	   return true;
	}

	/**
	 * type selects the CSV header mode: 1 imports with isMixHeader false, and any other value
	 * imports with it true.
	 */
	public static void recoverData(BaseDemoActivity context, final File localFile, final int type) {
		
	   resetConnection(context);
	    	
	   final GoogleDriveService drive = GoogleDriveService.getInstance();
		
       final GoogleApiClient googleApiClient = drive.mGoogleApiClient;
	
	   if (!googleApiClient.isConnected()) googleApiClient.connect();
	
	   // Title searched on Drive: the SystemSetup.androidPrefix value joined to the local file
	   // name, the same form uploadFile gives its uploads.
	   final String name = SystemSetup.androidPrefix(context) + localFile.getName();
	
	   // Runs on a background thread through ApiClientAsyncTask. It returns null only when opening
	   // the Drive file fails; otherwise it returns "OK", even after an exception.
	   final ApiClientAsyncTask<DriveFile, Boolean, String> clientT = new ApiClientAsyncTask<DriveFile, Boolean, String>(context) {
			@Override
			protected String doInBackgroundConnected(DriveFile... p) {
			    String contents = null;
		        String result = "OK";

			    DriveFile file = p[0];

			    if (googleApiClient != null && !googleApiClient.isConnected()) googleApiClient.connect();

		        try {
			        // await() blocks until the open finishes, which is acceptable only because
			        // this runs off the UI thread.
			        DriveContentsResult contensResult = file.open(googleApiClient, DriveFile.MODE_READ_ONLY, null).await();

		            if (!contensResult.getStatus().isSuccess()) {
		        	    return null;
		            }
		            DriveContents driveContents = contensResult.getDriveContents();
		        
		            InputStreamReader reader = new InputStreamReader(driveContents.getInputStream());
		        
			        BufferedReader inn = new BufferedReader(reader);
			        String zeile = null;
				       
				    StringBuilder buf = new StringBuilder();

				    // blank lines are dropped
				    while ((zeile = inn.readLine()) != null) {
				    	// Lines are trimmed and blank ones skipped, so "  a;b \n\n c\n" becomes
				    	// "a;b\nc\n".
				    	String trimmed = zeile.trim();
				    	if (trimmed.length() == 0) continue;
				    	buf.append(trimmed + "\n");
				    }
					    
					contents = buf.toString();
					
 				    Utils.pipeStringToFile(localFile, contents);
 				    
				    // The import runs only when the write produced the local file.
				    if (localFile.exists()) {
				    	String fileName = localFile.getAbsolutePath();
				    	boolean isMixHeader = type != 1;
					    Utils.importFromCSV(context, fileName, isMixHeader, false);
				    }
 				    
				
		           // Releases the read-only contents; this is skipped when an exception jumps to
		           // the catch block.
		           if (googleApiClient.isConnected()) driveContents.discard(googleApiClient);
		           
		        } catch (Exception e) {
		        	SystemUtils.dumpException(e, true);
		 	       Log.e("SEND",
		        	   "IOException while reading from the stream",
		        	   e);
		        }

		        // Exceptions are logged by the catch block and still yield "OK".
		        return result;
			}
		      

  		    @Override
  		    protected void onPostExecute(String result) {
  		        super.onPostExecute(result);
  		        
  		    }
		};
	
		// Looks only at the first result. The title is compared exactly again, and on a mismatch
		// nothing is downloaded, even if a later result would match.
		ResultCallback<DriveApi.MetadataBufferResult> metadataCallback = new ResultCallback<DriveApi.MetadataBufferResult> () {
          @Override
          public void onResult(DriveApi.MetadataBufferResult result) {
             if (!result.getStatus().isSuccess()) {
           	   return;
             }
          	
             if (result.getMetadataBuffer().getCount() > 0) {
     	           Metadata meta = result.getMetadataBuffer().get(0);
     	           meta.getCreatedDate();
  
     	           if (meta != null) {
     	              String title = meta.getTitle();
     	              if (title.equals(name)) {
     	       		     DriveFile file = meta.getDriveId().asDriveFile();
     	       		
     	       		     clientT.execute(file);
     	              }
     	            
     	           }
             }
        
          }
             
         };

    
		// Exact-title filter, so the callback receives only files whose title equals name.
		Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, name)).build();
            	
        // The query is issued right after connect(); nothing is written locally until this
        // callback and the task it starts have run.
        Drive.DriveApi.query(googleApiClient, query).setResultCallback(metadataCallback);

	
	}

	
	/**
	 * No search is made first, so each call creates another folder with the given title, or with
	 * THE_BUSINES_SOFT when dir is null. The callback only checks for success and takes no further
	 * action.
	 */
	public static void createDir(BaseDemoActivity activity, String dir) {
		if (dir == null) dir = THE_BUSINES_SOFT;
		
		resetConnection(activity);
	    	
		GoogleDriveService.getInstance();
		
	    final GoogleApiClient googleApiClient = mGoogleApiClient;
	
	   if (!googleApiClient.isConnected()) googleApiClient.connect();
		
		ResultCallback<DriveFolderResult> folderCallback = new ResultCallback<DriveFolderResult> () {
	        
			 @Override
	         public void onResult(DriveFolderResult result) {
	             if (!result.getStatus().isSuccess()) {
	            	 return;
	             }
	             
	         }
		 };
		 
 	     MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
 	          .setTitle(dir)
 	          .build();
	     
          DriveFolder rootFolder = Drive.DriveApi.getRootFolder(googleApiClient);          
          rootFolder.createFolder(googleApiClient, changeSet).setResultCallback(folderCallback);
	}
	
	/**
	 * Reads the file from ProcessReport.dirName. Steps: query Drive by prefixed title, delete the
	 * matching files, request new contents, copy the local bytes on a thread, create the file in
	 * the root, and on success optionally delete the local copy.
	 */
	public static void uploadFile(final BaseDemoActivity activity, final String fileName, final boolean deleteSource) {
		final File localFile = new File(ProcessReport.dirName, fileName);
		final String androidPrefix = SystemSetup.androidPrefix(activity);
		final String theFileName = androidPrefix + fileName;
		GoogleDriveService drive = null;
		
		// Checked before connecting, so a missing local file never opens a connection.
		if (!localFile.exists()) return;
		
		resetConnection(activity);
		drive = GoogleDriveService.getInstance();
	
	    final GoogleApiClient googleApiClient = drive.mGoogleApiClient;
	
	    if (!googleApiClient.isConnected()) googleApiClient.connect();

	    ResultCallback<DriveFileResult> fileCallback = new ResultCallback<DriveFileResult> () {
        
	 		 @Override
	          public void onResult(DriveFileResult result) {
	             if (!result.getStatus().isSuccess()) {
	            	 return;
	             }
	             
	             // The local copy is removed only after Drive reports the new file was created.
	             if (deleteSource) {
	             	if (localFile != null && localFile.exists()) {
	             		localFile.delete();
	             	}
	             }

             }
	 		 
         };
         
         ResultCallback<DriveContentsResult> driveContentsCallback = new ResultCallback<DriveContentsResult>() {
 		    @Override
 		    public void onResult(DriveContentsResult result) {
 		       if (!result.getStatus().isSuccess()) {
 		            return;
 		       }
 		       final DriveContents driveContents = result.getDriveContents();
 		 
 		       // Perform I/O off the UI thread.
 		       new Thread() {
 		         @Override
 		         public void run() {
  		           try {
                      // A failed copy is logged, the contents are discarded and no Drive file is
                      // created.
                      SystemUtils.pipeStream(new FileInputStream(localFile), driveContents.getOutputStream());
		           } catch (Exception e) {
			             SystemUtils.dumpException(e, true);
			             driveContents.discard(googleApiClient);
			             return;
		           }
 		 
 		           // The extension is the second dot-separated piece of the prefixed title.
 		           // "report.pdf" gives "pdf", "a.b.pdf" gives "b" and "report" gives "".
 		           String[] parts = theFileName.split("\\.");
 		           String extension = "";
 		           
 		           if (parts.length > 1) {
 		        	   extension = parts[1];
 		           }
 		           
 		           String mimeType = "";
 		          
 		           // An empty extension or any unlisted one maps to text/plain, and "jpg" maps to
 		           // image/jpeg. Matching is case-sensitive, so "PDF" also becomes text/plain.
 		           if (extension != null && extension.length() <= 0) {
 		        	   mimeType = "text/plain";
 		           } else if (extension.equals("pdf")) {
 		        	   mimeType = "application/pdf";
 		           } else if (extension.equals("png") || extension.equals("bmp") || extension.equals("gif")) {
 		        	   mimeType = "image/" + extension;
 		           } else if (extension.equals("jpg")) {
 		        	   mimeType = "image/jpeg";
 		           } else {
 		        	   mimeType = "text/plain";
	 		       }
 		           
	 		       MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
		          			  .setTitle(theFileName)
		        	          .setMimeType(mimeType)
		        	          .build();
 		           
	 		       DriveFolder rootFolder = Drive.DriveApi.getRootFolder(googleApiClient);
	 		       rootFolder.createFile(googleApiClient, changeSet, driveContents)
 		                .setResultCallback(fileCallback);
 		         }
 		       }.start();
 		    }			
 		 };
 		 
 		 
         // Opens a Drive file read-write, overwrites its contents with the local bytes and
         // commits. The result is true only when the commit succeeds.
         ApiClientAsyncTask<DriveFile, Void, Boolean> appendContentsAsyncTaskInner =
	                 new ApiClientAsyncTask<DriveFile, Void, Boolean>(activity) {
	            @Override
	            protected Boolean doInBackgroundConnected(DriveFile... fileRes) {
	                Boolean result = false;

	                DriveFile file = fileRes[0];
	                try {
	                	
		               // Blocking await calls are acceptable here because doInBackgroundConnected
		               // runs off the UI thread.
		               DriveContentsResult contensResult = file.open(googleApiClient, DriveFile.MODE_READ_WRITE, null).await();
	
		               if (!contensResult.getStatus().isSuccess()) {
		            	   return result;
		               }
		               
		               DriveContents driveContents = contensResult.getDriveContents();
		               
		               OutputStream oos = driveContents.getOutputStream();
		               
		               SystemUtils.pipeStream(new FileInputStream(localFile), oos);
		               
		               com.google.android.gms.common.api.Status status =
		                        driveContents.commit(googleApiClient, null).await();
		               result = status.getStatus().isSuccess();
		
	                   return result;
	                } catch (Exception e) {
	                	SystemUtils.dumpException(e, true);
	                }
	               return result;
	            }

	            @Override
	            protected void onPostExecute(Boolean result) {
	                if (!result.booleanValue()) {
	                    return;
	                }
	             }
		 };
		 
		 // Deletes every non-folder match of the exact title, then requests new contents. The
		 // delete calls are not awaited, so the new file can be created before the deletions
		 // finish.
		 ResultCallback<DriveApi.MetadataBufferResult> metadataCallback = new ResultCallback<DriveApi.MetadataBufferResult> () {
	          @Override
	          public void onResult(DriveApi.MetadataBufferResult result) {
	             if (!result.getStatus().isSuccess()) {
	           	   return;
	             }
	          	
	             int count = result.getMetadataBuffer().getCount();
	             
	             // remove earlier uploads with the same title before creating the new file
	             for (int i = 0; i < count; i++) {
		        	   Metadata meta = result.getMetadataBuffer().get(i);
		        	   
		        	   if (meta != null) {
		        	      String title = meta.getTitle();
		        	      if (!meta.isFolder() && title.equals(theFileName)) {
		        	   	    DriveFile file = null;

		   		            file = meta.getDriveId().asDriveFile();
		   		            
		   		            file.delete(googleApiClient);
		        	      }
		        	   }
	             }
	             
	    		 // Requested once after the loop, whether or not any match was found.
	    		 Drive.DriveApi.newDriveContents(googleApiClient)
	             .setResultCallback(driveContentsCallback);

	          }
	             
	         };

	    
		 Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, theFileName)).build();
  	
	     Drive.DriveApi.query(googleApiClient, query).setResultCallback(metadataCallback);
	}
	
	/**
	 * Follows the same create path as uploadFile, but uses the plain file name as title and makes
	 * no search or deletion first, so repeated calls leave several Drive files with the same
	 * title.
	 */
	public static void verifyAndCreateFile(final BaseDemoActivity activity, final String fileName,
			String fileId, final boolean deleteSource) {
		final File file = new File(ProcessReport.dirName, fileName);
		
		if (!file.exists()) return;
			
		resetConnection(activity);
		
		GoogleDriveService.getInstance();
		
		final GoogleApiClient googleApiClient = mGoogleApiClient;
	
	    if (!googleApiClient.isConnected()) googleApiClient.connect();

	    
	    ResultCallback<DriveFileResult> fileCallback = new ResultCallback<DriveFileResult> () {
	        
	 		 @Override
	          public void onResult(DriveFileResult result) {
	             if (!result.getStatus().isSuccess()) {
	            	 return;
	             }
	             
	             if (deleteSource) {
	             	if (file != null && file.exists()) {
	             		file.delete();
	             	}
	             }
	             
	             
	         }
	 		 
	      };
	      
	    ResultCallback<DriveContentsResult> driveContentsCallback = new ResultCallback<DriveContentsResult>() {
	 		    @Override
	 		    public void onResult(DriveContentsResult result) {
	 		       if (!result.getStatus().isSuccess()) {
	 		            return;
	 		       }
	 		       final DriveContents driveContents = result.getDriveContents();
	 		 
	 		       // Perform I/O off the UI thread.
	 		       new Thread() {
	 		         @Override
	 		         public void run() {
	 		           // write content to DriveContents
		 		       try {
	                     SystemUtils.pipeStream(new FileInputStream(file), driveContents.getOutputStream());
			           } catch (Exception e) {
				             SystemUtils.dumpException(e, true);
				             driveContents.discard(googleApiClient);
				             return;
			           }
	 		 
	 		           // The extension comes from the unprefixed fileName here, with the same
	 		           // mapping as in uploadFile.
	 		           String[] parts = fileName.split("\\.");
	 		           String extension = "";
	 		           
	 		           if (parts.length > 1) {
	 		        	   extension = parts[1];
	 		           }
	 		           
	 		           String mimeType = "";
	 		          
	 		           if (extension != null && extension.length() <= 0) {
	 		        	   mimeType = "text/plain";
	 		           } else if (extension.equals("pdf")) {
	 		        	   mimeType = "application/pdf";
	 		           } else if (extension.equals("png") || extension.equals("bmp") || extension.equals("gif")) {
	 		        	   mimeType = "image/" + extension;
	 		           } else if (extension.equals("jpg")) {
	 		        	   mimeType = "image/jpeg";
	 		           } else {
	 		        	   mimeType = "text/plain";
		 		       }
	 		           
		 		       MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
			          			  .setTitle(fileName)
			        	          .setMimeType(mimeType)
			        	          .build();	 		           
	 		           
	 		           DriveFolder rootFolder = Drive.DriveApi.getRootFolder(googleApiClient);
	 		           rootFolder.createFile(googleApiClient, changeSet, driveContents)
	 		                .setResultCallback(fileCallback);
	 		         }
	 		       }.start();
	 		    }			
	 		 };
	 		 
	 		Drive.DriveApi.newDriveContents(googleApiClient)
	        .setResultCallback(driveContentsCallback);
	    
	}
	
	public static void processDownload(Context context, int type, File file) {
		
	}

}
