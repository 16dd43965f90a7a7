/*
 * A live wallpaper service that gives each wallpaper instance a new AnalogClockWallpaperGL engine.
 */
package com.velnelin.analogclock_7mobile;

import android.service.wallpaper.WallpaperService;

import app.clock.AnalogClockWallpaperGL;

public class WallpaperServiceGL extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new AnalogClockWallpaperGL(this);
    }
}
