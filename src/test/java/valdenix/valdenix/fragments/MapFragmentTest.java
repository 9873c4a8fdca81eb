/*
 * Tests the map tab: the category list beside the map, the markers, the category visibility toggle
 * and the floating button that hides the list. They also cover the detail opened from a pin and
 * the full-screen gallery opened from a detail image. Before each test a new activity is launched
 * and the Memorials category is awaited, so the served answer is bound before any check. The tests
 * reach into MapFragment's list, mapView, fab and helper methods directly.
 */
package valdenix.valdenix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import valdenix.valdenix.MainActivity;
import valdenix.valdenix.R;
import valdenix.valdenix.Screen;

/** Jobs 3 to 7: the map screen, the category toggle, the FAB, a POI's detail and the full-screen gallery. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /**
     * Both are set anew by openMap before each test.
     */
    MainActivity activity;
    MapFragment map;

    @ClassRule
    public static ExternalResource server = Screen.server();

    @Before
    public void openMap() throws Exception {
        activity = Screen.launch().get();
        // Found by the tag the activity gives the map fragment.
        map = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("Map");
        Screen.waitFor(() -> Screen.find(map.list, "Memorials") != null);
    }

    static List<String> titles(GoogleMap googleMap) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : googleMap.getMarkers())
            titles.add(marker.getTitle());
        return titles;
    }

    static View row(RecyclerView list, String title) {
        // A category title sits two levels below its list row, so the row is the title's
        // grandparent.
        return (View) Screen.find(list, title).getParent().getParent();
    }

    static int background(View row) {
        // The category image's background must be a ColorDrawable; its colour is what the tests
        // compare.
        return ((ColorDrawable) row.findViewById(R.id.category_image).getBackground()).getColor();
    }

    /** Opens the detail of the POI whose pin label holds this text. */
    Fragment openPoi(String label) {
        // Pin labels are TextViews inside the map view. The first one whose whole text matches is
        // tapped, and the detail then fills the container.
        Screen.click(Screen.find(map.mapView, label));
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void showsCategoriesAndPinsInTheirColours() {
        // Three categories are listed, and Synagogues must count two points.
        assertEquals(3, map.list.getAdapter().getItemCount());
        View synagogues = row(map.list, "Synagogues");
        assertEquals("Points: 2", ((TextView) synagogues.findViewById(R.id.category_count)).getText().toString());
        assertEquals("\uf06e", ((TextView) synagogues.findViewById(R.id.category_show)).getText().toString());
        // Synagogues shows its own colour, while Memorials shows the app's colorPrimary.
        assertEquals(0xFF43A047, background(synagogues));
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), background(row(map.list, "Memorials")));

        GoogleMap googleMap = map.mapView.getMap();
        // Markers are listed in the order they were added; the first two hues are checked within
        // 0.1 degree and the third exactly.
        assertEquals(List.of("Grand Choral Synagogue", "Jewish Museum", "Memorial Stone", "Small Synagogue"), titles(googleMap));
        assertEquals(122.6f, googleMap.getMarkers().get(0).getHue(), 0.1f);
        assertEquals(287.5f, googleMap.getMarkers().get(1).getHue(), 0.1f);
        assertEquals(240f, googleMap.getMarkers().get(2).getHue(), 0f);
        // The camera starts at a fixed centre and at zoom 11.
        assertEquals(59.93428, googleMap.getCameraPosition().target.latitude, 0);
        assertEquals(11f, googleMap.getCameraPosition().zoom, 0);
        assertNotNull(Screen.find(map.mapView, "Memorial Stone\nPreobrazhenskoye cemetery"));
    }

    @Test
    public void greyMakesARedPin() {
        // A grey has no saturation, so its hue is 0, while pure green gives 120.
        assertEquals(0f, map.getMarkerIcon("#808080").hue, 0f);
        assertEquals(120f, map.getMarkerIcon("#00FF00").hue, 0f);
    }

    @Test
    public void anEmptyAnswerKeepsTheScreen() {
        // An answer with none of the expected keys must leave the four markers and three
        // categories in place.
        map.parceJsonResponse(new JSONObject());
        Screen.idle();
        assertEquals(4, map.mapView.getMap().getMarkers().size());
        assertEquals(3, map.list.getAdapter().getItemCount());
    }

    @Test
    public void tappingACategoryHidesAndShowsItsPins() {
        // Tapping a category changes its category_show text and removes its two markers, and the
        // map view's child count drops to 2 along with them.
        Screen.click(Screen.find(map.list, "Synagogues"));
        assertEquals("\uf070", ((TextView) row(map.list, "Synagogues").findViewById(R.id.category_show)).getText().toString());
        assertEquals(List.of("Jewish Museum", "Memorial Stone"), titles(map.mapView.getMap()));
        assertEquals(2, map.mapView.getChildCount());

        // A second tap restores the text and all four markers.
        Screen.click(Screen.find(map.list, "Synagogues"));
        assertEquals("\uf06e", ((TextView) row(map.list, "Synagogues").findViewById(R.id.category_show)).getText().toString());
        assertEquals(4, map.mapView.getMap().getMarkers().size());
    }

    @Test
    public void fabHidesAndShowsTheList() {
        // Each fab tap toggles the list between GONE and VISIBLE and swaps the fab's icon
        // resource.
        map.fab.performClick();
        assertEquals(View.GONE, map.list.getVisibility());
        assertEquals(R.drawable.compress_diagonal, shadowOf(map.fab.getDrawable()).getCreatedFromResId());
        map.fab.performClick();
        assertEquals(View.VISIBLE, map.list.getVisibility());
        assertEquals(R.drawable.resize_diagonal, shadowOf(map.fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void poiDetailShowsTheTappedPoi() {
        // The detail must show the tapped POI in its toolbar and body, with one pager page and one
        // dot per image.
        Fragment detail = openPoi("Grand Choral Synagogue\n2 Lermontovsky Ave");
        assertTrue(detail instanceof MapDetailedFragment);
        View view = detail.getView();
        assertEquals("Grand Choral Synagogue", ((TextView) view.findViewById(R.id.poi_title_toolbar)).getText().toString());
        assertEquals("Grand Choral Synagogue", ((TextView) view.findViewById(R.id.poi_title)).getText().toString());
        assertEquals("The main synagogue of the city, opened in 1893.", ((TextView) view.findViewById(R.id.poi_desc)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.pl).getVisibility());
        assertEquals(2, ((ViewPager) view.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.indicator)).getChildCount());

        // The small map keeps my-location off, holds only this POI's marker and centres on it at
        // zoom 13.
        GoogleMap small = ((MapView) view.findViewById(R.id.map)).getMap();
        assertFalse(small.isMyLocationEnabled());
        assertEquals(1, small.getMarkers().size());
        assertEquals(59.9230, small.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(30.2933, small.getCameraPosition().target.longitude, 0);
        assertEquals(13f, small.getCameraPosition().zoom, 0);

        // After up, no ImageFragment may remain in the activity's manager, so the detail's image
        // pages were removed along with it.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Screen.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapFragment);
        assertNull("a closed detail's image pages", Screen.fragment(activity, ImageFragment.class));

        // A POI without images must hide the whole pl container.
        View withoutImages = openPoi("Memorial Stone\nPreobrazhenskoye cemetery").getView();
        assertEquals(View.GONE, withoutImages.findViewById(R.id.pl).getVisibility());
    }

    @Test
    public void tappingAnImageOpensTheGalleryWithDotsThatFollow() throws Exception {
        View detail = openPoi("Grand Choral Synagogue\n2 Lermontovsky Ave").getView();
        // Tapping the detail's first image page opens FullscreenImage, looked up by the tag it was
        // shown with.
        Screen.click(((ViewPager) detail.findViewById(R.id.pager)).getChildAt(0));
        FullscreenImage gallery = (FullscreenImage) activity.getSupportFragmentManager().findFragmentByTag("");
        RecyclerView pages = gallery.getView().findViewById(R.id.pager);
        RecyclerView dots = gallery.getView().findViewById(R.id.indicator);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals(2, dots.getChildCount());
        // The first dot starts at full alpha and the second at half.
        assertEquals(1f, dots.getChildAt(0).getAlpha(), 0);
        assertEquals(0.5f, dots.getChildAt(1).getAlpha(), 0);
        ImageView page = pages.getChildAt(0).findViewById(R.id.img);
        // Waits until Picasso has put a decoded bitmap in place of the placeholder.
        Screen.waitFor(() -> page.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() > 0);

        // Fifty idles run one second of looper time, enough for the smooth scroll and snap to
        // settle. The scroll listener then moves full alpha to the second dot.
        pages.smoothScrollToPosition(1);
        for (int i = 0; i < 50; i++)
            Screen.idle();
        assertEquals(0.5f, dots.getChildAt(0).getAlpha(), 0);
        assertEquals(1f, dots.getChildAt(1).getAlpha(), 0);
    }
}
