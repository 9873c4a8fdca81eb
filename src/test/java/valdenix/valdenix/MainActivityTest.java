/*
 * Robolectric tests that drive MainActivity through taps and direct callback calls. They check
 * which fragment fills R.id.container and its tag, which tab title is coloured, what the screens
 * show from the served data, and the stored location answer. One server runs for the whole class
 * and each test launches its own activity. Text that comes from the network is always awaited with
 * Screen.waitFor, while fragment switches are checked right after Screen.click's idle.
 */
package valdenix.valdenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import valdenix.valdenix.fragments.ContactDetailedFragment;
import valdenix.valdenix.fragments.ContactsFragment;
import valdenix.valdenix.fragments.MapFragment;
import valdenix.valdenix.fragments.RoutesFragment;

/** Jobs 1, 2, 13 and 14: start, the location permission answer, contacts, tabs and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started before the first test and stopped after the last, so every test reads the same
     * shipped data.
     */
    @ClassRule
    public static ExternalResource server = Screen.server();

    /**
     * The fragment that a tab tap or a detail has most recently replaced into the container.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static int colorOf(MainActivity activity, int titleId) {
        return ((TextView) activity.findViewById(titleId)).getCurrentTextColor();
    }

    /**
     * Exactly one tab title may carry colorPrimary. For example, with titleId the routes title,
     * routes must be blue and the map, history and contacts titles must each show another colour.
     */
    static void assertHighlighted(MainActivity activity, int titleId) {
        int blue = activity.getResources().getColor(R.color.colorPrimary);
        for (int id : new int[]{R.id.title_tab_map, R.id.title_tab_routes, R.id.title_tab_history, R.id.title_tab_contacts})
            assertEquals(id == titleId, colorOf(activity, id) == blue);
    }

    /**
     * Sends the up item straight to the activity, as the toolbar arrow would, then runs the looper
     * so the back-stack pop is carried out.
     */
    static void home(MainActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Screen.idle();
    }

    @Test
    public void startsOnTheMapTabAndAsksForLocation() {
        MainActivity activity = Screen.launch().get();
        assertHighlighted(activity, R.id.title_tab_map);
        assertTrue(shown(activity) instanceof MapFragment);
        assertEquals("Map", shown(activity).getTag());
        // Robolectric records the last permission request; fine location must be asked first and
        // coarse second.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.ACCESS_FINE_LOCATION", asked[0]);
        assertEquals("android.permission.ACCESS_COARSE_LOCATION", asked[1]);
    }

    @Test
    public void storesTheLocationAnswerAndTheMapFollowsIt() {
        MainActivity activity = Screen.launch().get();
        SharedPreferences preferences = activity.getSharedPreferences("JewishCity", Context.MODE_PRIVATE);
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        MapView map = activity.findViewById(R.id.map);
        assertFalse(map.getMap().isMyLocationEnabled());

        // The grant values are PackageManager's: 0 is granted and -1 denied. Both denied, or only
        // fine granted, must store false, and reading with default true proves a false was written
        // rather than nothing.
        activity.onRequestPermissionsResult(101, permissions, new int[]{-1, -1});
        assertFalse(preferences.getBoolean("locationPermissionGranted", true));
        activity.onRequestPermissionsResult(101, permissions, new int[]{0, -1});
        assertFalse(preferences.getBoolean("locationPermissionGranted", true));
        // A full grant under another request code, 102, must be ignored and leave the stored
        // false.
        activity.onRequestPermissionsResult(102, permissions, new int[]{0, 0});
        assertFalse(preferences.getBoolean("locationPermissionGranted", true));

        // Leaving and returning to the map tab, then looking the map up again, checks that a map
        // shown after a denial keeps my-location off.
        Screen.click(activity.findViewById(R.id.tab_routes));
        Screen.click(activity.findViewById(R.id.tab_map));
        map = activity.findViewById(R.id.map);
        assertFalse(map.getMap().isMyLocationEnabled());

        // Both granted under 101 stores true. A later answer with fine denied leaves that true in
        // place, and the map shown afterwards enables my-location.
        activity.onRequestPermissionsResult(101, permissions, new int[]{0, 0});
        assertTrue(preferences.getBoolean("locationPermissionGranted", false));
        activity.onRequestPermissionsResult(101, permissions, new int[]{-1, 0});
        assertTrue(preferences.getBoolean("locationPermissionGranted", false));
        Screen.click(activity.findViewById(R.id.tab_routes));
        Screen.click(activity.findViewById(R.id.tab_map));
        assertTrue(((MapView) activity.findViewById(R.id.map)).getMap().isMyLocationEnabled());
    }

    @Test
    public void contactsListAndDetail() throws Exception {
        MainActivity activity = Screen.launch().get();
        Screen.click(activity.findViewById(R.id.tab_contacts));
        assertHighlighted(activity, R.id.title_tab_contacts);
        View root = activity.findViewById(R.id.container);
        // The contacts come from the server, so the test waits for one known entry before reading
        // the list.
        Screen.waitFor(() -> Screen.find(root, "Jewish Museum") != null);
        assertTrue(Screen.texts(root).containsAll(java.util.Arrays.asList(
                "Grand Choral Synagogue", "+7 812 000-00-01", "Jewish Museum", "+7 812 000-00-02", "Community Centre")));

        // Screen.click climbs from the title text to the row holding the adapter's listener; the
        // detail must show that contact's fields and some drawable, which the placeholder alone
        // already satisfies.
        Screen.click(Screen.find(root, "Jewish Museum"));
        assertTrue(shown(activity) instanceof ContactDetailedFragment);
        View detail = shown(activity).getView();
        assertEquals("Jewish Museum", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("+7 812 000-00-02", ((TextView) detail.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("Guided tours on request.", ((TextView) detail.findViewById(R.id.desc)).getText().toString());
        assertNotNull(((android.widget.ImageView) detail.findViewById(R.id.img)).getDrawable());

        // Up from the detail must return to the contacts list.
        home(activity);
        assertTrue(shown(activity) instanceof ContactsFragment);
    }

    @Test
    public void tabsSwitchScreensAndDropADetail() throws Exception {
        MainActivity activity = Screen.launch().get();
        Screen.click(activity.findViewById(R.id.tab_routes));
        assertHighlighted(activity, R.id.title_tab_routes);
        Fragment routes = shown(activity);
        assertEquals("Routes", routes.getTag());
        // Tapping the current tab again must keep the same fragment instance.
        Screen.click(activity.findViewById(R.id.tab_routes));
        assertSame(routes, shown(activity));

        View root = activity.findViewById(R.id.container);
        // Waiting for a routes entry lets the routes answer arrive before the tab changes.
        Screen.waitFor(() -> Screen.find(root, "Family albums") != null);
        Screen.click(activity.findViewById(R.id.tab_history));
        assertHighlighted(activity, R.id.title_tab_history);
        assertEquals("History", shown(activity).getTag());
        Screen.waitFor(() -> Screen.find(root, "1802") != null);

        Screen.click(activity.findViewById(R.id.tab_map));
        // A pin label is the title and address joined by a newline. Opening it puts one detail on
        // the back stack, and a tab tap must clear that stack and still highlight the new tab.
        Screen.waitFor(() -> Screen.find(root, "Grand Choral Synagogue\n2 Lermontovsky Ave") != null);
        Screen.click(Screen.find(root, "Grand Choral Synagogue\n2 Lermontovsky Ave"));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        Screen.click(activity.findViewById(R.id.tab_routes));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(shown(activity) instanceof RoutesFragment);
        assertHighlighted(activity, R.id.title_tab_routes);
    }

    @Test
    public void leavingScreensBeforeTheirAnswersCameIsHarmless() throws Exception {
        MainActivity activity = Screen.launch().get();
        // performClick without idling leaves the history request unanswered after its fragment is
        // replaced; its late answer must not disturb the contacts screen.
        activity.findViewById(R.id.tab_history).performClick();
        activity.findViewById(R.id.tab_contacts).performClick();
        View root = activity.findViewById(R.id.container);
        Screen.waitFor(() -> Screen.find(root, "Jewish Museum") != null);
        assertTrue(shown(activity) instanceof ContactsFragment);
    }
}
