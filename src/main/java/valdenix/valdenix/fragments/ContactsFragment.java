/*
 * Fetches a list of contacts as JSON with a GET request through the shared Volley queue and shows
 * them in a vertical RecyclerView. onCreateView sets up the list and sends the request. The
 * response listener hands the JSON to parceJsonResponse, which refills the data list and installs
 * a new adapter. Tapping a row opens a detail fragment above the container, passing that row's
 * image url, title, subtitle and description, and puts it on the back stack.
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
import valdenix.valdenix.adapters.ContactsAdapter;
import valdenix.valdenix.utils.ContactInfo;
import valdenix.valdenix.utils.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends Fragment {

    /**
     * Set in onCreateView before the request goes out, so parceJsonResponse finds it ready when it
     * attaches the adapter.
     */
    RecyclerView list;
    /**
     * Created once, then cleared and refilled on each parsed response. The click listener indexes
     * it by adapter position, so rows and entries share the same order.
     */
    ArrayList<ContactInfo> data;
    RequestQueue queue;


    public ContactsFragment() {
        data = new ArrayList<ContactInfo>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must be assigned before sendJsonRequest, which adds the request to it.
        queue = Singleton.getInstance().getRequestQueue();
        sendJsonRequest();
        return view;
    }


    public void sendJsonRequest() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://api.example/JEW_MAP/contacts.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parceJsonResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        queue.add(jsonObjectRequest);
    }


    public void parceJsonResponse(JSONObject jsonObject) {
        // A null or empty object returns early, so the current list and adapter stay as they were.
        if (jsonObject == null || jsonObject.length() == 0) return;
        JSONArray jsonArray;
        try {
            // If a JSONException stops the loop partway, data keeps only the entries read before
            // the failing one and no new adapter is set.
            data.clear();
            jsonArray = jsonObject.getJSONArray("Contacts");
            for (int i =0; i<jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                ContactInfo info = new ContactInfo();
                // getInt and getString throw JSONException when a key is missing, so every entry
                // needs all six keys. linkedPoiId is read but not passed to the detail screen.
                info.id = temp.getInt("id");
                info.title = temp.getString("title");
                info.subtitle = temp.getString("subtitle");
                info.description = temp.getString("description");
                info.linkedPoiId = temp.getInt("linked_poi_id");
                info.img_url = temp.getString("img_url");
                data.add(info);
            }
            final ContactsAdapter adapter = new ContactsAdapter(getActivity(), data);
            adapter.setOnItemClickListener(new ContactsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ContactDetailedFragment fragment = new ContactDetailedFragment();
                    Bundle b = new Bundle();
                    b.putString("img_url", data.get(position).img_url);
                    b.putString("title", data.get(position).title);
                    b.putString("subtitle", data.get(position).subtitle);
                    // The description travels under the shorter key "desc".
                    b.putString("desc", data.get(position).description);
                    fragment.setArguments(b);
                    android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // add, unlike replace, keeps this list underneath the detail screen. The back
                    // stack entry lets Back pop the detail and reveal the list again.
                    ft.add(R.id.container, fragment).addToBackStack("ContactDetailed").commit();
                }
            });
            list.setAdapter(adapter);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
