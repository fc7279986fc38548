// Stand-in for the device's wallpaper service: Robolectric 4.18.1's own WallpaperManager shadow names a
// class that android-all 15 lacks, so this plain one (named in robolectric.properties) takes its place.
package host;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * A wallpaper manager that accepts the calls the app makes and keeps the last wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    public static Bitmap wallpaper;

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return Shadow.newInstanceOf(WallpaperManager.class);
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
    }
}
