// Stand-in fuer den Server der Fahrschule, der hier nicht zu erreichen ist: ein HTTP-Server des JDK auf
// 127.0.0.1:8181, der Adresse von url und aurl. Er beantwortet die Anmeldung aus stubs/daten/nutzer.csv.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SchulServer {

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
