package com.sydatia.fahrschuletischmacher;

import static com.sydatia.fahrschuletischmacher.Bedienung.tippe;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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

    @Test
    public void tankstellenImUmkreisBilligsteZuerst() {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        tippe(fenster, R.id.nav_sprit);
        ((TextView) fenster.findViewById(R.id.plz)).setText("50667");
        ((Spinner) fenster.findViewById(R.id.spinner)).setSelection(2);
        fenster.findViewById(R.id.tanken).performClick();

        ListView liste = (ListView) fenster.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, liste.getVisibility());
        String[] erwartet = {
                "Autohof Ring\n1.609€ - (GEÖFFNET)\nRingstraße 5,50674",
                "Tankstelle Dom\n1.659€ - (GEÖFFNET)\nDomstraße 12,50668",
                "Rheintank\n1.689€ - (GESCHLOSSEN)\nRheinufer ,50679"};
        assertEquals(erwartet.length, liste.getAdapter().getCount());
        for (int i = 0; i < erwartet.length; i++) {
            assertEquals(erwartet[i], liste.getAdapter().getItem(i));
        }
    }

    @Test
    public void ohnePostleitzahl() {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        tippe(fenster, R.id.nav_sprit);
        fenster.findViewById(R.id.tanken).performClick();
        assertEquals("Bitte Postleitzahl eingeben", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fenster.findViewById(R.id.tanken).getVisibility());
        assertEquals(View.GONE, fenster.findViewById(R.id.listView).getVisibility());
    }
}
