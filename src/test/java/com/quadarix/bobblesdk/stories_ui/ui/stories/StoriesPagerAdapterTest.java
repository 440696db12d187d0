package com.quadarix.bobblesdk.stories_ui.ui.stories;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.quadarix.bobblesdk.content_core.model.Story;
import com.quadarix.bobblesdk.content_core.util.CompositeContentRenderingContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoriesPagerAdapterTest {
    @Test
    public void storiesAddedToAFilledPagerAreReportedAsInsertedAfterTheOldOnes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        StoriesPagerAdapter adapter =
                new StoriesPagerAdapter(host, new CompositeContentRenderingContext(new ArrayList<>()));
        List<String> notices = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notices.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notices.add("changed " + start + "+" + count);
            }
        });
        Story story = new Story.SummaryStory(Collections.emptyList());
        adapter.addStories(Collections.singletonList(story));
        adapter.addStories(Arrays.asList(story, story));
        assertEquals(Arrays.asList("inserted 0+1", "inserted 1+2"), notices);
        assertEquals(3, adapter.getItemCount());
    }
}
