/*
 * Shows the exhibition items passed in the arguments as a swipeable pager, with a toolbar title,
 * an up arrow and a position counter. Each page is an ExhibitionItemFragment that the nested
 * ItemsAdapter builds for one item. The back and forward controls step the pager. The page change
 * listener keeps the counter and the visibility of those controls in step with the current page.
 * The arguments must hold a "title" string and an "items" parcelable list.
 */
package valdenix.valdenix.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import valdenix.valdenix.R;
import valdenix.valdenix.utils.ExhibitionInfo;

public class ExhibitionFragment extends Fragment {

    /**
     * Back and forward each come as an image and a text view. The two views of a pair are always
     * shown or hidden together, and both step the pager the same way.
     */
    View back_img, forward_img;
    View back_text, forward_text;
    /**
     * Reads "current/total" with a 1-based current page, for example "3/5" on the third of five
     * pages.
     */
    TextView count;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_exhibition, container,false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.poi_title_toolbar);
        title.setText(getArguments().getString("title"));


        // This toolbar replaces the activity's action bar. The casts assume the host is an
        // AppCompatActivity.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A white back icon from the app's resources replaces the default up indicator.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(upArrow);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The same list feeds the counter, the page listener and the adapter, so all three agree
        // on the total.
        final ArrayList<ExhibitionInfo> infos = getArguments().getParcelableArrayList("items");
        final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        count = (TextView) view.findViewById(R.id.count);
        // The counter starts at page 1 because the pager opens on page 0 and no selection callback
        // fires for it.
        count.setText("1/"+infos.size());
        back_img = view.findViewById(R.id.img_back);
        back_text = view.findViewById(R.id.text_back);
        forward_img = view.findViewById(R.id.img_forward);
        forward_text = view.findViewById(R.id.text_forward);
        // Back starts hidden because the pager opens on page 0. onPageSelected is not called for
        // the initial page, so forward is hidden here when that page is already the last one.
        back_img.setVisibility(View.GONE);
        back_text.setVisibility(View.GONE);
        if (infos.size() <= 1) {
            forward_img.setVisibility(View.GONE);
            forward_text.setVisibility(View.GONE);
        }
        // The pages belong to this fragment's child manager, so they go when it goes.
        pager.setAdapter(new ItemsAdapter(getChildFragmentManager(), infos));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is 0-based, so position 2 of 5 items shows "3/5".
                count.setText((position+1)+"/"+infos.size());
                // hide the back control on the first page and the forward control on the last one
                if (position == 0) {
                    back_img.setVisibility(View.GONE);
                    back_text.setVisibility(View.GONE);
                } else {
                    back_img.setVisibility(View.VISIBLE);
                    back_text.setVisibility(View.VISIBLE);
                }
                // With one item, position 0 is both first and last, so both controls hide.
                if (position == infos.size()-1 ){
                    forward_img.setVisibility(View.GONE);
                    forward_text.setVisibility(View.GONE);
                } else {
                    forward_img.setVisibility(View.VISIBLE);
                    forward_text.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // All four listeners step the same ViewPager. ViewPager clamps setCurrentItem to the
        // valid range, so stepping past either end stays on the current page.
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem()-1);
            }
        });

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem()-1);
            }
        });

        forward_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem()+1);
            }
        });
        forward_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem()+1);
            }
        });
    }

    /**
     * FragmentStatePagerAdapter creates page fragments on demand and can destroy off-screen ones
     * while keeping their saved state. For that reason getItem builds a fresh fragment on every
     * call.
     */
    class ItemsAdapter extends FragmentStatePagerAdapter {
        private ArrayList<ExhibitionInfo> items;

        public ItemsAdapter(FragmentManager fm, ArrayList<ExhibitionInfo> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The page reads its item back under the key "item", so the two keys must match.
            bundle.putParcelable("item", items.get(position));
            ExhibitionItemFragment fragment = new ExhibitionItemFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Equals the total shown in the counter, since both come from the same list.
            return items.size();
        }
    }

}
