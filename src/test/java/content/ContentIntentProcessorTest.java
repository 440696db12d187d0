package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ContentIntentProcessorTest {

    @Test
    public void committedWordsRecordTheirIntentsOnceForTheKeyboard() throws Exception {
        File dict = File.createTempFile("intents", ".dict");
        Files.write(dict.toPath(), "pizza\tfood_order\t200\npizza\tfood\t150\n".getBytes(StandardCharsets.UTF_8));
        ContentIntentProcessor processor = new ContentIntentProcessor();
        ContentIntentProcessor.ContentIntentKeyboardInfo info =
                new ContentIntentProcessor.ContentIntentKeyboardInfo("en", "3", 7L, 1L);
        processor.initialize();
        processor.loadDictionary(dict.getAbsolutePath(), info);

        processor.processDictionary("Pizza ");
        processor.processDictionary("hello");

        List<ContentIntentProcessor.ContentIntentRecord> records = processor.getIntentRecords();
        assertEquals(1, records.size());
        assertEquals(info, records.get(0).getKeyboardInfo());
        assertTrue(records.get(0).getIntents().contains("food_order"));
        assertEquals(2, records.get(0).getIntents().size());
        assertEquals(Collections.emptyList(), processor.getIntentRecords());

        processor.destroy();
        processor.processDictionary("pizza");
        assertTrue(processor.getIntentRecords().isEmpty());
    }
}
