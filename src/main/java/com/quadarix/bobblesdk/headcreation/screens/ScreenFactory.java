package com.quadarix.bobblesdk.headcreation.screens;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView;

/**
 * Builds the screen for a step of the head creation flow: 0 camera, 1 age group, 2 error, 3 gender,
 * 4 processing, 5 relation, 6 completion. Each step keeps one instance, so returning to a step
 * reuses its built view.
 */
public final class ScreenFactory {
    private final AppCompatActivity activity;
    private final HeadCreationView headCreationView;
    private final HeadCreationListener listener;
    private final boolean isDarkTheme;
    private final BaseScreen[] screens = new BaseScreen[7];

    public ScreenFactory(AppCompatActivity activity, HeadCreationView headCreationView, HeadCreationListener listener, boolean isDarkTheme) {
        this.activity = activity;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.isDarkTheme = isDarkTheme;
    }

    public BaseScreen createScreen(int step) {
        if (screens[step] == null) {
            screens[step] = newScreen(step);
        }
        return screens[step];
    }

    private BaseScreen newScreen(int step) {
        switch (step) {
            case 0: return new CameraScreen(activity, headCreationView, listener, isDarkTheme);
            case 1: return new AgeGroupScreen(activity, headCreationView, listener, isDarkTheme);
            case 2: return new ErrorScreen(activity, headCreationView, listener, isDarkTheme);
            case 3: return new GenderScreen(activity, headCreationView, listener, isDarkTheme);
            case 4: return new ProcessingScreen(activity, headCreationView, listener, isDarkTheme);
            case 5: return new RelationSelectionScreen(activity, headCreationView, listener, isDarkTheme);
            case 6: return new CompletionScreen(activity, headCreationView, listener, isDarkTheme);
            default: throw new IllegalArgumentException("Unknown screen " + step);
        }
    }
}
