/*
 * Runs a GameActivity whose native android-game library is loaded once, when the class is
 * initialised.
 */
package com.valnenor.devicescreen.view.view;

import com.google.androidgamesdk.GameActivity;

public class MyGActivity extends GameActivity {
    static {
        System.loadLibrary("android-game");
    }
}
