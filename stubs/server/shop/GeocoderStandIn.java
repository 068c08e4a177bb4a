// Stand-in for the platform's geocoding service, which Robolectric doesn't answer: a shadow of
// android.location.Geocoder, registered for every Robolectric run in robolectric.properties.
package shop;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The platform geocoder under Robolectric, answered by the backend stand-in's geocoder (the places
 * of profile.json): by name, the places that the query names; by point, the nearest place.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return direcciones(ShopServer.shared().profile.buscarLugares(locationName, maxResults));
    }

    /**
     * Coordinates are not range-checked here, unlike Android's Geocoder, which throws
     * IllegalArgumentException for latitude outside -90..90 or longitude outside -180..180.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        JsonObject lugar = ShopServer.shared().profile.lugarCercano(latitude, longitude);
        List<JsonObject> lugares = new ArrayList<>();
        if (lugar != null && maxResults > 0) {
            lugares.add(lugar);
        }
        return direcciones(lugares);
    }

    private static List<Address> direcciones(List<JsonObject> lugares) {
        List<Address> lista = new ArrayList<>();
        for (JsonObject l : lugares) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, l.get("direccion").getAsString());
            a.setLocality(l.get("municipio").getAsString());
            a.setAdminArea(l.get("departamento").getAsString());
            a.setCountryName("Colombia");
            a.setLatitude(l.get("lat").getAsDouble());
            a.setLongitude(l.get("lng").getAsDouble());
            lista.add(a);
        }
        return lista;
    }
}
