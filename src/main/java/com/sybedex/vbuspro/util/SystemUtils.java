/*
 * Static helpers for an Android accounting app. They find and create storage folders, read
 * language settings from the settings database, parse delimited import text into records, read and
 * write files, build HTML from company settings and user text, log exceptions to an error file,
 * and start CSV export, import and backup. Each directory helper takes a Context that may be null:
 * getFileDir then falls back to Welcome.getAppContext(), and if no context or documents folder is
 * found, the helper calls its no-argument twin, which builds the path under
 * Environment.getExternalStorageDirectory(). Import parsing runs through processDelString, which
 * uses extractCSV for the header, extractCSVP per record, verifyAttrNamesU for column mapping,
 * addEmptyElements for padding and processDate for dates. The class holds only static final
 * fields, so calls share no mutable state.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.itextpdf.text.FontFactory;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.DbSQLiteHelper;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.view.sales.ActionAdapterA;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class SystemUtils {

	/**
	 * Scratch file name that pipeStringToFile writes into the note image folder before moving the
	 * content to its target, so overlapping calls would write the same file.
	 */
	public static final String TMP_FILE = "tmp.tmp";

	/**
	 * Top folder that the directory helpers nest their subfolders under, both inside the app
	 * documents folder and under the shared storage root.
	 */
	public static final String APPLICATION_DIRECTORY = "VBuS";

	public static final String APP_NAME = "Small Business Accounting PRO";
	public static final String APP_NAME_1 = "Small Business Accounting BUS";
	public static final String APP_NAME_0 = "Small Business Accounting FREE";

	/**
	 * ISO 639 language codes; "iw" is the older code Java uses for Hebrew, and C_CHIN_TR and
	 * C_CHIN hold the same "zh", so a code alone cannot tell those two apart.
	 */
	public static final String C_TR = "tr";
	public static final String C_HEB = "iw";
	public static final String C_CHIN_TR = "zh";
	public static final String C_CHIN = "zh";
	public static final String C_GERM = "de";
	public static final String C_ITAL = "it";
	public static final String C_SPAN = "es";
	public static final String C_FR = "fr";
	public static final String C_PORT = "pt";
	public static final String C_JAP = "ja";
	public static final String C_KORN = "ko";
	public static final String C_ARAB = "ar";
	public static final String C_RUS = "ru";
	public static final String C_MS = "ms";
	public static final String C_ID = "id";
	public static final String C_ENG = "en";
	public static final String C_NL = "nl";
	public static final String C_PL = "pl";

	/**
	 * Language display names; isAsianLanguage, isRussian, isArabic and isJapaneseLanguage compare
	 * the stored LANGUAGE setting against these exact strings, so editing one stops it matching
	 * values already saved.
	 */
	public static final String ARAB = "العربية";
	public static final String ENG = "English";
	public static final String FR = "Français";
	public static final String GERM = "Deutsch";
	public static final String ITAL = "Italiano";
	public static final String SPAN = "Español";
	public static final String CHIN = "中国的";
	public static final String CHIN_TR = "中國的";
	public static final String JAP = "日本の";
	public static final String KORN = "한국의";
	public static final String RUS = "Русский";
	public static final String HEB = "עִבְרִית";
	public static final String TR = "TÜRK";
	public static final String PORT = "Português";
	public static final String MS = "MALAY";
	public static final String ID = "BAHASA INDONESIA";
	public static final String NL = "NEDERLANDSE";
	public static final String PL = "POLSKI";

	/**
	 * Subfolder names joined under APPLICATION_DIRECTORY; ERROR_LOG is the file inside the log
	 * folder that dumpException appends to and resetErrorLog starts afresh.
	 */
	public static final String IMAGES_DIRECTORY = "Images";
	public static final String LOG_DIRECTORY = "Log";
	public static final String ERROR_LOG = "error.txt";
	public static final String HELP_DIRECTORY = "Help";

	public static final String REPORTS_DIRECTORY = "Reports";
	
	public static final String SERVER_GMAIL = "GMAIL";
	public static final String SERVER_AOL = "AOL";
	public static final String SERVER_HOTMAIL = "HOTMAIL";
	public static final String SERVER_DROPBOX = "DROPBOX";

	public static final String PHOTO_TAKEN = "photo_taken";
	/**
	 * Values for the recover argument of uploadFromCsv, where any other number does nothing;
	 * doCsvPressed passes the same values as the strings "0" and "1".
	 */
	public static final int RECOVER_DATA = 0;
	public static final int MERGE_DATA = 1;
	public static final String HTML_EMPTY = "&nbsp;";
	
	/**
	 * Returns the app's documents folder on external storage and creates it if absent. A null
	 * context is replaced by Welcome.getAppContext(). The result is null when no context exists or
	 * when the platform gives no folder, and callers then use the shared-storage path. Exceptions
	 * are printed, not thrown.
	 */
	public static File getFileDir(Context context){
		if (context == null) {
			context = Welcome.getAppContext();
		}
		if (context == null) {
			return null;
		}
		File dir = null;
		try {
			// getExternalFilesDir can return null when external storage is unavailable, which is
			// why the null check guards mkdirs.
			dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
			if (dir != null) {
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dir;
	}

	/**
	 * Returns main path where images are stored
	 */
	public static String imageDir(Context context){
		// Gives a path string ending in a separator, such as <documents>/VBuS/Images/, so callers
		// can append a file name directly. A failed mkdirs is only printed, so the returned folder
		// may not exist.
		File fileDir = getFileDir(context);
		if (fileDir == null) {
			// With no documents folder, the shared-storage form of the same path is returned; it
			// is built but not created.
			return imageDir();
		}
		String dirName = APPLICATION_DIRECTORY+File.separator+IMAGES_DIRECTORY;
		File dirFile = new File(fileDir, dirName);
		try {
			if (!dirFile.exists()) {
				boolean b = dirFile.mkdirs();
				if (!b) {
					throw new IOException("Cant able to create file");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dirFile.getAbsolutePath()+File.separator;
	}

	/**
	 * Returns path where note images are stored
	 */
	public static String imageNoteDir(Context context){
		// Same pattern as imageDir, with a NOTE subfolder. pipeStringToFile and
		// pipeStringToFileAppend also use this folder for their temp files.
		File fileDir = getFileDir(context);
		if (fileDir == null) {
			return imageNoteDir();
		}
		String dirName = APPLICATION_DIRECTORY+File.separator+IMAGES_DIRECTORY
				+File.separator+"NOTE";
		File dirFile = new File(fileDir, dirName);
		try {
			if (!dirFile.exists()) {
				boolean b = dirFile.mkdirs();
				if (!b) {
					throw new IOException("Cant able to create file");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dirFile.getAbsolutePath()+File.separator;
	}
	
	/**
	 * STOCK image folder. imageFile puts generated names here, and clearAllDirs empties it.
	 */
	public static String imageStockDir(Context context){
		File fileDir = getFileDir(context);
		if (fileDir == null) {
			return imageStockDir();
		}
		String dirName = APPLICATION_DIRECTORY+File.separator+IMAGES_DIRECTORY
				+File.separator+"STOCK";
		File dirFile = new File(fileDir, dirName);
		try {
			if (!dirFile.exists()) {
				boolean b = dirFile.mkdirs();
				if (!b) {
					throw new IOException("Cant able to create file");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dirFile.getAbsolutePath()+File.separator;
	}

	/**
	 * Opens and closes the settings database on every call and returns the stored LANGUAGE_SR
	 * code, or an empty string when that setting is not stored.
	 */
	public static String getLanguage(Context context){
		String lang = "";
		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		Setting packageSetting  = settingsDataSource.getSettingByName("LANGUAGE_SR");
		if(packageSetting!=null){
			lang = packageSetting.getValue();
		}

		settingsDataSource.close();
		return lang;
	}

	public static void setLanguageConfiguration(Context context){
		String lang = "";
		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		Setting packageSetting  = settingsDataSource.getSettingByName("LANGUAGE_SR");
		if(packageSetting!=null){
			lang = packageSetting.getValue();
		}
		settingsDataSource.close();
		// Sets the process-wide default locale as well as the resources configuration. With no
		// stored language the current locale stays in place, as in IconNavigationActivity.setLanguage
		// (a Locale with an empty language names months "M12").
		if (lang.length() == 0) {
			return;
		}
		// Locale lower-cases the language it is given, so uppercasing here still yields the same
		// language; for example, "de" becomes "DE" and then Locale stores "de".
		Locale myLocale = new Locale(lang.toUpperCase());
		Locale.setDefault(myLocale);
		// A fresh Configuration carries only the locale. updateConfiguration applies it to this
		// context's resources, while Locale.setDefault above changes formatting for the whole
		// process.
		Configuration config = new Configuration();
		config.locale = myLocale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	/**
	 * ORDER subfolder under Images, emptied by clearAllDirs along with the NOTE and STOCK folders.
	 */
	public static String imageOrderDir(Context context){
		File fileDir = getFileDir(context);
		if (fileDir == null) {
			return imageOrderDir();
		}
		String dirName = APPLICATION_DIRECTORY+File.separator+IMAGES_DIRECTORY
				+File.separator+"ORDER";
		File dirFile = new File(fileDir, dirName);
		try {
			if (!dirFile.exists()) {
				boolean b = dirFile.mkdirs();
				if (!b) {
					throw new IOException("Cant able to create file");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dirFile.getAbsolutePath()+File.separator;
	}

	/**
	 * dumpException and resetErrorLog call this with a null context, so their path comes from
	 * Welcome.getAppContext(), or from the shared-storage fallback when that is null.
	 */
	public static String logDir(Context context){
		File fileDir = getFileDir(context);
		if (fileDir == null) {
			return logDir();
		}
		String dirName = APPLICATION_DIRECTORY+File.separator+LOG_DIRECTORY;
		File dirFile = new File(fileDir, dirName);
		try {
			if (!dirFile.exists()) {
				boolean b = dirFile.mkdirs();
				if (!b) {
					throw new IOException("Cant able to create file");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dirFile.getAbsolutePath()+File.separator;
	}

	/**
	 * Location where reports are stored
	 */
	public static String reportsDir(Context context){
		File fileDir = getFileDir(context);
		if (fileDir == null) {
			return reportsDir();
		}
		String dirName = APPLICATION_DIRECTORY+File.separator+REPORTS_DIRECTORY
				+File.separator+"ORDER";
		File dirFile = new File(fileDir, dirName);
		try {
			if (!dirFile.exists()) {
				boolean b = dirFile.mkdirs();
				if (!b) {
					throw new IOException("Cant able to create file");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dirFile.getAbsolutePath()+ File.separator;
	}
	
	/**
	 * Resolves to VBuS/Reports/METADATA/ under the documents folder, or under the storage root
	 * when there is no documents folder.
	 */
	public static String reportsMetadataDir(Context context){
		File fileDir = getFileDir(context);
		if (fileDir == null) {
			return reportsMetadataDir();
		}
		String dirName = APPLICATION_DIRECTORY+File.separator+REPORTS_DIRECTORY
				+File.separator+"METADATA";
		File dirFile = new File(fileDir, dirName);
		try {
			if (!dirFile.exists()) {
				boolean b = dirFile.mkdirs();
				if (!b) {
					throw new IOException("Cant able to create file");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dirFile.getAbsolutePath()+ File.separator;
	}

	/**
	 * The Help folder sits directly under VBuS, not under Reports, even though the method name
	 * says reports.
	 */
	public static String reportsHelpDir(Context context){

		File fileDir = getFileDir(context);
		if (fileDir == null) {
			return reportsHelpDir();
		}
		String dirName = APPLICATION_DIRECTORY+File.separator+HELP_DIRECTORY;
		File dirFile = new File(fileDir, dirName);
		try {
			if (!dirFile.exists()) {
				boolean b = dirFile.mkdirs();
				if (!b) {
					throw new IOException("Cant able to create file");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dirFile.getAbsolutePath()+ File.separator;
	}

	/**
	 * Returns the shared-storage images folder. It creates the folder only when
	 * checkRootImagesDirectory finds none, and it ignores the mkdirs result, so the File returned
	 * may not exist.
	 */
	public static File getRootImagesDirectory(){
		File imagesDirectory = null;
		imagesDirectory = checkRootImagesDirectory();
		if(imagesDirectory==null){
			imagesDirectory = new File(Environment.getExternalStorageDirectory()+File.separator
					+APPLICATION_DIRECTORY+File.separator
					+IMAGES_DIRECTORY+File.separator);
			imagesDirectory.mkdirs();
		}
		return imagesDirectory;
	}

	/**
	 * With a usable context, it first looks for the images folder under the documents folder. If
	 * that folder does not exist, the shared-storage images folder is created and returned instead
	 * of the documents one.
	 */
	public static File getRootImagesDirectory(Context context){
		File imagesDirectory = null;
		if(context ==null){
			context = Welcome.getAppContext();
		}
		if(context==null){
			return getRootImagesDirectory();
		}
		imagesDirectory = checkRootImagesDirectory(context);
		if(imagesDirectory==null){
			imagesDirectory = new File(Environment.getExternalStorageDirectory()+File.separator
					+APPLICATION_DIRECTORY+File.separator
					+IMAGES_DIRECTORY+File.separator);
			imagesDirectory.mkdirs();
		}
		return imagesDirectory;
	}

	/**
	 * Only checks whether the folder exists and never creates it; the result is null when the
	 * folder is absent.
	 */
	public static File checkRootImagesDirectory(){
		File imagesDirectory = new File(Environment.getExternalStorageDirectory()+File.separator
				+APPLICATION_DIRECTORY+File.separator
				+IMAGES_DIRECTORY+File.separator);
		if(imagesDirectory.exists()){
			return imagesDirectory;
		}
		return null;
	}

	/**
	 * Same check under the documents folder. When getFileDir gives null, it falls back to the
	 * shared-storage check.
	 */
	public static File checkRootImagesDirectory(Context context){
		File imagesDirectory = null;
		File fileDir = getFileDir(context);
		if (fileDir == null) {
			return checkRootImagesDirectory();
		}
		imagesDirectory = new File(fileDir,  APPLICATION_DIRECTORY+File.separator
				+IMAGES_DIRECTORY+File.separator);
		if(imagesDirectory.exists()){
			return imagesDirectory;
		}
		return null;
	}

	/**
	 * With no name, a name is generated in the stock image folder from the date and time down to
	 * milliseconds, e.g. IMG_20240105_093007123.jpg. Two calls in the same millisecond get the
	 * same file.
	 */
	public static File imageFile(String filename){
		File imageFile = null;
		if(filename==null || filename.length()==0){
			
			SystemUtils.getRootImagesDirectory(null);
			
			File stockImagesDirectory = new File(SystemUtils.imageStockDir(null));
			if(!stockImagesDirectory.exists()){
				stockImagesDirectory.mkdirs();
			}
			
			SimpleDateFormat iSdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
			
			String fname = "IMG_" + iSdf.format(new Date()) + ".jpg";
			imageFile	= new File(stockImagesDirectory, fname);
		}
		else{
			// A non-empty name is used as a path exactly as given; nothing is created and the file
			// is not checked.
			imageFile = new File(filename);
		}
		return imageFile;
	}

	/**
	 * Keeps the first six characters, so "Electronics" becomes "Electr" and "Tools" stays as it
	 * is. A null name throws NullPointerException.
	 */
	public static String abbreviateCat(String fullName){
		String shortCat = fullName;
		if(fullName.length()>6){
			shortCat = fullName.substring(0, 6);
		}

		return shortCat;
	}
	
	/**
	 * Shared-storage fallback, <external storage>/VBuS/Images/. It only builds the string and
	 * creates nothing, as do the other no-argument path methods below.
	 */
	public static String imageDir(){
		return Environment.getExternalStorageDirectory()+File.separator+APPLICATION_DIRECTORY+
				File.separator+IMAGES_DIRECTORY+File.separator;
	}
	
	public static String imageNoteDir(){
		return Environment.getExternalStorageDirectory()+File.separator+APPLICATION_DIRECTORY+
				File.separator+IMAGES_DIRECTORY+File.separator+"NOTE"+File.separator;
	}
	
	public static String imageStockDir(){
		return Environment.getExternalStorageDirectory()+File.separator+APPLICATION_DIRECTORY+
				File.separator+IMAGES_DIRECTORY+File.separator+"STOCK"+File.separator;
	}
	
	public static String imageOrderDir(){
		return Environment.getExternalStorageDirectory()+File.separator+APPLICATION_DIRECTORY+
				File.separator+IMAGES_DIRECTORY+File.separator+"ORDER"+File.separator;
	}
	
	public static String logDir(){
		return Environment.getExternalStorageDirectory()+File.separator+APPLICATION_DIRECTORY+
				File.separator+LOG_DIRECTORY+File.separator;
	}
	
	/**
	 * Mirrors reportsDir(Context): the leaf is Reports/ORDER/ here as well.
	 */
	public static String reportsDir(){
		return Environment.getExternalStorageDirectory()+File.separator+APPLICATION_DIRECTORY+
				File.separator+REPORTS_DIRECTORY+File.separator+"ORDER"+File.separator;
	}
	
	public static String reportsMetadataDir(){
		return Environment.getExternalStorageDirectory()+File.separator+APPLICATION_DIRECTORY+
				File.separator+REPORTS_DIRECTORY+File.separator+"METADATA"+File.separator;
	}
	
	public static String reportsHelpDir(){
		return Environment.getExternalStorageDirectory()+File.separator+APPLICATION_DIRECTORY+
				File.separator+HELP_DIRECTORY+File.separator;
	}
	
	/**
	 * Deletes the plain files one level deep, then the folder itself. File.delete fails on a
	 * non-empty folder, so if any subfolder holds content, that subfolder and the parent stay.
	 * Failed deletes are ignored.
	 */
	public static void clearTheDirectory(String dirPath){
		File dirFile = new File(dirPath);
		if(dirFile !=null){
			
			if(dirFile.exists()){
				File[] files = dirFile.listFiles();
				if(files!=null){
					File sFile;
					for(int i = 0; i < files.length; i++){
						sFile = files[i];
						if(sFile.exists()){
							sFile.delete();
						}
					}
				}
			}
			dirFile.delete();
		}
	}
	
	/**
	 * Each path lookup with a null context first creates its folder, and clearTheDirectory then
	 * removes it, so all three folders are gone until a later lookup recreates them.
	 */
	public static void clearAllDirs(){
		clearTheDirectory(imageNoteDir(null));
		clearTheDirectory(imageStockDir(null));
		clearTheDirectory(imageOrderDir(null));
	}

	/**
	 * Parses with Commons CSV's EXCEL format: comma separator, double-quote quoting, and a doubled
	 * quote as escape. Fields of all records are flattened into one array, so text with a line
	 * break yields the fields of every line in sequence. For example, a,"b,c",d gives [a, b,c, d],
	 * and x,y, gives [x, y, ""].
	 */
	public static String[] extractCSVP(String inpStr){
        Vector<String> csvv = new Vector<String>();

        try {
            // The input string is parsed as a whole; each failure is logged through dumpException,
            // which also appends it to the error log file.
            Iterable<CSVRecord> records = CSVParser.parse(inpStr, CSVFormat.EXCEL);
            for (CSVRecord record : records) {
                for(String s:record){
                    csvv.add(s);
                }
            }
            return csvv.toArray(new String[]{});
        }
        catch(Exception e) {
            Log.d("SEND", SystemUtils.dumpException(e));
            // On any parse error it falls back to the hand-written splitter with a comma
            // separator, and turns back into commas the "_" it put for the quoted commas.
            String[] vals = extractCSV(inpStr, ",");
            for (int i = 0; i < vals.length; i++) {
                vals[i] = vals[i].replaceAll("_", ",");
            }
            return vals;
        }
    }

    /**
     * Splits one line by separator. First, every "..." pair loses its quotes and has its commas
     * replaced by "_", so a,"b,c",d becomes a,b_c,d before splitting. The limit -1 keeps trailing
     * empty fields, so "a,b," gives [a, b, ""]. Any separator other than "|" is passed to split as
     * a regular expression, so it must not contain regex metacharacters.
     */
    public static String[] extractCSV(String inputStr, String separator){
		String inpStr = new String(inputStr);
		Vector<String> csvv = new Vector<String>();
		String[] outStr = {null};
		int strLen = inpStr.length();

		int idx = inpStr.indexOf('\"');
		if(idx>-1){
			// text contains separator like comma
			Vector<String> vss = new Vector<String>();
			// The reluctant match pairs quotes from left to right, and a quote left without a
			// partner stays in the text.
			Pattern pp = Pattern.compile("\"(.*?)\"");
			Matcher mm = pp.matcher(inpStr);
			int currIdx = 0; // with this I prevent to find already found substring
			while(mm.find(currIdx)){
				int ss = mm.start();
				int ee = mm.end();
				if(currIdx!=ss){
					vss.add(inpStr.substring(currIdx, ss));
				}
				vss.add(inpStr.substring(ss, ee).replaceAll("\"","").replaceAll(",","_")); // value inside "..." doesn't need any processing in future, convert its separators into something that will not be recognised as separator.
				currIdx = ee;
			}
			if(currIdx != strLen){
				vss.add(inpStr.substring(currIdx, strLen));
			}
			String tmpStr = "";
			for(String sss:vss){
				tmpStr	= tmpStr+sss;
			}
			inpStr = tmpStr;
		}
		// Reached only when a quote character remains after the pairing step above. A field that
		// starts with a quote is joined with the following pieces until a piece ends with a quote.
		if(separator.equals(",") && inpStr.indexOf("\"")!=-1){
			// text contains comma inside text and " at the same time.
			String[] temp = inpStr.split(",");
			for(int i=0; i<temp.length; i++){
				if(!temp[i].startsWith("\"")){
					csvv.add(temp[i]);
					continue;
				}
				String quotedField="";
				while(!temp[i].endsWith("\"")){
					quotedField = quotedField+temp[i];
					i++;
				}
				csvv.add((quotedField+separator+temp[i]).replaceAll("\"", ""));
			}
			// toArray fills the one-slot outStr only when at most one field was collected;
			// otherwise it allocates a new array of the right size.
			outStr = csvv.toArray(outStr);
			return outStr;
		}
		// "|" means alternation in a regex, so it must be escaped for split to treat it as a
		// literal character.
		if(separator.equals("|")){
			outStr = inpStr.split("\\|", -1);
		}
		else{
			outStr = inpStr.split(separator, -1);
		}
		return outStr;
	}
	
	/**
	 * Registers a font with iText's FontFactory from ProcessReport.metadataDirName. If the font is
	 * already cached there, it is registered without copying. Otherwise it is copied from the app
	 * assets first. The result is null when the asset cannot be opened or copied, and the error is
	 * logged.
	 */
	public static File compileFont(Context context, String fontName){
		File fontFile = new File(ProcessReport.metadataDirName, fontName);
		if(fontFile.exists()){
			FontFactory.register(fontFile.getAbsolutePath());
			return fontFile;
		}
		try {
			InputStream iss = context.getAssets().open(fontName);
			File directory = new File(ProcessReport.metadataDirName);
			if(!directory.exists()){
				directory.mkdirs();
			}
			OutputStream oss = new FileOutputStream(fontFile);
			Utils.copyStream(iss, oss);
			FontFactory.register(fontFile.getAbsolutePath());
			return fontFile;
		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
			return null;
		}
		
	}
	
	/**
	 * For each wanted name in values, finds the index of the first header in fields with the same
	 * trimmed name, ignoring case, or -1 if there is none. For example, fields [ID, NAME] and
	 * values [name, PHONE] give [1, -1]. With null values, the result is the identity mapping 0 to
	 * n-1.
	 */
	public static Vector verifyAttrNamesU(Vector fields, Vector values){
		Vector<Integer> outV = new Vector<Integer>();
		if(values != null){
			for(int j=0; j< values.size(); j++){
				String att = ((String)values.elementAt(j)).trim();
				int indx = -1;
				for(int k=0; k<fields.size(); k++){
					if(att.equalsIgnoreCase(((String)fields.elementAt(k)).trim())){
						indx = k;
						break;
					}
				}
				outV.add(new Integer(indx));
			}
		}else{
			for(int j=0; j< fields.size(); j++){
				outV.add(new Integer(j));
			}
		}
		return outV;
	}
	

	/**
	 * Parses one table block of an import text. The line at recStart names the table, the next
	 * line is the header, and the following lines are records, up to a line starting with
	 * TABLENAME:. The result is a Vector of Hashtables, one per record, mapping each output key to
	 * its value. It is null when recStart is at or beyond the line count. The caller's tName
	 * vector is cleared and receives the table name.
	 */
	public static Vector processDelString(String delString, Vector attNames, String sep, Integer recStartIndex, Vector tName) throws Exception{
		Vector dataInp = new Vector();
		String[] valLines = delString.split("\n");
		int recStart = 0;
		if(recStartIndex!=null){
			recStart = (recStartIndex).intValue();
		}
		if(valLines.length<=recStart){
			recStartIndex = new Integer(-1);
			return null;
		}
		String tableName = "";
		// The second space-separated token, with commas removed, is the table name. For example,
		// "TABLENAME: orders," splits into "TABLENAME:" and "orders,", giving "orders".
		String[] fst = valLines[recStart].split(" ");
		if(fst.length>1){
			tableName = new String(fst[1].trim());
		}
		tableName = tableName.replaceAll(",", ""); 
		tName.clear();
		tName.add(tableName);
				
		Vector values = null;
		// For these two tables a fixed key list replaces the header, so only those columns are
		// kept, and a listed name missing from the header maps to "". A non-null attNames passed
		// by the caller is cleared and refilled here.
		if(tableName.equalsIgnoreCase("AccountInfo")){
			if(attNames==null) attNames = new Vector();
			attNames.clear();
			attNames.add("Account_Number");
			attNames.add("Account_Name");
			attNames.add("Classification");
			attNames.add("Account_Type");
			attNames.add("Opening_Balance");
			attNames.add("Current_Balance");
			attNames.add("Description");
			attNames.add("Account_Linked");
			values = attNames;
		}
		else if(tableName.equalsIgnoreCase("accPaymentHeader")){
			if(attNames==null) attNames = new Vector();
			attNames.clear();
			attNames.add("NAME");
			values = attNames;
		}
		// The header must be on the line right after the table line; with no such line, the array
		// index goes out of range.
		String[] fieldNames = SystemUtils.extractCSV(valLines[recStart+1], sep); 
		Vector fields = new Vector();
		String strTmp;
		for(int i=0; i< fieldNames.length; i++){
			strTmp = fieldNames[i].trim();
			// Header names are uppercased except companyName, which keeps its case, so with the
			// default keys a row holds entries such as "ORDERID" next to "companyName".
			if(!strTmp.equalsIgnoreCase("companyName")){
				strTmp = strTmp.toUpperCase();
			}
			fields.add(strTmp);
		}
		
		if(values==null){
			values = fields;
		}
		Vector valuesNum = SystemUtils.verifyAttrNamesU(fields, values);
		int lenFlds = fields.size();
		int lenValues = valuesNum.size();
		int indEn = recStart+2;
		int el;
		for(int i=indEn; i<valLines.length; i++){
			String nextRec = valLines[i];
			if(nextRec.startsWith("TABLENAME:")){ // deal with another table
				indEn = i;
				recStartIndex = new Integer(indEn);
				break;
			}
			// The added trailing comma makes the parser return one extra empty field, which
			// addEmptyElements trims off. For example, with header ID,NAME, the row "1,Bob"
			// becomes "1,Bob," and parses to [1, Bob, ""], which is cut to [1, Bob]; the row "1"
			// becomes [1, ""] and already has two fields.
			if(!nextRec.endsWith(",")){
				nextRec = nextRec+",";
			}
			String[] vals = SystemUtils.extractCSVP(nextRec);
			if(vals.length != lenFlds){
				vals = SystemUtils.addEmptyElements(vals, lenFlds);
			}
			Hashtable ht = new Hashtable();
			for(int i1=0; i1<lenValues; i1++){
				el = ((Integer)valuesNum.elementAt(i1)).intValue();
				String val = "";
				// A wanted key with no matching header column stays "" instead of reading from
				// vals.
				if(el !=-1){
					val = vals[el];
				}
				// Every value passes through processDate, so slash-separated dates are normalized
				// and other text is kept as it is.
				String dtStr = processDate(val);
				
				ht.put(values.elementAt(i1), dtStr);
			}
			dataInp.add(ht);
		}
		
		return dataInp;
	}

	/**
	 * Returns an array of exactly numberOfElements entries, cutting extra entries or padding with
	 * "". For example, ([a,b,c], 2) gives [a, b] and ([a], 3) gives [a, "", ""]. A count of zero
	 * or less gives an empty array.
	 */
	public static String[] addEmptyElements(String[] vals, int numberOfElements){
		Vector<String> vs = new Vector<String>();
		int cnt = 0;
		for(String s:vals){
			if(cnt>=numberOfElements){
				break;
			}
			vs.add(s);
			cnt++;
		}
		int outSize = vs.size();
		if(outSize < numberOfElements){
			for(int k=0; k<numberOfElements-outSize; k++){
				vs.add("");
			}
		}
		
		return vs.toArray(new String[]{});
	}
	
	/**
	 * 
	 * @param attr string containing date or other values
	 * @return for date string return date in the format of Utils.simpleDateFormat, if date is incorrect it remains unchanged
	 */
	public static String processDate(String attr){
		String normDate = attr;
		// matches needs the whole string to fit and exactly two middle digits, so "5/1/2024" is
		// returned unchanged while "05/01/2024" is parsed.
		if(attr.matches("\\d+/\\d\\d/\\d+")){
			// possible date in format 29/12/2014
			SimpleDateFormat sdfEU = new SimpleDateFormat("d/MM/yyyy");
			// The day-first format is strict, so a year-first string such as "2014/12/29" fails
			// it, because 2014 is no valid day. It then falls through to the year-first format,
			// which is lenient and gives the same date.
			sdfEU.setLenient(false);
			SimpleDateFormat sdfIN = new SimpleDateFormat("yyyy/MM/d");
			SimpleDateFormat sdfOut = Utils.simpleDateFormat;
			
			Date dd = null;
			try {
				dd = sdfEU.parse(attr);
				normDate = sdfOut.format(dd);
			} catch (Exception e) {
				try {
					dd = sdfIN.parse(attr);
					normDate = sdfOut.format(dd);
				} catch (Exception e2) {
					// nothing to do
				}
				
			}
		}
		return normDate;
	}

	
	/**
	 * Reads the whole file into memory and decodes it as ISO-8859-1, which maps each byte to
	 * exactly one char, so any byte content survives the round trip.
	 */
	public static String pipeFileToString(File filename) throws FileNotFoundException, UnsupportedEncodingException, IOException{
		InputStream is = new FileInputStream(filename);
		byte[] buffer = new byte[1024];
		int count;
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}

		byte[] buf = os.toByteArray();

		return new String(buf,"iso-8859-1");

	}

	/**
	 * Same whole-file read, decoded as UTF-8; the String constructor turns malformed byte
	 * sequences into replacement characters instead of failing.
	 */
	public static String pipeFileToStringUTF(File filename) throws FileNotFoundException, UnsupportedEncodingException, IOException{
		InputStream is = new FileInputStream(filename);
		byte[] buffer = new byte[1024];
		int count;
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}

		byte[] buf = os.toByteArray();

		return new String(buf,"UTF-8");

	}


	/**
	 * new String(byte[]) uses the platform default charset, which is UTF-8 on Android, not ASCII
	 * specifically.
	 */
	public static String pipeFileToStringASCII(File filename) throws FileNotFoundException, UnsupportedEncodingException, IOException{
		InputStream is = new FileInputStream(filename);
		byte[] buffer = new byte[1024];
		int count;
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
		is.close();
		byte[] buf = os.toByteArray();

		return new String(buf);

	}

	/**
	 * Reads the stream to its end and decodes it as ISO-8859-1. The stream is not closed here, so
	 * the caller still owns it.
	 */
	public static String pipeStreamToString(InputStream is) throws Exception{
		byte[] buffer = new byte[1024];
		int count;
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}

		byte[] buf = os.toByteArray();

		return new String(buf,"iso-8859-1");

	}

	/**
	 * Writes the string as UTF-8 to the shared temp file in the note folder, then moves it onto
	 * the target. With a null target, the content stays only in that temp file.
	 */
	public static void pipeStringToFile(File filename, String strVal) throws Exception{
		File imgDir = new File(SystemUtils.imageNoteDir(null));
		if(!imgDir.exists()){
			imgDir.mkdirs();
		}
		File temp = new File(imgDir.getAbsolutePath(), TMP_FILE);


		OutputStream os = new FileOutputStream(temp);
		
		InputStream is = new ByteArrayInputStream(strVal.getBytes("UTF-8"));

		pipeStream(is, os);
		os.close();
		is.close();
		if(filename!=null){
			SystemUtils.moveFile(temp, filename);
		}

	}

	/**
	 * When append is true, the UTF-8 bytes go to the end of the file. Otherwise the new text is
	 * placed in front of the existing content. For example, a file holding "B" and strVal "A" end
	 * up as "AB". That branch opens the target for reading, so the target must already exist
	 * there.
	 */
	public static void pipeStringToFileAppend(File filename, String strVal, boolean append) throws Exception{
		if(append){
			OutputStream os = new FileOutputStream(filename, true);
			
			InputStream is = new ByteArrayInputStream(strVal.getBytes("UTF-8"));

			pipeStream(is, os);
			os.close();
			is.close();
		}
		else{
			File imgDir = new File(SystemUtils.imageNoteDir(null));
			if(!imgDir.exists()){
				imgDir.mkdirs();
			}
			File temp = new File(imgDir.getAbsolutePath(), "tmpF.tmp");
			SystemUtils.pipeStringToFile(temp, strVal);
			
			OutputStream os = new FileOutputStream(temp, true);
			InputStream is = new FileInputStream(filename);
			
			pipeStream(is, os);
			os.close();
			is.close();
			SystemUtils.moveFile(temp, filename);
		}

	}

	
	/**
	 * Copies until read returns 0 or -1 and leaves both streams open for the caller.
	 */
	public static void pipeStream(InputStream is, OutputStream os) throws Exception{
		byte[] buffer = new byte[1024];
		int count = 0;
		while(( count = is.read(buffer))>0){
			os.write(buffer, 0, count);
		}
		
	}

	/**
	 * renameTo can fail, for example across file systems, so the fallback copies the file and
	 * deletes the original. Errors are only printed, so the caller is not told when the move
	 * fails.
	 */
	public static void moveFile(File originalFile, File fileName){
		try{
			boolean success = originalFile.renameTo(fileName);
			if (!success) {
				copyFile(originalFile, fileName);
				originalFile.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads at most lenLimit lines. It returns the first line containing checkString, or the first
	 * line when checkString is null. With no match within the limit, it returns the last line
	 * read. At end of file, readLine gives null, indexOf then throws, and the caught exception
	 * leaves null as the result. RandomAccessFile.readLine turns each byte into one char.
	 */
	public static String readLine(File filename, String checkString, int lenLimit){
		String result = "";
		try{
			RandomAccessFile rF = new RandomAccessFile(filename, "r");
			int i = 0;
			while(result!=null && i < lenLimit){
				i++;
				result = rF.readLine();
				if(checkString==null || result.indexOf(checkString)>-1){
					break;
				}
				
			}
		}
		catch(Exception e){
			Log.d("SEND", SystemUtils.exceptionMessage(e));
		}
		return result;
	}
	
	
	/**
	 * Overwrites outputFile with a byte-for-byte copy of inpFile.
	 */
	public static void copyFile(File inpFile, File outputFile) throws Exception{
		InputStream is = new FileInputStream(inpFile);
		byte[] buffer = new byte[1024];
		int count;

		OutputStream os = new FileOutputStream(outputFile); 
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
		os.close();

	}
	
	/**
	 * Exchange sort in place, O(n²). compareTo is case-sensitive, so "B" sorts before "a".
	 * Multiplying by remote = -1 flips each comparison for descending order. The same vector is
	 * returned.
	 */
	public static Vector<String> sortVector(Vector<String> vs, boolean ascending){
		int remote = -1;
		if(ascending){
			remote = 1;
		}
		for (int i = 0; i < vs.size(); i++) {
			int i2 = i + 1;
			for (int j = i2; j < vs.size(); j++) {
				if ( (vs.elementAt(j).compareTo(vs.elementAt(i)) * remote) < 0) {
					String temp = vs.elementAt(i);
					vs.setElementAt(vs.elementAt(j), i);
					vs.setElementAt(temp, j);
				}
			}
		}
		return vs;
	}

	/**
	 * Sorts keys in descending order and moves each value with its key; pairs beyond the shorter
	 * vector are dropped. Each output entry is [value, key]. For example, keys [b,a,c] with values
	 * [2,1,3] give [[3,c],[2,b],[1,a]]. The input vectors are not changed because the sort works
	 * on array copies.
	 */
	public static Vector<Vector<String>> sortVector(Vector<String> keyV, Vector<String> valV){
		Vector<Vector<String>> outV = new Vector<Vector<String>>();
		String[] keys = keyV.toArray(new String[0]);
		String[] vals = valV.toArray(new String[0]);
		int len = Math.min(keys.length, vals.length);
		for (int i = 0; i < len; i++) {
			int i2 = i + 1;
			for (int j = i2; j < len; j++) {
				if ( (keys[i].compareTo(keys[j])) < 0) {
					String temp = keys[i];
					keys[i] = keys[j];
					keys[j] = temp;
					temp = vals[i];
					vals[i] = vals[j];
					vals[j] = temp;
				}
			}
		}
		for(int k=0; k<len; k++){
			Vector<String> one = new Vector<String>();
			one.add(vals[k]);
			one.add(keys[k]);
			outV.add(one);
		}
		return outV;
	}
	
	/**
	 * A number from 0 to 999999 as decimal text, with no zero padding, so lengths vary and repeats
	 * are possible.
	 */
	public static String randomString(){
		return Integer.toString((int)(Math.random()*1000000));
	}

	/**
	 * A number from 0 to 9999 as decimal text, with no padding.
	 */
	public static String randomS(){
		return Integer.toString((int)(Math.random()*10000));
	}
	
	/**
	 * Fills placeholder tokens in an HTML template from the company settings. Replacements run one
	 * after another, so text inserted earlier is still searched by later tokens. For example, a
	 * company name containing "FAX" would get the fax value put inside it. Empty phone, fax or
	 * email values get no label.
	 */
	public static String fillReportHeader(Context context, String fileIn, String docType){
		CompanySettings cs = CompanySettings.getInstance(context);
		String fileOut = fileIn;
		// replace inserts each value literally, so a "$" or "\" in a company value is kept as
		// it is.
		fileOut = fileOut.replace("COMPANY_NAME", cs.getCmpName());
		// Must run before DOCUMENT_TYPE is filled in, because afterwards the div text would no
		// longer match.
		if(SetupInvoiceCaptions.isOrientalLanguage(context)){
			fileOut = fileOut.replace("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
		}
		String accCurr = cs.getAccountingCurrency();
		if(accCurr !=null && accCurr.length() > 0){
			// For example, "Invoice" with accounting currency "EUR" becomes "Invoice (EUR)".
			docType = docType+" ("+accCurr+")";
		}
		
		fileOut = fileOut.replace("DOCUMENT_TYPE", docType);
		fileOut = fileOut.replace("ACN", cs.getCmpId());
		fileOut = fileOut.replace("COMPANY_ABN", cs.getCmpIdSecond());
		String phone = cs.getCmpPhone();
		if(phone !=null && phone.length()>0){
			phone = "Phone: "+phone;
		}
		fileOut = fileOut.replace("PHONE", phone);
		String fax = cs.getCmpFax();
		if(fax !=null && fax.length()>0){
			fax = "Fax: "+fax;
		}
		fileOut = fileOut.replace("FAX", fax);
		String email = cs.getCmpEmail();
		if(email !=null && email.length()>0){
			email = "Email: "+email;
		}
		fileOut = fileOut.replace("EMAIL", email);
		fileOut = fileOut.replace("ADDRESS", cs.getCmpAddress());
		fileOut = fileOut.replace("PAGE_FOOTER", cs.getInvoiceFooter());
		fileOut = fileOut.replace("COMMENT_TEXT", cs.getInvoiceMemo());
		
		return fileOut;
	}

	/**
	 * Returns the first non-empty value for the key, taking the maps in list order, or null if
	 * none has one. A null list throws.
	 */
	public static String getValueForArrayList(ArrayList<HashMap<String, String>> arrayL, String key){
		String value = null;
		
		for(HashMap<String, String> map:arrayL){
			value = (map.get(key));
			if(value !=null && value.length()>0){
				return value;
			}
		}
		return null;
	}

	/**
	 * Returns the stack trace as text without writing it to the error log, unlike dumpException.
	 */
	public static String exceptionMessage(Exception e){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream str = new PrintStream(baos);
		e.printStackTrace(str);
		
		return baos.toString();
	}
	
	///////////////////////// ERROR LOG
	public static String dumpException(Exception ex){
		// Logs to the error file with console output off.
		return dumpException(ex, false);
	}
	
	/**
	 * Error overload, for example for OutOfMemoryError. There is no try block here, so an
	 * exception from finding the log folder or appending reaches the caller.
	 */
	public static String dumpException(Error ex, boolean print2Console){
		if (ex==null)
			return "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream str = new PrintStream(baos);
		ex.printStackTrace(str);
		String s0 = baos.toString();

		// append device time
		s0 = "["+new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())+"]\n" + s0 + "\n==========================\n";

		// Each entry starts with a bracketed timestamp to the minute, then the trace and a line of
		// equals signs, and is appended to error.txt in the log folder.
		File f = new File(SystemUtils.logDir(null));
		if(!f.exists()){
			f.mkdirs();
		}
		File f0 = new File(f, ERROR_LOG);
		Utils.appendToTheFile(f0, s0);
		
		try{
			baos.close();
		}catch(Exception e){
			// nothing to do
		}
		
		if(print2Console){
			System.out.println(s0);
		}
		
		return s0;
	}
	
	/**
	 * Everything is inside a try block, so a failure while logging is printed and the string built
	 * so far is returned. A null exception gives "" and nothing is logged.
	 */
	public static String dumpException(Exception ex, boolean print2Console){
		String s0 ="";
		if (ex==null)
			return s0;
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream str = new PrintStream(baos);
			ex.printStackTrace(str);
			s0 = baos.toString();

			// append device time
			s0 = "["+new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())+"]\n" + s0 + "\n==========================\n";

			File f = new File(SystemUtils.logDir(null));
			if(!f.exists()){
				f.mkdirs();
			}
			File f0 = new File(f, ERROR_LOG);
			Utils.appendToTheFile(f0, s0);
			if(print2Console){
				System.out.println(s0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return s0;
	}

	/**
	 * Builds newline-led lines with the kernel version, API level, device and model, with no file
	 * access.
	 */
	public static String getSystemInfo(){
		String s0 = "";
		
		s0 += "\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";

		s0 += "\n OS API Level: " + Build.VERSION.SDK_INT;

		s0 += "\n Device: " + android.os.Build.DEVICE;

		s0 += "\n Model (and Product): " + android.os.Build.MODEL+" ("+android.os.Build.PRODUCT + ")\n";
		
		return s0;
	}
	
	/**
	 * Starts a fresh error log: deletes error.txt, then writes a header line with the time, the
	 * app version name and the API level, and later dumpException entries append below it. If the
	 * package lookup fails, the version name stays empty.
	 */
	public static void resetErrorLog(Context ctx){
		File f = new File(SystemUtils.logDir(null));
		if(!f.exists()){
			f.mkdirs();
		}
		File f0 = new File(f, ERROR_LOG);
		
		if(f0.exists()){
			f0.delete(); // reset error log
		}
		
		LicenseUtils.getSystemId(ctx);
		
		
		String ver = "";
		String sdkLevel = "";
		
		//-- Get the current version.
		try {
			ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0 ).versionName;
		} catch ( Exception e ) {
			// nothing
		}
		
		String androidVer = android.os.Build.VERSION.RELEASE;
		sdkLevel =  "Android: "+Build.VERSION.SDK_INT+ " ("+androidVer +")";
		
		String s0 = "["+new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())+"] ["+ver+"] ["+sdkLevel+"]\n==========================\n";
		
		Utils.pipeStringToFile(f0, s0);
	}
	
	/**
	 * Returns "Android SDK: <API level> (<release>)".
	 */
	public static String getAndroidVersion(){
		String androidVer = android.os.Build.VERSION.RELEASE;
		String sdkLevel =  "Android SDK: "+Build.VERSION.SDK_INT+ " ("+androidVer +")";
		
		return sdkLevel;
	}
	
	/**
	 * Deletes the whole cache folder, including the folder itself; errors are logged, not thrown.
	 */
	public static void trimCache(Context context) {
	      try {
	         File dir = context.getCacheDir();
	         if (dir != null && dir.isDirectory()) {
	            deleteDir(dir);
	         }
	      } catch (Exception e) {
	    	  Log.e("SEND", SystemUtils.exceptionMessage(e));
	      }
	   }

	/**
	 * Deletes depth first and stops at the first failure, leaving the rest in place. It returns
	 * true only when dir itself was deleted. A plain file is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
	      if (dir != null && dir.isDirectory()) {
	         String[] children = dir.list();
	         for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	               return false;
	            }
	         }
	      }

	      // The directory is now empty so delete it
	      return dir.delete();
	}

	public static String emailSignatureHTML(Context context){
		CompanySettings cs = CompanySettings.getInstance(context);
		String signature ="";
		String cName = cs.getCmpName().trim();
		if(cName != null && cName.length() > 0){
			signature+="<b>"+cName+"</b><br/>";
		}
		String aCN = cs.getCmpId().trim();
		if(aCN != null && aCN.length() > 0){
			signature+=""+aCN+"<br/>";
		}
		String cPh = cs.getCmpPhone().trim();
		if(cPh != null && cPh.length() > 0){
			signature+="Phone: "+cPh+"<br/>";
		}
		String cFa = cs.getCmpFax().trim();
		if(cFa != null && cFa.length() > 0){
			signature+="Fax:  "+cFa+"<br/>";
		}
		String cEm = cs.getCmpEmail().trim();
		if(cEm != null && cEm.length() > 0){
			signature+="Email:  <a href=mailto:"+cEm+">"+cEm+"</a><br/>";
		}
		String cWeb = cs.getWebUrl().trim();
		if(cWeb != null && cWeb.length() > 0){
			if(!cWeb.startsWith("http")){
				cWeb = "http://"+cWeb;
			}
			signature+="WWW:  <a href="+cWeb+">"+cWeb+"</a><br/>";
		}
		
		if(signature.length() > 0){
			signature = "<br />_________________________________<br/>"+signature;
		}
		return signature;
	}
	

	/**
	 * True when the stored LANGUAGE display name is one of CHIN, JAP, KORN, ARAB or RUS; CHIN_TR
	 * is not in the list. This opens and closes the database on every call.
	 */
	public static boolean isAsianLanguage(Context context){
		boolean isAsian = false;
		SettingsDataSource  settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		String varVat = null;
		Setting packageSetting  = settingsDataSource.getSettingByName("LANGUAGE");
		if(packageSetting!=null){
			varVat = packageSetting.getValue();
		}
		else{
			varVat ="";
		}
		
		isAsian = varVat.equals(SystemUtils.CHIN) || 
				varVat.equals(SystemUtils.JAP) ||
				varVat.equals(SystemUtils.KORN) ||
				varVat.equals(SystemUtils.ARAB) ||  
				varVat.equals(SystemUtils.RUS);

		settingsDataSource.close();

		return isAsian;
	} 
	
	/**
	 * Checks two settings: the LANGUAGE display name against RUS, and the LANGUAGE_SR code against
	 * "ru". If LANGUAGE_SR is absent, the second test reuses the LANGUAGE value.
	 */
	public static boolean isRussian(Context context){
		boolean is = false;
		SettingsDataSource  settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		String varVat = null;
		Setting packageSetting  = settingsDataSource.getSettingByName("LANGUAGE");
		if(packageSetting!=null){
			varVat = packageSetting.getValue();
		}
		else{
			varVat ="";
		}
		
		is = varVat.equals(SystemUtils.RUS);
		
		packageSetting  = settingsDataSource.getSettingByName("LANGUAGE_SR");
		if(packageSetting!=null){
			varVat = packageSetting.getValue();
		}

		is = is || (varVat.equals("ru"));

		settingsDataSource.close();

		return is;
	} 


	/**
	 * Same two-setting test as isRussian, using ARAB and the code "ar".
	 */
	public static boolean isArabic(Context context){
		boolean is = false;
		SettingsDataSource  settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		String varVat = null;
		Setting packageSetting  = settingsDataSource.getSettingByName("LANGUAGE");
		if(packageSetting!=null){
			varVat = packageSetting.getValue();
		}
		else{
			varVat ="";
		}

		is = varVat.equals(SystemUtils.ARAB);

		packageSetting  = settingsDataSource.getSettingByName("LANGUAGE_SR");
		if(packageSetting!=null){
			varVat = packageSetting.getValue();
		}

		is = is || (varVat.equals("ar"));

		settingsDataSource.close();

		return is;
	}

	/**
	 * Checks only the LANGUAGE display name, so a LANGUAGE_SR of "ja" alone does not count.
	 */
	public static boolean isJapaneseLanguage(Context context){
		boolean is = false;
		SettingsDataSource  settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		String varVat = null;
		Setting packageSetting  = settingsDataSource.getSettingByName("LANGUAGE");
		if(packageSetting!=null){
			varVat = packageSetting.getValue();
		}
		else{
			varVat ="";
		}
		
		is = varVat.equals(SystemUtils.JAP);
		
		settingsDataSource.close();
		
		return is;
	} 

	/**
	 * Returns false for every context.
	 */
	public static boolean isNotHelpLanguage(Context context){
		return false;
	} 

	/**
	 * "&" is escaped first so the entities added next are not escaped again. For example, "A&B $5"
	 * followed by a newline becomes "A&amp;B &#36;5<br />" followed by a newline. A null input
	 * returns null.
	 */
	public static String processTextToHtml(String strIN){
		String out = null;
		if(strIN!=null){
			out = strIN.replaceAll("&","&amp;").replaceAll("\\$","&#36;").replaceAll("\u20AC", "&euro;").replaceAll("\n", "<br />\n");
		}
		return out;
	}

	/**
	 * Undoes the entity and line-break forms. For example, "A&amp;B<br/>" becomes "A&B" and a
	 * newline. All three br spellings become newlines.
	 */
	public static String processHtmlToText(String strIN){
		String out = null;
		if(strIN!=null){
			out = strIN.replaceAll("&amp;","&").replaceAll("&#36;","$").replaceAll("&euro;", "\u20AC").replaceAll("<br />", "\n").replaceAll("<br/>", "\n").replaceAll("<br>", "\n");
		}
		return out;
	}

	public static String processTextToHtmlMax(String strIN){
		String out = strIN;
		if(strIN==null){
			return out;
		}
		if((strIN.indexOf("http://")==-1)
				&&(strIN.indexOf("https://")==-1)
				&&(strIN.indexOf("www.")>-1)
		){
			out = strIN.replaceAll("www.", "http://www.");
		}
		String[] imgPrefixes = {"http://", "https://"};
		String[] imgPrefixes1 = {"/storage"};
		// indexOf > 0 ignores a "!" at the very start. Splitting "Pic!<path>!<url>" gives three
		// parts, and the leading "Pic" is not kept in the output.
		if(out.indexOf("!") > 0){
			String[] out0 = out.split("!");
			if(out0.length==3){
				String imgPath = out0[1];
				String url = out0[2];
				out = "<A HREF=\""+url+"\">";
				out += " <IMG SRC=\""+imgPath+"\" WIDTH=\"100%\" />";
				out += "</A>";
			}
		}
		else{
			// Only the first occurrence of each prefix is handled. Its end is the next space found
			// from four characters past the start, else the next newline, else the end of text.
			// replace then swaps every copy of that text, and underscores are removed from the
			// src.
			for(String imp1:imgPrefixes1){
				if(out.indexOf(imp1) > -1){
					int i1 = out.indexOf(imp1);
					int i2 = out.indexOf(" ", i1+4);
					if(i2==-1){
						i2 = out.indexOf("\n", i1+4);
					}
					if(i2==-1){
						i2=out.length();
					}
					if(i2 > -1){
						String imgPath = out.substring(i1, i2);
						if(imgPath != null && imgPath.length() > 0){
							String imgIns = " <BR><IMG SRC=\""+imgPath.replaceAll("_", "")+"\"/></BR>";
							System.out.println(imgIns);
							out = out.replace(imgPath, imgIns);
						}
						System.out.println(out);
					}
				}
				// Nested inside the /storage loop, so anchors are added after the image tags have
				// been inserted. Each scheme prefix is wrapped once, at its first occurrence.
				for(String imp:imgPrefixes){
					if(out.indexOf(imp) > -1){
						int i1 = out.indexOf(imp);
						int i2 = out.indexOf(" ", i1+4);
						if(i2==-1){
							i2 = out.indexOf("\n", i1+4);
						}
						if(i2==-1){
							i2=out.length();
						}
						if(i2 > -1){
							String subStr = out.substring(i1, i2);
							if(subStr != null && subStr.length() > 0){
								String newStr = "<A HREF=\""+subStr.trim()+"\">";
								out = out.replace(subStr, newStr+subStr+"</A>");
							}
						}
					}
				}
			}
		}
		// The final escaping also touches the generated markup, so "&" inside URLs becomes
		// "&amp;".
		if(!(out.startsWith("<HTML>")|| out.endsWith("</HTML>"))){
			// Text that already starts with <HTML> or ends with </HTML> is left unwrapped.
			out = "<HTML><BODY>"+out+"</BODY></HTML>";
		}
		return out.replaceAll("&","&amp;").replaceAll("\\$","&#36;").replaceAll("\u20AC", "&euro;").replaceAll("\n", "<br />\n");
	}
	
	/**
	 * Same as processTextToHtmlMax, except that in the caption!image!target form only the image's
	 * file name goes into SRC. The image is then found relative to wherever the page is opened
	 * from.
	 */
	public static String processTextToHtmlMaxImg(String strIN){
		String out = strIN;
		if(strIN==null){
			return out;
		}
		if((strIN.indexOf("http://")==-1)
				&&(strIN.indexOf("https://")==-1)
				&&(strIN.indexOf("www.")>-1)
		){
			out = strIN.replaceAll("www.", "http://www.");
		}
		String[] imgPrefixes = {"http://", "https://"};
		String[] imgPrefixes1 = {"/storage"};
		if(out.indexOf("!") > 0){
			String[] out0 = out.split("!");
			if(out0.length==3){
				String imgPath = out0[1];
				File f = new File(imgPath);
				String fName = f.getName();
				String url = out0[2];
				out = "<A HREF=\""+url+"\">";
				out += " <IMG SRC=\""+fName+"\" WIDTH=\"100%\" />";
				out += "</A>";
			}
		}
		else{
			for(String imp1:imgPrefixes1){
				if(out.indexOf(imp1) > -1){
					int i1 = out.indexOf(imp1);
					int i2 = out.indexOf(" ", i1+4);
					if(i2==-1){
						i2 = out.indexOf("\n", i1+4);
					}
					if(i2==-1){
						i2=out.length();
					}
					if(i2 > -1){
						String imgPath = out.substring(i1, i2);
						if(imgPath != null && imgPath.length() > 0){
							String imgIns = " <BR><IMG SRC=\""+imgPath.replaceAll("_", "")+"\"/></BR>";
							System.out.println(imgIns);
							out = out.replace(imgPath, imgIns);
						}
						System.out.println(out);
					}
				}
				for(String imp:imgPrefixes){
					if(out.indexOf(imp) > -1){
						int i1 = out.indexOf(imp);
						int i2 = out.indexOf(" ", i1+4);
						if(i2==-1){
							i2 = out.indexOf("\n", i1+4);
						}
						if(i2==-1){
							i2=out.length();
						}
						if(i2 > -1){
							String subStr = out.substring(i1, i2);
							if(subStr != null && subStr.length() > 0){
								String newStr = "<A HREF=\""+subStr.trim()+"\">";
								out = out.replace(subStr, newStr+subStr+"</A>");
							}
						}
					}
				}
			}
		}
		if(!(out.startsWith("<HTML>")|| out.endsWith("</HTML>"))){
			out = "<HTML><BODY>"+out+"</BODY></HTML>";
		}
		// The same final escaping applies here, so an "&" in a generated address also becomes
		// "&amp;".
		return out.replaceAll("&","&amp;").replaceAll("\\$","&#36;").replaceAll("\u20AC", "&euro;").replaceAll("\n", "<br />\n");
	}

	/**
	 * Escapes only "$" and the euro sign; "&" and line breaks are left as they are.
	 */
	public static String processTextToHtmlMin(String strIN){
		String out = strIN;
		if(strIN!=null){
			out = strIN.replaceAll("\\$","&#36;").replaceAll("\u20AC", "&euro;");
		}
		return out;
	}

	public static void doCsvPressed(final Activity context, final String tablename, final String filename, final String sqlWhere){
		// Same dialog, but with no tableProcess extra for import or merge.
		doCsvPressed( context,  tablename,  filename,  sqlWhere, null);
	}

	/**
	 * Shows a three-item list: export, import (recover) and merge. A click position maps to the
	 * order of actsRad, so reordering that array changes which action fires. The extra key
	 * "value_02" carries the file name for export but the "0"/"1" mode for import and merge, which
	 * match RECOVER_DATA and MERGE_DATA.
	 */
	public static void doCsvPressed(final Activity context, final String tablename, final String filename, final String sqlWhere, final String tableProcess){
		final String captionExport = context.getResources().getString(R.string.export_csv_caption);
		final String captionImport = context.getResources().getString(R.string.import_csv_caption);
		final String captionMerge = context.getResources().getString(R.string.merge_csv_caption);
		String[] actsRad = {captionExport, captionImport, captionMerge};
		
		String title = context.getResources().getString(R.string.csv_caption);
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		for(String act:actsRad){
			map = new HashMap<String, String>();
			map.put("attribute", act);
			// The export row gets the paste icon and the others the folder icon. The resource id
			// is stored as decimal text because the map holds only strings.
			map.put("value", "BLUE");
			if(act.equalsIgnoreCase(captionExport)){
				map.put("value_2", Integer.toString(R.drawable.ic_paste));
			}else{
				map.put("value_2", Integer.toString(R.drawable.ic_folder_grey));
			}
			items.add(map);
		}
		ActionAdapterA actAdap = new ActionAdapterA(context,  items);
		
		StandardDialogList actionsR = new StandardDialogList(context,
				title,
				"", actAdap);
				
		actionsR.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Every chooser starts at the shared external storage root, not at the app
				// documents folder.
				String filePathIn = Environment.getExternalStorageDirectory().getAbsolutePath();
				Intent ii = null;
				switch (position) {
				
				case 0:
					ii = new Intent(context, FileChooserExport.class);
					ii.putExtra("value_01", filePathIn); 
					ii.putExtra("value_02", filename); 
					ii.putExtra("value_3", tablename); 
					ii.putExtra("value_03", sqlWhere); 
					context.startActivity(ii);
					break;
					
				case 1:
					ii = new Intent(context, FileChooser.class);
					ii.putExtra("value_2", "GENERIC_IMPORT"); 
					ii.putExtra("value_01", filePathIn); 
					ii.putExtra("value_3", tablename); 
					ii.putExtra("value_02", "0"); // recover data
					if(tableProcess != null && tableProcess.length() > 0){
						ii.putExtra("value_03", tableProcess); 
					}
					context.startActivity(ii);
					break;
				case 2:
					ii = new Intent(context, FileChooser.class);
					ii.putExtra("value_2", "GENERIC_IMPORT"); 
					ii.putExtra("value_01", filePathIn); 
					ii.putExtra("value_3", tablename); 
					ii.putExtra("value_02", "1"); // merge data
					if(tableProcess != null && tableProcess.length() > 0){
						ii.putExtra("value_03", tableProcess); 
					}
					context.startActivity(ii);
					break;
				}
			}
		});
	}

	/**
	 * Returns "" if the storage root lookup throws.
	 */
	public static String topDir(){
		String out = "";
		try{
			out = Environment.getExternalStorageDirectory().getAbsolutePath();
		}catch (Exception e) {
			// nothing to do
		}
		return out;
	}
	
	
	/**
	 * Runs on a new thread and returns at once, with no signal when it finishes. The file name is
	 * resolved under ProcessReport.dirName. A missing file, or a recover value other than 0 or 1,
	 * makes the thread end without doing anything.
	 */
	public static void uploadFromCsv(final Context context, final String file, final int recover, final boolean createSetupRadioEmpty){
		Thread t = new Thread(){
			@Override
			public void run(){
				//-- Import from the csv.
				File importFile = new File(ProcessReport.dirName, file);
				if(importFile.exists()){
					String ff = importFile.getAbsolutePath();
					if(recover==RECOVER_DATA){
						Utils.importFromCSV(context, ff, true, createSetupRadioEmpty);
					} else if(recover==MERGE_DATA){
						Utils.mergeFromCSV(context, ff, createSetupRadioEmpty);
					}
				}
			}
		};
		
		t.start();
		
	}

	/**
	 * Exports 18 tables to one CSV file. A name containing "/" is used as a full path; otherwise
	 * the file goes under ProcessReport.dirName, which is created if missing. A null name becomes
	 * data.csv. An existing file is deleted first.
	 */
	public static void bacupToFile(Activity a, String filename){
		//--- Export the data tables
		if(filename==null){
			filename = "data.csv";
		}
		File csvFile;
		if(filename.contains("/")){
			csvFile = new File(filename);
			if(csvFile.exists()){
				csvFile.delete();// for new export
				csvFile = new File(filename);
			}
		}
		else{
			File f = new File(ProcessReport.dirName);
			if(!f.exists()){
				f.mkdirs();
			}
			csvFile = new File(ProcessReport.dirName, filename);
			if(csvFile.exists()){
				csvFile.delete();// for new export
				csvFile = new File(ProcessReport.dirName, filename);
			}
		}
		
		Vector<String> tableList = new Vector<String>();
		tableList.add("orders");
		tableList.add("orderLine");
		tableList.add("stock");
		tableList.add("contacts");
		tableList.add("payments");
		tableList.add("transactions");
		tableList.add("account");
		tableList.add("category");
		tableList.add("message");
		tableList.add("image");
		tableList.add("notes");
		tableList.add("tasks");
		tableList.add("tax");
		tableList.add("stockAmounts");
		tableList.add("stockPrice");
		tableList.add("company");
		tableList.add("scheduledPayment");
		tableList.add("contactGroup");
		
		Utils.exportTableToCSV(tableList, csvFile, a);

	}
	
	public static void downloadToCsv(Activity a, String tablename, String filename, String whereClause){
		downloadToCsv(a, tablename, filename, whereClause, false);
	}
	
	/**
	 * Exports one table to CSV. If the where clause does not mention companyName (case-sensitive),
	 * a filter on the current company id is appended, unless the table is in
	 * DbSQLiteHelper.commonTables. With no clause, only that filter is used. Single quotes in the
	 * id are doubled, so "A'B" becomes companyName='A''B'.
	 */
	public static void downloadToCsv(final Activity a, String tablename, String filename, String whereClause, boolean viewReport){
		File csvFile;
		if(filename.contains("/")){
			csvFile = new File(filename);
		}
		else{
			File f = new File(ProcessReport.dirName);
			if(!f.exists()){
				f.mkdirs();
			}
			csvFile = new File(ProcessReport.dirName, filename);
			// The name is replaced by the absolute path so that the later new File(filename) after
			// a delete points at the same file.
			filename = csvFile.getAbsolutePath();
		}
		if(csvFile.exists()){
			csvFile.delete();// for new export
			csvFile = new File(filename);
		}
		
		final File fileF = csvFile;
		
		Vector<String> tableList = new Vector<String>();
		tableList.add(tablename);
		String extra = "";
		
		boolean isCommonTable = false;
		for(String s: DbSQLiteHelper.commonTables){
			if(s.equalsIgnoreCase(tablename)){
				isCommonTable = true;
				break;
			}
		}
		
		if(whereClause!=null && whereClause.length()>0){
			extra = " WHERE "+whereClause;
			if(whereClause.indexOf("companyName")==-1){
				String cmpId = CompanySettings.getInstance(a).getCompanyId();
				if(!isCommonTable){
					if(cmpId!=null && cmpId.length() > 0){
						extra += " AND companyName='"+cmpId.replace("'", "''")+"'";
					}
				}
			}
		}else{
			String cmpId = CompanySettings.getInstance(a).getCompanyId();
			if(!isCommonTable){
				if(cmpId!=null && cmpId.length() > 0){
					extra = " WHERE companyName='"+cmpId.replace("'", "''")+"'";
				}
			}
		}
		
		Utils.exportTableToCSV(tableList, extra, csvFile, a);
		if(viewReport){
			String title = a.getResources().getString(R.string.view_backup);
			// When viewReport is set, a yes/no dialog offers to open the exported file as CSV; No
			// dismisses it.
			new StandardDialogA(a, title, "", StandardDialogA.dlgTypeYesNo){

				@Override
				protected void clickedYes() {
					ViewUtils.showReport(a, fileF, "csv");
				}

				@Override
				protected void clickedNo() {
					dialog.dismiss();
				}
				
			};
		}
	}

	/**
	 * Always writes data.csv under ProcessReport.dirName. The list has 17 tables, the same as
	 * bacupToFile but without contactGroup.
	 */
	public static void createFullBackup(Context context){
		//--- Export the data tables
		File f = new File(ProcessReport.dirName);
		if(!f.exists()){
			f.mkdirs();
		}
		File f1 = new File(ProcessReport.dirName, "data.csv");
		if(f1.exists()){
			f1.delete();// for new export
			f1 = new File(ProcessReport.dirName, "data.csv");
		}
		
		Vector<String> tableList = new Vector<String>();
		tableList.add("orders");
		tableList.add("orderLine");
		tableList.add("stock");
		tableList.add("contacts");
		tableList.add("payments");
		tableList.add("transactions");
		tableList.add("account");
		tableList.add("category");
		tableList.add("message");
		tableList.add("image");
		tableList.add("notes");
		tableList.add("tasks");
		tableList.add("tax");
		tableList.add("stockAmounts");
		tableList.add("stockPrice");
		tableList.add("company");
		tableList.add("scheduledPayment");
		
		Utils.exportTableToCSV(tableList, f1, context);

	}

}
