/*
 * List-based variant of the export chooser built on ListActivity. onCreate reads the same extras
 * as FileChooserExport and lists the start folder. Clicking a folder or the parent row calls fill
 * again in the same activity and replaces the adapter, so navigation stays on one screen instead
 * of stacking new ones. saveToFile always takes the table-to-CSV path and has no backup branch.
 */
package com.sybedex.vbuspro.util;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooserExportOld extends ListActivity
{

	
	protected File currentDir;
	protected FileArrayAdapter adapter;
	/**
	 * Extension list for fill, with alternatives separated by '|'; it is overridden by the
	 * "attribute" extra.
	 */
	protected String type = "csv";
	protected String action = "";
	protected String tablename = "";
	protected String sql="";
	protected String subtype="";
	
	
	String typeInt="";
	String noteString="";
	/**
	 * Current folder; it is kept in step with clicks so that saveToFile writes into the folder
	 * being shown.
	 */
	String startDir="";
	String filename = "";
	String parentS = "";

    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater dropDownMenu = getMenuInflater();
        dropDownMenu.inflate(R.menu.shortmenu_home, menu);
        return(true);
    }
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Only home navigates, and every item reports as handled.
        if (item.getItemId() == R.id.home)
        {
        	Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
            startActivity(i);
        	finish();
        }
        return(true);
    }	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		File rootDir = rootDirectory();
		
		// Ensures the export root exists before anything is listed.
		if (!rootDir.exists()) 
		{
		   rootDir.mkdirs();
		}
        
        Intent callerIntent = getIntent();
        Class<?> className = callerIntent.getClass();
        
        this.parentS = className.getName();     
        
		String tmp=null;
        
		// Extras override the defaults only when they are present and non-empty.
		tmp=callerIntent.getStringExtra("value_2");		
		if (tmp!=null  && tmp.length()>0) action=tmp;
		tmp=null;
		tmp=callerIntent.getStringExtra("value_01");		
		if (tmp!=null  && tmp.length()>0) {startDir=tmp; }
		
		tmp=null;
		tmp=callerIntent.getStringExtra("value_02");		
		if (tmp!=null  && tmp.length()>0) {this.filename=tmp; }
		// A missing name falls back to export.csv.
		if ((filename==null) || (filename.length() ==0)) filename = "export.csv";
		
		tmp=null;
		tmp=callerIntent.getStringExtra("value_3");		
		if (tmp!=null  && tmp.length()>0) tablename=tmp;
		tmp=null;
		tmp=callerIntent.getStringExtra("value_03");		
		if (tmp!=null  && tmp.length()>0) sql=tmp;
		tmp=null;
		tmp=callerIntent.getStringExtra("attribute");		
		if (tmp!=null  && tmp.length()>0) type=tmp;

		tmp=callerIntent.getStringExtra("value");		
		if (tmp!=null  && tmp.length()>0) subtype=tmp;	
	  	
		
		// These are read directly without the empty check, so they may be null when the extras are
		// absent.
		this.typeInt=callerIntent.getStringExtra("value");		
		this.noteString=callerIntent.getStringExtra("note_instance");

		// An empty startDir means ProcessReport.dirName.
		currentDir = rootDirectory(startDir);
		fill(currentDir);
	}
	
	protected File rootDirectory()
	{
		return new File(ProcessReport.dirName);
	}
	protected File rootDirectory(String path)
	{
		if (path==null || path.length()==0) return rootDirectory();
		return new File(path);
	}
	
	void saveToFile(String filename)
    {
    	if (filename==null || filename.length()==0) filename = "export.csv";
    	
	    // The name is resolved inside the current folder, so the target follows the last folder
	    // opened.
	    File file = new File(rootDirectory(startDir), filename);
	    String path = file.getAbsolutePath();
	    
	      // Only the CSV export is used here, with tablename and sql as received.
	      SystemUtils.downloadToCsv(this, this.tablename, path, this.sql);
    }

	private void fill(File f)
	{
		// A null result from listFiles makes the loop throw; the exception is logged and only the
		// parent row, if any, is listed.
		File[]dirs = f.listFiles();
		this. setTitle("Current Dir: "+f.getName());
		List<Option>dir = new ArrayList<Option>();
		List<Option>fls = new ArrayList<Option>();
		try
		{
			for(File ff: dirs)
			{ 
				// Skips names starting with a dot, or with one or two backslashes before a dot.
				if((!ff.getName().startsWith("."))&&(!ff.getName().startsWith("\\."))&&(!ff.getName().startsWith("\\\\.")))
				{
					if(ff.isDirectory())
						dir.add(new Option(ff.getName(),"Folder",ff.getAbsolutePath()));
					else
					{
						String filename= ff.getName();
						String [] list = type.split("\\|");
						boolean filter = false;
						
						for (int i = 0; i< list.length; i++)
						{
							// Matching is case-sensitive: with type csv, a.csv passes but A.CSV
							// does not.
							filter = filter | filename.endsWith(list[i]);
						}
								
						if(filter)
						{
							fls.add(new Option(ff.getName(),"File Size: "+ff.length(),ff.getAbsolutePath()));
						}
					}
				}
			}
		}catch(Exception e)
		{
			Log.e("SEND",SystemUtils.dumpException(e));
		}
		// Folders are listed first, then files, each group in Option's own ordering.
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		// There is no parent row at a folder named sdcard or at SystemUtils.topDir().
		if(!f.getName().equalsIgnoreCase("sdcard") && ! f.getPath().equalsIgnoreCase(SystemUtils.topDir()))
			dir.add(0, new Option("..","Parent Directory",f.getParent()));
		// A new adapter is made on each fill and stored in the field, so onListItemClick reads
		// rows from the list now shown.
		adapter = new FileArrayAdapter(this, R.layout.file_view_top, dir);
		this.setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);	
		Option o = adapter.getItem(position);
		if (o==null) return;
		// Only folder and parent rows navigate, matched case-insensitively; file rows do nothing.
		if (o.getData().equalsIgnoreCase("folder")||o.getData().equalsIgnoreCase("parent directory"))
		{
			// At the filesystem root the parent path is null, so the click is ignored.
			if (o.getPath()==null) return;
			currentDir = new File(o.getPath());
			// Updating startDir keeps saveToFile pointed at the folder being shown.
			startDir = o.getPath();
			fill(currentDir);
		}
	}	
}
