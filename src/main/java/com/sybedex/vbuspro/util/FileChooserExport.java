/*
 * Lets the user browse folders and export data into a named file in the chosen folder. onCreate
 * reads the caller's extras (action, start folder, file name, table, SQL query, extension list and
 * subtype). It shows the file name in an editable box and lists the start folder through fill and
 * FileArrayAdapter. Opening a folder starts a fresh instance of this screen with the same extras
 * and the new folder, so each level is its own activity. The export button passes the edited name
 * to saveToFile, which writes either a CSV of one table or a backup, then opens SetupList.
 */
package com.sybedex.vbuspro.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.welcome.WelcomeInfoCSVExport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooserExport extends ExampleActivity
{	
	protected File currentDir;
	protected FileArrayAdapter adapter;
	/**
	 * Extension list used by fill, with alternatives separated by '|', e.g. "csv|xls"; it defaults
	 * to csv and is replaced by the "attribute" extra.
	 */
	protected String type = "csv";
	protected ListView lv;
	protected String action = "";
	/**
	 * When non-empty, saveToFile exports this table as CSV using sql; when empty it writes a
	 * backup through bacupToFile instead.
	 */
	protected String tablename = "";
	protected String sql="";
	protected String subtype="";
	
	/**
	 * Folder to list and to save into; empty means the root returned by rootDirectory().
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
        // Only the home item navigates, but every item is reported as handled by returning true.
        if (item.getItemId() == R.id.home)
        {
        	Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
            startActivity(i);
        	finish();
        }
        return(true);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list);
		lv = (ListView)findViewById(R.id.label);
		
		File rootDir = rootDirectory();		

		// Creates the export root so that a first run still has a folder to list and save into.
		if (!rootDir.exists())  {rootDir.mkdirs();}
        Intent callerIntent = getIntent();
        // parentS holds the runtime class name of the received Intent object, which is compared
        // below against WelcomeInfoCSVExport to decide whether the name box is editable.
        Class<?> className = callerIntent.getClass();
        
        this.parentS = className.getName();      
		String tmp=null;
        
		// Each extra replaces its default only when it is present and non-empty, so a missing or
		// blank extra keeps the field's initial value.
		tmp=callerIntent.getStringExtra("value_2");		
		if (tmp!=null  && tmp.length()>0) action=tmp;
		tmp=null;
		tmp=callerIntent.getStringExtra("value_01");		
		if (tmp!=null  && tmp.length()>0) {startDir=tmp; }
		
		tmp=null;
		tmp=callerIntent.getStringExtra("value_02");		
		if (tmp!=null  && tmp.length()>0) {this.filename=tmp; }
		// A blank or missing name falls back to export.csv.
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

		tmp=null;
		tmp=callerIntent.getStringExtra("value");		
		if (tmp!=null  && tmp.length()>0) subtype=tmp;	
	  
        
        
		EditText actionVal = (EditText)findViewById(R.id.action_val);
		actionVal.setText(this.filename);
		
		if (this.parentS!=null && !this.parentS.equalsIgnoreCase(WelcomeInfoCSVExport.class.getName()))
			actionVal.setEnabled(true);
		else
			actionVal.setEnabled(false);
		
		// Snapshot of the name taken when the screen is built; the folder-click handler forwards
		// this copy, while the button reads the box again at click time.
		final String filename=actionVal.getText().toString();
	    
		Button action = (Button) findViewById(R.id.action_bt);
		action.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
            	String filename= actionVal.getText().toString();
            	// Saving happens before navigation, and SetupList is started without finishing
            	// this screen.
            	saveToFile(filename);
                Intent callerIntent = new Intent(getApplicationContext(), SetupList.class);
                startActivity(callerIntent);            	            		                
            }
        });          

		// An empty startDir resolves to the default root; otherwise this is the path given by the
		// caller or by an earlier folder click.
		currentDir = rootDirectory(startDir);
		List<Option> dir = fill(currentDir);


		adapter = new FileArrayAdapter(this, R.layout.file_view, dir);

        lv.setAdapter(adapter);
		// Folders are opened in a new chooser instance that carries the current settings
		lv.setOnItemClickListener(new ListView.OnItemClickListener() 
		{
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        Option o = adapter.getItem(arg2);
		        if (o==null) return;
		        // Only folder and parent rows react, matched case-insensitively against the labels
		        // fill assigns; clicks on file rows are ignored.
		        if (o.getData().equalsIgnoreCase("folder")||o.getData().equalsIgnoreCase("parent directory"))
		        {
		        	// The parent row carries getParent(), which is null at the filesystem root, so
		        	// such a click is dropped.
		        	if (o.getPath()==null) return;
		        	currentDir = new File(o.getPath());
		            startDir = o.getPath();
			        
			        Intent callerIntent = new Intent(FileChooserExport.this, FileChooserExport.class);

					callerIntent.putExtra("value_2", FileChooserExport.this.action);
					callerIntent.putExtra("value_01", startDir);
					callerIntent.putExtra("value_02", filename);
					callerIntent.putExtra("value_3", tablename);
					callerIntent.putExtra("value_03", sql);
                    
                    callerIntent.putExtra("attribute", type);
                    callerIntent.putExtra("value", subtype);
		            
					startActivity(callerIntent); 
		        }
		    }
		}
				);
	}
	
	protected File rootDirectory()
	{
		return new File(ProcessReport.dirName);
	}
	protected File rootDirectory(String path)
	{
		// A null or empty path falls back to ProcessReport.dirName.
		if (path==null || path.length()==0) return rootDirectory();
		return new File(path);
	}
	
    void saveToFile(String filename)
    {
    	if (filename==null || filename.length()==0) filename = "export.csv";
    	
	    // The name is resolved inside the current folder, e.g. startDir "/sdcard/exports" and
	    // "a.csv" give /sdcard/exports/a.csv.
	    File file = new File(rootDirectory(startDir), filename);
	    String path = file.getAbsolutePath();
	    
	    if (this.tablename!=null && this.tablename.length()>0)
	      SystemUtils.downloadToCsv(this, this.tablename, path, this.sql);
	    else
	     SystemUtils.bacupToFile(this, path);		
    }
    


	private List<Option> fill(File f)
	{
		// listFiles returns null when f is not a readable directory; the loop then throws, the
		// exception is logged, and only the parent row, if any, is returned.
		File[]dirs = f.listFiles();
		this. setTitle("Current Dir: "+f.getName());
		List<Option>dir = new ArrayList<Option>();
		List<Option>fls = new ArrayList<Option>();
		try
		{
			for(File ff: dirs)
			{ 
				// Skips entries whose names start with a dot, or with one or two backslashes
				// before a dot.
				if((!ff.getName().startsWith("."))&&(!ff.getName().startsWith("\\."))&&(!ff.getName().startsWith("\\\\.")))
				{
					if(ff.isDirectory())
						dir.add(new Option(ff.getName(),"Folder",ff.getAbsolutePath()));
					else
					{
						String filename= ff.getName();
						// type "csv|xls" splits into csv and xls; a file passes if its name ends
						// with any entry in all lower or all upper case, so data.csv and DATA.CSV
						// match but Data.Csv does not.
						String [] list = type.split("\\|");
						boolean filter = false;
						
						for (int i = 0; i< list.length; i++)
						{
							filter = filter | ( filename.endsWith(list[i]) || filename.endsWith(list[i].toUpperCase()));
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
		// Folders come first, then files, each group sorted by Option's own ordering.
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		// No parent row is added at a folder named sdcard or at SystemUtils.topDir(), so browsing
		// upward stops there; otherwise ".." is inserted at the top.
		if(!f.getName().equalsIgnoreCase("sdcard") && ! f.getPath().equalsIgnoreCase(SystemUtils.topDir()))
			dir.add(0, new Option("..","Parent Directory",f.getParent()));
		return dir;
	}
}
