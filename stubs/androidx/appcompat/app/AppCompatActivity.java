// Stands in for androidx.appcompat.app.AppCompatActivity (an AAR no registry here serves as a jar): the platform Activity under that name.
package androidx.appcompat.app;

/**
 * Lacks getSupportActionBar, unlike the library.
 */
public class AppCompatActivity extends android.app.Activity {
}
