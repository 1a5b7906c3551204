/*
 * Runs the main screen of a driving-school app. On start it subscribes to a push topic, reads
 * stored login data to fill the drawer header and show role-based menu entries, and slides a
 * WebView with the school's news into the central container. Each drawer selection clears that
 * container and shows new content through animate(). Most entries load a server page whose URL is
 * built from string resources and stored credentials; others open a fuel-price search,
 * topic-subscription buttons, a logout, or external apps. The fuel search geocodes and downloads
 * on a background thread, then fills its list on the UI thread.
 */
package com.sydatia.fahrschuletischmacher;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the navigation drawer and swaps the content of the RelativeLayout held in items on each
 * drawer selection.
 */
public class Hauptfenster extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Web address of the page, used by getFacebookPageURL both as the fallback browser link and
     * inside the app link for newer app versions.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/ExampleDrivingSchool/";
    /**
     * Numeric page id, used only in the app link built for older app versions.
     */
    public static String FACEBOOK_PAGE_ID = "000000000000000";
    private static final int TIME_INTERVAL = 1000; // # milliseconds, desired time passed between two back presses
    /**
     * List, spinner and postcode field of the fuel screen. They are reassigned whenever that
     * screen is inflated, so they always point at the newest fuel layout.
     */
    ListView list;
    /**
     * Coordinates of the last geocoded postcode. They are written on the search thread and keep
     * their old value (initially 0.0) when a lookup finds nothing.
     */
    double lng;
    double lat;
    TextView plz;

    Spinner liste;
    /**
     * Fuel type from the spinner, read on the UI thread before the search thread starts and
     * inserted into the price URL.
     */
    String art;
    boolean buero = false;
    /**
     * Raw response of the price request. The background thread builds it and the UI-thread
     * runnable parses it afterwards.
     */
    String fullString = "";
    String fullString2 = "";
    String fullString3 = "";
    String fb;

    /**
     * Recreated on each fuel search, so results from an earlier search are never appended to the
     * new list.
     */
    private ArrayList<String> arrayList;
    private ArrayAdapter<String> adapter;

    /**
     * Time of the last back press that did not close the screen; 0 until the first press.
     */
    private long mBackPressed;

    /**
     * Container into which animate() adds each new screen. It must be assigned before animate() is
     * called.
     */
    RelativeLayout items;
    int los;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs every extra of the launching intent. getString yields null for extras that are not
        // strings.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                Log.d("Hauptfenster", "Key: " + key + " Value: " + value);
            }
        }

        // Auslesen der Fahrschulinformationen
        String urls = getResources().getString(R.string.url);
        String aurl = getResources().getString(R.string.aurl);
        String fid = getResources().getString(R.string.fid);
        String kurz = getResources().getString(R.string.kurz);
        // Subscribes to the base topic named by the kurz resource; the subscription screen later
        // adds topics with suffixes on the same name.
        FirebaseMessaging.getInstance().subscribeToTopic(kurz);
        FirebaseInstanceId.getInstance().getToken();
        fb = getResources().getString(R.string.fbid);
        String insta = getResources().getString(R.string.insta);

        // Initialisieren

        setContentView(R.layout.activity_hauptfenster);
        // The toolbar must be installed before the ActionBarDrawerToggle below is built with it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Context context = getApplicationContext();
        CharSequence text = "Willkommen in der " + getResources().getString(R.string.app_name) + "!";
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

        // Ende

        // Drawer Layout Initialisieren

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Login data shared with the logout entries, which clear this same file. The defaults, an
        // empty email and -1 for numbers, stand for "not logged in".
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);

        String email = sp.getString("email", "");
        String vorname = sp.getString("vorname", "");
        String nachname = sp.getString("nachname", "");
        int id = sp.getInt("id", -1);
        int fs = sp.getInt("fs", -1);
        int kl = sp.getInt("kl", -1);
        int rank = sp.getInt("rank", -1);
        System.out.println(rank);


        // Menu items are picked by position, 6 and 7, not by id. Reordering the drawer menu
        // changes which entries are hidden here.
        MenuItem nav_fahrschueler = navigationView.getMenu().getItem(6);
        nav_fahrschueler.setVisible(false);

        MenuItem nav_buero = navigationView.getMenu().getItem(7);
        nav_buero.setVisible(false);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // A user counts as logged in only with a non-empty email and an id above 0. For example,
        // the default id -1 keeps the guest header and both role entries hidden.
        if (!email.equalsIgnoreCase("") && id > 0) {
            TextView oben = (TextView) findViewById(R.id.oben);
            oben.setText("Willkommen");

            TextView oben2 = (TextView) findViewById(R.id.oben2);
            oben2.setText(vorname + " " + nachname);

            // The button opens the login screen, so it is hidden once someone is logged in.
            fab.setVisibility(View.INVISIBLE);
            // Rank 0 reveals the student entry and rank 1 or 2 the office entry. Any other rank,
            // such as the default -1, reveals neither.
            if (rank == 0) {
                nav_fahrschueler.setVisible(true);
            }

            if (rank == 1 || rank == 2) {
                nav_buero.setVisible(true);
            }
        }

        navigationView.setNavigationItemSelectedListener(this);

        // Shows the contact snackbar and opens the login activity in the same click.
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Snackbar.make(view, "Unsere Nummer lautet: 01234 567890", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                Intent myIntent = new Intent(Hauptfenster.this, Login.class);
                startActivity(myIntent);
            }
        });
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // items is set here because animate() below adds the child to it.
        items = (RelativeLayout) findViewById(R.id.rlayout);
        final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);

        // Hauptfenster initialisieren

        WebView webView = (WebView) child.findViewById(R.id.webView);

        webView.setWebViewClient(new MyWebViewClient());

        // The URL is plain concatenation, so the url resource must already end with a path
        // separator. For example, a base ending in "/app/" with fid 7 gives
        // ".../app/api/aktuelles.php?fid=7".
        String url = urls + "api/aktuelles.php?fid=" + fid;

        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url);

        // Animate Anfang
        animate(child);


        // Animate Ende
        Drawable image = getResources().getDrawable(R.mipmap.logo);
        // Alpha 5 of 255 leaves the logo as a faint background watermark behind the content.
        image.setAlpha(5);
        findViewById(R.id.rlayout).setBackground(image);
    }

    @Override
    public void onBackPressed() {
        // Two presses within TIME_INTERVAL leave the screen. For example, a press at 5000 ms
        // stores 5000; a second at 5600 ms passes 6000 > 5600 and exits; a second at 6200 ms
        // instead steps back again and stores 6200. Since mBackPressed starts at 0, the first
        // press never exits.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            // The current screen may have no WebView, as on the fuel or subscription screens, so
            // findViewById can return null here.
            WebView webView = (WebView) findViewById(R.id.webView);
            if (webView != null) webView.goBack();
            Toast.makeText(getBaseContext(), "Zwei mal Drücken um zu beenden!", Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hauptfenster, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defers every toolbar item to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The previous screen is removed on every selection, including entries that only start
        // another activity. After returning from those, the area stays empty until another item is
        // chosen.
        items = (RelativeLayout) findViewById(R.id.rlayout);
        items.removeAllViews();
        String urls = getResources().getString(R.string.url);
        String aurl = getResources().getString(R.string.aurl);
        String fid = getResources().getString(R.string.fid);
        String kurz = getResources().getString(R.string.kurz);
        String fbid = getResources().getString(R.string.fbid);
        String fba = getResources().getString(R.string.fba);
        String insta = getResources().getString(R.string.insta);
        buero = false;

        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);

        // Email and password are URI-encoded because they go into query strings. The names are
        // only read, not used in URLs.
        String email = Uri.encode(sp.getString("email", ""));
        String pass = Uri.encode(sp.getString("pass", ""));
        String vorname = sp.getString("vorname", "");
        String nachname = sp.getString("nachname", "");
        int ids = sp.getInt("id", -1);
        int fs = sp.getInt("fs", -1);
        int kl = sp.getInt("kl", -1);
        int ranks = sp.getInt("rank", -1);

        // Most branches below differ only in the URL they load into a fresh content_aktuelles
        // WebView. Adding a page means copying one of them with a new URL.
        if (id == R.id.nav_aktuelles) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);

            webView.setWebViewClient(new MyWebViewClient());

            String url = urls + "api/aktuelles.php?fid=" + fid;

            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl(url);

            animate(child);
        } else if (id == R.id.fms_lernstatus) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            // Member pages send the stored id, email and password with each request, and mobile=1
            // marks the app view.
            String url = urls + "index.php?fm=lernstatus&id=" + ids + "&&back=no&&emails=" + email + "&&passs=" + pass + "&&mobile=1";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        } else if (id == R.id.fms_todo) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            // The to-do, tips and places entries load the same fedit page and differ only in the
            // level value: 10, 11 or 12.
            String url = urls + "index.php?fm=fedit&&id=" + ids + "&&level=10&&emails=" + email + "&&passs=" + pass + "&&mobile=1&rank=0";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        } else if (id == R.id.fms_tipps) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            String url = urls + "index.php?fm=fedit&&id=" + ids + "&&level=11&&emails=" + email + "&&passs=" + pass + "&&mobile=1&rank=0";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        } else if (id == R.id.fms_orts) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            String url = urls + "index.php?fm=fedit&&id=" + ids + "&&level=12&&emails=" + email + "&&passs=" + pass + "&&mobile=1&rank=0";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        } else if (id == R.id.fms_ref) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            String url = urls + "index.php?fm=referal&&id=" + ids + "&&emails=" + email + "&&passs=" + pass + "&&mobile=1&rank=0";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        }else if (id == R.id.fms_refs) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            String url = urls + "index.php?fm=referal&&id=" + ids + "&&emails=" + email + "&&passs=" + pass + "&&mobile=1&rank=0";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        }else if (id == R.id.fms_suchen) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            // The office pages send no member id, only the credentials and rank=1.
            String url = urls + "index.php?fm=fahrschueler&&emails=" + email + "&&passs=" + pass + "&&mobile=1&&rank=1";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        }else if (id == R.id.fms_statistik) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            String url = urls + "index.php?fm=statistik&&emails=" + email + "&&passs=" + pass + "&&mobile=1&&rank=1";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        }else if (id == R.id.fms_benachrichtigen) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            String url = urls + "index.php?fm=nachrichten&&emails=" + email + "&&passs=" + pass + "&&mobile=1&&rank=1";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        }else if (id == R.id.nav_theorie) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);

            webView.setWebViewClient(new MyWebViewClient());

            String url = urls + "api/theorie.php?fid=" + fid;

            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl(url);

            animate(child);
        }else if (id == R.id.nav_fahrlehrer) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);

            webView.setWebViewClient(new MyWebViewClient());

            String url = urls + "api/fahrlehrer.php?fid=" + fid;

            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl(url);

            animate(child);
        } else if (id == R.id.nav_sprit) {
            // Resets los whenever the fuel screen is opened.
            this.los = 0;

            final View child = getLayoutInflater().inflate(R.layout.content_sprit, null);
            list = (ListView) child.findViewById(R.id.listView);
            liste = (Spinner) child.findViewById(R.id.spinner);
            plz = (TextView) child.findViewById(R.id.plz);
            // Geocoder is bound to this activity and is later used from the search thread.
            final Geocoder geocoder = new Geocoder(this);

            //CONTENT_SPRIT
            animate(child);

            final Button tanken = (Button) child.findViewById(R.id.tanken);
            tanken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty postcode only shows a hint; nothing is hidden and no request
                    // starts.
                    if (plz.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Bitte Postleitzahl eingeben", Toast.LENGTH_SHORT).show();
                    } else {
                        // Hides the input controls and shows the list. They stay hidden until
                        // another drawer selection rebuilds the screen.
                        list.setVisibility(view.VISIBLE);
                        tanken.setVisibility(view.INVISIBLE);
                        plz.setVisibility(view.INVISIBLE);
                        liste.setVisibility(view.INVISIBLE);

                        arrayList = new ArrayList<>();
                        adapter = new ArrayAdapter<String>(child.getContext(), android.R.layout.simple_list_item_1, arrayList);

                        list.setAdapter(adapter);

                        // Both the spinner value and the postcode are read here on the UI thread,
                        // so the background thread touches no views. The country suffix narrows
                        // the geocoder's search.
                        art = liste.getSelectedItem().toString();
                        final String zip = plz.getText().toString() + ", Deutschland";
                        // Ort und Preise im Hintergrund holen, die Liste im UI-Thread fuellen
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Only the first match is used. With no match or an
                                    // IOException, lat and lng keep their previous values, so a
                                    // first failed search queries 0.0, 0.0.
                                    List<Address> addresses = geocoder.getFromLocationName(zip, 1);
                                    if (addresses != null && !addresses.isEmpty()) {
                                        Address address = addresses.get(0);
                                        lat = address.getLatitude();
                                        lng = address.getLongitude();
                                        System.out.println(lat);
                                        System.out.println(lng);
                                    }
                                } catch (IOException e) {
                                    System.out.println(e);
                                }

                                // The response is joined line by line without line breaks. If the
                                // request fails, the string stays empty or partly filled and
                                // parsing below reports it.
                                fullString = "";
                                try {
                                    // Asks for stations within radius 5 of the coordinates for the
                                    // chosen type, sorted by price.
                                    URL url = new URL(getResources().getString(R.string.spriturl) + "json/list.php?lat=" + lat + "&lng=" + lng + "&rad=5&type=" + art + "&apikey=YOUR_API_KEY&sort=price");
                                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            fullString += line;
                                        }
                                    }
                                } catch (Exception e) {
                                    System.out.println(e);
                                }
                                // The adapter and ListView may only be changed on the UI thread,
                                // so parsing and filling happen in this runnable.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println(fullString);
                                        String strJson = fullString;
                                        strJson = convertStandardJSONString(strJson);
                                        try {

                                            // An empty or malformed response throws JSONException
                                            // here and ends in the "no prices" toast.
                                            JSONObject jsonRootObject = new JSONObject(strJson);

                                            //Get the instance of JSONArray that contains JSONObjects
                                            JSONArray jsonArray = jsonRootObject.getJSONArray("stations");

                                            //Iterate the jsonArray and add the info of JSONObjects to the list
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                String name = jsonObject.optString("name");
                                                // optDouble gives NaN for a missing price, which is
                                                // shown as "-" below.
                                                float preis = (float) jsonObject.optDouble("price");
                                                // Restores leading zeros lost by reading the
                                                // postcode as a number. For example, 1067 becomes
                                                // "01067", and a missing value becomes "00000".
                                                String postcode = String.format("%05d", jsonObject.optInt("postCode"));
                                                String housenumber = jsonObject.optString("houseNumber");
                                                String street = jsonObject.optString("street");
                                                boolean zeit = jsonObject.optBoolean("isOpen");
                                                String zeits = "";
                                                // org.json's optString returns the text "null" for a
                                                // JSON null, which is blanked so it does not appear
                                                // in the address.
                                                if ("null".equals(housenumber)) {
                                                    housenumber = "";
                                                }

                                                String adresse = street + " " + housenumber + "," + postcode;

                                                if (zeit == true) {
                                                    zeits = "(GEÖFFNET)";
                                                } else {
                                                    zeits = "(GESCHLOSSEN)";
                                                }

                                                // For example, name "Station", price 1.599 and
                                                // isOpen true give "Station\n1.599€ -
                                                // (GEÖFFNET)\nMain St 5,01067".
                                                String data = name + "\n"+(Float.isNaN(preis) ? "-" : preis)+"€ - "+zeits+"\n"+adresse;
                                                adapter.add(data);
                                            }
                                            // The list is resized to fit all entries, presumably
                                            // so the surrounding layout scrolls it as a whole.
                                            setListViewHeightBasedOnItems(list);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(getApplicationContext(), "Keine Spritpreise erhalten", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            });


        } else if (id == R.id.nav_fahrzeuge) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);

            webView.setWebViewClient(new MyWebViewClient());

            String url = urls + "api/fahrzeuge.php?fid=" + fid;

            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl(url);

            animate(child);
        } else if (id == R.id.fms_abmeldens) {
            // Both logout ids clear all login data and start a fresh copy of this activity, whose
            // onCreate then shows the guest state. finish() drops the old instance from the back
            // stack.
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
            Intent i4 = new Intent(Hauptfenster.this, Hauptfenster.class);

            startActivity(i4);
            finish();
        }else if (id == R.id.fms_abmelden) {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
            Intent i4 = new Intent(Hauptfenster.this, Hauptfenster.class);

            startActivity(i4);
            finish();
        } else if (id == R.id.nav_abo) {
            // Each button subscribes to the kurz topic plus a fixed suffix. Repeated clicks
            // subscribe again, and no button unsubscribes.
            final View child = getLayoutInflater().inflate(R.layout.content_abo, null);
            animate(child);

            Button b1 = (Button)child.findViewById(R.id.button4);
            b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseMessaging.getInstance().subscribeToTopic(kurz+"_aktionen");
                    Toast.makeText(getApplicationContext(),"Thema Aktionen abonniert",Toast.LENGTH_SHORT).show();
                }
            });

            Button b2 = (Button)child.findViewById(R.id.button5);
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseMessaging.getInstance().subscribeToTopic(kurz+"_auto");
                    Toast.makeText(getApplicationContext(),"Thema Auto abonniert",Toast.LENGTH_SHORT).show();
                }
            });

            Button b3 = (Button)child.findViewById(R.id.button6);
            b3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseMessaging.getInstance().subscribeToTopic(kurz+"_motorrad");
                    Toast.makeText(getApplicationContext(),"Thema Motorrad abonniert",Toast.LENGTH_SHORT).show();
                }
            });

            Button b4 = (Button)child.findViewById(R.id.button7);
            b4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseMessaging.getInstance().subscribeToTopic(kurz+"_fes");
                    Toast.makeText(getApplicationContext(),"Thema FES abonniert",Toast.LENGTH_SHORT).show();
                }
            });

            Button b5 = (Button)child.findViewById(R.id.button8);
            b5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseMessaging.getInstance().subscribeToTopic(kurz+"_lkw");
                    Toast.makeText(getApplicationContext(),"Thema C1/CE abonniert",Toast.LENGTH_SHORT).show();
                }
            });

        }else if (id == R.id.fms_lernkarte) {
            final View child = getLayoutInflater().inflate(R.layout.content_aktuelles, null);
            WebView webView = (WebView) child.findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            String url = urls + "index.php?fm=lernkarte&&id=" + ids + "&&emails=" + email + "&&passs=" + pass + "&&mobile=1&rank=0";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            animate(child);
        }else if (id == R.id.nav_fb) {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            // The link form depends on whether and in which version the Facebook app is installed;
            // see getFacebookPageURL.
            String facebookUrl = getFacebookPageURL(this);
            facebookIntent.setData(Uri.parse(facebookUrl));
            startActivity(facebookIntent);

        } else if (id == R.id.nav_insta) {
            // The insta resource is used directly as the URL to view.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(insta));
            startActivity(browserIntent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closes the drawer after every selection, whatever branch ran.
        drawer.closeDrawer(GravityCompat.START);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coor);
        // Returning true consumes every touch that reaches the coordinator layout itself. A new
        // listener replaces the old one on each selection.
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent ev) {

                return true;
            }});
        // Returning true marks the chosen item as selected in the drawer.
        return true;


    }

   /**
    * Reports whether the package manager knows the package; NameNotFoundException means it is not
    * installed.
    */
   private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the dialer with the number filled in but does not place the call. A device without a
     * dialer gets a toast instead of a crash.
     */
    private void call(String strings) {
        Intent i = new Intent("android.intent.action.DIAL");
        try {
            String p = "tel:"+strings;
            i.setData(Uri.parse(p));
            startActivity(i);
        }
        catch (ActivityNotFoundException ex){
            Toast.makeText(getApplicationContext(),"yourActivity is not founded",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps page navigation inside the WebView, except for tel: links, which go to the dialer.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // After starting the dialer, the page is reloaded and true stops the WebView from
            // trying to load the tel: URL itself.
            if (url.startsWith("tel:"))
            {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                view.reload();
                return true;
            }
            else
            {
                // Other links are loaded into this same WebView rather than handed to an external
                // browser.
                view.loadUrl(url);
            }

            return false;
        }

    }

    /**
     * The child is added when the slide-up animation starts, and the whole container is animated,
     * not just the child. Each child must be freshly inflated, since a view that already has a
     * parent cannot be added.
     */
    public void animate(View child) {
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                items.addView(child);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        items.startAnimation(slideUp);
    }

   /**
    * Opens a SENDTO chat with the number and a prefilled text, restricted to the WhatsApp package.
    * Without that app, no activity matches and startActivity throws.
    */
   public void whatsapp(String nr) {
       Uri uri = Uri.parse("smsto:"+nr);
       Intent i = new Intent(Intent.ACTION_SENDTO, uri);
       i.putExtra("sms_body", "Hallo! Ich bins, ..");
       i.setPackage("com.whatsapp");
       startActivity(i);
   }

    /**
     * Downloads and decodes an image synchronously, so it must run off the main thread. It returns
     * null on an IOException, and also when the stream cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            Log.e("src",src);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            Log.e("Bitmap","returned");
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Exception",e.getMessage());
            return null;
        }
    }

    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // The versionCode threshold separates the two app link formats, as the comments below
            // note. A missing app throws NameNotFoundException and falls back to the web URL.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }
    /**
     * Turns JSON objects that were sent as quoted strings back into nested objects. It removes
     * every CRLF pair (a regex) and any quote directly before "{" or after "}". For example,
     * "a":"{...}", becomes "a":{...}, wherever it occurs.
     */
    public static String convertStandardJSONString(String data_json){
        data_json = data_json.replaceAll("\\r\\n", "");
        data_json = data_json.replace("\"{", "{");
        data_json = data_json.replace("}\",", "},");
        data_json = data_json.replace("}\"", "}");

        return data_json;
    }

    /**
     * Measures each row with no size limit, then sets the list's height to the sum of the rows
     * plus numberOfItems - 1 dividers, so the list needs no scrolling of its own. For example, 3
     * rows of 120 px with 2 px dividers give 364. It returns false, changing nothing, when the
     * list has no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // getView is called with no view to reuse, so each row is inflated anew just for
                // measuring.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            // requestLayout makes the new height take effect on the next layout pass.
            listView.requestLayout();

            return true;

        } else {
            return false;
        }
    }
}
