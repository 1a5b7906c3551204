// Stand-in fuer die Toolbar der Android-Support-Bibliothek: die Toolbar des Frameworks.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
