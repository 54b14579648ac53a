// Stands in for android.support.v4.app.FragmentActivity (support library v4, an AAR no registry here serves as a jar): the platform Activity under that name.
package android.support.v4.app;

/**
 * Lacks getSupportFragmentManager, unlike the library.
 */
public class FragmentActivity extends android.app.Activity {
}
