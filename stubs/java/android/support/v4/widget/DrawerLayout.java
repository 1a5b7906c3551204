// Stand-in fuer DrawerLayout der Android-Support-Bibliothek: das Kind mit layout_gravity start ist die
// Schublade, verborgen bis sie geoeffnet wird.
package android.support.v4.widget;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the real DrawerLayout, which animates the drawer whose gravity matches the argument, this
 * stub ignores every gravity argument and only switches the start child between VISIBLE and GONE.
 */
public class DrawerLayout extends FrameLayout {
    private View schublade;
    private DrawerListener listener;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity == GravityCompat.START) {
                schublade = getChildAt(i);
                schublade.setVisibility(GONE);
            }
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(int gravity) {
        return schublade.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        schublade.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onDrawerOpened(schublade);
        }
    }

    public void closeDrawer(int gravity) {
        schublade.setVisibility(GONE);
        if (listener != null) {
            listener.onDrawerClosed(schublade);
        }
    }
}
