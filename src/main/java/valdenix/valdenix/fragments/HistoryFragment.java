/*
 * Loads history sections as JSON in the device language and shows them in two linked lists. The
 * years list holds section titles, and the main list holds the sections with their text and image
 * blocks. onCreateView sets up both lists and sends the request. parceJsonResponse refills the
 * parallel title and section lists and attaches both adapters. Tapping a title scrolls the main
 * list to that section and marks the title as selected.
 */
package valdenix.valdenix.fragments;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Locale;

import valdenix.valdenix.R;
import valdenix.valdenix.adapters.HistoryAdapter;
import valdenix.valdenix.adapters.YearsAdapter;
import valdenix.valdenix.utils.HistoryInfo;
import valdenix.valdenix.utils.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {

    /**
     * Row i in years and row i in list describe the same section, because both are filled in one
     * loop.
     */
    RecyclerView years, list;
    ArrayList<String> yearsData;
    ArrayList<HistoryInfo> data;
    RequestQueue queue;
    int last_click = -1;

    /**
     * Both lists are created once and reused, being cleared on each parsed response.
     */
    public HistoryFragment() {
        yearsData = new ArrayList<String>();
        data = new ArrayList<HistoryInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        list = (RecyclerView) view.findViewById(R.id.list);
        years = (RecyclerView) view.findViewById(R.id.years_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        years.setLayoutManager(new LinearLayoutManager(getActivity()));
        queue = Singleton.getInstance().getRequestQueue();
        sendJsonRequest();
        return view;
    }

    public void sendJsonRequest() {
        String url = "http://api.example/JEW_MAP/history.php";
        // Picks the language parameter: a Russian system locale yields "?lang=ru", and any other
        // yields "?lang=en".
        if (isLocaleRussian())
            url += "?lang=ru";
        else
            url += "?lang=en";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A screen left before its answer came has no activity to build its lists with.
                if (isAdded())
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

    /**
     * On Android N and later it checks the first entry of the locale list. If that is not Russian,
     * it falls through to the legacy primary locale, so it returns true if either one is "ru".
     * Resources.getSystem reads the system configuration, not any locale override the app applies.
     */
    public static boolean isLocaleRussian(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Locale language =  Resources.getSystem().getConfiguration().getLocales().get(0);
            if(language.getLanguage().equalsIgnoreCase("ru"))
                return true;
        }
        // fall back to the legacy primary locale
        Locale language = Resources.getSystem().getConfiguration().locale;
        return language.getLanguage().equalsIgnoreCase("ru");
    }


    public void parceJsonResponse(JSONObject jsonObject) {
        // A null or empty object returns early, so existing lists and adapters stay in place.
        if (jsonObject == null || jsonObject.length() == 0) return;
        JSONArray jsonArray;
        try {
            // Both lists are cleared together so their indexes stay aligned. A JSONException
            // midway leaves them partly filled and skips the adapter setup.
            data.clear();
            yearsData.clear();
            jsonArray = jsonObject.getJSONArray("sections");
            for (int i =0; i<jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                HistoryInfo info = new HistoryInfo();
                info.id = temp.getInt("id");
                info.title = temp.getString("title");
                // The title is added at the same index as the section it names, which is what
                // makes the year click below line up.
                yearsData.add(info.title);
                info.blocks = new ArrayList<HistoryInfo.HistoryBlockInfo>();
                // Every section needs a "content" array, and every block needs "text" and
                // "img_url". A missing key throws and stops parsing.
                JSONArray array = temp.getJSONArray("content");
                for (int k = 0; k<array.length(); k++) {
                    JSONObject blockObject = array.getJSONObject(k);
                    HistoryInfo.HistoryBlockInfo blockInfo = new HistoryInfo.HistoryBlockInfo();
                    blockInfo.text = blockObject.getString("text");
                    blockInfo.imageUrl = blockObject.getString("img_url");
                    info.blocks.add(blockInfo);
                }
                data.add(info);
            }
            Log.d("History", ""+yearsData.size());
            final YearsAdapter adapter = new YearsAdapter(getActivity(), yearsData);
            adapter.setOnItemClickListener(new YearsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping year 3 puts section 3 at the top of the main list with no offset,
                    // then highlights that year.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    adapter.setSelectedItem(position);
                }
            });
            years.setAdapter(adapter);
            // A new adapter is attached on each response, built over the refilled section list.
            list.setAdapter(new HistoryAdapter(getActivity(), data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
