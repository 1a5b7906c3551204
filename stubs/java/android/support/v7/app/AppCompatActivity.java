// Stand-in fuer AppCompatActivity der Android-Support-Bibliothek (von keinem hier erreichbaren Register geliefert).
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Die Toolbar wird zur Aktionsleiste. */
    public void setSupportActionBar(Toolbar toolbar) {
        // Uses the framework action bar, not an AppCompat one.
        setActionBar(toolbar);
    }
}
