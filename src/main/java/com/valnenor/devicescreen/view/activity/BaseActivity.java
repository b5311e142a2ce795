package com.valnenor.devicescreen.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import component.AppComponent;

/**
 * Every screen's base: it holds the app component the screen takes in onCreate and asks for the
 * Bluetooth connect permission before a search of connected devices.
 */
public class BaseActivity extends AppCompatActivity {
    public static final int REQUEST_SEARCH = 31;

    public AppComponent appComponent;
    public SearchCallback searchCallback;

    public interface SearchCallback {
        void onSearchSubmit();

        void onSearchCancel();
    }

    /**
     * On Android 12 and later the search needs BLUETOOTH_CONNECT: it is asked for first, and a
     * refusal cancels the search.
     */
    public final void startSearch(SearchCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            searchCallback = callback;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_SEARCH);
            return;
        }
        callback.onSearchSubmit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SearchCallback callback = searchCallback;
        if (requestCode != REQUEST_SEARCH || callback == null) {
            return;
        }
        searchCallback = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onSearchSubmit();
        } else {
            callback.onSearchCancel();
        }
    }
}
