/*
 * Renders MainActivity's first screen under Robolectric with native graphics, waits for its
 * network-fed content, prints its texts and writes a PNG. Every wait polls through Screen.waitFor,
 * which drives the main looper. The server is stopped in finally, even when a wait times out.
 */
package valdenix.valdenix;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: `mvn -q test -Dtest=Launch [-Ddata=FILE]`. Serves FILE (the shipped
 * stubs/api/data.json by default) from the content-server stand-in, launches MainActivity, prints
 * the texts of its first screen and, once the category icons have arrived, saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void show() throws Exception {
        Screen.startServer(System.getProperty("data", "stubs/api/data.json"));
        try {
            View screen = Screen.launch().get().getWindow().getDecorView();
            // More than four shown texts is taken as the sign that the first answer has been
            // bound.
            Screen.waitFor(() -> Screen.texts(screen).size() > 4);
            ViewGroup categories = screen.findViewById(R.id.list);
            // Every category row's image must hold a drawable; an empty list would pass at once,
            // which the first wait guards against.
            Screen.waitFor(() -> {
                for (int i = 0; i < categories.getChildCount(); i++)
                    if (((ImageView) categories.getChildAt(i).findViewById(R.id.category_image)).getDrawable() == null)
                        return false;
                return true;
            });
            // Fifteen idles of 20 ms each run 300 ms of looper time, past the fade.
            for (int i = 0; i < 15; i++)
                Screen.idle(); // Picasso fades a fetched image in over 200 ms
            // Measured and laid out at a fixed 1080x1920 so the view tree matches the bitmap it is
            // drawn into, whatever display is emulated.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            for (String text : Screen.texts(screen))
                System.out.println(text);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            // The target directory must already exist; the file is overwritten on each run.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            Screen.stopServer();
        }
    }
}
