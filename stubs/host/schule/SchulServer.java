// Stand-in fuer den Server der Fahrschule und den Spritpreis-Dienst (Tankerkoenig), die hier nicht zu erreichen
// sind: ein HTTP-Server des JDK auf 127.0.0.1:8181, der Adresse von url, aurl und spriturl. Er beantwortet die
// Anmeldung aus stubs/daten/nutzer.csv und die Tankstellenliste aus stubs/daten/tankstellen.csv.
package schule;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchulServer {

    private static final List<String> SORTEN = Arrays.asList("e5", "e10", "diesel");

    /** Startet den Server; lauscht schon einer (aus einer anderen Sandbox), bleibt es dabei. */
    public static void starte() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8181), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/api/login.php", new HttpHandler() {
            public void handle(HttpExchange anfrage) throws IOException {
                antworte(anfrage, anmeldung(parameter(anfrage)));
            }
        });
        server.createContext("/json/list.php", new HttpHandler() {
            public void handle(HttpExchange anfrage) throws IOException {
                antworte(anfrage, tankstellen(parameter(anfrage)));
            }
        });
        server.start();
    }

    /** Der Nutzer zu fid, email und pass, sonst id -1. */
    static String anmeldung(Map<String, String> p) throws IOException {
        for (String[] f : lies("nutzer.csv")) {
            if (f[0].equals(p.get("fid")) && f[1].equalsIgnoreCase(p.get("email")) && f[2].equals(p.get("pass"))) {
                return "{\"id\":" + f[3] + ",\"vorname\":" + JSONObject.quote(f[4]) + ",\"nachname\":"
                        + JSONObject.quote(f[5]) + ",\"fs\":" + f[6] + ",\"kl\":" + f[7] + ",\"rank\":" + f[8] + "}";
            }
        }
        return "{\"id\":-1}";
    }

    /** Die Tankstellen im Umkreis rad (km) um lat/lng mit dem Preis der Sorte type, die billigste zuerst.
     *  Setzt ein Test die Eigenschaft schule.fehler, antwortet er mit einem Fehler wie bei einem abgelehnten Key. */
    static String tankstellen(Map<String, String> p) throws IOException {
        // No apikey is checked; the real service refuses requests without a valid key, which
        // schule.fehler only imitates.
        double lat = Double.parseDouble(p.get("lat"));
        double lng = Double.parseDouble(p.get("lng"));
        int spalte = 6 + SORTEN.indexOf(p.get("type"));
        List<JSONObject> stationen = new ArrayList<>();
        String fehler = System.getProperty("schule.fehler");
        try {
            if (fehler != null) {
                return new JSONObject().put("ok", false).put("message", fehler).toString();
            }
            for (String[] f : lies("tankstellen.csv")) {
                double dist = entfernung(lat, lng, Double.parseDouble(f[4]), Double.parseDouble(f[5]));
                if (dist <= Double.parseDouble(p.get("rad"))) {
                    stationen.add(new JSONObject().put("name", f[0]).put("street", f[1])
                            .put("houseNumber", f[2].isEmpty() ? JSONObject.NULL : f[2])
                            .put("postCode", Integer.parseInt(f[3])).put("dist", dist)
                            .put("price", f[spalte].isEmpty() ? JSONObject.NULL : Double.parseDouble(f[spalte]))
                            .put("isOpen", Boolean.parseBoolean(f[9])));
                }
            }
            // The sort parameter is ignored and stations always come cheapest first;
            // Tankerkoenig's list.php sorts by price or distance as asked.
            stationen.sort(Comparator.comparingDouble(s -> s.optDouble("price")));
            return new JSONObject().put("ok", true).put("stations", new JSONArray(stationen)).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Entfernung in km auf der Erdkugel. */
    static double entfernung(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** Die Zeilen einer Datei aus stubs/daten ohne ihre Kopfzeile, in Felder geteilt. */
    static List<String[]> lies(String datei) throws IOException {
        List<String[]> zeilen = new ArrayList<>();
        List<String> text = Files.readAllLines(Paths.get("stubs/daten", datei));
        for (String zeile : text.subList(1, text.size())) {
            zeilen.add(zeile.split(";", -1));
        }
        return zeilen;
    }

    static Map<String, String> parameter(HttpExchange anfrage) {
        Map<String, String> p = new HashMap<>();
        for (String teil : anfrage.getRequestURI().getRawQuery().split("&")) {
            String[] kv = teil.split("=", 2);
            if (kv.length == 2) {
                p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static void antworte(HttpExchange anfrage, String json) throws IOException {
        byte[] daten = json.getBytes(StandardCharsets.UTF_8);
        anfrage.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        anfrage.sendResponseHeaders(200, daten.length);
        try (OutputStream aus = anfrage.getResponseBody()) {
            aus.write(daten);
        }
    }
}
