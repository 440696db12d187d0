/*
 * Lets the user pick which keyboard layouts of one language to enable, from a list passed in
 * through the launching intent. onCreate reads the layouts and the language, seeds tempLayouts
 * with the layouts that start switched on, and hands the list to LayoutPagerAdapter. The adapter's
 * callbacks then keep tempLayouts and selectedLayoutIds current. The done button enables matching
 * voice languages in the database on a background thread and returns the chosen layouts as the
 * activity result. Back and up only log the choice and close.
 */
package com.lorlemex.keyboard.languages.layoutpager;

import ai.mint.keyboard.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import app.language.LanguageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LanguagePagerActivity extends BaseActivity implements LayoutPagerAdapter.Listener {

    /**
     * Layouts shown in the list, read from the "layout_model_key" extra; it stays null when the
     * intent has no extras, which leaves the screen with no adapter and no toolbar setup.
     */
    private List layouts;
    private KeyboardLanguageModel selectedLanguage;
    private AppCompatImageButton doneButton;
    /**
     * Layouts currently switched on; seeded in onCreate to match the adapter's initial toggle
     * states and afterwards changed only through onLayoutToggled.
     */
    private List<LayoutsModel> tempLayouts = new ArrayList<>();
    /**
     * Id of every layout the adapter has bound, in bind order; a layout scrolled back into view is
     * added again, so ids can repeat.
     */
    private List selectedLayoutIds = new ArrayList<>();
    /**
     * Holds the database subscription started by the done button so onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_pager_view);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.languageLayoutRecyclerView);

        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null) {
            layouts = intent.getExtras().getParcelableArrayList("layout_model_key");
            selectedLanguage = (KeyboardLanguageModel) intent.getExtras().getParcelable("selected_language_model");
        }

        if(layouts != null){

            // A single layout is centred horizontally instead of sitting at the default start
            // edge.
            if(layouts.size() == 1){

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                recyclerView.setLayoutParams(param);

            }

            LayoutPagerAdapter adapter = new LayoutPagerAdapter(this, layouts, this, selectedLanguage);
            recyclerView.setAdapter(adapter);

            // Same rule the adapter uses for its toggles: with several layouts only auto-select
            // ones start on, e.g. three layouts with one flagged give tempLayouts one entry; a
            // lone layout always starts on.
            if(layouts.size() > 1) {

                for(Object layout : layouts){
                    if(((LayoutsModel) layout).isAutoSelect()){
                        tempLayouts.add((LayoutsModel) layout);
                    }
                }
            }
            else{

                tempLayouts.add((LayoutsModel) layouts.get(0));
            }

            // Runs only once layouts is known; it reads selectedLanguage for the title, so the
            // language extra must be present as well.
            setupToolbar();

        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleText = toolbar.findViewById(R.id.toolbar_title);
        doneButton = toolbar.findViewById(R.id.buttonDone);
        doneButton.setVisibility(View.VISIBLE);
        AppCompatImageButton backbutton = toolbar.findViewById(R.id.btn_back);
        titleText.setText(selectedLanguage.getName());

        setSupportActionBar(toolbar);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LanguageEventLogger.logClickedUpOnLayoutSelection(tempLayouts, selectedLayoutIds);
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs asynchronously and is not awaited; the result intent below is built and the
                // activity finished while the database work may still be running.
                saveLayoutVoiceLanguages(tempLayouts);

                ArrayList selectedLayouts = new ArrayList(tempLayouts);
                // Reuses the launching intent, so its original extras travel back alongside the
                // new ones.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("selected_layout_model", selectedLayouts);
                intent.putExtra("selected_language_model", selectedLanguage);
                // True only when every offered layout is selected, e.g. 2 of 2 gives true, 1 of 2
                // gives false.
                intent.putExtra("all_selected_layout_count", layouts.size() == selectedLayouts.size());
                setResult(RESULT_OK, intent);

                finish();

            }
        });
    }

    /**
     * For each chosen layout, loads its language's voice languages by priority; each one
     * LanguageHelper matches to that layout id is enabled, saved, and triggers a mic view refresh.
     * Work runs on the io scheduler, and the outcome is delivered to the main thread but not used.
     */
    private void saveLayoutVoiceLanguages(List<LayoutsModel> layouts) {

        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {

                for(LayoutsModel layout : layouts){

                    int languageId = (int) layout.getLanguageId();
                    List<VoiceLanguagesModel> voiceLanguages = AppDatabase.getInstance().voiceToTextDao().getLanguagesByPriority(languageId);
                    if(voiceLanguages != null && voiceLanguages.size() > 0){

                            for(VoiceLanguagesModel voiceLanguage : voiceLanguages) {
                                if(LanguageHelper.isVoiceLanguageForLayout(voiceLanguage, layout.getId())) {
                                    voiceLanguage.setVoiceEnabled(true);
                                    AppDatabase.getInstance().voiceToTextDao().updateLanguage(voiceLanguage);
                                    MintMicViewLoader.Companion.updateMicView(0);
                                }
                        }
                    }
                }

                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering the disposable lets onDestroy cancel the work if the
                        // activity goes away first.
                        if (disposables != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean value) {

                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });

    }

    @Override
    public void onLayoutShown(long layoutId) {
        selectedLayoutIds.add(layoutId);
    }

    @Override
    public void onLayoutToggled(KeyboardLanguageModel language, LayoutsModel layoutsModel, boolean isOn) {

        if(isOn){

            // These guards keep tempLayouts free of duplicates; matching relies on LayoutsModel
            // equality.
            if(!tempLayouts.contains(layoutsModel))
                tempLayouts.add(layoutsModel);
        }
        else{

            if(tempLayouts.contains(layoutsModel))
                tempLayouts.remove(layoutsModel);
        }

        // Done hides once the last layout is switched off and reappears as soon as one is switched
        // on again.
        doneButton.setVisibility(tempLayouts.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back is logged as its own event, distinct from the toolbar up button, and skips the
        // voice-language save and the result that done produces.
        LanguageEventLogger.logClickedBackOnLayoutSelection(tempLayouts, selectedLayoutIds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (disposables != null) {
                // clear disposes the held subscriptions; dispose then stops the container from
                // accepting new ones.
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
