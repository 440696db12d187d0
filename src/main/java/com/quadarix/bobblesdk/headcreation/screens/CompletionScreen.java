package com.quadarix.bobblesdk.headcreation.screens;

import com.quadarix.bobblesdk.headcreation.R;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView;
import com.quadarix.bobblesdk.headcreation.databinding.TextViewBinding;
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobblesdk.headcreation.utils.HeadFileManager;

/**
 * Last step: shows the created head, saves it, and ends the flow two seconds after the save.
 */
public final class CompletionScreen extends BaseScreen {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextViewBinding binding;
    private boolean paused;

    public CompletionScreen(AppCompatActivity context, HeadCreationView headCreationView, HeadCreationListener listener, boolean keyboardMode) {
        super(context, headCreationView, listener, keyboardMode);
    }

    @Override
    protected String getScreenName() {
        return "head_creation_completion_screen";
    }

    @Override
    public View getScreenView() {
        return binding.getRoot();
    }

    @Override
    public void onShow() {
        if (binding == null) {
            binding = TextViewBinding.inflate(LayoutInflater.from(getContext()));
            binding.textView.setText(R.string.completionMessage);
        }
        HeadCreationView view = getHeadCreationView();
        view.setTitleText(R.string.completionTitle);
        view.clearPreviewLoading();
        view.hideBackButton();
        HeadResponse response = getListener().getHeadState().getResponse();
        if (response != null && response.getLocalHeadPath() != null) {
            view.setPreviewImage(Uri.fromFile(response.getLocalHeadPath()), ImageView.ScaleType.CENTER_INSIDE);
        }
        view.setProgress(100);
        view.startAnimation();
        paused = false;
        // Saving sets the last selected head, which onRetry hands back as the result.
        getListener().getHeadState().save().subscribeOn(BobbleHeadSDK.getScheduler())
                .subscribe(this::finishLater, error -> finishLater());
    }

    private void finishLater() {
        handler.postDelayed(() -> {
            if (!paused) {
                getListener().onRetry();
            }
        }, 2000L);
    }

    @Override
    public void onPause() {
        paused = true;
        handler.removeCallbacksAndMessages(null);
        // The captured and cropped photos are no longer needed.
        HeadFileManager.INSTANCE.deleteFaceEditsAsync(HeadFileManager.buildPath("head_creation", "face_edits"));
        HeadFileManager.INSTANCE.deleteFaceEditsAsync(HeadFileManager.buildPath("head_creation", "face_captures"));
    }
}
