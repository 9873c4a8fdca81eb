/*
 * Tests the history tab against the served data: the year list, the section list and how the two
 * stay in step. They also check that a reused section row is rebuilt cleanly, and that a
 * Russian-locale device gets Russian texts on three tabs. The tests reach into HistoryFragment's
 * years and list RecyclerViews directly and read the colours and children of their rows.
 */
package valdenix.valdenix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valdenix.valdenix.MainActivity;
import valdenix.valdenix.R;
import valdenix.valdenix.Screen;

/** Jobs 11 and 12: the history tab, and the language the screens ask the server for. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    @ClassRule
    public static ExternalResource server = Screen.server();

    /**
     * Looks the fragment up by the tag the activity gives it. Waiting until years has an adapter
     * is the sign used here that the data is bound.
     */
    static HistoryFragment openHistory(MainActivity activity) throws Exception {
        Screen.click(activity.findViewById(R.id.tab_history));
        HistoryFragment history = (HistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("History");
        Screen.waitFor(() -> history.years.getAdapter() != null);
        return history;
    }

    static int color(RecyclerView years, int position) {
        // Each years row is itself a TextView, and the position must be laid out, or
        // findViewByPosition gives null and the cast fails.
        return ((TextView) years.getLayoutManager().findViewByPosition(position)).getCurrentTextColor();
    }

    @Test
    public void titlesListScrollsTheSectionsAndMovesTheHighlight() throws Exception {
        MainActivity activity = Screen.launch().get();
        HistoryFragment history = openHistory(activity);
        // All six year titles must be shown at once, in data order.
        assertEquals(List.of("1802", "1893", "1941-1944", "1989", "1998", "2005"), Screen.texts(history.years));
        // The selected year takes the light secondary text colour and the others colorPrimary,
        // with the first year selected at the start.
        int selected = activity.getResources().getColor(android.R.color.secondary_text_light);
        int other = activity.getResources().getColor(R.color.colorPrimary);
        assertEquals(selected, color(history.years, 0));
        assertEquals(other, color(history.years, 2));

        // A section row keeps its blocks in the fr container, here one text block followed by one
        // image block.
        LinearLayout blocks = history.list.getLayoutManager().findViewByPosition(0).findViewById(R.id.fr);
        assertEquals(2, blocks.getChildCount());
        assertEquals("The first Jewish families settle in the capital.", ((TextView) blocks.getChildAt(0)).getText().toString());
        assertTrue(blocks.getChildAt(1) instanceof ImageView);

        // Tapping the third year must scroll the section list until section 2 is the first visible
        // one, and move the highlight from year 0 to year 2.
        Screen.click(Screen.find(history.years, "1941-1944"));
        assertEquals(2, ((LinearLayoutManager) history.list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(selected, color(history.years, 2));
        assertEquals(other, color(history.years, 0));
    }

    @Test
    public void aReboundRowShowsOnlyItsOwnSectionsBlocks() throws Exception {
        HistoryFragment history = openHistory(Screen.launch().get());
        RecyclerView.Adapter adapter = history.list.getAdapter();
        // A holder is created and bound by hand, outside layout, so only the bind step is tested.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(history.list, 0);
        adapter.bindViewHolder(holder, 0);
        // Binding section 2 over section 0 must leave only section 2's two blocks; if the old
        // blocks stayed, the count would be 4.
        adapter.bindViewHolder(holder, 2);
        LinearLayout blocks = holder.itemView.findViewById(R.id.fr);
        assertEquals(2, blocks.getChildCount());
        assertEquals("The community helps the starving.", ((TextView) blocks.getChildAt(1)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ru")
    public void aRussianDeviceGetsRussianTexts() throws Exception {
        MainActivity activity = Screen.launch().get();
        View root = activity.findViewById(R.id.container);
        Screen.waitFor(() -> Screen.find(root, "Синагоги") != null);
        assertNotNull(Screen.find(root, "Памятный камень\nПреображенское кладбище"));

        Screen.click(activity.findViewById(R.id.tab_routes));
        Screen.waitFor(() -> Screen.find(root, "Прогулка по старому городу") != null);

        openHistory(activity);
        Screen.waitFor(() -> Screen.find(root, "Первые еврейские семьи селятся в столице.") != null);
    }
}
