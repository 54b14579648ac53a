/*
 * Keeps the app's license state as name/value records in SettingsDataSource and turns it into a
 * functionality level for the navigation screens. hasFullIcense reads the stored license number
 * and end date. daysToExpire counts trial days from the installation or registration date.
 * getFunctinonality combines the two into FULL, TMP or LIMITED. The save, erase and mark methods
 * write the records and push a level into IconNavigationActivity or IconNavigationFragment. The
 * network methods either start their own thread (registerPurchase, registerLicense) or do blocking
 * HTTP on the caller's thread (requestLicense, requestSignum, requestRegistration, reportStolen);
 * every method opens and closes its own data source.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.EditText;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.payment.PaymentGoogleActivity;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.network.WebConnectUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class LicenseUtils {

	/**
	 * Result codes of hasFullIcense and hasFullIcensePermanent; callers compare against zero, so
	 * the free plan (1) counts as positive alongside the paid codes, while revoked states are
	 * negative.
	 */
	public static final int NO_LICENSE = 0;
	public static final int FREE_LICENSE = 1;
	public static final int FULL_LICENSE_TMP = 21;
	public static final int FULL_LICENSE = 200;
	public static final int CANCELLED_LICENSE = -2;
	/**
	 * Record names in the settings store; LICENSE_DATE_EXPIRED and LICENSE_DATE hold the same key,
	 * so both refer to one record.
	 */
	public static final String LICENSE_NUMBER = "LICENSE_NUMBER";
	public static final String INSTALLATION_DATE = "INSTALLATION_DATE";
	public static final String LICENSE_DATE_EXPIRED = "LICENSE_DATE";
	public static final String REGISTRATION_DATE = "REGISTRATION_DATE";
	public static final String REVIEW_WRITTEN = "REVIEW_WRITTEN";
	public static final String LICENSE_PLAN = "LICENSE_PLAN";
	public static final String LICENSE_PLAN_FREE = "PLAN_FREE";
	public static final String LICENSE_PLAN_FREE_ALL = "PLAN_FREE_1";
	public static final String PROMO_TP = "90";
	public static final String LICENSE_TYPE = "LICENSE_TYPE";
	public static final String LICENSE_DATE = "LICENSE_DATE";
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	public static long milsInADay = 1000 * 60 * 60 * 24;
	/**
	 * Levels returned by getFunctinonality and passed to the navigation classes' setFunctionality.
	 */
	public static final int FUNCTIONALITY_FULL = 1;
	public static final int FUNCTIONALITY_LIMITED = 2;
	public static final int FUNCTIONALITY_SUSPENDED = -1;
	public static final int FUNCTIONALITY_CANCELED = -2;
	public static final int FUNCTIONALITY_TMP = 0;
	public static final int discountPeriodDays = -1;
	public static final int trailPeriodDays90 = 90;
	public static final int trailPeriodDays = 30;
	public static final int trailPeriodDays333 = 333;
	/**
	 * Shared cache of the trial length in days; it stays at -10 until setTrailPeriod has run once.
	 */
	public static int theTrailPeriodDays = -10;
	public static final String SIGNATURE = "SIGNATURE";
	/**
	 * Return codes of isLimitedFunctionalityFree; the paid code reuses FULL_LICENSE, so it equals
	 * 200.
	 */
	public static final int LICENSE_PLAN_NOT_FREE_I = 0;
	public static final int LICENSE_PLAN_FREE_I = 1;
	public static final int LICENSE_PLAN_FREE_ALL_I = 2;
	public static final int LICENSE_PAID_I = FULL_LICENSE;
	public static final int STOLLEN_LICENSE = -100;
	/**
	 * CHECK is the default decision of requestLicense when no reply arrives, and saveLicense
	 * ignores it; STOLEN and INVALID hold the same text, so a server reply of INVALID equals the
	 * stored stolen marker.
	 */
	public static final String CHECK = "CHECK";
	public static String STOLEN = "INVALID";
	public static String INVALID = "INVALID";
	public static final String BLACKLISTED = "blocked.user@mail.example";

	
	/**
	 * The upper-cased Android id serves as the device id in every server request and as the input
	 * of verifyLicense.
	 */
	public static String getSystemId(Context context) {
		String id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID).toUpperCase();
		return id; 
	}

	/**
	 * Returns the build serial, or an empty string, never null; requests add their "second"
	 * parameter only when this value is non-empty.
	 */
	public static String getSecondSystemId(Context context) {
		String out = "";
		if (Build.SERIAL != null && Build.SERIAL.length() > 0) {
			out = Build.SERIAL;
		}
		return out;
	}

	public static String getNewSystemId(Context context) {
		if (Build.SERIAL != null && Build.SERIAL.length() > 0) {
			return Build.SERIAL;
		}
		String id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID).toUpperCase();
		return id; 
	}

	/**
	 * Reads the trial length from the PROMO_TYPE record (written by saveRegistration), caches it
	 * in theTrailPeriodDays and returns it. First call: the cache holds -10, so the store is read;
	 * with no promo the result is 30. With promo "90" the code falls through, resets the cache to
	 * 30 and then parses 90. The store is read on every call, whatever the cache holds.
	 */
	public static int setTrailPeriod(Context context) {
		if (theTrailPeriodDays != trailPeriodDays) {
			SettingsDataSource dataSource = new SettingsDataSource(context);
			dataSource.open();
			String promo = dataSource.getSettingValByName("PROMO_TYPE");
			dataSource.close();
			if (promo == null || promo.length() == 0) {
				return theTrailPeriodDays = trailPeriodDays;
			}
		}
		theTrailPeriodDays = trailPeriodDays;
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		String promo = dataSource.getSettingValByName("PROMO_TYPE");
		if (promo != null && promo.length() > 0) {
			promo = promo.trim();
			// Only all-digit promos are parsed; "X90" gives 30, and a digit string too long for an
			// int throws inside parseInt, is caught and leaves 30.
			if (promo.matches("\\d+")) {
				try {
					theTrailPeriodDays = Integer.parseInt(promo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				theTrailPeriodDays = trailPeriodDays;
			}
		}
		dataSource.close();
		return theTrailPeriodDays;
	}

	/**
	 * Returns the remaining trial days, counting the current day: with a 30-day trial, passedDays
	 * of 10 gives 21, 30 gives 1 and 31 gives -1. It returns 1000 for any positive license code,
	 * and -1 when the start date is missing or unparseable.
	 */
	public static int daysToExpire(Context context) {
		int trailDays = setTrailPeriod(context);
		// Positive here covers FREE_LICENSE as well as FULL_LICENSE, so a free-plan device always
		// reports 1000 days.
		if (hasFullIcense(context) > 0) {
			return 1000;
		}
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		Date start = null;
		Date registered = null;
		Date now = new Date();
		Calendar nowCal = Calendar.getInstance(Locale.US);
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		simpleDateFormat.format(now);
		Setting rec = dataSource.getSettingByName(INSTALLATION_DATE);
		Setting regRecord = dataSource.getSettingByName(REGISTRATION_DATE);
		
		// Without a stored registration date, a VerifyRegistrationTask is started and this call
		// continues with the installation date only; a registration date that fails to parse is
		// silently treated as absent.
		if (regRecord != null && regRecord.getValue().length() != 0) {
			String regString = regRecord.getValue();
			try {
				registered = simpleDateFormat.parse(regString);
			} catch (Exception e) {
			}
		} else {
			VerifyRegistrationTask task = new VerifyRegistrationTask(context);
			task.execute();
		}
		
		dataSource.close();
		// A missing or empty installation date yields -1, which getFunctinonality turns into
		// LIMITED.
		if (rec != null && rec.getValue().length() != 0) {
			String data = rec.getValue();
			try {
				start = simpleDateFormat.parse(data);
				// The earlier of the installation and registration dates becomes the trial start,
				// so an earlier registration shortens the remaining trial.
				if(registered != null && registered.before(start))
					start = registered;
				Calendar startCal = Calendar.getInstance(Locale.US);
				startCal.setTime(start);
				long startMils = start.getTime();
				long nowMils = now.getTime();
				int passedDays = NumberUtils.daysBetween(startCal, nowCal, trailDays);
				if (passedDays <= trailDays) {
					return trailDays - passedDays + 1;
				} else {
					return -1;
				}
			} catch (Exception e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Returns the stored license number, or "" when the record is missing or empty.
	 */
	public static String getLicenseNumber(Context context) {
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		String licenseNum = "";

		Setting setting = dataSource.getSettingByName(LICENSE_NUMBER);

		if (setting != null && setting.getValue().length() > 0) {
			licenseNum = setting.getValue();
		}
		dataSource.close();
		return licenseNum;
	}
	
	/**
	 * Writes PLAN_FREE when the country from getUserCountry, upper-cased here, is in the free
	 * list. The second list is empty, so PLAN_FREE_1 is never written by this method. For any
	 * other country, including an unknown one (""), the existing plan record is left unchanged.
	 */
	public static void setLicensePlan(Context context) {
		Configuration conf = context.getResources().getConfiguration();
		String language = conf.locale.getLanguage();
		String country1 = getUserCountry(context);
		String[] freeCountries = {};
		freeCountries = new String[] { "IN", "PK", "BD", "PH", "VN", "TH" };
		String[] freeAll = {};
		Vector<String> freeCountryList = new Vector<String>();
		for (String cid : freeCountries) {
			freeCountryList.add(cid);
		}
		Vector<String> freeAllList = new Vector<String>();
		for (String cid : freeAll) {
			freeAllList.add(cid);
		}

		String cou = country1.toUpperCase();
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		if (freeCountryList.contains(cou)) {
			dataSource.writeRecord(LICENSE_PLAN, LICENSE_PLAN_FREE);
		} else if (freeAllList.contains(cou)) {
			dataSource.writeRecord(LICENSE_PLAN, LICENSE_PLAN_FREE_ALL);
		}
		dataSource.close();
	}
	
	/**
	 * Any stored license number overrides the plan and yields "". Otherwise the stored plan is
	 * returned only when it is one of the two free values, and "" in every other case.
	 */
	public static String getLicensePlan(Context context) {
		String licNumber = getLicenseNumber(context);
		if(licNumber.length() > 0) {
			return "";
		}

		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		String licPlan = dataSource.getSettingValByName(LICENSE_PLAN);
		if (licPlan != null && (licPlan.equals(LICENSE_PLAN_FREE) || licPlan.equals(LICENSE_PLAN_FREE_ALL))) {
		} else {
			licPlan = "";
		}
		dataSource.close();
		return licPlan;
	}
	
	/**
	 * True only for a device without a free plan whose trial is over and that holds no full
	 * license.
	 */
	public static boolean isLimitedFunctionalityNotFree(Context context) {
		String licPlan = getLicensePlan(context);
		if(licPlan.equals(LICENSE_PLAN_FREE)) {
			return false;
		}
		if(licPlan.equals(LICENSE_PLAN_FREE_ALL)) {
			return false;
		}
		int fun = getFunctinonality(context);
		if(fun == LicenseUtils.FUNCTIONALITY_LIMITED) {
			return true;
		}
		return false;
	}
	
	/**
	 * Maps the device to a plan code: 1 for PLAN_FREE, 2 for PLAN_FREE_1, 0 when functionality is
	 * limited without a plan, and 200 otherwise, which includes devices still in their trial.
	 */
	public static int isLimitedFunctionalityFree(Context context) {
		String licPlan = getLicensePlan(context);
		if(licPlan.equals(LICENSE_PLAN_FREE)) {
			return LICENSE_PLAN_FREE_I;
		}
		if(licPlan.equals(LICENSE_PLAN_FREE_ALL)) {
			return LICENSE_PLAN_FREE_ALL_I;
		}
		int fun = getFunctinonality(context);
		if(fun == LicenseUtils.FUNCTIONALITY_LIMITED) {
			return LICENSE_PLAN_NOT_FREE_I;
		}
		return LICENSE_PAID_I;
	}

	/**
	 * getFunctinonality returns only FULL, TMP or LIMITED, so this is true exactly when the device
	 * is not fully licensed.
	 */
	public static boolean isTmpFunctionality(Context context) {
		int functionality = getFunctinonality(context);
		if(functionality == LicenseUtils.FUNCTIONALITY_LIMITED
				|| functionality == LicenseUtils.FUNCTIONALITY_TMP) {
			return true;
		}
		return false;
	}

	/**
	 * FULL requires hasFullIcense to return exactly 200. A free plan (1) makes daysToExpire return
	 * 1000 and therefore gives TMP. Cancelled (-2) or stolen (-100) codes fall to the trial days:
	 * TMP while the trial lasts, LIMITED after it ends.
	 */
	public static int getFunctinonality(Context context) {
		int licInt = LicenseUtils.hasFullIcense(context);

		if (licInt == LicenseUtils.FULL_LICENSE) {
			return LicenseUtils.FUNCTIONALITY_FULL;
		}else if (daysToExpire(context) > -1) {
			return LicenseUtils.FUNCTIONALITY_TMP;
		} else {
			return LicenseUtils.FUNCTIONALITY_LIMITED;
		}
	}

	/**
	 * The result starts at FULL_LICENSE and is only lowered. Any stored non-empty number other
	 * than STOLEN with no past end date counts as full. The number is not checked against the
	 * device; verifyLicense does that only in the dialog.
	 */
	public static int hasFullIcense(Context context) {
		int licInt = FULL_LICENSE;
		try {
			boolean expired = false;
			SettingsDataSource dataSource = new SettingsDataSource(context);
			dataSource.open();
			String licNum = null;
	
			Setting setting = dataSource.getSettingByName(LICENSE_NUMBER);
			String licDateStr = dataSource.getSettingValByName(LICENSE_DATE);
			// LICENSE_DATE holds the end date written by saveLicense for dated license types; a
			// date before now marks the license expired, while an empty value means it has no end.
			if (licDateStr != null && licDateStr.length() > 0) {
				try {
					Date licDate = Utils.simpleDateFormat.parse(licDateStr);
					Date now = new Date();
					if (licDate.before(now)) {
						expired = true;
					}
				} catch (Exception e) {
				}
			}
			if (setting != null) {
				licNum = setting.getValue();
	
				// Numbers from the legacy scheme are wiped from the store and treated as no
				// license.
				if (licNum.startsWith("USER_ID") || licNum.startsWith("PROM")) {
					// this license is for old system
					eraseLicense(context);
					licNum = "";
				}
			}
	
			// A missing, empty or expired license falls back to the plan; only PLAN_FREE gives
			// FREE_LICENSE, and PLAN_FREE_1 gives NO_LICENSE here.
			if (licNum == null || licNum.length() == 0 || expired) {
				String planLic = getLicensePlan(context);
				licInt = planLic.equals(LICENSE_PLAN_FREE) ? FREE_LICENSE : NO_LICENSE;
			} else if (licNum.equals(STOLEN)) {
				licInt = CANCELLED_LICENSE;
				Setting sigSetting = dataSource.getSettingByName(SIGNATURE);
				if (sigSetting != null && sigSetting.getValue().equals(INVALID)) {
					licInt = STOLLEN_LICENSE;
				}
			}
	
			dataSource.close();
		} catch (Exception e) {
			
			System.out.println("PROBLEM GETTING THE LICENSE");
		}
		return licInt;
	}
	
	/**
	 * Same decision as hasFullIcense, except that a future LICENSE_DATE sets FULL_LICENSE_TMP
	 * (21), so callers can tell a dated license from a permanent 200. The 21 survives only if a
	 * number is stored and is not the stolen marker; the later branches overwrite it with the plan
	 * code or a negative code.
	 */
	public static int hasFullIcensePermanent(Context context) {
		int licInt = FULL_LICENSE;
		try {
			boolean expired = false;
			SettingsDataSource dataSource = new SettingsDataSource(context);
			dataSource.open();
			String licNum = null;
			Setting setting = dataSource.getSettingByName(LICENSE_NUMBER);
			String licDateStr = dataSource.getSettingValByName(LICENSE_DATE);
			if (licDateStr != null && licDateStr.length() > 0) {
				try {
					Date licDate = Utils.simpleDateFormat.parse(licDateStr);
					Date now = new Date();
					if (licDate.before(now)) {
						expired = true;
					}else {
						licInt = FULL_LICENSE_TMP;
					}
				} catch (Exception e) {
				}
			}
			if (setting != null) {
				licNum = setting.getValue();
				if (licNum.startsWith("USER_ID") || licNum.startsWith("PROM")) {
					eraseLicense(context);
					licNum = "";
				}
			}

			if (licNum == null || licNum.length() == 0 || expired) {
				String planLic = getLicensePlan(context);
				licInt = planLic.equals(LICENSE_PLAN_FREE) ? FREE_LICENSE : NO_LICENSE;
			} else if (licNum.equals(STOLEN)) {
				licInt = CANCELLED_LICENSE;
				Setting sigSetting = dataSource.getSettingByName(SIGNATURE);
				if (sigSetting != null && sigSetting.getValue().equals(INVALID)) {
					licInt = STOLLEN_LICENSE;
				}
			}
			dataSource.close();
		} catch (Exception e) {
			
			System.out.println("PROBLEM GETTING THE LICENSE");
		}
		return licInt;
	}

	/**
	 * Any INSTALLATION_DATE record, even an empty one, counts as acceptance; a failure while
	 * reading the store gives false.
	 */
	public static boolean licenceAgreementAccepted(Context context) {
		try {
			SettingsDataSource dataSource = new SettingsDataSource(context);
			dataSource.open();
	
			Setting setting = dataSource.getSettingByName(LicenseUtils.INSTALLATION_DATE);
			dataSource.close();
	
			if (setting != null) {
				return true;
			}
		} catch (Exception e) {		
			return false;
		}
		return false;
	}
	
	/**
	 * With an empty type, only the number and the functionality level change; LICENSE_TYPE and
	 * LICENSE_DATE keep their values.
	 */
	public static void saveLicense(Context context, String license) {
		saveLicense(context, license, "");
	}

	/**
	 * CHECK is ignored completely. Null or STOLEN skip the device-id requirement, while any other
	 * number needs a non-empty system id. A null number is stored as "", which erases it without
	 * changing functionality. A return inside the try still runs the finally, so the data source
	 * is always closed.
	 */
	public static void saveLicense(Context context, String license, String licType) {
		String licId = getSystemId(context);

		SettingsDataSource dataSource = new SettingsDataSource(context);
		try {
			dataSource.open();
			if(license != null && license.equals(CHECK)) {
				return;
			}else if(license == null || license.equals(STOLEN)) {
				// no system id needed here
			} else if (licId == null) {
				return;
			} else if (licId.length() == 0) {
				return;
			}

			if (license == null || license.length() == 0) {
				license = "";
				//do not change functionality on erase license
			}else {
				if (license.equals(STOLEN)) {
					IconNavigationActivity.setFunctionality(LicenseUtils.FUNCTIONALITY_SUSPENDED);
				} else {
					IconNavigationActivity.setFunctionality(LicenseUtils.FUNCTIONALITY_FULL);
				}
			}
			dataSource.writeRecord(LICENSE_NUMBER, license);

			// PR and BUS clear LICENSE_DATE, making the license permanent. A type "P-y-m-d" first
			// stores the joined date and then overwrites it with that date plus a period picked by
			// the last character of P: Y adds one year, 6 adds six months, 1 adds one month, and
			// anything else keeps the date itself.
			if (licType != null && licType.length() > 0) {
				dataSource.writeRecord(LICENSE_TYPE, licType);
				if (licType.equals("PR")) {
					dataSource.writeRecord(LICENSE_DATE, "");
				}else if (licType.equals("BUS")) {
					dataSource.writeRecord(LICENSE_DATE, "");
				}else if(licType.contains("-")) {
					String[] licArray = licType.split("-");
					if(licArray.length == 4) {
						String strY = licArray[1].trim();
						String strM = licArray[2].trim();
						String strD = licArray[3].trim();
						String strYMD = licArray[0].trim();
						String dataStr = strY + "-" + strM + "-" + strD;
						// The three date parts joined with '-' must be exactly 10 characters and
						// must parse with Utils.simpleDateFormat; otherwise LICENSE_DATE is not
						// touched.
						if(dataStr.length() == 10) {
							try {
								Date dataDate = Utils.simpleDateFormat.parse(dataStr);
								dataSource.writeRecord(LICENSE_DATE, dataStr);
								Calendar now = Calendar.getInstance();
								now.setTime(dataDate);
								if (strYMD.endsWith("Y")) {
									now.add(Calendar.YEAR, 1);
									dataDate = now.getTime();
								}else if (strYMD.endsWith("6")) {
									now.add(Calendar.MONTH, 6);
									dataDate = now.getTime();
								}else if (strYMD.endsWith("1")) {
									now.add(Calendar.MONTH, 1);
									dataDate = now.getTime();
								}
								
						        SimpleDateFormat sdf = Utils.simpleDateFormat;
						        dataStr = sdf.format(dataDate);
						        dataSource.writeRecord(LICENSE_DATE, dataStr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}finally {
			dataSource.close();
		}
	}

	/**
	 * Clears only the number; the plan, type and date records remain, so getLicensePlan can report
	 * a free plan again.
	 */
	public static void eraseLicense(Context context) {
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		dataSource.writeRecord(LICENSE_NUMBER, "");
		dataSource.close();
	}
	

	/**
	 * Keeps the stolen marker in place and clears any other number.
	 */
	public static void eraseLicenseNotStolen(Context context) {
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		String licNum = dataSource.getSettingValByName(LICENSE_NUMBER);
		if (licNum.equals(STOLEN)) {
			return;
		} else {
			dataSource.writeRecord(LICENSE_NUMBER, "");
		}
		dataSource.close();
	}

	/**
	 * Stores a number only when it is the stolen marker, suspending functionality; null, empty or
	 * any other value is ignored.
	 */
	public static void licenseStollen(Context context, String license) {

		if (license == null || license.length() == 0) {
			return;
		} else {
			if (license.equals(STOLEN)) {
				IconNavigationFragment.setFunctionality(LicenseUtils.FUNCTIONALITY_SUSPENDED);
			} else {
				return;
			}
		}
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();

		dataSource.writeRecord(LICENSE_NUMBER, license);
		dataSource.close();
	}

	/**
	 * Writes both records, so hasFullIcense afterwards returns STOLLEN_LICENSE (-100).
	 */
	public static void signatureInvalid(Context context) {
		IconNavigationFragment.setFunctionality(LicenseUtils.FUNCTIONALITY_CANCELED);
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		dataSource.writeRecord(LICENSE_NUMBER, STOLEN);
		dataSource.writeRecord(SIGNATURE, INVALID);
		dataSource.close();
	}

	/**
	 * Like saveLicense without the device-id and type handling: any non-empty number is written
	 * with writeNewRecord, and the level becomes SUSPENDED for the stolen marker and FULL
	 * otherwise.
	 */
	public static void saveNewLicense(Context context, String license) {

		if (license == null || license.length() == 0) {
			return;
		} else {
			SettingsDataSource dataSource = new SettingsDataSource(context);
			dataSource.open();
			if (license.equals(STOLEN)) {
				IconNavigationFragment.setFunctionality(LicenseUtils.FUNCTIONALITY_SUSPENDED);
			} else {
				IconNavigationFragment.setFunctionality(LicenseUtils.FUNCTIONALITY_FULL);
			}
			dataSource.writeNewRecord(LICENSE_NUMBER, license);
			dataSource.close();
		}
	}

	/**
	 * The input is "date promo": the part before the first space becomes REGISTRATION_DATE and the
	 * second part becomes PROMO_TYPE, which setTrailPeriod reads. "D 90" therefore stores "D" and
	 * a 90-day trial. With two spaces, split yields an empty second part, so no promo is written.
	 */
	public static void saveRegistration(Context context, String license) {

		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		license = license.trim();
		String promo = "";
		if(license.contains(" ")) {
			String[] parts = license.split(" ");
			license = parts[0];
			if(parts.length > 1) {
				promo = parts[1].trim();
			}
		}
		dataSource.writeRecord(REGISTRATION_DATE, license.trim());
		if(promo.length() > 0) {
			dataSource.writeNewRecord("PROMO_TYPE", promo);
		}
		dataSource.close();
	}

	/**
	 * Builds the expected key from the device id. The code of the first character is used as an
	 * index a, and shift is the character at index a. Every character except index 0 and index a
	 * becomes (c + shift) % 16, a code from 0 to 15 stored as a char. The entered text must match
	 * the result ignoring case.
	 */
	public static boolean verifyLicense(String licensePar, Context context) {
		char[] license = LicenseUtils.getSystemId(context).toCharArray();

		int a = (int) license[0];
		int shift = license[a];

		for (int i = 1; i < license.length; i++) {
			if (i != a) {
				license[i] = (char) ((license[i] + shift) % 16);
			}
		}

		String lic = new String(license);
		if (licensePar.equalsIgnoreCase(lic)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows a dialog with a text field; a null message keeps the default text. On Yes a matching
	 * key is saved, the navigation screen is started and the current activity finishes. A wrong
	 * key dismisses the dialog and reopens it with an error text, which repeats until the key
	 * matches or the user leaves.
	 */
	public static void openLichenseDialog(final Activity activity, String message) {
		String systemId = LicenseUtils.getSystemId(activity);
		String caption = activity.getResources().getString(R.string.dialog_purchase_license_caption);
		String info = activity.getResources().getString(R.string.dialog_purchase_license_text);
		String errMsg = activity.getResources().getString(R.string.dialog_purchase_license_button);
		
		if(message != null) {
			info = message;
		}
		new StandardDialogA(activity, caption, info, 12, 0, errMsg,"PayPal") {

			@Override
			protected void clickedYes() {
				String value = input.getText().toString();
				if (LicenseUtils.verifyLicense(value, activity)) {
					LicenseUtils.saveLicense(activity, value);
					dialog.dismiss();
					Intent intent = new Intent(activity, IconNavigationFragment.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					dialog.dismiss();
					LicenseUtils.openLichenseDialog(activity, "Wrong license number, please try again");
				}
			}

			@Override
			protected void clickedNo() {				
				dialog.dismiss();
			}

			@Override
			protected void clickedCancel() {				
				dialog.dismiss();
			}

			// clickedYes reads input, which exists only after addTheDetails has created it and
			// placed it in the dialog builder.
			@Override
			protected void addTheDetails() {
				input = new EditText(parent);
				input.setBackgroundColor(Color.WHITE);
				input.setTextColor(Color.BLACK);
				mDialogBuilder.setView(input);
			}
		};
	}

	/**
	 * Opens PaymentGoogleActivity and adds the extra DISCOUNT_0 for every country outside the
	 * list. An unknown country comes back from getUserCountry as "" and also gets the extra;
	 * getUserCountry returns lowercase codes, so they are upper-cased before the lookup.
	 */
	public static void openPayPalPage(Context context) {
		String[] discountCountries = { "DE", "AT", "KW", "NO", "DK", "CH", "SE", "US", "CA", "AU", 
				"NZ", "GB", "FR", "GR", "FI", "CZ", "IT", "NL", "BE", "RU", "HK", "HU", "IE", "JP", 
				"KW", "KR", "PT", "QA", "SA", "PL", "SG", "ZA", "ES", "TR","AE"};
        Vector<String> displayList = new Vector<String>();
        for (String cid : discountCountries) {
        	displayList.add(cid);
        }
        Intent intent = new Intent(context, PaymentGoogleActivity.class);
		Configuration conf = context.getResources().getConfiguration();
		String language = conf.locale.getLanguage();
		String country = getUserCountry(context);
		if(country == null) country = "";
		if(!displayList.contains(country.toUpperCase())) {
			intent.putExtra("attribute", "DISCOUNT_0");
		}
        context.startActivity(intent);
	}

	/**
	 * Always returns discountPeriodDays, which is -1.
	 */
	public static int daysExpressDiscount(Context context) {
		return discountPeriodDays;
	}
	
	/**
	 * Only two-letter codes are accepted, always lowercased; when no code is available or
	 * TelephonyManager throws, the result is "".
	 */
	public static String getUserCountry(Context context) {
		 
	    try {
	        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        final String simCountry = tm.getSimCountryIso();
	        if (simCountry != null && simCountry.length() == 2) { // SIM country code is available 
	            return simCountry.toLowerCase(Locale.US);
	        }
	        else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is unreliable on CDMA
	            String networkCountry = tm.getNetworkCountryIso();
	            if (networkCountry != null && networkCountry.length() == 2) { // network country code is available 
	                return networkCountry.toLowerCase(Locale.US);
	            }
	        }
	    }
	    catch (Exception e) { 
	    	e.printStackTrace();
	    }
	    return "";
	}
	
	/**
	 * Defaults a null type to PR and nulls to "", turns spaces in the name and email into
	 * underscores and removes them from the purchase id. The locale country is then replaced by
	 * the SIM country ISO, even when that is empty, unless the lookup throws. A background thread
	 * sends everything as a GET and passes the reply to processPurchaseConfirmened.
	 */
	public static void registerPurchase(Activity activity, String name, String email, String id, String price, String licType) {
		if(licType == null) licType = "PR";		
		if(email == null) email = "";		
		if(name == null) name = "";		
		
		name = name.replaceAll(" ", "_").trim();
		
		email = email.replaceAll(" ", "_").trim();
		
		Configuration conf = activity.getResources().getConfiguration();
		String country = conf.locale.getCountry();
		try {
			final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			country = tm.getSimCountryIso();
		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
		}
		country = country.toUpperCase();
		final String finalCountry = country;
		
		final String finalLicType = licType;
		final String finalId = id.replaceAll(" ", "").trim();
		final String finalEmail = email.trim();
		final String finalName = name.trim();
		final String finalPrice = price;
		Thread thread = new Thread() {
			@Override
			public void run() {
				String licId = getSystemId(activity);
				String secondId = getSecondSystemId(activity);
				Date nowDate = new Date();
				// The shared formatter is cloned because SimpleDateFormat is not thread-safe and
				// this code runs on its own thread.
				SimpleDateFormat dateFormat = (SimpleDateFormat) Utils.simpleDateFormat.clone();
				String dateStr = dateFormat.format(nowDate);
				boolean isNetworkAvailable = Utils.isNetworkAvailable(activity);
				if (!isNetworkAvailable) {
					return;
				}
				String signature = Utils.purchaseSignature(activity);
				// Only '+' is escaped, because a raw plus in a query string decodes to a space;
				// every other value enters the URL as it stands.
				signature = signature.replaceAll("\\+", "%2B");
				String versionName = "";
				try {
					final PackageManager packageManager = activity.getPackageManager();
					PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
					int verCode = packageInfo.versionCode;
					versionName = Integer.toString(verCode);
				} catch (Exception e) {
					versionName = "";
				}
				try {
					String urlStr = Utils.baseURLLicensePaid + "?id=" + (licId) + "&second=" + secondId + "&date=" + (dateStr) + "&type=" + finalLicType
							 + "&sig=" + signature + "&name=" + finalName + "&email=" + finalEmail
							 + "&co=" + finalCountry + "&pid=" + finalId + "&pr=" + finalPrice;
					URL url = new URL(urlStr);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					InputStream in = connection.getInputStream();
					String decision = Utils.readStream(in);
					processPurchaseConfirmened(decision, licId, finalId, activity);
				} catch (Exception e) {
					Log.d("SEND", "CANNOT REGISTER ONLINE " + SystemUtils.dumpException(e));
				}
			}
		};

		thread.start();
		
	}
	
	/**
	 * Strips tags and trims the reply; only an exact INVALID triggers signatureInvalid, and every
	 * other reply is ignored.
	 */
	static void processRegistrationConfirmened(String registrationConfirmened, Context activity) {
		if(registrationConfirmened != null) {
			registrationConfirmened = registrationConfirmened.replaceAll("<[^>]*>", "");
			registrationConfirmened = registrationConfirmened.trim();
			if (registrationConfirmened.equals(INVALID)) {
				signatureInvalid(activity);
				return;  
			}
		}
	}

	/**
	 * A reply of INVALID revokes the license. Any other reply, including an empty one, stores the
	 * purchase id as the license number through saveLicense, provided the device id is non-empty.
	 * This sets functionality to FULL and leaves the type and date records unchanged.
	 */
	static void processPurchaseConfirmened(String registrationConfirmened, String licenceId, String finalId,
			Context activity) {
		if(registrationConfirmened != null) {
			registrationConfirmened = registrationConfirmened.replaceAll("<[^>]*>", "");
			registrationConfirmened = registrationConfirmened.trim();
			if (registrationConfirmened.equals(INVALID)) {
				signatureInvalid(activity);
				return;  
			}
		
			if(licenceId != null && licenceId.length() > 0) {
				LicenseUtils.saveLicense(activity, finalId);
			}
		}
	}

	/**
	 * Sends the device id, the date, type PR, the optional second id, the locale country and the
	 * purchase signature from a background thread; the reply goes to
	 * processRegistrationConfirmened.
	 */
	public static void registerLicense(Activity activity) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String licId = getSystemId(activity);
				String secondId = getSecondSystemId(activity);
				Date nowDate = new Date();
				SimpleDateFormat dateFormat = (SimpleDateFormat) Utils.simpleDateFormat.clone();
				String dateStr = dateFormat.format(nowDate);
				boolean isNetworkAvailable = Utils.isNetworkAvailable(activity);
				if (!isNetworkAvailable) {
					return;
				}
				try {
					String urlStr = Utils.baseURLLicenseAgreemnet + "?id=" + (licId) + "&date=" + (dateStr) + "&type="
							+ "PR";
					if(secondId != null && secondId.length() > 0) {
						urlStr = urlStr + "&second=" + secondId;
					}
					String ni = activity.getResources().getConfiguration().locale.getCountry();
					if(ni != null && ni.length() > 0) {
						urlStr = urlStr +  "&cn=" + ni;
					}
					String newSig = Utils.purchaseSignature(activity);
					newSig = newSig.replaceAll("\\+", "%2B");
					if(newSig != null && newSig.length() > 0) {
						urlStr = urlStr + "&sig=" + newSig;
					} 
					URL url = new URL(urlStr);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					InputStream in = connection.getInputStream();
					String registrationConfirmened = Utils.readStream(in);
					processRegistrationConfirmened(registrationConfirmened, activity);
				} catch (Exception e) {
					Log.d("SEND", "CANNOT REGISTER ONLINE " + SystemUtils.dumpException(e));
				}
			}
		};
		thread.start();
	}

	/**
	 * Blocks the caller and returns [decision, message]. Without a network it returns [CHECK, ""].
	 * Tags are stripped and the last space-separated word is kept: "OK ABC|note" gives ["ABC",
	 * "note"], "x|STOL" gives [INVALID, INVALID], and a word without '|' is the decision with an
	 * empty message.
	 */
	public static Vector<String> requestLicense(Activity activity) {
		String decision = CHECK;
		String msg = "";
		Vector<String> decisionWithData = new Vector<String>();
		String licId = getSystemId(activity);
		String secondId = getSecondSystemId(activity);
		Date nowDate = new Date();
		SimpleDateFormat dateFormat = (SimpleDateFormat) Utils.simpleDateFormat.clone();
		String dateStr = dateFormat.format(nowDate);
		boolean isNetworkAvailable = Utils.isNetworkAvailable(activity);
		if (!isNetworkAvailable) {
			decisionWithData.add(decision);
			decisionWithData.add(msg);
			return decisionWithData;
		}
		try {
			final PackageManager packageManager = activity.getPackageManager();
			String urlStr = Utils.baseURLLicenseRequestVal + "?id=" + (licId);
			// A non-empty second id switches to a different endpoint base and adds the "second"
			// parameter.
			if(secondId != null && secondId.length() > 0) {
				urlStr = Utils.baseURLLicenseRequestSecondVal + "?id=" + (licId) + "&second=" + secondId;
			}
			PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			int verCode = packageInfo.versionCode;
			String versionName = Integer.toString(verCode);
			if(versionName != null && versionName.length() > 0) {
				urlStr = urlStr + "&ver=" + versionName;
			} 
			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream in = connection.getInputStream();
			decision = Utils.readStream(in);
			if(decision != null) {
				decision = decision.replaceAll("<[^>]*>", "");
				decision = decision.trim();
			}
			if(decision != null && decision.length() > 0) {
				String[] licArray = decision.split(" ");
				if(licArray.length > 0) {
					decision = licArray[licArray.length-1].trim();
					if(decision.indexOf("|") > -1) {
						String[] licDataArray = decision.split("\\|");
						if(licDataArray.length > 1) {
							String strPrPack = licDataArray[1];
							if(strPrPack.equals("STOL")) {
								decision = LicenseUtils.STOLEN;
								msg = LicenseUtils.STOLEN;
							}else {
								decision = licDataArray[0];
								if(licDataArray.length > 1 && licDataArray[1] != null) {
									msg = licDataArray[1].trim();
								}
							}
						}
					}
				}
				decision = decision.trim();
			}
		} catch (Exception e) {
			Log.d("SEND", "CANNOT REGISTER ONLINE " + SystemUtils.dumpException(e));
		}
		decisionWithData.add(decision);
		decisionWithData.add(msg);
		return decisionWithData;
	}

	/**
	 * Sends the purchase signature and returns the reply with tags removed and trimmed; it returns
	 * "" when there is no network or the request fails before a reply.
	 */
	public static String requestSignum(Activity activity) {
		String licId = Utils.purchaseSignature(activity);
		boolean isNetworkAvailable = Utils.isNetworkAvailable(activity);
		String decision = "";
		if (!isNetworkAvailable) {
			return decision;
		}
		try {
			licId = licId.replaceAll("\\+", "%2B");
			String urlStr = Utils.baseURLSignumRequestVal + "?sig=" + licId;
			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream in = connection.getInputStream();
			decision = Utils.readStream(in);
			if(decision != null) {
				decision = decision.replaceAll("<[^>]*>", "");
				decision = decision.trim();
			}
		} catch (Exception e) {
			Log.d("SEND", "CANNOT REGISTER ONLINE " + SystemUtils.dumpException(e));
		}
		return decision;
	}

	/**
	 * Sends only the device id and returns the reply with tags removed; it returns "" without a
	 * network, and a failure leaves whatever was last assigned.
	 */
	public static String requestRegistration(Context context) {
		String licenseId = getSystemId(context);
		Date nowDate = new Date();
		SimpleDateFormat dateFormat = (SimpleDateFormat) Utils.simpleDateFormat.clone();
		String dateStr = dateFormat.format(nowDate);
		boolean isNetworkAvailable = Utils.isNetworkAvailable(context);
		String decision = "";
		if (!isNetworkAvailable) {
			return decision;
		}
		// request online
		try {
			String urlStr = Utils.baseURLRegistrationRequestNew + "?id=" + (licenseId);
			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream in = connection.getInputStream();
			decision = Utils.readStream(in);

			decision = decision.replaceAll("<[^>]*>", "");
			
			if(decision != null && decision.length() > 0) {
			decision = decision.trim();
			String[] rq = decision.split(" ");
			int len = rq.length;
			decision = decision.trim();
			}
			
		} catch (Exception e) {
			Log.d("SEND", "CANNOT REGISTER ONLINE " + SystemUtils.dumpException(e));
			e.printStackTrace();
		}		
		return decision;
	}

	/**
	 * Reports this device to the cancellation endpoint with its id, its optional second id and the
	 * email address from WebConnectUtils when there is one. It runs on the caller's thread, and a
	 * missing network simply skips the report.
	 */
	public static void reportStolen(Activity activity) {
		String licId = getSystemId(activity);
		String secondId = getSecondSystemId(activity);
		Date nowDate = new Date();
		SimpleDateFormat dateFormat = (SimpleDateFormat) Utils.simpleDateFormat.clone();
		String dateStr = dateFormat.format(nowDate);
		boolean isNetworkAvailable = Utils.isNetworkAvailable(activity);
		if (!isNetworkAvailable) {
			return;
		}
		try {
			String urlStr = Utils.baseURLLicenseRequestCancelledVal + "?id=" + (licId);
			if(secondId != null && secondId.length() > 0) {
				urlStr = urlStr + "&second=" + secondId;
			} 
			String email = "";
			email = WebConnectUtils.getEmailAddress(activity);
			if(email != null && email.length() > 0) {
				urlStr = urlStr + "&eml=" + email;
			} 
			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream in = connection.getInputStream();
			String decision = Utils.readStream(in);
			if(decision != null) {
				decision = decision.replaceAll("<[^>]*>", "");
				decision = decision.trim();
			}
		} catch (Exception e) {
			Log.d("SEND", "CANNOT REGISTER ONLINE " + SystemUtils.dumpException(e));
		}
	}

}
