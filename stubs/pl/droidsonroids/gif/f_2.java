// Stand-in for the GIF image view of the android-gif-drawable library (native-only): a plain ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class f_2 extends ImageView {
    public f_2(Context context) {
        super(context);
    }
}
