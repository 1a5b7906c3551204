// Stand-in fuer GravityCompat der Android-Support-Bibliothek.
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {
    public static final int START = Gravity.START;
}
