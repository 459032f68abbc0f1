// Stand-in for the Android Support Library's ContextCompat, which no registry here serves:
// only the members this app calls, handing on to the framework.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        // No pre-API-21 fallback, unlike the library.
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
