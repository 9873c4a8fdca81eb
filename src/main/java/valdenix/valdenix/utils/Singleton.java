/*
 * Stores the running application in a static field during onCreate and builds Volley's request
 * queue on first use.
 */
package valdenix.valdenix.utils;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application class named in the manifest. It holds the one Volley queue that every screen
 * sends its requests through.
 */
public class Singleton extends Application {
    private static Singleton instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        instance = this;
    }

    public static Singleton getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Built from the application context, so the queue is not tied to any activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }
}
