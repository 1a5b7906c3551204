// Stand-in fuer NavigationView der Android-Support-Bibliothek: zeigt den Kopf aus app:headerLayout und die
// sichtbaren Eintraege aus app:menu (die eines Untermenues unter seinem Titel); ein Tipp auf einen Eintrag
// ruft den OnNavigationItemSelectedListener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Extends LinearLayout, while the library class is a FrameLayout.
 */
public class NavigationView extends LinearLayout {
    private static final String APP = "http://schemas.android.com/apk/res-auto";
    private final Menu menu;
    private final LinearLayout eintraege;
    private OnNavigationItemSelectedListener listener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(attrs.getAttributeResourceValue(APP, "headerLayout", 0), this, true);
        menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(attrs.getAttributeResourceValue(APP, "menu", 0), menu);
        eintraege = new LinearLayout(context);
        eintraege.setOrientation(VERTICAL);
        ScrollView rolle = new ScrollView(context);
        rolle.addView(eintraege);
        addView(rolle);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Die Eintraege werden beim Oeffnen neu gelegt, da ihre Sichtbarkeit erst danach gesetzt wird. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && eintraege != null) {
            eintraege.removeAllViews();
            zeige(menu, 0);
        }
    }

    private void zeige(Menu m, int einzug) {
        for (int i = 0; i < m.size(); i++) {
            final MenuItem item = m.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView zeile = new TextView(getContext());
            zeile.setText(item.getTitle());
            zeile.setPadding(40 + einzug, 28, 40, 28);
            eintraege.addView(zeile);
            if (item.hasSubMenu()) {
                zeile.setTypeface(Typeface.DEFAULT_BOLD);
                zeige(item.getSubMenu(), 40);
            } else {
                zeile.setBackgroundResource(android.R.drawable.list_selector_background);
                zeile.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        // Unlike the library, which checks for a null listener and uses the result
                        // to mark the item checked, the stub calls the listener unguarded and
                        // ignores the result.
                        listener.onNavigationItemSelected(item);
                    }
                });
            }
        }
    }
}
