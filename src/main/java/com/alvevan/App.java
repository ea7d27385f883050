/*
 * Holds the single Application object in a static field for code that has no Context, and sets up
 * the shared image loader with default settings.
 */
package com.alvevan;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The manifest's application. Its instance is set first in onCreate, since SharedPrefsHelper and
 * DATA read it before any screen runs.
 */
public class App extends Application {

    /**
     * Null until onCreate runs; read through getInstance.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // DATA.loadImageFromURL fails silently until the loader is initialised.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
