/*
 * Holds an e-mail user name and password loaded from the settings store under EMAIL_USERNAME and
 * EMAIL_PASSWORD. A lazily created shared instance reloads itself whenever the company-specific
 * file name derived from CompanySettings changes. The save and erase methods write the store and
 * then refresh the shared instance. Methods ending in A instead use a private per-company text
 * file of up to five lines: user, password, a status word, a parameter and error details.
 */
package com.sybedex.vbuspro;

import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class EmailCredentials {

	/**
	 * Default name, used when the company id is empty or 1.
	 */
	private static final String fileName = "credentials.txt";
	private String user = "";
	private String password = "";
	private static EmailCredentials instance = null;
	private String systemSet;
	private String error;
	private String param;
	
	/**
	 * Name the shared instance was last loaded for; getInstance compares it with getActualFileName
	 * to detect a company switch.
	 */
	private static String currentFileName = fileName;

	/**
	 * The first call creates and loads the instance. Later calls reload only when the derived name
	 * changes, e.g. company id 1 (credentials.txt) to 7 (credentials7.txt).
	 */
	public static EmailCredentials getInstance() {
		if (instance == null) {
			instance = new EmailCredentials();
			instance.uploadCredentials(null);
			currentFileName = getActualFileName();
		} else {
			String acutalFileName = getActualFileName();
			if (!acutalFileName.equals(currentFileName)) {
				// Clearing is needed because uploadCredentials skips the store read while both
				// fields are non-empty.
				instance.user = "";
				instance.password = "";
				instance.uploadCredentials(null);
				currentFileName = getActualFileName();
			}
		}
		return instance;
	}
	/**
	 * Company id 7 gives credentials7.txt; empty or 1 gives the default. Unlike getFileName, it
	 * doesn't record the result, and it needs a non-null company id.
	 */
	static String getActualFileName() {
		CompanySettings companySettings = CompanySettings.getInstance(Welcome.getAppContext());
		String companyId = companySettings.getCompanyId();
		if (companyId.length() > 0 && !companyId.equals("1")) {
			return "credentials" + companyId + ".txt";
		}
		return fileName;
	}
	static String getFileName() {
		CompanySettings companySettings = CompanySettings.getInstance(Welcome.getAppContext());
		String companyId = companySettings.getCompanyId();
		if (companyId.length() > 0 && !companyId.equals("1")) {
			currentFileName = "credentials" + companyId + ".txt";
			return currentFileName;
		}
		currentFileName = fileName;
		return currentFileName;
	}
	/**
	 * Returns 1 if both fields end up non-empty, else 0. When both are already set, it returns 1
	 * without reading, so old values persist until cleared. A null context falls back to the
	 * Welcome application context.
	 */
	public int uploadCredentials(Context context) {
		if (context == null) {
			context = Welcome.getAppContext();
		}
		if (user.length() > 0 && password.length() > 0) {
			System.out.println("[" + user + "]");
			return 1;
		}
		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		user = settingsDataSource.getSettingValByName("EMAIL_USERNAME");
		password = settingsDataSource.getSettingValByName("EMAIL_PASSWORD");
		settingsDataSource.close();
		boolean userAndPasswordSpecified = user.length() > 0 && password.length() > 0;
		return userAndPasswordSpecified ? 1 : 0;
	}
	/**
	 * Write failures are only logged. Afterwards the shared instance, not this object, is cleared
	 * and reloaded with whatever the store then holds.
	 */
	public void saveCredentials(Context ontext, String emailAddress,
			String appPassword) {
		Context context = ontext;
		if (context == null) {
			context = Welcome.getAppContext();
		}
		try {
			SettingsDataSource settingsDataSource = new SettingsDataSource(context);
			settingsDataSource.open();
			settingsDataSource.writeRecord("EMAIL_USERNAME", emailAddress);
			settingsDataSource.writeRecord("EMAIL_PASSWORD", appPassword);
			settingsDataSource.close();
		}
		catch (Exception e) {
			SystemUtils.dumpException(e);
		}
		if (instance == null) {
			instance = new EmailCredentials();
		}
		instance.user = "";
		instance.password = "";
		instance.uploadCredentials(context);
	}
    /**
     * Blanks both settings and this object's fields, then reloads the shared instance. If that is
     * another object with both fields still set, its reload returns 1 without reading.
     */
    public void eraseCredentials() {
		Context context = Welcome.getAppContext();
		try {
			SettingsDataSource settingsDataSource = new SettingsDataSource(context);
			settingsDataSource.open();
			settingsDataSource.writeRecord("EMAIL_USERNAME", "");
			settingsDataSource.writeRecord("EMAIL_PASSWORD", "");
			settingsDataSource.close();
		}
		catch (Exception e) {
			SystemUtils.dumpException(e);
		}
		user = "";
		password = "";
		if (instance == null) {
			instance = new EmailCredentials();
		}
		instance.uploadCredentials(context);
     }

	/**
	 * The first five lines fill user, password, systemSet, param and error in that order. Extra
	 * lines are ignored, and missing ones keep earlier values. Returns 1 once read, or 0 if the
	 * file can't be opened or read.
	 */
	public int uploadCredentialsA(Context appContext) {
		Context context = appContext;
		if (context == null) {
			context = Welcome.getAppContext();
		}
		try {
		    FileInputStream fis = context.openFileInput(getActualFileName()); 
	        InputStreamReader isr = new InputStreamReader(fis); 
	        BufferedReader bufferedReader = new BufferedReader(isr);
	        int lineCount = 0;
	        while (true) {
	        	String strLine = bufferedReader.readLine();
	        	if (strLine == null) {
	        		break;
	        	}
	        	if (lineCount == 0) {
	        		user = strLine;
	        	}
	        	if (lineCount == 1) {
	        		password = strLine;
	        	}
	        	if (lineCount == 2) {
	        		systemSet = strLine;
	        	}
	        	if (lineCount == 3) {
	        		param = strLine;
	        	}
	        	if (lineCount == 4) {
	        		error = strLine;
	        	}
	        	lineCount++;
	        }
	        return 1;
		}
	    catch (Exception e) {
	    	SystemUtils.dumpException(e, true);
	    	return 0;
	    }
	}

    /**
     * Overwrites the file with status OK and reloads the shared instance from it. getFileName also
     * updates currentFileName.
     */
    public void saveCredentialsA(String emailAddress, String appPassword,  String param0) {
        Context context = SetupActivity.getAppContext();
        try {
            FileOutputStream fos = context.openFileOutput(getFileName(), Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(emailAddress);
            outputStreamWriter.write("\n");
            outputStreamWriter.write(appPassword);
            outputStreamWriter.write("\n");
            outputStreamWriter.write("OK");
            outputStreamWriter.write("\n");
            outputStreamWriter.write(param0);
            outputStreamWriter.write("\n");
            outputStreamWriter.write("");
            outputStreamWriter.flush();
            outputStreamWriter.close();
	        if (instance == null) {
	        	instance = new EmailCredentials();
	        }
	        instance.uploadCredentialsA(context);
        }
        catch (Exception e) {
           try {
        	   Log.e("SEND", SystemUtils.dumpException(e));
           }
           catch (Exception ex) {
           	SystemUtils.dumpException(ex, true);
           }
        }
        return;
    }
    /**
     * Same layout with FAILED and errorDetails as the fifth line; the shared instance is not
     * reloaded.
     */
    public void saveCredentialsFaledA(String emailAddress, String appPassword, String errorDetails, String param0) {
        Context context = SetupActivity.getAppContext();
        try {
            FileOutputStream fos = context.openFileOutput(getFileName(), Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(emailAddress);
            outputStreamWriter.write("\n");
            outputStreamWriter.write(appPassword);
            outputStreamWriter.write("\n");
            outputStreamWriter.write("FAILED");
            outputStreamWriter.write("\n");
            outputStreamWriter.write(param0);
            outputStreamWriter.write("\n");
            outputStreamWriter.write(errorDetails);
            outputStreamWriter.flush();
            outputStreamWriter.close();
        }
        catch (Exception e) {
           try {
        	   Log.e("SEND", SystemUtils.dumpException(e));
           }
           catch (Exception ex) {
           	SystemUtils.dumpException(ex, true);
           }
        }
        return;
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
