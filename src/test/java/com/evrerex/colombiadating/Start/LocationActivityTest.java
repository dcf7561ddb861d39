/*
 * Checks how LocationActivity turns the device's position into the signed-in user's place. Each
 * test starts from a user whose document holds the registration defaults for Bogota. PlaceGeocoder
 * returns whatever address the test puts in places. A full address overwrites the coordinates,
 * city, state, country and address line. An address without a locality keeps the earlier city and
 * line, and a refused permission keeps the earlier city. The first and third tests also check that
 * MainActivity is started and the screen finishes.
 */
package com.evrerex.colombiadating.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.evrerex.colombiadating.Main.MainActivity;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Config shadow replaces Geocoder for every test in this class, so getFromLocation answers
 * with PlaceGeocoder.places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationActivityTest.PlaceGeocoder.class)
public class LocationActivityTest {

    /** The device's geocoder, knowing the places a test gives it. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * A static list shared by the class; openAt sets it before building the activity, so each
         * test sees its own address.
         */
        static List<Address> places;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Latitude, longitude and maxResults are ignored, and the list is returned as set.
            return places;
        }
    }

    /**
     * The uid of the user signed in by setUp; each test reads users/{uid} with it.
     */
    String uid;

    @Before
    public void setUp() {
        TestSupport.start();
        uid = TestSupport.signIn("Ana");
    }

    /** Opens the screen with location allowed, the device at the given position and the geocoder naming the given place. */
    private static LocationActivity openAt(double latitude, double longitude, Address address) {
        Application application = RuntimeEnvironment.getApplication();
        // Permission is granted before the activity is built, so the screen can read the position
        // without asking.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // simulateLocation makes this the GPS provider's latest position.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        PlaceGeocoder.places = Collections.singletonList(address);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // idle() runs the Firestore write and the callbacks before the caller reads the document.
        TestSupport.idle();
        return activity;
    }

    @Test
    public void aKnownPositionAndPlaceLandInTheUserDocument() {
        Address address = new Address(Locale.getDefault());
        address.setLocality("Medellin");
        address.setAdminArea("Antioquia");
        address.setCountryName("Colombia");
        address.setAddressLine(0, "Carrera 43A, Medellin, Colombia");
        LocationActivity activity = openAt(6.2442, -75.5812, address);

        DocumentSnapshot user = TestSupport.doc("users/" + uid);
        // Coordinates are stored as strings, the same form as the defaults ("4.7110").
        assertEquals("6.2442", user.getString("user_latitude"));
        assertEquals("-75.5812", user.getString("user_longitude"));
        assertEquals("Medellin", user.getString("user_city"));
        assertEquals("Antioquia", user.getString("user_state"));
        assertEquals("Colombia", user.getString("user_country"));
        assertEquals("Carrera 43A, Medellin, Colombia", user.getString("user_location"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlaceWithoutLocalityKeepsTheEarlierCity() {
        // This address has neither a locality nor an address line.
        Address address = new Address(Locale.getDefault());
        address.setAdminArea("Boyaca");
        address.setCountryName("Colombia");
        openAt(5.5353, -73.3678, address);

        DocumentSnapshot user = TestSupport.doc("users/" + uid);
        // "Bogota" and "Calle 1, Bogota, Colombia" are the registration defaults; only the state
        // takes the new value.
        assertEquals("Bogota", user.getString("user_city"));
        assertEquals("Boyaca", user.getString("user_state"));
        assertEquals("Calle 1, Bogota, Colombia", user.getString("user_location"));
    }

    @Test
    public void aRefusedPermissionKeepsRegistrationsPlaceAndGoesOn() {
        // No permission is granted and openAt is not used, so the denial is delivered by calling
        // onRequestPermissionsResult directly with request code 1.
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.idle();

        assertEquals("Bogota", TestSupport.doc("users/" + uid).getString("user_city"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
