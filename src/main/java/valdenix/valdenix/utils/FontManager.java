/*
 * Caches typefaces by asset path in a static map, so each font file is read from assets once per
 * process and later calls for the same path return the same Typeface.
 */
package valdenix.valdenix.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from the app's assets, once per path.
 */
public class FontManager {
    private static HashMap<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, String path) {
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            typefaces.put(path, typeface);
        }
        return typeface;
    }
}
