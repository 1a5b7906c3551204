/*
 * Robolectric tests that drive the main window as a user would: the startup state, public pages
 * and social links from the drawer, the menu parts shown per stored rank, the call button,
 * back-to-exit, tel links and the topic subscription buttons. Pages are checked by the URL last
 * loaded into the WebView inside rlayout. Bedienung's helpers open the drawer and tap entries. A
 * login is simulated by writing the "login" preferences before the activity is created.
 */
package com.sydatia.fahrschuletischmacher;

import static com.sydatia.fahrschuletischmacher.Bedienung.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HauptfensterTest {

    @Test
    public void start() {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        assertEquals("Willkommen in der Fahrschule!", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:8181/api/aktuelles.php?fid=1", seite(fenster));
        // The first FirebaseMessaging log entry is the subscription made during startup;
        // aboKnoepfe relies on this offset of one.
        assertEquals("Thema abonniert: beispiel", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
        Menu menu = ((NavigationView) fenster.findViewById(R.id.nav_view)).getMenu();
        // Menu items 6 and 7 are the parts shown for rank 0 and for ranks 1 and 2 respectively; a
        // guest gets neither.
        assertFalse(menu.getItem(6).isVisible());
        assertFalse(menu.getItem(7).isVisible());
        // The drawer starts hidden, and the NavigationView stub only lays out its rows once it
        // becomes visible.
        assertEquals(View.GONE, fenster.findViewById(R.id.nav_view).getVisibility());
        // A menu taken from a throwaway PopupMenu gives onCreateOptionsMenu something to inflate
        // into without a real toolbar.
        assertTrue(fenster.onCreateOptionsMenu(new PopupMenu(fenster, null).getMenu()));
    }

    @Test
    public void oeffentlicheSeiten() {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        // Entries and page names are paired by index. After each tap the drawer must be hidden
        // again.
        int[] eintraege = {R.id.nav_theorie, R.id.nav_fahrlehrer, R.id.nav_fahrzeuge, R.id.nav_aktuelles};
        String[] seiten = {"theorie", "fahrlehrer", "fahrzeuge", "aktuelles"};
        for (int i = 0; i < eintraege.length; i++) {
            assertEquals("http://127.0.0.1:8181/api/" + seiten[i] + ".php?fid=1", oeffne(fenster, eintraege[i]));
            assertEquals(View.GONE, fenster.findViewById(R.id.nav_view).getVisibility());
        }
    }

    @Test
    public void angemeldetJeNachRang() {
        // Rank 0 gets the greeting and full name in the header, a hidden call button and only menu
        // part 6.
        Hauptfenster schueler = angemeldet(0);
        assertEquals("Willkommen", ((TextView) schueler.findViewById(R.id.oben)).getText().toString());
        assertEquals("Lena Schmidt", ((TextView) schueler.findViewById(R.id.oben2)).getText().toString());
        assertEquals(View.INVISIBLE, schueler.findViewById(R.id.fab).getVisibility());
        Menu menu = ((NavigationView) schueler.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.getItem(6).isVisible());
        assertFalse(menu.getItem(7).isVisible());

        // Ranks 1 and 2 both get part 7 instead of part 6.
        for (int rang = 1; rang <= 2; rang++) {
            menu = ((NavigationView) angemeldet(rang).findViewById(R.id.nav_view)).getMenu();
            assertFalse(menu.getItem(6).isVisible());
            assertTrue(menu.getItem(7).isVisible());
        }
    }

    /**
     * commit writes synchronously, so the values are in place before setupActivity runs onCreate,
     * which reads them.
     */
    static Hauptfenster angemeldet(int rang) {
        prefs().edit().putString("email", "lena@example.org")
                .putString("vorname", "Lena").putString("nachname", "Schmidt").putInt("id", 7).putInt("rank", rang).commit();
        return Robolectric.setupActivity(Hauptfenster.class);
    }

    @Test
    public void anrufknopfOeffnetAnmeldung() {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        // For a guest the floating button opens Login. The Snackbar text clicked afterwards must
        // exist inside the coordinator layout, or klicke fails with get(0) on an empty list.
        fenster.findViewById(R.id.fab).performClick();
        assertEquals(Login.class.getName(), naechste(fenster).getComponent().getClassName());
        klicke(fenster.findViewById(R.id.coor), "Unsere Nummer lautet: 01234 567890", View.FIND_VIEWS_WITH_TEXT);
    }

    @Test
    public void zurueck() {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        // The first back press only warns and keeps the window open; the second one finishes it.
        fenster.onBackPressed();
        assertEquals("Zwei mal Drücken um zu beenden!", ShadowToast.getTextOfLatestToast());
        assertFalse(fenster.isFinishing());
        fenster.onBackPressed();
        assertTrue(fenster.isFinishing());
    }

    @Test
    public void facebookUndInstagram() {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        tippe(fenster, R.id.nav_fb);
        Intent ansicht = naechste(fenster);
        assertEquals(Intent.ACTION_VIEW, ansicht.getAction());
        assertEquals(Hauptfenster.FACEBOOK_URL, ansicht.getDataString());

        // The Facebook entry chooses its link by the installed app: none gives the web URL,
        // version code 3002850 gives the facewebmodal link, and 3002849 gives the page-id link.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(fenster.getPackageManager()).installPackage(facebook);
        tippe(fenster, R.id.nav_fb);
        assertEquals("fb://facewebmodal/f?href=" + Hauptfenster.FACEBOOK_URL, naechste(fenster).getDataString());
        facebook.versionCode = 3002849;
        // Installing the same package name again replaces the earlier entry, so the lower version
        // code takes effect.
        shadowOf(fenster.getPackageManager()).installPackage(facebook);
        tippe(fenster, R.id.nav_fb);
        assertEquals("fb://page/" + Hauptfenster.FACEBOOK_PAGE_ID, naechste(fenster).getDataString());

        tippe(fenster, R.id.nav_insta);
        ansicht = naechste(fenster);
        assertEquals(Intent.ACTION_VIEW, ansicht.getAction());
        assertEquals("https://www.instagram.com/exampledrivingschool/", ansicht.getDataString());
    }

    @Test
    public void telefonLinkOeffnetWaehler() {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        WebView seite = (WebView) ((ViewGroup) fenster.findViewById(R.id.rlayout)).getChildAt(0);
        // A true result means the WebView does not load the tel link itself; the client hands it
        // to the dialer instead.
        assertTrue(shadowOf(seite).getWebViewClient().shouldOverrideUrlLoading(seite, "tel:01234567890"));
        Intent waehler = naechste(fenster);
        assertEquals(Intent.ACTION_DIAL, waehler.getAction());
        assertEquals("tel:01234567890", waehler.getDataString());
    }

    @Test
    public void aboKnoepfe() {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        // The abo entry shows five buttons. Each click must toast its label and log its topic
        // under the base prefix.
        tippe(fenster, R.id.nav_abo);
        int[] knoepfe = {R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8};
        String[] themen = {"aktionen", "auto", "motorrad", "fes", "lkw"};
        String[] namen = {"Aktionen", "Auto", "Motorrad", "FES", "C1/CE"};
        for (int i = 0; i < knoepfe.length; i++) {
            fenster.findViewById(knoepfe[i]).performClick();
            assertEquals("Thema " + namen[i] + " abonniert", ShadowToast.getTextOfLatestToast());
            // Log index i + 1 skips the startup subscription, so the buttons must log in this
            // order with nothing logged between them.
            assertEquals("Thema abonniert: beispiel_" + themen[i], ShadowLog.getLogsForTag("FirebaseMessaging").get(i + 1).msg);
        }
    }
}
