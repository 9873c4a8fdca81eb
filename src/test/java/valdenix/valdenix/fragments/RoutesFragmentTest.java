/*
 * Runs MainActivity under Robolectric, opens the Routes tab before every test, and drives the
 * screens through the Screen helpers. The ExternalResource from Screen.server is set up once for
 * the whole class. Each test reaches a route or an exhibition through open(), which clicks a list
 * row and returns whatever fragment then fills the container. Map checks read the GoogleMap that
 * MapView hands out, whose markers are tappable labels, so Screen.find can click a marker by its
 * text. Back navigation is simulated by passing a home RoboMenuItem to onOptionsItemSelected.
 */
package valdenix.valdenix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import valdenix.valdenix.MainActivity;
import valdenix.valdenix.R;
import valdenix.valdenix.Screen;

/** Jobs 8 to 10: the routes list, a route's detail and an exhibition. */
@RunWith(RobolectricTestRunner.class)
public class RoutesFragmentTest {
    /**
     * The controller is kept as well as the activity so a test can drive the lifecycle itself, as
     * the background test does with pause, stop and saveInstanceState.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    RoutesFragment routes;

    /**
     * As a static ClassRule the resource wraps the whole class once, not each test.
     */
    @ClassRule
    public static ExternalResource server = Screen.server();

    @Before
    public void openRoutes() throws Exception {
        controller = Screen.launch();
        activity = controller.get();
        Screen.click(activity.findViewById(R.id.tab_routes));
        // The tab click must come first, since the lookup by the "Routes" tag only succeeds once
        // the fragment has been added.
        routes = (RoutesFragment) activity.getSupportFragmentManager().findFragmentByTag("Routes");
        // Waits for the "Family albums" row, the last row the list test expects, so no test starts
        // while the list is still empty.
        Screen.waitFor(() -> Screen.find(routes.list, "Family albums") != null);
    }

    /**
     * Callers cast the result, so a row that opens an unexpected screen fails with a
     * ClassCastException.
     */
    Fragment open(String name) {
        Screen.click(Screen.find(routes.list, name));
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the view lacks that id.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsRoutesWithTheirPointsAndExhibitionsWithTheirDescription() {
        // A route row pairs its name with a point count, while an exhibition row shows its
        // description instead of a count.
        assertEquals(List.of("Old town walk", "3 points", "Route in preparation", "0 points",
                "Family albums", "Photographs lent by the city's families."), Screen.texts(routes.list));
    }

    @Test
    public void routeDetailDrawsItsPoisInOrder() {
        RouteDetailedFragment detail = (RouteDetailedFragment) open("Old town walk");
        // getMapAsync posts onMapReady to the main looper, so the markers exist only after the
        // queue has been run here.
        Screen.idle();
        assertEquals("Old town walk", text(detail.getView(), R.id.title));
        assertEquals("From the museum to the synagogue and on to the memorial.", text(detail.getView(), R.id.desc));
        GoogleMap map = detail.mapView.getMap();
        assertFalse(map.isMyLocationEnabled());
        assertEquals(3, map.getMarkers().size());
        assertEquals("Jewish Museum", map.getMarkers().get(0).getTitle());
        // A delta of 0 demands exact equality, which holds because the stub hands back the hue
        // constant it was given.
        assertEquals(BitmapDescriptorFactory.HUE_RED, map.getMarkers().get(0).getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW, map.getMarkers().get(1).getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, map.getMarkers().get(2).getHue(), 0);
        List<LatLng> line = map.getPolyline().getPoints();
        // The polyline has one point per marker, so 3 markers give 3 points, and the latitudes are
        // matched exactly.
        assertEquals(3, line.size());
        assertEquals(59.9390, line.get(0).latitude, 0);
        assertEquals(59.9230, line.get(1).latitude, 0);
        assertEquals(59.8790, line.get(2).latitude, 0);

        // A marker label reads title, newline, snippet; tapping it fires the info-window listener,
        // which is expected to open the POI screen.
        Screen.click(Screen.find(detail.mapView, "Grand Choral Synagogue\n2 Lermontovsky Ave"));
        Fragment poi = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(poi instanceof MapDetailedFragment);
        assertEquals("The main synagogue of the city, opened in 1893.", text(poi.getView(), R.id.poi_desc));

        // Two back steps: the first leaves the POI, the second leaves the route detail, landing on
        // the list.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Screen.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RoutesFragment);
    }

    @Test
    public void aRouteWithoutATypeOpensAsAMapRoute() throws Exception {
        // Route 1 has no "type" key and route 2 has an explicit null, and both must be treated as
        // map routes.
        routes.parceJsonResponse(new JSONObject("{\"Routes\": ["
                + "{\"id\": 1, \"name\": \"No type\", \"description\": \"\", \"POIs\": [], \"exhibitionItems\": []},"
                + "{\"id\": 2, \"name\": \"Null type\", \"description\": \"\", \"type\": null, \"POIs\": [], \"exhibitionItems\": []}]}"));
        Screen.idle();
        assertTrue(open("No type") instanceof RouteDetailedFragment);
        // Returns to the list first, because open() searches the routes list for its row.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Screen.idle();
        assertTrue(open("Null type") instanceof RouteDetailedFragment);
    }

    @Test
    public void aRouteDetailIsKeptWhenTheAppGoesToTheBackground() {
        open("Old town walk");
        Bundle state = new Bundle();
        // The saved Bundle goes through a Parcel, so every value in it must survive real
        // parceling, as after the process is killed.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel, since readBundle reads from the current position, which is at the
        // end after writing.
        parcel.setDataPosition(0);
        // The test's class loader lets readBundle resolve the app's own Parcelable classes.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(getClass().getClassLoader())).get();
        Screen.idle();
        RouteDetailedFragment detail = Screen.fragment(restored, RouteDetailedFragment.class);
        assertEquals(3, detail.mapView.getMap().getMarkers().size());
        assertEquals("http://api.example/JEW_MAP/img/choral-2.png", detail.data.get(1).images.get(1).url);
        // A POI saved without images must come back as null, not as an empty list.
        assertNull(detail.data.get(2).images);
    }

    @Test
    public void exhibitionPagesThroughItsItems() {
        ExhibitionFragment exhibition = (ExhibitionFragment) open("Family albums");
        View view = exhibition.getView();
        assertEquals("Family albums", text(view, R.id.poi_title_toolbar));
        // The counter reads position over total, so the first of three items shows "1/3" and its
        // back controls are hidden.
        assertEquals("1/3", exhibition.count.getText().toString());
        assertEquals(View.GONE, exhibition.back_text.getVisibility());
        assertEquals(View.GONE, exhibition.back_img.getVisibility());

        TextView title = Screen.find(view, "Wedding, 1912");
        View page = (View) title.getParent();
        assertEquals("A wedding on Vasilievsky Island.", text(page, R.id.exh_desc));
        ViewPager images = page.findViewById(R.id.pager);
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.indicator)).getChildCount());

        // Both forward_text and forward_img advance one page. On the last page, 3/3, both forward
        // controls are hidden, and back_img steps back to 2/3.
        Screen.click(exhibition.forward_text);
        assertEquals("2/3", exhibition.count.getText().toString());
        assertEquals(View.VISIBLE, exhibition.back_text.getVisibility());
        Screen.click(exhibition.forward_img);
        assertEquals("3/3", exhibition.count.getText().toString());
        assertEquals(View.GONE, exhibition.forward_text.getVisibility());
        assertEquals(View.GONE, exhibition.forward_img.getVisibility());
        Screen.click(exhibition.back_img);
        assertEquals("2/3", exhibition.count.getText().toString());
        assertEquals(View.VISIBLE, exhibition.forward_text.getVisibility());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Screen.idle();
        // Closing the exhibition must also remove the fragments of its item pages.
        assertNull("a closed exhibition's pages", Screen.fragment(activity, ExhibitionItemFragment.class));
    }

    @Test
    public void tappingAnItemImageOpensThatItemsGallery() {
        View view = open("Family albums").getView();
        View page = (View) Screen.find(view, "Wedding, 1912").getParent();
        // The pager's first child is taken as the first image of the "Wedding, 1912" item.
        Screen.click(((ViewPager) page.findViewById(R.id.pager)).getChildAt(0));
        FullscreenImage gallery = (FullscreenImage) activity.getSupportFragmentManager().findFragmentByTag("");
        // The gallery receives all of the tapped item's image URLs in order, not just the one
        // tapped.
        assertEquals(List.of("http://api.example/JEW_MAP/img/album-1a.png", "http://api.example/JEW_MAP/img/album-1b.png"),
                gallery.getArguments().getStringArrayList("images"));
    }
}
