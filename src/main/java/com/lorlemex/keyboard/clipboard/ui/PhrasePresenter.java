/*
 * Shows phrase records in a RecyclerView, combining rows read from the Room phrase table with
 * phrases from ClipboardRepository.getStoredPhrases, which are appended after the table rows.
 * attachRecyclerView stores the view, resets the selection and loads the list on the io scheduler,
 * creating the adapter on the main thread. Callbacks that touch adapter, bottomMenu or the
 * listeners need that load, setListeners and setShortcutListener done first. Adapter positions
 * become list indexes by subtracting displayMode. Selection is kept in selectedKeys, keyed by
 * serial number, and drives the edit option, editing and deletion; all subscriptions go into one
 * CompositeDisposable that dispose() releases.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clipboard.StampedRecord;
import app.keyboard.listeners.BottomMenuListener;
import app.keyboard.listeners.PhraseDeleteListener;
import app.keyboard.listeners.PhraseItemListener;
import app.keyboard.listeners.ShortcutKeyboardListener;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.clipboard.ClipboardRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class PhrasePresenter implements PhraseItemListener {
    private RecyclerView recyclerView;
    private PhraseAdapter adapter;
    private PhraseDeleteListener menuCallback;
    private BottomMenuListener bottomMenu;
    private ShortcutKeyboardListener shortcutListener;
    // offset between adapter positions and indexes in the phrase list
    private int displayMode = 1;
    /**
     * Selected serial numbers, each mapped to a dummy 0.
     */
    private Map selectedKeys = new HashMap();
    private Context context;
    private Boolean pinMode;
    private CompositeDisposable disposables = new CompositeDisposable();

    public PhrasePresenter(Context context, Boolean pinMode) {
        this.context = context;
        this.pinMode = pinMode;
    }

    /**
     * Deletes the records whose serial numbers are in keyList, re-reads the table and appends the
     * repository phrases before refreshing the adapter. The error path also restores the menus,
     * closes the delete dialog and logs the requested count, but leaves selectedKeys as it was.
     */
    private void deleteSelectedPhrases(ArrayList keyList) {
        Observable.fromCallable(new Callable<List<StampedRecord>>() {
            @Override
            public List<StampedRecord> call() {
                List<StampedRecord> shortcuts = AppDatabase.getInstance().phraseDao().getByIds(keyList);
                AppDatabase.getInstance().phraseDao().delete(shortcuts);
                return AppDatabase.getInstance().phraseDao().getAll();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<StampedRecord>>() {
            @Override
            public void onNext(List<StampedRecord> phraseList) {
                // Runs on the main thread, so getStoredPhrases is called there.
                List<StampedRecord> oldPhraseList = loadPhrases();
                if (oldPhraseList != null)
                    phraseList.addAll(oldPhraseList);
                adapter.updateList(phraseList);
                adapter.setSelectionMode(false);
                adapter.notifyDataSetChanged();
                if (selectedKeys.size() > 0)
                    selectedKeys.clear();
                bottomMenu.closeBottomActionMenu();
                bottomMenu.openBottomMenu();
                menuCallback.cancelDeleteDialogInPhase();
                ClipboardEventLogger.logPhrasesDeleted(keyList.size());
            }
            @Override
            public void onError(Throwable e) {
                e.getMessage();
                bottomMenu.closeBottomActionMenu();
                bottomMenu.openBottomMenu();
                menuCallback.cancelDeleteDialogInPhase();
                ClipboardEventLogger.logPhrasesDeleted(keyList.size());
                
            }
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null)
                    disposables.add(d);
            }
            @Override
            public void onComplete() {
                
            }
        });
    }

    private List<StampedRecord> loadPhrases() {
        List<StampedRecord> phraseList = null;
        phraseList = ClipboardRepository.getStoredPhrases();
        return phraseList;
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Edit is offered only while zero or one phrase is selected: one selected enables it, two
     * disable it.
     */
    private void updateEditOption() {
        if (selectedKeys.size() < 2) {
            menuCallback.enableEditOptionInButtonMenu(Boolean.TRUE);
        } else
            menuCallback.enableEditOptionInButtonMenu(Boolean.FALSE);
    }

    /**
     * Table rows come first and repository phrases are appended. For example, with 5 table rows
     * and 3 repository phrases, the log gets (3, 5) and the adapter gets 8 items, with 3 passed as
     * the appended count.
     */
    private void loadAndShowPhrases() {

        Observable.fromCallable(new Callable<List<StampedRecord>>() {
            @Override
            public List<StampedRecord> call() {
                return AppDatabase.getInstance().phraseDao().getAll();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<StampedRecord>>() {
            @Override
            public void onNext(List<StampedRecord> phraseList) {
                List<StampedRecord> oldPhraseList = loadPhrases();
                int noOfOldRecords = 0;
                if (oldPhraseList != null && oldPhraseList.size() > 0) {
                    phraseList.addAll(oldPhraseList);
                    noOfOldRecords = oldPhraseList.size();
                }
                ClipboardEventLogger.logPhrasesLoaded(noOfOldRecords, phraseList.size() - noOfOldRecords);
                adapter = new PhraseAdapter(phraseList, PhrasePresenter.this, pinMode, context, noOfOldRecords, oldPhraseList);
                recyclerView.setAdapter(adapter);
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed read still builds the adapter, from an empty table list plus any
                // repository phrases.
                onNext(new ArrayList<StampedRecord>());
            }
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null)
                    disposables.add(d);
            }
            @Override
            public void onComplete() {
                
            }
        });
    }

    public void onSearchText(String text) {
    }

    /**
     * The view is stored before setupRecyclerView and the load use it. The selection is emptied at
     * once, but the adapter is replaced only once the load finishes.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        selectedKeys.clear();
        setupRecyclerView();
        loadAndShowPhrases();
    }

    @Override
    public void onPhrasePinned(List<StampedRecord> list, int pos) {
        try{
            if (selectedKeys.size() == 0) {
                bottomMenu.closeBottomMenu();
                bottomMenu.openBottomActionMenu();
                adapter.setSelectionModeRange(true, pos);
                if(ValueUtils.isListNotEmpty(list) && list.size()>pos-displayMode)
                    selectedKeys.put(list.get(pos-displayMode).getSerialNumber(), 0);
                list.get(pos-displayMode).setLevel(PhraseAdapter.checkedState);
                adapter.replaceItem(list.get(pos-displayMode), pos);
                updateEditOption();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPhraseUnpinned(List<StampedRecord> items, int pos) {
        if (pos < 0) return;
        if (selectedKeys.containsKey(items.get(pos-displayMode).getSerialNumber())) {
            selectedKeys.remove(Long.valueOf(items.get(pos-displayMode).getSerialNumber()));
            items.get(pos-displayMode).setLevel(PhraseAdapter.uncheckedState);
            adapter.replaceItem(items.get(pos-displayMode), pos);
            adapter.setSelectionMode(true);
            if (selectedKeys.size() == 0) {
                adapter.setSelectionMode(false);
                bottomMenu.closeBottomActionMenu();
                bottomMenu.openBottomMenu();
            }
        } else {
            items.get(pos-displayMode).setLevel(PhraseAdapter.checkedState);
            adapter.replaceItem(items.get(pos-displayMode), pos);
            selectedKeys.put(items.get(pos-displayMode).getSerialNumber(), 0);
        }
        updateEditOption();
    }

    @Override
    public void onPhraseSelected(StampedRecord item) {
        shortcutListener.onClickOnShortcut(item.getText());
        ClipboardEventLogger.logPhraseClicked();
    }

    @Override
    public void onPhraseDeselectAll() {
        ClipboardEventLogger.logAddPhraseClicked();
        bottomMenu.closeBottomActionMenu();
        bottomMenu.openBottomMenu();
        adapter.resetSelectionMode(false, adapter.getItems());
        selectedKeys.clear();
        shortcutListener.onAddShortcut();
    }

    /**
     * Unlike ClipboardPresenter, it has no null checks, so adapter and bottomMenu must already be
     * set. Every record is reset to uncheckedState in place before the whole list is redrawn.
     */
    public void clearSelection() {
        int cuurentSelectedSize = selectedKeys.size();
        selectedKeys.clear();
        adapter.setSelectionMode(false);
        List<StampedRecord> updatedList = adapter.getItems();
        for (int i = 0; i < updatedList.size(); i++) {
            updatedList.get(i).setLevel(PhraseAdapter.uncheckedState);
        }
        adapter.updateList(updatedList);
        adapter.notifyDataSetChanged();
        bottomMenu.closeBottomActionMenu();
        bottomMenu.openBottomMenu();
    }

    /**
     * Only notifies the delete listener; the records are removed by onDeleteClick.
     */
    public void deleteSelected() {
        menuCallback.deleteItemInPhrase();
    }

    public void onDeleteClick() {
        deleteSelectedPhrases(new ArrayList<Long>(selectedKeys.keySet()));

    }

    /**
     * Edits the first key of the HashMap's key set. With one selection, the only case in which
     * updateEditOption enables edit, that is the selected phrase; with several, the choice follows
     * hash order. Nothing happens when the selection is empty.
     */
    public void onEditClick() {
        ArrayList<Long> list = new ArrayList<Long>(selectedKeys.keySet());
        if (list.size() > 0) {
            StampedRecord phrase = adapter.findItemById(list.get(0));
            shortcutListener.onEditShortcut(list.get(0), phrase.getText());
        }
    }

    public void setListeners(PhraseDeleteListener menuCallback, BottomMenuListener bottomMenu) {
        this.menuCallback = menuCallback;
        this.bottomMenu = bottomMenu;
    }

    public void setShortcutListener(ShortcutKeyboardListener shortcutListener) {
        this.shortcutListener = shortcutListener;
    }

    /**
     * clear() cancels pending loads and deletions, and after dispose() any later subscription is
     * cancelled as soon as it is added.
     */
    public void dispose() {
        try {
            if (disposables != null) {
                
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
