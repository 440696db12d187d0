/*
 * Shows clipboard entries from the Room database in a RecyclerView, pinned entries first and
 * unpinned ones after, and manages a multi-selection over them for pinning, unpinning and
 * deleting. attachRecyclerView starts the flow: it purges expired entries, resets the selection,
 * sets the layout and loads the list, building the adapter once the load finishes. setListeners
 * and setShortcutListener must be called before item callbacks arrive, since those paths call the
 * listeners without null checks. Database work runs in RxJava Singles on the io scheduler, with
 * results applied on the main thread, and every subscription joins one CompositeDisposable that
 * dispose() releases.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clipboard.TimestampedEntry;
import app.keyboard.listeners.BottomMenuListener;
import app.keyboard.listeners.ClipboardDeleteListener;
import app.keyboard.listeners.ClipboardItemListener;
import app.keyboard.listeners.ShortcutKeyboardListener;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import app.clipboard.ClipboardHistoryManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

public class ClipboardPresenter implements ClipboardItemListener {
    private RecyclerView recyclerView;
    private ClipboardAdapter adapter;
    /**
     * Selection tallies: key CHECKED counts selected entries whose isEnabled is true, and key
     * UNCHECKED counts those whose isEnabled is false. For example, selecting two enabled entries
     * and one disabled entry gives {1=2, 0=1}.
     */
    private Map pinCounts = new HashMap();
    private ClipboardDeleteListener menuCallback;
    /**
     * Selected entry texts, each mapped to a dummy 0; entries with the same text share one key.
     */
    private Map selectedKeys = new HashMap();
    private BottomMenuListener bottomMenu;
    private ShortcutKeyboardListener shortcutListener;
    private  Context context;
    private Boolean pinMode;
    public static int UNCHECKED = 0;
    public static int CHECKED = 1;
    /**
     * Holds every pending database subscription so dispose() can cancel them; once it is disposed,
     * any subscription added later is disposed as soon as it is added.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public ClipboardPresenter(Context context, Boolean pinMode) {
        this.context = context;
        this.pinMode = pinMode;
    }

    /**
     * Adds one to the entry's isEnabled bucket when its level is CHECKED and subtracts one
     * otherwise, so callers must set the new level first. For example, deselecting an enabled
     * entry turns {1=2} into {1=1}. The whole map then goes to the delete listener.
     */
    private void updateSelectionCount(TimestampedEntry item) {
        if (item.getLevel() == CHECKED) {
            if (item.isEnabled()) {
                int count = 0;
                if (pinCounts.containsKey(CHECKED)) {
                    count = (Integer) pinCounts.get(CHECKED);
                }
                pinCounts.put(CHECKED, count + 1);
            } else if (!item.isEnabled()) {
                int count = 0;
                if (pinCounts.containsKey(UNCHECKED)) {
                    count = (Integer) pinCounts.get(UNCHECKED);
                }
                pinCounts.put(UNCHECKED, count + 1);
            }
        } else {
            if (item.isEnabled()) {
                int count = (int) pinCounts.get(CHECKED);
                pinCounts.put(CHECKED, count - 1);
            } else if (!item.isEnabled()) {
                int count = (int) pinCounts.get(UNCHECKED);
                pinCounts.put(UNCHECKED, count - 1);
            }
        }
        menuCallback.shouldDisplayPinOrUnPinOption(pinCounts);
    }

    /**
     * Sets the pinned flag to isPinned, stamped with the current time, on every entry whose text
     * is in list, then reloads the full list on the io thread. On success it leaves selection
     * mode, shows the reloaded list, swaps the action menu back for the bottom menu and empties
     * both selection maps; on error the selection and menus stay as they were.
     */
    private void deleteClips(List<String> list, boolean isPinned) {
        Callable<List<TimestampedEntry>> callable = new Callable<List<TimestampedEntry>>() {
            @Override
            public List<TimestampedEntry> call() {
                long updatedTimestamp = System.currentTimeMillis();
                AppDatabase.getInstance().clipBoardDao().updatePinned(list, isPinned, updatedTimestamp);
                return loadClips();
            }
        };
        Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<TimestampedEntry>>() {
            @Override
            public void onSuccess(List<TimestampedEntry>  o) {
                adapter.setSelectionMode(false);
                adapter.updateList(o);
                bottomMenu.openBottomMenu();
                bottomMenu.closeBottomActionMenu();
                pinCounts.clear();
                selectedKeys.clear();
            }
            @Override
            public void onError(Throwable e) {
                e.getMessage();
            }
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null)
                    disposables.add(d);
            }
        });
    }

    /**
     * Looks up the entries by their texts, deletes them and reloads. Success resets the list,
     * selection and menus and closes the delete dialog through the listener. Both outcomes log the
     * number of requested texts, with 1 for success and 0 for failure.
     */
    private void deleteSelectedClips(ArrayList keyList) {
        Callable<List<TimestampedEntry>> callable = new Callable<List<TimestampedEntry>>() {
            @Override
            public List<TimestampedEntry> call() {
                List<TimestampedEntry> entries = AppDatabase.getInstance().clipBoardDao().getByTexts(keyList);
                AppDatabase.getInstance().clipBoardDao().delete(entries);
                return loadClips();
            }
        };
        Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<TimestampedEntry>>() {
            @Override
            public void onSuccess(List<TimestampedEntry> list) {
                adapter.updateList(list);
                adapter.setSelectionMode(false);
                adapter.notifyDataSetChanged();
                if (selectedKeys.size() > 0)
                    selectedKeys.clear();
                bottomMenu.closeBottomActionMenu();
                bottomMenu.openBottomMenu();
                pinCounts.clear();
                menuCallback.cancelDeleteDialogInClipboard();
                ClipboardEventLogger.logClipboardDeleteResult(1, keyList.size());
            }
            @Override
            public void onError(Throwable e) {
                ClipboardEventLogger.logClipboardDeleteResult(0, keyList.size());
            }
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null)
                    disposables.add(d);
            }
        });
    }

    /**
     * Removes entries past the expiry window in the background without touching the adapter.
     */
    private void deleteExpiredClips() {
        Callable<Integer> callable = new Callable<Integer>() {
            @Override
            public Integer call() {
                long currentTimeToLong = System.currentTimeMillis();
                // The long literal makes the product a long, so an expiry of 3600 seconds becomes
                // 3,600,000 ms.
                long expiryMS = ClipboardHistoryManager.getInstance().getExpirySeconds() * 1000l; // from seconds to ms
                return AppDatabase.getInstance().clipBoardDao().deleteExpired(currentTimeToLong, expiryMS,false);
            }
        };
        Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                String result = count + "clipboard deleted";
            }
            @Override
            public void onError(Throwable e) {
                e.getMessage();
            }
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null)
                disposables.add(d);
            }
        });
    }

    /**
     * Called only from background callables, because it queries the database directly. Pinned
     * entries come first and unpinned ones are appended after them, which sets the order on
     * screen.
     */
    private List<TimestampedEntry> loadClips() {
        List<TimestampedEntry> clipList = AppDatabase.getInstance().clipBoardDao().getPinnedClips(true);
        clipList.addAll(AppDatabase.getInstance().clipBoardDao().getUnpinnedClips(false));
        return clipList;
    }

    /**
     * Each full load builds a new adapter, with this presenter as its item listener, and replaces
     * any earlier one.
     */
    private void setAdapterList(List<TimestampedEntry> clipList) {
        adapter = new ClipboardAdapter(clipList,ClipboardPresenter.this, context, pinMode);
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Reads both entry groups on the io thread and installs the adapter on the main thread; a null
     * list leaves the previous adapter in place.
     */
    private void loadAndShowClips() {
        Callable<List<TimestampedEntry>> load= new Callable<List<TimestampedEntry>>() {
            @Override
            public List<TimestampedEntry> call() {
                return loadClips();
            }
        };
        Single.fromCallable(load).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<TimestampedEntry>>() {
            @Override
            public void onSuccess(List<TimestampedEntry> clipList) {
                if (clipList != null) {
                    setAdapterList(clipList);
                }
            }
            @Override
            public void onError(Throwable e) {
                e.getMessage();
            }
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null)
                disposables.add(d);
            }
        });
    }

    public void onSearchText(String text) {
    }
    /**
     * The RecyclerView is stored before setupRecyclerView and the load run, because both use it.
     * The expiry purge and the load are separate subscriptions, so neither waits for the other.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        deleteExpiredClips();
        this.recyclerView = recyclerView;
        pinCounts.clear();
        selectedKeys.clear();
        setupRecyclerView();
        loadAndShowClips();
    }

    @Override
    public void onItemPinned(List<TimestampedEntry> list, int pos) {
        if (selectedKeys.size() == 0) {
            bottomMenu.closeBottomMenu();
            bottomMenu.openBottomActionMenu();
            adapter.updateSelectionRange(true, pos);
            selectedKeys.put(list.get(pos).getText(), 0);
            list.get(pos).setLevel(CHECKED);
            adapter.updateList(list);
            adapter.notifyDataSetChanged();
            updateSelectionCount(list.get(pos));
        }
    }

    @Override
    public void onItemUnpinned(List<TimestampedEntry> list, int pos) {
        if(pos<0 || pos>=list.size())
            return;

        if (selectedKeys.containsKey(list.get(pos).getText())) {
            selectedKeys.remove(list.get(pos).getText());
            list.get(pos).setLevel(UNCHECKED);
            adapter.replaceItem(list.get(pos), pos);
            // Selection mode is set on here and turned off just below only when the last key was
            // removed.
            adapter.setSelectionMode(true);
            if (selectedKeys.size() == 0) {
                adapter.setSelectionMode(false);
                bottomMenu.closeBottomActionMenu();
                bottomMenu.openBottomMenu();
            }
        } else {
            list.get(pos).setLevel(CHECKED);
            adapter.replaceItem(list.get(pos), pos);
            selectedKeys.put(list.get(pos).getText(), 0);
        }
        // Runs after the level change so the tally moves in the matching direction.
        updateSelectionCount(list.get(pos));
    }

    @Override
    public void onItemSelected(TimestampedEntry item) {
        shortcutListener.onClickOnShortcut(item.getText());
    }

    /**
     * Each step checks for null, so it can run before attachRecyclerView or setListeners. Every
     * adapter entry is reset to UNCHECKED in place, and then the changed range is redrawn.
     */
    public void clearSelection() {
        if (selectedKeys != null)
            this.selectedKeys.clear();
        if (pinCounts != null)
            this.pinCounts.clear();
        if (adapter != null) {
            adapter.setSelectionMode(false);
            List<TimestampedEntry> updatedList = adapter.getPhrases();
            for (int i = 0; i < updatedList.size(); i++) {
                updatedList.get(i).setLevel(UNCHECKED);
            }
            adapter.updateList(updatedList);
            adapter.notifyItemRangeChanged(0, updatedList.size());
        }
        if (bottomMenu != null) {
            bottomMenu.closeBottomActionMenu();
            bottomMenu.openBottomMenu();
        }
    }

    /**
     * Only logs the current selection size and notifies the delete listener; the rows are removed
     * later by deleteSelected.
     */
    public void onDeleteClick() {
        if (this.selectedKeys != null)
            ClipboardEventLogger.logDeleteClicked(selectedKeys.size());
        if(menuCallback!=null)
            menuCallback.deleteItemInClipboard();
    }

    /**
     * Copies the keys, so the background deletion does not read the map that its success handler
     * clears.
     */
    public void deleteSelected() {
        deleteSelectedClips(new ArrayList<String>(selectedKeys.keySet()));
    }

    public void setListeners(ClipboardDeleteListener clipboardCallback, BottomMenuListener actionMenu) {
        this.menuCallback = clipboardCallback;
        this.bottomMenu = actionMenu;
    }

    public void setShortcutListener(ShortcutKeyboardListener shortcutListener) {
        this.shortcutListener = shortcutListener;
    }

    /**
     * Stores text as a new entry built with false as its flag. If a row with the exact text
     * exists, it is deleted and a new row is inserted, so the text is stored again rather than
     * duplicated. The lookup uses the untrimmed text while the stored text is trimmed: saving " hi
     * " searches for " hi " and stores "hi".
     */
    public void saveClip(String text) {
        Callable<List<TimestampedEntry>> load= new Callable<List<TimestampedEntry>>() {
            @Override
            public List<TimestampedEntry> call() {
                // A null return makes RxJava report an error instead of a success, so nothing is
                // logged when text is null.
                if (text == null) return null;
                TimestampedEntry  phrase= AppDatabase.getInstance().clipBoardDao().findByText(text);
                if (phrase != null) {
                    TimestampedEntry  replacementPhrase= new TimestampedEntry(phrase.getText(), false);
                    phrase.refreshTimestamp();
                    AppDatabase.getInstance().clipBoardDao().deleteClip(phrase);
                    replacementPhrase.setText(replacementPhrase.getText().trim());
                    AppDatabase.getInstance().clipBoardDao().insert(replacementPhrase);
                } else {
                    AppDatabase.getInstance().clipBoardDao().insert(new TimestampedEntry(text.trim(), false));
                }
                return new ArrayList<>();
            }
        };
        Single.fromCallable(load).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<TimestampedEntry>>() {
            @Override
            public void onSuccess(List<TimestampedEntry>  o) {
                ClipboardEventLogger.logClipSaved();
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
            @Override
            public void onSubscribe(Disposable d) {
                
               if (disposables != null)
                disposables.add(d);
            }
        });
    }

    /**
     * Collects the selected texts and, after logging the unpin, sets their pinned flag to false
     * through deleteClips.
     */
    public void onPasteClick() {
        List<String> keyList = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) this.selectedKeys.entrySet()) {
            keyList.add((String) entry.getKey());
        }
        ClipboardEventLogger.logUnpinClicked(selectedKeys);
        deleteClips(keyList, false);
    }

    /**
     * Works like onPasteClick but sets the pinned flag to true.
     */
    public void onPinClick() {
        ClipboardEventLogger.logPinClicked(selectedKeys);
        List<String> keyList = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) this.selectedKeys.entrySet()) {
            keyList.add((String) entry.getKey());
        }
        deleteClips(keyList, true);
    }

    /**
     * clear() cancels pending work; dispose() then makes the composite cancel any database call
     * that subscribes afterwards as soon as it subscribes.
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
