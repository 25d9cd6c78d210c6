// Stand-in for androidx.appcompat's AppCompatActivity (its resources do not build with aapt v1): a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
