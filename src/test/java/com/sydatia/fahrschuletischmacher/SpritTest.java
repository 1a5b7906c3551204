/*
 * Robolectric tests for the fuel price search in the main window: a postcode is typed, diesel is
 * picked and the search is started. SchulServer answers in place of the price service, and the
 * PlzGeocoder shadow turns the postcode into coordinates. The search finishes in the background,
 * so the tests poll with warte until the list fills or the error toast appears.
 */
package com.sydatia.fahrschuletischmacher;

import static com.sydatia.fahrschuletischmacher.Bedienung.tippe;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schule.SchulServer;

@RunWith(RobolectricTestRunner.class)
public class SpritTest {

    @BeforeClass
    public static void server() throws Exception {
        SchulServer.starte();
    }

    /** Sucht Diesel nahe der Postleitzahl. */
    static Hauptfenster suche(String postleitzahl) {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        tippe(fenster, R.id.nav_sprit);
        ((TextView) fenster.findViewById(R.id.plz)).setText(postleitzahl);
        ((Spinner) fenster.findViewById(R.id.spinner)).setSelection(2);
        fenster.findViewById(R.id.tanken).performClick();
        return fenster;
    }

    /** Laesst die Hauptschleife laufen, bis die Suche im Hintergrund ihr Ergebnis gebracht hat. */
    static void warte(BooleanSupplier fertig) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. On timeout warte just returns, and the
        // assertions after it report the failure.
        for (int i = 0; i < 250 && !fertig.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling the main looper runs what the background search posted, such as filling the
            // adapter or showing a toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tankstellenImUmkreisBilligsteZuerst() throws Exception {
        ListView liste = (ListView) suche("50667").findViewById(R.id.listView);
        assertEquals(View.VISIBLE, liste.getVisibility());
        // Right after the click the list is visible but still empty, because the result arrives
        // asynchronously.
        assertEquals(0, liste.getAdapter().getCount());
        warte(() -> liste.getAdapter().getCount() > 0);
        // Cheapest first. The station without a price shows "-€" and comes last, since its missing
        // price sorts as NaN, above every number. A missing house number leaves "Rheinufer ,".
        String[] erwartet = {
                "Autohof Ring\n1.609€ - (GEÖFFNET)\nRingstraße 5,50674",
                "Tankstelle Dom\n1.659€ - (GEÖFFNET)\nDomstraße 12,50668",
                "Rheintank\n1.689€ - (GESCHLOSSEN)\nRheinufer ,50679",
                "Altstadttank\n-€ - (GESCHLOSSEN)\nAltermarkt 3,50667"};
        assertEquals(erwartet.length, liste.getAdapter().getCount());
        for (int i = 0; i < erwartet.length; i++) {
            assertEquals(erwartet[i], liste.getAdapter().getItem(i));
        }
    }

    @Test
    public void dienstMeldetFehler() throws Exception {
        // SchulServer runs in this JVM and reads the property on each request, so it answers
        // ok=false. The finally block clears the property for the other tests.
        System.setProperty("schule.fehler", "API-Key ungültig");
        try {
            ListView liste = (ListView) suche("50667").findViewById(R.id.listView);
            warte(() -> "Keine Spritpreise erhalten".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Keine Spritpreise erhalten", ShadowToast.getTextOfLatestToast());
            assertEquals(0, liste.getAdapter().getCount());
        } finally {
            System.clearProperty("schule.fehler");
        }
    }

    @Test
    public void ohnePostleitzahl() {
        // An empty postcode is refused before any search: the button stays and the list is not
        // shown.
        Hauptfenster fenster = suche("");
        assertEquals("Bitte Postleitzahl eingeben", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fenster.findViewById(R.id.tanken).getVisibility());
        assertEquals(View.GONE, fenster.findViewById(R.id.listView).getVisibility());
    }
}
