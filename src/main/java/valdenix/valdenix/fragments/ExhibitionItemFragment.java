/*
 * Shows one exhibition item: its title, its description, and its images in a pager with a circle
 * indicator. The item arrives parcelled under "item" in the arguments. The nested ImageAdapter
 * reads the same field to build one ImageFragment per image url. Each page gets its own url plus
 * the full url array, so a tap can open the whole set.
 */
package valdenix.valdenix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valdenix.valdenix.R;
import valdenix.valdenix.utils.ExhibitionInfo;

import me.relex.circleindicator.CircleIndicator;

public class ExhibitionItemFragment extends Fragment {

    /**
     * Assigned in onViewCreated before the adapter is created. ImageAdapter reads it on every
     * call, so it must be set before the pager asks for pages.
     */
    ExhibitionInfo info;
    RecyclerView zoomList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exhibition_item, container,false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        info = getArguments().getParcelable("item");
        // Dereferences info.images, so the item must carry a non-null image list.
        Log.d("rebirth", "images "+info.images.size());
        TextView title = (TextView) view.findViewById(R.id.exh_title);
        title.setText(info.title);
        TextView desc = (TextView) view.findViewById(R.id.exh_desc);
        desc.setText(info.description);
        zoomList = (RecyclerView) view.findViewById(R.id.zoom);


        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        ImageAdapter adapter = new ImageAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);

    }

    class ImageAdapter extends FragmentStatePagerAdapter {

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageFragment fragment = new ImageFragment();
            Bundle b = new Bundle();
            // The page's own image, chosen by pager position.
            b.putString("url", info.images.get(position));
            // The list is copied into a String array so it can go into the Bundle. The copy is
            // rebuilt on every getItem call.
            String urls[] = new String[info.images.size()];
            for (int i = 0; i < info.images.size(); i++) {
                urls[i] = info.images.get(i);
            }
            b.putStringArray("images_urls", urls);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per image url. An empty list gives an empty pager.
            return info.images.size();
        }
    }

}
