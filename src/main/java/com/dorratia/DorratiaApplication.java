package com.dorratia;

import android.app.Application;

/**
 * The Application the game's own one extends; the SDK itself is set up from its onCreate through
 * DorratiaHwOpenSDK.onApplication.
 */
public class DorratiaApplication extends Application {
}
