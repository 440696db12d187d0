package app.keyboard.listeners;

import app.clipboard.StampedRecord;

import java.util.List;

/*
* listener for phrase
* methods will contain details of activities on phrase section
* */
public interface PhraseItemListener {

    void onPhraseSelected(StampedRecord v1);

    /**
     * Pin and unpin receive the whole list together with the position of the phrase that changed.
     */
    void onPhrasePinned(List<StampedRecord> v1, int position);

    void onPhraseUnpinned(List<StampedRecord> v1, int position);

    void onPhraseDeselectAll();
}
