/*
 * Writes the device's last known position and its place name to the signed-in user's document,
 * then opens MainActivity. onCreate reads the position at once or asks for permission, and the
 * permission callback either reads it or skips ahead. Each branch of LocationUpdate ends in
 * LocationComplete, including the save's completion listener, whether the save succeeds or fails.
 */
package com.evrerex.colombiadating.Start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.evrerex.colombiadating.Main.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// SAVE THE POSITION AND PLACE OF THE DEVICE TO THE USER, THEN OPEN THE MAIN SCREEN

public class LocationActivity extends AppCompatActivity {

    /**
     * Tag sent with the permission request made in onCreate.
     */
    private static final int LOCATION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If fine location is already granted, no prompt is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUpdate();
        } else {
            // The request is asynchronous; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for fine location, decides. An empty array from a dismissed
        // prompt counts as denied, and a denial still moves on with nothing saved.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocationUpdate();
        } else {
            LocationComplete();
        }
    }

    //READ THE LAST KNOWN POSITION AND ITS PLACE, THEN SAVE THEM TO THE USER
    @SuppressWarnings("MissingPermission")
    private void LocationUpdate() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only cached positions are read, so the position may be stale or absent; GPS is tried
        // first, with the network provider as the fallback.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // With no position from either provider, nothing is written.
        if (location == null) {
            LocationComplete();
            return;
        }

        // Coordinates are saved as strings, e.g. a latitude of 4.6 becomes "4.6".
        Map<String, Object> mapLocation = new HashMap<>();
        mapLocation.put("user_latitude", String.valueOf(location.getLatitude()));
        mapLocation.put("user_longitude", String.valueOf(location.getLongitude()));
        try {
            // At most one match is asked for, and the call blocks until the lookup returns.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // Each place field is added only when present, so the update never writes null and
                // absent fields keep their stored values.
                if (address.getLocality() != null) {
                    mapLocation.put("user_city", address.getLocality());
                }
                if (address.getAdminArea() != null) {
                    mapLocation.put("user_state", address.getAdminArea());
                }
                if (address.getCountryName() != null) {
                    mapLocation.put("user_country", address.getCountryName());
                }
                if (address.getAddressLine(0) != null) {
                    mapLocation.put("user_location", address.getAddressLine(0));
                }
            }
        } catch (IOException e) {
            // NO PLACE FOR THIS POSITION, THE POSITION ALONE IS SAVED
        }

        // update() changes only the keys in the map and fails if users/{uid} does not exist.
        String currentUser = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseFirestore.getInstance().collection("users").document(currentUser).update(mapLocation).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Fires on failure too, so a failed save still moves on.
                LocationComplete();
            }
        });
    }

    //OPEN THE MAIN SCREEN
    private void LocationComplete() {
        startActivity(new Intent(LocationActivity.this, MainActivity.class));
        // Back from the main screen then does not return here.
        finish();
    }
}
