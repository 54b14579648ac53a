/*
 * An Activity subclass that adds nothing to what it inherits.
 */
package com.sybedex.vbuspro.navigation;

import android.app.Activity;

public class TestActivity extends Activity {

}
