/*
 * Caches the messaging email username and password in one shared object, loading them from the app
 * settings under EMAIL_USERNAME_M and EMAIL_PASSWORD_M. The methods ending in A use the private
 * file credentialsM.txt instead, writing and reading the same values plus a status, a parameter
 * and an error as lines. Loading is lazy: uploadCredentials does nothing once both values are
 * held, so the save and erase methods blank the cached values before reloading. getInstance
 * creates and loads the shared object on first use.
 */
package com.sybedex.vbuspro.messages;

import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MessagesEmailCredentials {
	
	private static final String fileName = "credentialsM.txt";
	/**
	 * File name the shared object was last loaded for, compared in getInstance.
	 */
	private static String currentFileName = fileName;
	
	public static MessagesEmailCredentials instance;
	
	public static MessagesEmailCredentials getInstance(Context c) {
		if(instance == null) {
			instance = new MessagesEmailCredentials();
			instance.uploadCredentials(c);
			currentFileName = getActualFileName();
		}
		else {
			// Reloads only when the file name in use differs from the one recorded at the last
			// load.
			if(!getActualFileName().equals(currentFileName)) {
				instance.uploadCredentials(c);
				currentFileName = getActualFileName();
			}
		}
				
		return instance;
	}
	
	static String getFileName(){
		String ret = fileName;
		// Also records the name as current, so a later getInstance does not reload for it.
		currentFileName = ret;
		return ret;
	}
	
	static String getActualFileName() {
		return fileName;
	}
	
	public static final String USER = "USER";
	public static final String PASSWORD = "PASSWORD";
	
	private String user = "";
	private String password = "";
	/**
	 * These three are filled only by uploadCredentialsA from the file's third to fifth lines, or
	 * by their setters.
	 */
	private String systemSet;
	private String error;
	private String param;
	
	
	public int uploadCredentials(Context c1){
		// A null context falls back to the application context held by MessagesSetup.
		Context c = c1;
		if(c==null)
			c = MessagesSetup.getAppContext();
		
		int r = 0;
		
		// Cached values win: once both are non-empty the settings are not read again and 1 is
		// returned.
		if(user.length()>0 && password.length()>0){
			System.out.println("[" + user + "]");
			r = 1;
			return r;
		}
		
		SettingsDataSource sds = new SettingsDataSource(c);
        sds.open();
        user = sds.getSettingValByName("EMAIL_USERNAME_M");
        password = sds.getSettingValByName("EMAIL_PASSWORD_M");
        sds.close();
		
 		// Returns 1 only when both stored values are non-empty, otherwise 0.
 		if(user.length()>0 && password.length()>0){	
 			System.out.println("[" + user + "]");
			r = 1;
		}
		  
		return r;
	}


	/** The old way: reads from file, not db
	 * 
	 * @param c1
	 * @return
	 */
	public int uploadCredentialsA(Context c1){

		Context c = c1;
		if(c==null)
			c = Welcome.getAppContext();
		

		int r = 0;
		
		// Unlike uploadCredentials, a cached pair only sets the result to 1; the file is still
		// read and replaces the values.
		if(user.length()>0 && password.length()>0){
			System.out.println("[" + user + "]");
			r = 1;
		}
			
		try{
			
			String fullFileName = getActualFileName();
			
			File f = c.getFileStreamPath(fullFileName);
			// With no file, the result reflects only the cached values.
			if(!f.exists()){
				return r;
				}
			
			FileInputStream fis = c.openFileInput(fullFileName);
			InputStreamReader is = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(is);
		
			String str;
			int ii=0;
		
			// Lines map by position: 0 user, 1 password, 2 system status, 3 param, 4 error; any
			// further lines are ignored.
			while((str = br.readLine()) != null){
				if(ii==0)
					user = str;
				if(ii==1)
					password = str;
				
				if(ii==2)
					systemSet = str;
				
				
				if(ii==3)
					param = str;
				
				if(ii==4)
					error = str;
				
				ii++;
			}
			
			if(user.length()>0 && password.length()>0){
				System.out.println("[" + user + "]");
				r = 1;
				}
		}catch (Exception e){  
	    	
	    	// Any read error is dumped and the result computed so far is returned.
	    	e.printStackTrace();
			SystemUtils.dumpException(e, true);
    	}
    	
    	
		
		return r;
	}
	
	public void saveCredentialsA(String user, String password, String error){
		Context context = MessagesSetup.getAppContext();
		try {
			String actualFileName = getFileName();
			System.out.println(actualFileName);
			// MODE_PRIVATE replaces the previous file contents.
			FileOutputStream fou = context.openFileOutput(actualFileName, Context.MODE_PRIVATE);
			
			OutputStreamWriter os = new OutputStreamWriter(fou);
			
			os.write(user);
			os.write("\n");
			os.write(password);
			os.write("\n");
			// The third line is always written as "OK", which uploadCredentialsA reads into
			// systemSet.
			os.write("OK");
			os.write("\n");
			os.write(error);
			os.write("\n");
			os.write("");
			os.flush();
		    
			os.close();
			
			if(instance==null){
				instance = new MessagesEmailCredentials();
			}
			// Reloads the shared object from the file just written.
			instance.uploadCredentialsA(context);
			
			
		} catch (Exception e) {
			try {
				String dump = SystemUtils.dumpException(e);

				Log.e("SEND", dump);
			} catch (Exception e1) {
				SystemUtils.dumpException(e1,true);
			}
		}
	}
	
	
	public void saveCredentials(Context c1, String s, String p){
		
		Context c = c1;
		if(c==null)
			c = MessagesSetup.getAppContext();
	
		SettingsDataSource sds = new SettingsDataSource(c);
		sds.open(); 
		sds.writeRecord("EMAIL_USERNAME_M", s);
		sds.writeRecord("EMAIL_PASSWORD_M", p);
		sds.close();
		if(instance==null){
			instance = new MessagesEmailCredentials();
		}
		// Clearing the cache is required, since uploadCredentials would otherwise return the old
		// pair without reading the new settings.
		instance.user = "";
		instance.password = "";
		instance.uploadCredentials(c);
	}
	
	public void eraseCredentials(Context c1){
		Context c = c1;
		if(c==null)
			c = MessagesSetup.getAppContext();
		SettingsDataSource sds = new SettingsDataSource(c);
		sds.open(); 
		// Stores empty strings rather than removing the settings.
		sds.writeRecord("EMAIL_USERNAME_M", "");
		sds.writeRecord("EMAIL_PASSWORD_M", "");
		sds.close();
		// Blanks this object's cached pair so a reload reads the now-empty settings.
		user ="";
		password = "";
		if(instance==null){
			instance = new MessagesEmailCredentials();
		}
		instance.uploadCredentials(c);
	}

	
	public void eraseCredentialsA(){
		Context context = MessagesSetup.getAppContext();
		try {
			String actualFileName = getFileName();
			System.out.println(actualFileName);
			FileOutputStream fou = context.openFileOutput(actualFileName, Context.MODE_PRIVATE);
			
			OutputStreamWriter os = new OutputStreamWriter(fou);
			
			// Overwrites the file with empty lines, so a later uploadCredentialsA reads an empty
			// user and password.
			os.write("");
			os.write("\n");
			os.write("");
			os.write("\n");
			os.write("");
			os.write("\n");
			os.write("");
			os.write("\n");
			os.write("");
			os.flush();
		    
			os.close();
			user = "";
			password = "";
			if(instance==null){
				instance = new MessagesEmailCredentials();
			}
			// Reloads from the settings database, not from the file.
			instance.uploadCredentials(context);
			
		} catch (Exception e) {
			try {
								
				String dump = SystemUtils.dumpException(e);

				Log.e("SEND", dump);
			} catch (Exception e1) {
				SystemUtils.dumpException(e1,true);
			}
		}
	}
	

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSystemSet() {
		return systemSet;
	}

	public void setSystemSet(String systemSet) {
		this.systemSet = systemSet;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

}
