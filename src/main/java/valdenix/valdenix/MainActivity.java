/*
 * Runs the app's single screen. onCreate asks for location permission, binds each NavigationTab's
 * views from its ids, highlights the map tab and adds a MapFragment tagged "Map". Tab taps reach
 * onClick, which clears any back stack, recolors the four tabs and replaces the container's
 * fragment unless its tag already names the chosen tab. The permission outcome is kept as the
 * "locationPermissionGranted" boolean in private preferences. Below Android M it is stored as true
 * at once; on M and later it comes from the dialog result.
 */
package valdenix.valdenix;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valdenix.valdenix.fragments.ContactsFragment;
import valdenix.valdenix.fragments.HistoryFragment;
import valdenix.valdenix.fragments.MapFragment;
import valdenix.valdenix.fragments.RoutesFragment;

/**
 * Hosts the four bottom tabs and swaps one fragment at a time in R.id.container. The tag given to
 * each fragment identifies which screen is showing.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Order matters: onClick addresses the tabs by index, with 0 = map, 1 = routes, 2 =
     * history and 3 = contacts.
     */
    NavigationTab[] navigationTabs = {new NavigationTab(R.id.tab_map, R.id.title_tab_map, R.id.img_tab_map),
                                    new NavigationTab(R.id.tab_routes, R.id.title_tab_routes, R.id.img_tab_routes),
                                    new NavigationTab(R.id.tab_history, R.id.title_tab_history, R.id.img_tab_history),
                                    new NavigationTab(R.id.tab_contacts, R.id.title_tab_contacts, R.id.img_tab_contacts)};

    /**
     * Shared by checkForPermissions and onRequestPermissionsResult, and stays null until onCreate
     * assigns it.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be assigned before checkForPermissions, because on devices below Android M that
        // method writes to these preferences at once.
        preferences = getSharedPreferences("JewishCity", MODE_PRIVATE);

        // On Android M and later the request is asynchronous and the flag is written only in
        // onRequestPermissionsResult, so code reading it right after onCreate may find no value
        // yet.
        checkForPermissions();

        // The views come from activity_main, so setContentView must run first. Every tab needs its
        // views resolved here before onClick indexes navigationTabs.
        for (int i=0; i<navigationTabs.length; i++) {
            navigationTabs[i].view = findViewById(navigationTabs[i].tabId);
            navigationTabs[i].view.setOnClickListener(this);
            navigationTabs[i].title = (TextView) findViewById(navigationTabs[i].textViewId);
            navigationTabs[i].image = (ImageView) findViewById(navigationTabs[i].imageViewId);
        }

        // The map tab starts highlighted to match the MapFragment added below. The other tabs keep
        // whatever icon and color the layout gives them.
        navigationTabs[0].image.setImageResource(R.drawable.ic_map_blue);
        navigationTabs[0].title.setTextColor(getResources().getColor(R.color.colorPrimary));

        // add, not replace, because the container is empty at this point. The "Map" tag is what
        // onClick later compares so it does not recreate the screen already showing.
        getSupportFragmentManager().beginTransaction().add(R.id.container, new MapFragment(), "Map").commit();
    }

    /**
     * Asks at run time only when fine or coarse location is missing. Request code 101 ties the
     * answer back to onRequestPermissionsResult. Below M, permissions are granted at install, so
     * the flag is stored as true directly.
     */
    public void checkForPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},101);
            }
        } else {
            preferences.edit().putBoolean("locationPermissionGranted", true).apply();
        }
    }

    /**
     * Only request code 101 with at least two results is handled. Results come in the order
     * requested: fine location at index 0 and coarse at index 1. Both granted stores true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty results
        if(requestCode == 101 && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
        {
            preferences.edit().putBoolean("locationPermissionGranted", true).apply();
        }
        else if(requestCode == 101 && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_DENIED && grantResults[1] == PackageManager.PERMISSION_DENIED)
        {
            // The flag becomes false only when both results are denied. A mixed
            // result, such as fine denied and coarse granted, leaves the stored flag unchanged.
            preferences.edit().putBoolean("locationPermissionGranted", false).apply();
        }
    }

    /**
     * Receives taps from the four tab views that onCreate registered with this listener. Any other
     * view id matches no case and only triggers the back stack pop.
     */
    @Override
    public void onClick(View view) {

        // A detail screen on top is popped before switching tabs. Image loaders register fragments
        // of their own, so the back stack, not the fragment count, tells a detail is open.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Each case recolors all four tabs, so exactly one is blue and the rest are gray.
        switch (view.getId()) {
            case R.id.tab_map:
                navigationTabs[0].image.setImageResource(R.drawable.ic_map_blue);
                navigationTabs[0].title.setTextColor(getResources().getColor(R.color.colorPrimary));
                navigationTabs[1].image.setImageResource(R.drawable.ic_sign_gray);
                navigationTabs[1].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                navigationTabs[2].image.setImageResource(R.drawable.ic_book_gray);
                navigationTabs[2].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                navigationTabs[3].image.setImageResource(R.drawable.ic_contacts_gray);
                navigationTabs[3].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                // Relies on the container holding a fragment, which onCreate's initial add
                // ensures; with none, findFragmentById returns null. A fragment without a tag is
                // always replaced. Example: if "Map" shows and Map is tapped, the tag matches
                // ignoring case and nothing is replaced, so the map keeps its state.
                if(getSupportFragmentManager().findFragmentById(R.id.container).getTag() != null) {
                    if (getSupportFragmentManager().getFragments().size() != 0 && !getSupportFragmentManager().findFragmentById(R.id.container).getTag().equalsIgnoreCase("Map"))
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MapFragment(), "Map").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new MapFragment(), "Map").commit();
                }
                break;
            // Example: with "Map" showing, "Map" does not equal "Routes", so a new RoutesFragment
            // replaces it; a second Routes tap finds "Routes" and changes nothing.
            case R.id.tab_routes:
                navigationTabs[0].image.setImageResource(R.drawable.ic_map_gray);
                navigationTabs[0].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                navigationTabs[1].image.setImageResource(R.drawable.ic_sign_blue);
                navigationTabs[1].title.setTextColor(getResources().getColor(R.color.colorPrimary));
                navigationTabs[2].image.setImageResource(R.drawable.ic_book_gray);
                navigationTabs[2].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                navigationTabs[3].image.setImageResource(R.drawable.ic_contacts_gray);
                navigationTabs[3].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                if(getSupportFragmentManager().findFragmentById(R.id.container).getTag() != null) {
                    if (getSupportFragmentManager().getFragments().size() != 0 && !getSupportFragmentManager().findFragmentById(R.id.container).getTag().equalsIgnoreCase("Routes"))
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, new RoutesFragment(), "Routes").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new RoutesFragment(), "Routes").commit();
                }
                break;
            // Same pattern with index 2 highlighted and the "History" tag compared.
            case R.id.tab_history:
                navigationTabs[0].image.setImageResource(R.drawable.ic_map_gray);
                navigationTabs[0].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                navigationTabs[1].image.setImageResource(R.drawable.ic_sign_gray);
                navigationTabs[1].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                navigationTabs[2].image.setImageResource(R.drawable.ic_book_blue);
                navigationTabs[2].title.setTextColor(getResources().getColor(R.color.colorPrimary));
                navigationTabs[3].image.setImageResource(R.drawable.ic_contacts_gray);
                navigationTabs[3].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                if(getSupportFragmentManager().findFragmentById(R.id.container).getTag() != null) {
                    if (getSupportFragmentManager().getFragments().size() != 0 && !getSupportFragmentManager().findFragmentById(R.id.container).getTag().equalsIgnoreCase("History"))
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, new HistoryFragment(), "History").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new HistoryFragment(), "History").commit();
                }
                break;
            // Same pattern with index 3 highlighted and the "Contacts" tag compared.
            case R.id.tab_contacts:
                navigationTabs[0].image.setImageResource(R.drawable.ic_map_gray);
                navigationTabs[0].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                navigationTabs[1].image.setImageResource(R.drawable.ic_sign_gray);
                navigationTabs[1].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                navigationTabs[2].image.setImageResource(R.drawable.ic_book_gray);
                navigationTabs[2].title.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                navigationTabs[3].image.setImageResource(R.drawable.ic_contacts_blue);
                navigationTabs[3].title.setTextColor(getResources().getColor(R.color.colorPrimary));
                if(getSupportFragmentManager().findFragmentById(R.id.container).getTag() != null) {
                    if (getSupportFragmentManager().getFragments().size() != 0 && !getSupportFragmentManager().findFragmentById(R.id.container).getTag().equalsIgnoreCase("Contacts"))
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ContactsFragment(), "Contacts").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new ContactsFragment(), "Contacts").commit();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the system back button: it pops a detail screen
        // from the back stack, or finishes the activity when the stack is empty.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs one tab's three layout ids with the views found for them. The view fields stay null
     * until onCreate's loop fills them. As an inner class, each instance holds a reference to the
     * activity.
     */
    public class NavigationTab {
        public int tabId;
        public int textViewId;
        public int imageViewId;
        View view;
        TextView title;
        ImageView image;

        public NavigationTab(int tabId, int textViewId, int imageViewId) {
            this.tabId = tabId;
            this.textViewId = textViewId;
            this.imageViewId = imageViewId;
        }
    }
}
