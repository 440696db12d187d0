package com.lorlemex.keyboard.acid;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AcidTextHolderTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        AcidSession.getInstance(null).release();
    }

    @Test
    public void spaceCommitsLastWordAndSentenceEndIsReportedOnce() {
        AcidTextHolder holder = AcidTextHolder.getInstance();
        holder.registerAcidTextListener(new AcidListener() {
            @Override
            public void onTextUpdate(String text) {
                events.add("update:" + text);
            }

            @Override
            public void onCommitText(String word) {
                events.add("commit:" + word);
            }
        });
        AcdManager.getInstance(null).attach(text -> events.add("sentence:" + text));

        holder.setText("hi there ");
        holder.addSpaceText();
        holder.setText("hi there.");
        holder.setText("hi there. ");

        assertEquals(List.of("update:hi there ", "commit:there",
                "update:hi there.", "sentence:hi there.", "update:hi there. "), events);
    }
}
