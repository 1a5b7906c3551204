// Stand-in fuer Snackbar der Android-Support-Bibliothek: show zeigt den Text als Leiste unten im
// CoordinatorLayout, bis sie nach einer Weile wieder verschwindet.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final View view;
    private final CharSequence text;

    private Snackbar(View view, CharSequence text) {
        this.view = view;
        this.text = text;
    }

    /**
     * The duration is ignored; every bar stays 2750 ms.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    /** Ohne Listener zeigt die Snackbar keine Aktion. */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        return this;
    }

    public void show() {
        View ziel = view;
        while (!(ziel instanceof CoordinatorLayout)) {
            ziel = (View) ziel.getParent();
        }
        final CoordinatorLayout coor = (CoordinatorLayout) ziel;
        final TextView leiste = new TextView(view.getContext());
        leiste.setText(text);
        leiste.setTextColor(Color.WHITE);
        leiste.setBackgroundColor(0xFF323232);
        leiste.setPadding(48, 36, 48, 36);
        coor.addView(leiste, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        coor.postDelayed(new Runnable() {
            public void run() {
                coor.removeView(leiste);
            }
        }, 2750);
    }
}
