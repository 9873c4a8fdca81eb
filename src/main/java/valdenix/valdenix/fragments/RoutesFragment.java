/*
 * Lists routes fetched from the server and opens the right screen for each. onCreateView prepares
 * the list and sends the request. parceJsonResponse turns the Routes array into RouteInfo objects,
 * each with its POIs and exhibition items, and sets a RouteAdapter over them. Tapping a route
 * opens RouteDetailedFragment on a map when its type is null or empty, and ExhibitionFragment
 * otherwise.
 */
package valdenix.valdenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import valdenix.valdenix.R;
import valdenix.valdenix.adapters.RouteAdapter;
import valdenix.valdenix.utils.ExhibitionInfo;
import valdenix.valdenix.utils.PoiInfo;
import valdenix.valdenix.utils.RouteInfo;
import valdenix.valdenix.utils.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutesFragment extends Fragment {
    RecyclerView list;
    RequestQueue queue;
    /**
     * Parsed routes; the adapter is given this same list, and the click handler reads it by
     * position.
     */
    ArrayList<RouteInfo> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_routes, container, false);
        list = (RecyclerView) v.findViewById(R.id.list);
        // The layout manager is set up front, but the adapter is set only after a response is
        // parsed, so the list is empty until then.
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        queue = Singleton.getInstance().getRequestQueue();
        // Sent each time the view is created, so coming back to a recreated view fetches and
        // rebuilds the list again.
        sendJsonRequest();
        return v;
    }

    public void sendJsonRequest() {
        String currentUrl;
        // The language follows the locale check in HistoryFragment: ru or en.
        if (HistoryFragment.isLocaleRussian())
            currentUrl = "http://api.example/JEW_MAP/routes.php" + "?lang=ru";
        else
            currentUrl = "http://api.example/JEW_MAP/routes.php" + "?lang=en";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, currentUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parceJsonResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, the list stays as it was, and nothing retries.
                error.printStackTrace();
            }
        });
        queue.add(request);
    }

    /**
     * Null or empty responses are ignored. A missing or mistyped key, other than type, throws
     * JSONException. The routes read so far stay in data, but no new adapter is set, so the list
     * keeps what it showed.
     */
    public void parceJsonResponse(JSONObject response) {
        if (response == null || response.length() == 0)
            return;
        try {
            data.clear();
            JSONArray routes = response.getJSONArray("Routes");
            for (int i = 0; i < routes.length(); i++) {
                JSONObject obj = routes.getJSONObject(i);
                RouteInfo item = new RouteInfo();
                item.id = obj.getInt("id");
                item.name = obj.getString("name");
                item.description = obj.getString("description");
                // isNull is also true for a missing key, so both a JSON null and no type leave
                // type null rather than the text null; the click handler treats null or empty as a
                // map route.
                item.type = obj.isNull("type") ? null : obj.getString("type");
                // Route POIs are read without category fields, unlike those on the main map.
                item.pois = new ArrayList<>();
                JSONArray pois = obj.getJSONArray("POIs");
                if (pois.length() != 0) {
                    for (int j = 0; j < pois.length(); j++) {
                        PoiInfo item_sub = new PoiInfo();
                        JSONObject _obj = pois.getJSONObject(j);
                        item_sub.id = _obj.getInt("id");
                        item_sub.title = _obj.getString("title");
                        item_sub.lat = _obj.getDouble("lat");
                        item_sub.lng = _obj.getDouble("lng");
                        item_sub.address = _obj.getString("address");
                        item_sub.description = _obj.getString("description");

                        JSONArray images = _obj.getJSONArray("images");
                        item_sub.images = new ArrayList<>();
                        // An empty images array becomes null, which the detail-opening code checks
                        // before reading images.
                        if (images.length() != 0) {
                            for (int k = 0; k < images.length(); k++) {
                                PoiInfo.PoiInfoImage image = new PoiInfo.PoiInfoImage();
                                JSONObject __obj = images.getJSONObject(k);
                                image.title = __obj.getString("title");
                                image.url = __obj.getString("url");
                                item_sub.images.add(image);
                            }
                        } else {
                            item_sub.images = null;
                        }

                        item.pois.add(item_sub);
                    }
                }

                // exhibitionItems is read for every route, map routes too, and its images are
                // plain strings rather than title and url objects.
                JSONArray museums = obj.getJSONArray("exhibitionItems");
                item.museum = new ArrayList<>();
                if (museums.length() != 0) {
                    for (int j = 0; j < museums.length(); j++) {
                        ExhibitionInfo item_sub = new ExhibitionInfo();
                        JSONObject _obj = museums.getJSONObject(j);
                        item_sub.title = _obj.getString("title");
                        item_sub.description = _obj.getString("description");
                        item_sub.images = new ArrayList<>();
                        JSONArray images = _obj.getJSONArray("images");
                        for (int k = 0; k < images.length(); k++)
                            item_sub.images.add(images.getString(k));
                        item.museum.add(item_sub);
                    }
                }

                data.add(item);
            }

            // A new adapter is built on each successful parse and replaces the old one.
            RouteAdapter adapter = new RouteAdapter(getActivity(), data);
            adapter.setOnItemClickListener(new RouteAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    RouteInfo item = data.get(position);
                    // Example: type null or "" opens the map with the route's POIs, while any
                    // non-empty text opens the exhibition list with item.museum under the items
                    // key.
                    if (item.type == null || item.type.isEmpty()) {
                        Bundle b = new Bundle();
                        b.putInt("id", item.id);
                        b.putString("title", item.name);
                        b.putString("desc", item.description);
                        b.putParcelableArrayList("pois", item.pois);

                        RouteDetailedFragment fragment = new RouteDetailedFragment();
                        fragment.setArguments(b);
                        // Both screens are added over this list in R.id.container under the same
                        // back stack name, so Back returns here.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack("RouteDetailed").commit();
                    } else {
                        Bundle b = new Bundle();
                        b.putInt("id", item.id);
                        b.putString("title", item.name);
                        b.putParcelableArrayList("items", item.museum);

                        ExhibitionFragment fragment = new ExhibitionFragment();
                        fragment.setArguments(b);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack("RouteDetailed").commit();
                    }
                }
            });
            list.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
