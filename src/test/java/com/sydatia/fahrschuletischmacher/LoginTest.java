/*
 * Robolectric tests for signing in against the local SchulServer. They go from the main window's
 * call button into Login, type credentials, and follow the started Intents back into Hauptfenster.
 * They check what Login stores in the "login" preferences, the member-page URLs the main window
 * then builds per rank, refusal of wrong or empty input, and that logging out clears the
 * preferences and restarts the main window.
 */
package com.sydatia.fahrschuletischmacher;

import static com.sydatia.fahrschuletischmacher.Bedienung.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schule.SchulServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Prefix of every member page; the page name follows fm=.
     */
    private static final String SEITEN = "http://127.0.0.1:8181/index.php?fm=";

    @BeforeClass
    public static void server() throws Exception {
        // starte returns quietly when the port is already taken, so every test class can call it.
        SchulServer.starte();
    }

    /** Meldet sich in Login an, wie der Anrufknopf des Hauptfensters es oeffnet. */
    static Login anmeldung(String email, String pass) {
        Hauptfenster fenster = Robolectric.setupActivity(Hauptfenster.class);
        fenster.findViewById(R.id.fab).performClick();
        // The Intent the call button started is passed to buildActivity, so Login runs as if it
        // had been launched by that button.
        Login login = Robolectric.buildActivity(Login.class, naechste(fenster)).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.pass)).setText(pass);
        // The request completes inside this click, so the outcome is visible as soon as it
        // returns.
        login.findViewById(R.id.anmelden).performClick();
        return login;
    }

    static Hauptfenster angemeldet(String email, String pass) {
        Login login = anmeldung(email, pass);
        // Login finishes only on success, so a refused login fails here, before any URL check.
        assertTrue(login.isFinishing());
        // The next started activity of Login is the Hauptfenster it opened after saving the
        // preferences.
        return Robolectric.buildActivity(Hauptfenster.class, naechste(login)).setup().get();
    }

    @Test
    public void schuelerSeiten() {
        // The & in the password checks encoding both ways: Login must encode it for the server,
        // and the page URLs must carry it as %26.
        Hauptfenster fenster = angemeldet("lena@example.org", "fahren&1");
        SharedPreferences sp = prefs();
        assertEquals("lena@example.org", sp.getString("email", ""));
        assertEquals("fahren&1", sp.getString("pass", ""));
        assertEquals("Lena", sp.getString("vorname", ""));
        assertEquals("Schmidt", sp.getString("nachname", ""));
        assertEquals(7, sp.getInt("id", -1));
        assertEquals(1, sp.getInt("fs", -1));
        assertEquals(3, sp.getInt("kl", -1));
        assertEquals(0, sp.getInt("rank", -1));

        // The tail shared by every member URL. The pages mix && and & separators and some append a
        // rank, so each URL is compared in full.
        String wer = "&&emails=lena%40example.org&&passs=fahren%261&&mobile=1";
        assertEquals(SEITEN + "lernstatus&id=7&&back=no" + wer, oeffne(fenster, R.id.fms_lernstatus));
        assertEquals(SEITEN + "lernkarte&&id=7" + wer + "&rank=0", oeffne(fenster, R.id.fms_lernkarte));
        assertEquals(SEITEN + "fedit&&id=7&&level=10" + wer + "&rank=0", oeffne(fenster, R.id.fms_todo));
        assertEquals(SEITEN + "fedit&&id=7&&level=11" + wer + "&rank=0", oeffne(fenster, R.id.fms_tipps));
        assertEquals(SEITEN + "fedit&&id=7&&level=12" + wer + "&rank=0", oeffne(fenster, R.id.fms_orts));
        assertEquals(SEITEN + "referal&&id=7" + wer + "&rank=0", oeffne(fenster, R.id.fms_ref));
    }

    @Test
    public void bueroSeiten() {
        Hauptfenster fenster = angemeldet("chef@example.org", "buero2");
        assertEquals(1, prefs().getInt("rank", -1));
        String wer = "&&emails=chef%40example.org&&passs=buero2&&mobile=1";
        assertEquals(SEITEN + "fahrschueler" + wer + "&&rank=1", oeffne(fenster, R.id.fms_suchen));
        assertEquals(SEITEN + "statistik" + wer + "&&rank=1", oeffne(fenster, R.id.fms_statistik));
        assertEquals(SEITEN + "nachrichten" + wer + "&&rank=1", oeffne(fenster, R.id.fms_benachrichtigen));
        // The referral page ends in &rank=0 even though the stored rank is 1.
        assertEquals(SEITEN + "referal&&id=2" + wer + "&rank=0", oeffne(fenster, R.id.fms_refs));
    }

    @Test
    public void abgelehnt() {
        Login login = anmeldung("lena@example.org", "falsch");
        assertEquals("Anmeldung fehlgeschlagen", ShadowToast.getTextOfLatestToast());
        assertNull(naechste(login));
        // A refused login must leave nothing behind; Robolectric gives each test fresh, empty
        // preferences.
        assertTrue(prefs().getAll().isEmpty());

        // An empty password is turned away before any request is sent.
        login = anmeldung("lena@example.org", "");
        assertEquals("Bitte E-Mail und Passwort eingeben", ShadowToast.getTextOfLatestToast());
        assertNull(naechste(login));
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void abmelden() {
        String[][] nutzer = {{"lena@example.org", "fahren&1"}, {"chef@example.org", "buero2"}};
        // Learners and office staff have separate logout entries, paired by index with the users
        // above.
        int[] abmelden = {R.id.fms_abmelden, R.id.fms_abmeldens};
        for (int i = 0; i < abmelden.length; i++) {
            Hauptfenster fenster = angemeldet(nutzer[i][0], nutzer[i][1]);
            tippe(fenster, abmelden[i]);
            assertTrue(prefs().getAll().isEmpty());
            assertEquals(Hauptfenster.class.getName(), naechste(fenster).getComponent().getClassName());
        }
    }
}
