/*
 * Opens as a full-screen dialog and builds two horizontal RecyclerViews from the "images"
 * argument. FullsceenPager gets the urls and IndicatorAdapter only their count, so page n and dot
 * n share a position. A PagerSnapHelper makes each fling settle on one page. A scroll listener
 * then reports the page that is fully on screen to the indicator.
 */
package valdenix.valdenix.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import valdenix.valdenix.R;
import valdenix.valdenix.adapters.FullsceenPager;
import valdenix.valdenix.adapters.IndicatorAdapter;

/**
 * Shows every url of "images" full screen, one page each, with dots that follow the page.
 */
public class FullscreenImage extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run here, before the dialog is built, for the no-title style and the full-screen
        // theme to take effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullscreen_image, container, false);
        // Must be present, since its size is read below to size the dots.
        ArrayList<String> images = getArguments().getStringArrayList("images");

        RecyclerView pager = (RecyclerView) view.findViewById(R.id.pager);
        // Final so the scroll listener can ask it which page is on screen.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(new FullsceenPager(images));
        // Without snapping a fling could stop between two pages, leaving no item completely
        // visible to report.
        new PagerSnapHelper().attachToRecyclerView(pager);

        RecyclerView indicator = (RecyclerView) view.findViewById(R.id.indicator);
        indicator.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // One dot per url, so an index into the pager is also an index into the dots.
        final IndicatorAdapter indicatorAdapter = new IndicatorAdapter(images.size());
        indicator.setAdapter(indicatorAdapter);

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The snap helper settles on one page; the dots follow it once scrolling stops.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Scroll states other than idle are skipped, as is NO_POSITION, which comes back
                // when no page is fully visible; for example, once a swipe from page 0 settles,
                // position is 1 and dot 1 becomes current.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION)
                    indicatorAdapter.setCurrent(position);
            }
        });
        return view;
    }
}
