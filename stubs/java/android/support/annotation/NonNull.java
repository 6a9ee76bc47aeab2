// Stand-in for the Android support library's android.support.annotation.NonNull (not served by
// any registry here): a marker with no effect.
package android.support.annotation;

public @interface NonNull {
}
