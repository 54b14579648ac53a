// Stands in for androidx.fragment.app.FragmentActivity (an AAR no registry here serves as a jar): the platform Activity under that name.
package androidx.fragment.app;

/**
 * Lacks getSupportFragmentManager, unlike the library.
 */
public class FragmentActivity extends android.app.Activity {
}
