// Stand-in for the Android Support Library's AppCompatActivity, which no registry here serves:
// a plain framework Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * No AppCompat theme check or delegate, unlike the library.
 */
public class AppCompatActivity extends Activity {
}
