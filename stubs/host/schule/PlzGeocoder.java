// Stand-in fuer den Geocoder: Robolectrics Geocoder gibt fuer getFromLocationName keine Antwort. Dieser Schatten
// (in robolectric.properties genannt) loest die Postleitzahl am Anfang des Textes aus stubs/daten/plz.csv auf.
package schule;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class PlzGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        // Only leading postal codes resolve; Android's Geocoder also takes place names.
        String plz = locationName.trim().split("\\D", 2)[0];
        List<Address> adressen = new ArrayList<>();
        for (String[] f : SchulServer.lies("plz.csv")) {
            if (f[0].equals(plz) && adressen.size() < maxResults) {
                Address adresse = new Address(Locale.GERMANY);
                adresse.setPostalCode(plz);
                adresse.setLatitude(Double.parseDouble(f[1]));
                adresse.setLongitude(Double.parseDouble(f[2]));
                adressen.add(adresse);
            }
        }
        return adressen;
    }
}
