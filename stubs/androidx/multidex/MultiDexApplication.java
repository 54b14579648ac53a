// Stands in for androidx.multidex.MultiDexApplication (an AAR no registry here serves as a jar): the platform Application under that name.
package androidx.multidex;

/**
 * Skips the library's MultiDex.install.
 */
public class MultiDexApplication extends android.app.Application {
}
