/*
 * Shows points of interest on a Google Map, with a category list that filters which pins appear.
 * onCreateView sets up the map view, the list and the toggle button. Once the map is ready,
 * onMapReady asks the server for POIs and categories, parceJsonResponse fills data and
 * categoryData and builds the list adapter, and redrawMarkers turns both lists into pins. Clicking
 * a category row flips its shown flag and rebuilds every pin, and clicking a pin's info window
 * opens a detail screen for the matching POI. The fragment's lifecycle calls are forwarded to the
 * MapView, which needs them to run.
 */
package valdenix.valdenix.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import valdenix.valdenix.R;
import valdenix.valdenix.adapters.PoiCategoryAdapter;
import valdenix.valdenix.utils.PoiCategoryInfo;
import valdenix.valdenix.utils.PoiInfo;
import valdenix.valdenix.utils.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnInfoWindowClickListener {
    MapView mapView;
    /**
     * Set only in onMapReady, and redrawMarkers and the category click handler both use it, so
     * they must run after the map is ready.
     */
    private GoogleMap mMap;
    RequestQueue queue;
    RecyclerView list;
    FloatingActionButton fab;
    SharedPreferences preferences;
    /**
     * POIs from the latest response, cleared and refilled on each parse; onInfoWindowClick
     * searches it by title.
     */
    ArrayList<PoiInfo> data = new ArrayList<>();
    /**
     * Categories in response order; redrawMarkers indexes it by category id minus one, and the
     * adapter and its click handler share this same list.
     */
    ArrayList<PoiCategoryInfo> categoryData = new ArrayList<>();

    /**
     * Tracks whether the category list is visible; starting at true assumes the layout shows the
     * list at first.
     */
    boolean listIsShowing = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map, container, false);
        // The same preferences file is read by the route screen, and the location flag in it is
        // checked in onMapReady.
        preferences = getActivity().getSharedPreferences("JewishCity", Context.MODE_PRIVATE);

        mapView = (MapView) v.findViewById(R.id.map);
        // The MapView needs its own onCreate with the saved state before getMapAsync, and the
        // overrides below forward the later lifecycle calls.
        mapView.onCreate(savedInstanceState);
        // onMapReady runs later on the main thread, so the map is not yet usable when this method
        // returns.
        mapView.getMapAsync(this);
        list = (RecyclerView) v.findViewById(R.id.list);
        fab = (FloatingActionButton) v.findViewById(R.id.diagonal_fab);
        fab.setOnClickListener(this);
        queue = Singleton.getInstance().getRequestQueue();
        return v;
    }

    /**
     * The location layer is gated by the stored flag, not a runtime permission check. A missing
     * key counts as not granted.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnInfoWindowClickListener(this);
        // The request is sent only once the map exists, so the response handler can draw pins on
        // mMap without waiting for it.
        sendJsonRequest();
        if (preferences.getBoolean("locationPermissionGranted", false))
             mMap.setMyLocationEnabled(true);

        // Fixed starting view at zoom 11; the camera does not move to fit the loaded pins.
        LatLng center = new LatLng(59.93428, 30.335099);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 11.0f));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onClick(View view) {
        // Each tap hides or shows the category list and swaps the button icon to match the new
        // state.
        if (listIsShowing) {
            list.setVisibility(View.GONE);
            fab.setImageResource(R.drawable.compress_diagonal);
        } else {
            list.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.resize_diagonal);
        }
        listIsShowing = !listIsShowing;
    }

    public void sendJsonRequest() {
        String currentUrl;
        // The language parameter follows the locale check in HistoryFragment: ru for Russian, en
        // otherwise.
        if (HistoryFragment.isLocaleRussian())
            currentUrl = "http://api.example/JEW_MAP/pois.php" + "?lang=ru";
        else
            currentUrl = "http://api.example/JEW_MAP/pois.php" + "?lang=en";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, currentUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A screen left before its answer came has no activity to build its lists with.
                if (isAdded())
                    parceJsonResponse(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, the map keeps whatever pins it had, and nothing
                // retries.
                error.printStackTrace();
            }
        });
        queue.add(request);
    }

    public void parceJsonResponse(JSONObject response) {
        // An empty object is treated like no answer, leaving earlier data and pins as they were.
        if (response == null || response.length() == 0)
            return;
        try {
            // data is cleared before parsing, so a JSONException part way through leaves only the
            // POIs read before it, and categoryData is not touched until all POIs have parsed.
            data.clear();
            JSONArray pois = response.getJSONArray("POIs");
            for (int i = 0; i < pois.length(); i++) {
                PoiInfo item = new PoiInfo();
                JSONObject obj = pois.getJSONObject(i);
                item.id = obj.getInt("id");
                item.title = obj.getString("title");
                // categories is display text passed on to the detail screen, while categories_ids
                // drives pin colour and filtering.
                item.categories = obj.getString("categories");

                JSONArray categoriesArray = obj.getJSONArray("categories_id");
                item.categories_ids = new int[categoriesArray.length()];
                for (int j = 0; j < categoriesArray.length(); j++)
                    item.categories_ids[j] = categoriesArray.getInt(j);

                item.lat = obj.getDouble("lat");
                item.lng = obj.getDouble("lng");
                item.address = obj.getString("address");
                item.description = obj.getString("description");

                JSONArray images = obj.getJSONArray("images");
                item.images = new ArrayList<>();
                // An empty images array becomes null rather than an empty list, and
                // onInfoWindowClick then leaves the image keys out of the bundle.
                if (images.length() != 0) {
                    for (int j = 0; j < images.length(); j++) {
                        PoiInfo.PoiInfoImage _item = new PoiInfo.PoiInfoImage();
                        JSONObject _obj = images.getJSONObject(j);
                        _item.title = _obj.getString("title");
                        _item.url = _obj.getString("url");
                        item.images.add(_item);
                    }
                } else {
                    item.images = null;
                }

                data.add(item);
            }

            JSONArray categories = response.getJSONArray("POIs_Categories");
            categoryData.clear();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject obj = categories.getJSONObject(i);
                PoiCategoryInfo item = new PoiCategoryInfo();
                item.id = obj.getInt("id");
                item.title = obj.getString("title");
                item.itemsCount = obj.getInt("items_count");
                item.bgColor = obj.getString("bgColor");
                item.imageUrl = obj.getString("image_url");
                categoryData.add(item);
            }

            // The adapter gets categoryData itself, so the isShown changes made in the click
            // handler are what redrawMarkers reads.
            PoiCategoryAdapter adapter = new PoiCategoryAdapter(getActivity(), categoryData);
            adapter.setOnItemClickListener(new PoiCategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Flips the category, updates the eye text on the tapped row, then clears
                    // every pin and redraws from scratch; without the clear, pins of a newly
                    // hidden category would stay.
                    if (categoryData.get(position).isShown) {
                        TextView tv = (TextView) v.findViewById(R.id.category_show);
                        tv.setText(R.string.eye_slash);
                        categoryData.get(position).isShown = false;
                    } else {
                        TextView tv = (TextView) v.findViewById(R.id.category_show);
                        tv.setText(R.string.eye);
                        categoryData.get(position).isShown = true;
                    }
                    mMap.clear();
                    redrawMarkers();
                }
            });
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
            // First draw for this response; it adds to whatever the map already holds without
            // clearing it.
            redrawMarkers();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one pin per POI, in the colour of its first shown category, and skips POIs with no
     * shown category. A category is looked up at position id - 1, so ids must run 1, 2, 3… in the
     * order of POIs_Categories. Any other id throws IndexOutOfBoundsException.
     */
    public void redrawMarkers() {
        ArrayList<MarkerOptions> addThisMarkers = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            PoiInfo item = data.get(i);
            // A POI with no category ids never gets a pin.
            if (item.categories_ids.length == 0)
                continue;

            // The first id whose category is shown decides the pin. Example: ids [3, 1] with
            // category 3 hidden and category 1 shown with bgColor #00ff00 give one pin, coloured
            // through getMarkerIcon("#00FF00").
            for (int j = 0; j < item.categories_ids.length; j++) {
                if (!categoryData.get(item.categories_ids[j] - 1).isShown)
                    continue;
                // An empty bgColor falls back to the default blue pin.
                if (!categoryData.get(item.categories_ids[j] - 1).bgColor.equalsIgnoreCase("")) {
                    MarkerOptions marker = new MarkerOptions()
                            .position(new LatLng(item.lat, item.lng))
                            .title(item.title)
                            .snippet(item.address).icon(getMarkerIcon(categoryData.get(item.categories_ids[j] - 1).bgColor.toUpperCase()));
                    addThisMarkers.add(marker);
                } else {
                    MarkerOptions marker = new MarkerOptions()
                            .position(new LatLng(item.lat, item.lng))
                            .title(item.title)
                            .snippet(item.address);
                    marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                    addThisMarkers.add(marker);
                }
                // Stops after one pin, so a POI in several shown categories is drawn once.
                break;
            }
        }
        // Markers are collected first and added to the map in one pass after the loop.
        for (int i = 0; i < addThisMarkers.size(); i++) {
            mMap.addMarker(addThisMarkers.get(i));
        }
    }

    /**
     * Only the hue is kept, since default markers take just a hue: #FF0000 gives 0 (red), #00FF00
     * gives 120, and a darker #800000 still gives 0, the same pin. Color.parseColor throws
     * IllegalArgumentException for text it cannot read, such as six hex digits without the leading
     * #.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Pins carry only title and address, so the POI is found again by title, ignoring case;
        // the first match opens and the loop stops.
        for (int i = 0; i < data.size(); i++) {
            PoiInfo item = data.get(i);
            if (data.get(i).title.equalsIgnoreCase(marker.getTitle())) {
                MapDetailedFragment fragment = new MapDetailedFragment();

                // The image arrays are parallel, so index j of the titles belongs to index j of
                // the urls.
                Bundle args = new Bundle();
                if (item.images != null) {
                    String[] images_url = new String[item.images.size()];
                    String[] images_title = new String[item.images.size()];
                    for (int j = 0; j < item.images.size(); j++) {
                        images_title[j] = item.images.get(j).title;
                        images_url[j] = item.images.get(j).url;
                    }
                    args.putStringArray("images_titles", images_title);
                    args.putStringArray("images_urls", images_url);
                }
                args.putString("title", item.title);
                args.putString("address", item.address);
                args.putString("categories", item.categories);
                args.putString("description", item.description);
                args.putInt("id", item.id);
                args.putIntArray("categories_ids", item.categories_ids);
                args.putDouble("lat", item.lat);
                args.putDouble("lng", item.lng);
                fragment.setArguments(args);
                // The detail screen is added over the map in R.id.container and put on the back
                // stack, so Back returns to this map.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack("MapDetailed").commit();
                break;
            }
        }
    }
}
