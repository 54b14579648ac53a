/*
 * Lists directories and matching files in a ListActivity so the user can pick a file, then hands
 * the chosen file on according to the file type filter. onCreate reads its settings from intent
 * extras, resolves the start directory and calls fill, which rebuilds the list adapter for one
 * folder. onListItemClick either moves between folders through fill or dispatches a file to the
 * CSV, image or PDF handler. CSV files are imported in the background by UploadToDb or passed to
 * ImportCsvActivity, images go to SetupInvoiceTabs and PDFs go to NoteDetailsTabs. On Android 11
 * and later, moving to another folder needs all-files access, which setFileAccessPermissions
 * checks for and asks the user to grant.
 */
package com.sybedex.vbuspro.util;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceTabs;
import com.sybedex.vbuspro.navigation.BackupNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.organiser.NoteDetailsTabs;
import com.sybedex.vbuspro.view.setup.ImportCsvActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooser extends ListActivity {
	protected File currentDir; 
	protected FileArrayAdapter adapter;
	/**
	 * Pipe-separated list of file name endings to show, such as "gif|png"; its leading text also
	 * picks the click handler.
	 */
	protected String type = "csv";
	/**
	 * When empty, a chosen CSV file is imported directly; GENERIC_IMPORT sends it to
	 * ImportCsvActivity instead.
	 */
	protected String action = "";
	protected String parameter = "";
	protected String parameter1 = "";
	protected String parameter2 = "";
	protected String subtype = "";
	public static final String GENERIC_IMPORT = "GENERIC_IMPORT";
	String typeInt = "";
	  
	  @Override 
	  public boolean onCreateOptionsMenu(Menu menu) { 
	      // Inflate the menu; this adds items to the action bar if it is present.
	      getMenuInflater().inflate(R.menu.shortmenu_home, menu);
	      return true; 
	  } 
         
	  /**
	   * Home opens the icon navigation screen and closes this one; every item is reported as
	   * handled.
	   */
	  @Override 
	  public boolean onOptionsItemSelected(MenuItem item) { 
	      
	      switch (item.getItemId()) {
	      case R.id.home:
	          startActivity(new Intent(getApplicationContext(), IconNavigationActivity.class));
	          finish();
	          break;
	      }
	      return true;
	  }	  
	/**
	 * Falls back to ProcessReport.dirName if reading the external storage directory throws.
	 */
	protected File rootDirectory() {
		File file ;
		try {
			file = Environment.getExternalStorageDirectory();
			
		}catch (Exception e) {
			file =   new File(ProcessReport.dirName );
		}
		
		return file;
	}
	protected File rootDirectory(String startDir) {
		if(startDir == null || startDir.length() == 0) {
			return rootDirectory();
		} else {
			return new File(startDir);
		}
	}
	
	String noteString = "";
	
	  @Override 
	  public void onCreate(Bundle savedInstanceState) { 
	      super.onCreate(savedInstanceState); 
	      // The root directory is created if missing, even when a start directory from the intent
	      // is used afterwards.
	      File file = rootDirectory();
	      
	      if(!file.exists()) {
				file.mkdirs();
	      }


	     
	      // Each extra keeps its default when missing or empty: value_2 sets action, value_01 the
	      // start folder, value_3, value_02 and value_03 the import parameters, attribute the type
	      // filter and value the subtype.
	      Intent intent = getIntent();

	      String val = intent.getStringExtra("value_2");
      	  if(val != null && val.length() > 0) {
      		action = val;
      	  }
      	  
	      String startDir = intent.getStringExtra("value_01");
      	  if(startDir != null && startDir.length() > 0) {
      		this.startDir = startDir;
      	  }
      	  
	      String val3 = intent.getStringExtra("value_3");
      	  if(val3 != null && val3.length() > 0) {
      		 parameter = val3;
      	  }
      	  
      	  
	      String val_1 = intent.getStringExtra("value_02");
      	  if(val_1 != null && val_1.length() > 0) {
      		parameter1 = val_1;
      	  }
      	  
	      String val_2 = intent.getStringExtra("value_03");
	  	  if(val_2 != null && val_2.length() > 0) {
	  		parameter2 = val_2;
	  	  }
	  	  
	      String val0 = intent.getStringExtra("attribute");
	  	  if(val0 != null && val0.length() > 0) {
	  		type = val0;
	  	  }
	  	  
	      String val00 = intent.getStringExtra("value");
	  	  if(val00 != null && val00.length() > 0) {
	  		subtype = val00;
	  	  }
	  	  
	  	  // typeInt keeps the raw value extra; onFileClickPDF compares it with the NoteDetailsTabs
	  	  // class name.
	  	  typeInt = intent.getStringExtra("value");
	  	  noteString  = intent.getStringExtra("note_instance");
	      
	      currentDir = rootDirectory(this.startDir); 
	      fill(currentDir); 
	  } 
	  
      /**
       * Below Android 11 no extra grant is needed. On later versions it returns true only with
       * all-files access. Otherwise it builds a dialog whose Yes opens the app's own all-files
       * access settings page, falling back to the general page if that intent can't be started. It
       * then returns false so the caller does not list the folder yet.
       */
      boolean setFileAccessPermissions() {
     	  if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R ) {
     		  return true;
     	  }
     	  
     	  if (Environment.isExternalStorageManager()) {
     		    // if above Permission Granted
     		  return true;
     		}
     	 
     	  {

     		    // If Permission is not Granted , Ask for permission
     		  	String caption = getResources().getString(R.string.permissions);
    	   		String text = getResources().getString(R.string.permissions_file_access);
     			
    	   		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

    	   			@Override
    	   			protected void clickedYes() {
    	   				 Uri uri;
    	   				try {
    	   					uri = Uri. parse( "package:" + FileChooser.this.getApplicationContext().getPackageName() );
    	   					Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
    	   					FileChooser.this.startActivity(intent);
    	   				}catch(Exception e) {
    	   					try {
    	   		    			Intent intent = new Intent();
    	   		    			intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
    	   		    			FileChooser.this.startActivity(intent);
    	   					} catch (Exception e2) {

    	   					}
    	   				}
 

    	   			}

    	   			@Override
    	   			protected void clickedNo() {
    	   				dialog.dismiss();
    	   			}
    	   		};  

     		return false;
     		}
     		     
     	}  
	  
	/**
	 * Skips entries whose names start with a dot and lists folders first, then files, each group
	 * sorted on its own. A file is kept only if its name ends with one of the type endings, either
	 * as given or in upper case: with "csv", both "a.csv" and "A.CSV" pass. If listFiles returns
	 * null, the loop throws, the catch swallows it, and the list shows at most the parent entry.
	 */
	private void fill(File f) { 
	    File[]dirs = f.listFiles(); 
	    
	    this.setTitle("Current Dir: "+f.getName()); 
	    List<Option>dir = new ArrayList<Option>(); 
	    List<Option>fls = new ArrayList<Option>(); 
	    try{ 
	          for(File ff: dirs)  { 
                if(ff.getName().startsWith(".")) {  
                              continue ;  
                  }
	               if(ff.isDirectory()) 
                     	dir.add(new Option(ff.getName(),"Folder",ff.getAbsolutePath())); 
                   else{ 
                        String name = ff.getName();
        		        String[] types = type.split("\\|");
        		        boolean tr = false; 
        		        for (int i = 0; i < types.length; i++) {
        		        	tr |=  name.endsWith(types[i]) || name.endsWith(types[i].toUpperCase());
						}
        		        if(tr) {
	                        fls.add(new Option(ff.getName(),"File Size: "+ff.length(),ff.getAbsolutePath())); 
	                    }
                  } 
	           } 
	         }catch(Exception e) {    
	        	 
	         }
	    Collections.sort(dir); 
	    Collections.sort(fls); 
	    dir.addAll(fls); 
	    // No parent entry is added at a folder named sdcard or at SystemUtils.topDir(), so upward
	    // navigation stops there.
	    if(!f.getName().equalsIgnoreCase("sdcard") && !(f.getPath().equalsIgnoreCase(SystemUtils.topDir())) ) 
		    dir.add(0, new Option("..","Parent Directory",f.getParent())); 
	    adapter = new FileArrayAdapter(FileChooser.this,R.layout.file_view,dir);
	        
	    this.setListAdapter(adapter); 
	} 
 
	String startDir = "";
	  @Override 
	  protected void onListItemClick(ListView l, View v, int position, long id) { 
	    super.onListItemClick(l, v, position, id); 
	    Option o = adapter.getItem(position); 
	    if (o == null)
	    	return;
	    // Folder and parent rows are told apart from files by the description text that fill gives
	    // them.
	    if(o.getData().equalsIgnoreCase("folder") || o.getData().equalsIgnoreCase("parent directory")) { 
	        if(o.getPath() == null) return;
	        currentDir = new File(o.getPath());
	        // currentDir already points at the new folder even when permission is refused and the
	        // list is not refilled.
	        if(setFileAccessPermissions()) {
				fill(currentDir); 
	        }
	    } 
	    else  {
	    	// The handler is chosen by the type filter, not by the clicked file. The filter must
	    	// be exactly "csv", or start with "gif" or "pdf"; other filters do nothing on a file
	    	// click.
	    	if(type.equalsIgnoreCase("csv")) {
	    		onFileClickCSV(o);	    		
	    	} else if(type.startsWith("gif")) {
	    		onFileClickIMG(o);
	    	} else if(type.startsWith("pdf")) {
	    		onFileClickPDF(o);
	    	}
	        
	    } 
	  } 


	/**
	 * A non-CSV name gets an OK dialog. A CSV file is imported directly when no action was given.
	 * With GENERIC_IMPORT, its path and the three parameters are forwarded to ImportCsvActivity
	 * under the extra keys they arrived with. Any other action does nothing.
	 */
	protected void onFileClickCSV(Option o) {
		String name = o.getName();
	    {
	        if(!(name.endsWith(".csv") || name.endsWith(".CSV"))) {

		    	String caption = getResources().getString(R.string.dialog_backup_caption);
	    		String text = getResources().getString(R.string.dialog_backup_text);
	    		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) ;	    		

	        }
	        else { 
	        	String path = o.getPath();
	    		String text = getResources().getString(R.string.dialog_backup_toast);

	    		if(action == null || action.length() == 0) {
	    			new UploadToDb(FileChooser.this,path).execute(new String[0]);
	    		}
	    		else{
	    			if(action.equals(GENERIC_IMPORT)) {
	    				Intent intent = new Intent(getApplicationContext(), ImportCsvActivity.class);
	    				intent.putExtra("attribute",path);
	    				if(parameter != null) {
	    					intent.putExtra("value",parameter);
	    				}
	    				if(parameter1 != null) {
	    					intent.putExtra("value_02",parameter1);
	    				}

	    				if(parameter2 != null) {
	    					intent.putExtra("value_03",parameter2);
	    				}
	    				startActivity(intent);
	    			}
	    		}
	        }
	    } 
    	
    	
	}
	
	protected void onFileClickPDF(Option o) {
		String name = o.getName();
    	
    	// Only names ending in lower-case ".pdf" are accepted, and the file is made readable by
    	// everyone before the class check. It is opened only when the caller passed the
    	// NoteDetailsTabs class name as value. Its path is then sent in the dummy extra, with
    	// value "2".
    	if(name.endsWith(".pdf")) {
            String path = o.getPath();
            pdfFile =  new File(path);
            pdfFile.setReadable(true, false);
            if(typeInt.equals(NoteDetailsTabs.class.getName())) {
	            Intent intent = new Intent(getApplicationContext(),NoteDetailsTabs.class);
	            intent.putExtra("note_instance", noteString);
	            intent.putExtra("value","2");            
	            intent.putExtra("dummy",pdfFile.getAbsolutePath());
	            startActivity(intent);
            }
    	}
	}

	
	File pdfFile ; 
	protected void onFileClickIMG(Option o) {
		String name = o.getName();
        String[] types = type.split("\\|");
        boolean tr = false; 
        for (int i = 0; i < types.length; i++) {
        	tr |=  name.endsWith(types[i]) || name.endsWith(types[i].toUpperCase());
		}
        if(tr) {
            String path = o.getPath();
            Intent intent = new Intent(getApplicationContext(),SetupInvoiceTabs.class);

            // A TEXTURE subtype sends the path as TEXTURE_FILE; any other subtype sends it as
            // IMAGE_FILE.
            if(subtype.equals("TEXTURE")) {
            	intent.putExtra("TEXTURE_FILE", path);
            }else {
            	intent.putExtra("IMAGE_FILE", path);
            }
            startActivity(intent);
        } else {
	    	String caption = getResources().getString(R.string.dialog_uploda_image_caption);
    		String text = getResources().getString(R.string.dialog_uploda_image_text);
    		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) ;	    		

        }
                    	
	}
	  
	
	
	
	  
	  /**
	   * Shows a wait dialog while Utils.importFromCSV reads the file off the main thread, then
	   * opens BackupNavigationActivity. The result is always true, and onPostExecute only closes
	   * the dialog.
	   */
	  class UploadToDb extends AsyncTask<String, Void , Boolean > {
		  
		  private ListActivity activity;
		  private ProgressDialog dialog;
		  private String path;
		  public UploadToDb(ListActivity activity, String path) {
		      dialog = new ProgressDialog(activity);
		      this.activity = activity;
		      this.path = path;
		  }

		  /**
		   * progress dialog to show user that the import is processing.
		   * */
		  @Override
		  protected void onPreExecute() {
			  String caption = activity.getResources().getString(R.string.dialog_wait_caption);
				
		      this.dialog.setMessage("   " + caption + "   ");
		      this.dialog.show();
		  }

		  @Override
		  protected void onPostExecute(final Boolean success) {
		      super.onPostExecute(success);
		      if (this.dialog.isShowing()) {
		          this.dialog.dismiss();
		      }
		    }

		  /**
		   * Imports the CSV file and opens the backup navigation screen.
		   */
		    @Override
		    protected Boolean doInBackground(final String... args) {
		    	
		    	Utils.importFromCSV(activity,path, true, false);
		    	Intent intent = new Intent(getApplicationContext(), BackupNavigationActivity.class);
				startActivity(intent);
		    	return true;
		    }
	  }

	  
}
