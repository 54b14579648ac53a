/*
 * A base screen for voice input. Both speechStart forms launch the recogniser with the free-form
 * language model: one uses the shared language code, the other a code chosen by the caller.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.speech.RecognizerIntent;

import com.sybedex.vbuspro.SetupCompanyActivity;
import com.sybedex.vbuspro.navigation.ExampleActivity;

/**
 * Screen with voice entry. speechStart opens the platform's speech recogniser; its matches come
 * back to the subclass's onActivityResult under the given request code, in
 * RecognizerIntent.EXTRA_RESULTS, and fill the field that asked for them.
 */
public class SpeechActivity extends ExampleActivity {

	/**
	 * The speech recognition language, "en-US" unless set.
	 */
	public static String getLanguageCode() {
		// Read on every call, so a change to the shared static applies to the next recognition.
		return SetupCompanyActivity.languageCodeSR;
	}

	public void speechStart(int requestCode) {
		speechStart(requestCode, getLanguageCode());
	}

	public void speechStart(int requestCode, String languageCode) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Free-form is the model for general dictation rather than search queries.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
		// startActivityForResult throws ActivityNotFoundException if no app handles the intent.
		startActivityForResult(intent, requestCode);
	}
}
