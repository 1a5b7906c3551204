/*
 * Login screen that sends the typed e-mail and password as a GET request to the school server's
 * login.php and parses the JSON reply. When the reply carries a positive id, it stores the user in
 * the "login" preferences, starts Hauptfenster and closes itself. Any other reply, and any
 * exception on the way, ends in the "Anmeldung fehlgeschlagen" toast.
 */
package com.sydatia.fahrschuletischmacher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText email;
    EditText pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = (EditText) findViewById(R.id.email);
        pass = (EditText) findViewById(R.id.pass);

        Button anmelden = (Button) findViewById(R.id.anmelden);
        anmelden.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                anmelden(email.getText().toString(), pass.getText().toString());
            }
        });
    }

    /**
     * Runs synchronously inside the click listener, so the whole network round trip is finished
     * when performClick returns. Empty fields are turned away before any request is made.
     */
    public void anmelden(String mail, String passwort) {
        if (mail.isEmpty() || passwort.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Bitte E-Mail und Passwort eingeben", Toast.LENGTH_SHORT).show();
            return;
        }

        // Anfrage an den Server der Fahrschule
        String aurl = getResources().getString(R.string.aurl);
        String fid = getResources().getString(R.string.fid);
        String fullString = "";
        try {
            // Permitting everything lets the blocking read below run on the main thread; where
            // Android's default policy forbids network on the main thread, the read would
            // otherwise throw and end in the failure toast.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Both user values are URL-encoded, so "fahren&1" goes out as "fahren%261". fid is
            // appended as it is. aurl is used as a plain prefix, so it must end where "login.php"
            // can follow.
            URL url = new URL(aurl + "login.php?fid=" + fid + "&email=" + URLEncoder.encode(mail, "UTF-8")
                    + "&pass=" + URLEncoder.encode(passwort, "UTF-8"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks, which the JSON parsing does not
                // need.
                fullString += line;
            }
            reader.close();

            JSONObject nutzer = new JSONObject(fullString);
            // A missing or non-numeric id reads as -1, so only a positive id counts as success.
            // For example, {"id":-1} falls through to the failure toast.
            int id = nutzer.optInt("id", -1);
            if (id > 0) {
                // These keys are what the main window reads back. Absent fs, kl or rank values are
                // stored as -1, and absent names as empty strings.
                SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
                editor.putString("email", mail);
                editor.putString("pass", passwort);
                editor.putString("vorname", nutzer.optString("vorname"));
                editor.putString("nachname", nutzer.optString("nachname"));
                editor.putInt("id", id);
                editor.putInt("fs", nutzer.optInt("fs", -1));
                editor.putInt("kl", nutzer.optInt("kl", -1));
                editor.putInt("rank", nutzer.optInt("rank", -1));
                editor.apply();

                startActivity(new Intent(Login.this, Hauptfenster.class));
                // Finishing removes the login screen, so pressing back in the main window does not
                // return here.
                finish();
                // Skips the failure toast below, which every other path reaches, including thrown
                // exceptions.
                return;
            }
        } catch (Exception e) {
            // Network, encoding and JSON errors are only printed, then fall through to the same
            // failure toast.
            System.out.println(e);
        }
        Toast.makeText(getApplicationContext(), "Anmeldung fehlgeschlagen", Toast.LENGTH_SHORT).show();
    }
}
