package com.sydatia.fahrschuletischmacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/** Was die Tests wie ein Nutzer tun: in der Schublade tippen, die gezeigte Seite lesen. */
class Bedienung {

    /** Oeffnet die Schublade mit dem Knopf der Toolbar und tippt auf den Eintrag. */
    static void tippe(Activity fenster, int id) {
        // The toolbar button is found by its content description, and opening the drawer first
        // makes it lay out its entries.
        klicke(fenster.findViewById(R.id.toolbar), "Navigation öffnen", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        NavigationView nav = (NavigationView) fenster.findViewById(R.id.nav_view);
        klicke(nav, nav.getMenu().findItem(id).getTitle(), View.FIND_VIEWS_WITH_TEXT);
        // Runs work the clicks posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matching is case-insensitive containment, so the first view whose text contains text is
     * clicked; no match throws IndexOutOfBoundsException.
     */
    static void klicke(View wurzel, CharSequence text, int art) {
        ArrayList<View> treffer = new ArrayList<>();
        wurzel.findViewsWithText(treffer, text, art);
        treffer.get(0).performClick();
    }

    /** Tippt auf den Eintrag und gibt die Adresse der Seite, die er zeigt. */
    static String oeffne(Activity fenster, int id) {
        tippe(fenster, id);
        return seite(fenster);
    }

    /** Die Adresse der Seite im Inhaltsbereich. */
    static String seite(Activity fenster) {
        // Assumes the page WebView is the first child of rlayout.
        ViewGroup inhalt = (ViewGroup) fenster.findViewById(R.id.rlayout);
        return shadowOf((WebView) inhalt.getChildAt(0)).getLastLoadedUrl();
    }

    /** Die Anmeldedaten, die Login schreibt und Hauptfenster liest. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    static Intent naechste(Activity fenster) {
        return shadowOf(fenster).getNextStartedActivity();
    }
}
