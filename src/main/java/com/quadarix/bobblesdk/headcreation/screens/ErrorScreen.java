/*
 * Shows a failed head creation. onShow takes the head state's exception, unwraps it to its cause,
 * and maps the resulting error type to what the shared HeadCreationView displays. Face-detection
 * errors stay on the captured image with a message over it, while network, unknown-server-head and
 * other errors switch the view to its error layout with a title and message. The error view's two
 * buttons log an event and then hand control to the listener.
 */
package com.quadarix.bobblesdk.headcreation.screens;

import com.quadarix.bobblesdk.headcreation.R;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView;
import com.quadarix.bobblesdk.headcreation.events.HeadEvents;
import com.quadarix.bobblesdk.headcreation.exceptions.FaceException;
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException;
import com.quadarix.bobblesdk.headcreation.exceptions.HeadCreationException;
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException;
import com.quadarix.bobblesdk.headcreation.exceptions.NoInternetException;
import com.quadarix.bobblesdk.headcreation.exceptions.RotatedFaceException;
import com.quadarix.bobblesdk.headcreation.exceptions.ServerHeadUnknownException;
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationState;
import com.quadarix.bobblesdk.headcreation.screens.view.ErrorActionListener;
import com.quadarix.bobblesdk.headcreation.screens.view.ScreenErrorView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class ErrorScreen extends BaseScreen {
    private ScreenErrorView errorView;
    /**
     * Public and settable by callers; onShow overwrites it with the unwrapped cause before
     * showing.
     */
    public Throwable error;
    private final AppCompatActivity context;
    private final HeadCreationView headCreationView;
    private final HeadCreationListener listener;
    private final boolean keyboardMode;

    public ErrorScreen(AppCompatActivity context, HeadCreationView headCreationView, HeadCreationListener listener, boolean keyboardMode) {
        super(context, headCreationView, listener, keyboardMode);
        this.context = context;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.keyboardMode = keyboardMode;
    }

    private final void setupErrorView() {
        ScreenErrorView screenErrorView = new ScreenErrorView(getContext());
        this.errorView = screenErrorView;
        screenErrorView.setTheme(isKeyboardMode());
        // Each button logs with the head id, this screen's analytics name and the keyboard flag
        // before handing control to the listener.
        this.errorView.setErrorActionListener(new ErrorActionListener() {
            @Override
            public void onLaterClicked() {
                HeadEvents.INSTANCE.logLater(ErrorScreen.this.getListener().getHeadState().getId(), ErrorScreen.this.getAnalyticsName(), ErrorScreen.this.getListener().isKeyboard());
                ErrorScreen.this.getListener().onRetry();
            }

            @Override
            public void onTryNowClicked() {
                HeadEvents.INSTANCE.logTryNow(ErrorScreen.this.getListener().getHeadState().getId(), ErrorScreen.this.getAnalyticsName(), ErrorScreen.this.getListener().isKeyboard());
                ErrorScreen.this.getListener().onSkip();
            }
        });
    }

    /**
     * Needs errorView already built, so it is only reached from onShow after setupErrorView.
     */
    private final void showErrorState() {
        HeadCreationState headState = getListener().getHeadState();
        // Every FaceException subtype lands in this branch and returns early, so a subtype other
        // than the three checked below shows the image and hint text but sets no preview message.
        if (getError() instanceof FaceException) {
            // Face problems are shown over the captured image
            Uri imageUri = headState.getImageUri();
            if (imageUri != null) {
                getHeadCreationView().setPreviewImage(imageUri);
            }
            this.errorView.getBinding().textView.setVisibility(View.VISIBLE);
            if (getError() instanceof FaceNotFoundException) {
                getHeadCreationView().setPreviewLoading(false, R.string.faceNotFoundMessage);
                return;
            } else if (getError() instanceof MultipleHeadFoundException) {
                getHeadCreationView().setPreviewLoading(false, R.string.multipleHeadsMessage);
                return;
            } else {
                if (getError() instanceof RotatedFaceException) {
                    // The hint depends on where the image came from: gallery_import gets the
                    // gallery text, and any other source gets the camera text.
                    getHeadCreationView().setPreviewLoading(false, "gallery_import".equals(headState.source()) ? R.string.rotatedGalleryMessage : R.string.rotatedCameraMessage);
                    return;
                }
                return;
            }
        }
        getHeadCreationView().switchToErrorView();
        // Timeouts and DNS failures are grouped with NoInternetException under the network error
        // text.
        if ((getError() instanceof NoInternetException) || (getError() instanceof SocketTimeoutException) || (getError() instanceof UnknownHostException)) {
            getHeadCreationView().setErrorMessages(R.string.networkErrorTitle, R.string.networkErrorMessage);
        } else if (getError() instanceof ServerHeadUnknownException) {
            getHeadCreationView().setErrorMessages(R.string.serverHeadUnknownTitle, R.string.genericErrorMessage);
        } else {
            getHeadCreationView().setErrorMessages(R.string.genericErrorTitle, R.string.genericErrorMessage);
        }
        // INVISIBLE rather than GONE keeps the text's layout space, so the error layout does not
        // shift.
        this.errorView.getBinding().textView.setVisibility(View.INVISIBLE);
        getHeadCreationView().clearPreviewLoading();
    }

    @Override
    public AppCompatActivity getContext() {
        return this.context;
    }

    public final Throwable getError() {
        return this.error;
    }

    @Override
    public HeadCreationView getHeadCreationView() {
        return this.headCreationView;
    }

    @Override
    public HeadCreationListener getListener() {
        return this.listener;
    }

    @Override
    protected String getScreenName() {
        return "head_creation_error_screen";
    }

    @Override
    public View getScreenView() {
        return this.errorView;
    }

    @Override
    public boolean isKeyboardMode() {
        return this.keyboardMode;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShow() {
        getHeadCreationView().setTitleText(R.string.errorTitle);
        getHeadCreationView().hideBackButton();
        getHeadCreationView();
        if (this.errorView == null) {
            setupErrorView();
        }
        // Substitutes a placeholder only for logging; the decision below reads the head state
        // again.
        Exception exception = getListener().getHeadState().getException();
        if (exception == null) {
            exception = new Exception("Exception is null");
        }
        BLog.d("ErrorScreen", "Head creation failed", exception);
        HeadCreationException headCreationException = getListener().getHeadState().getException();
        if (headCreationException != null) {
            // When there is no cause to show, only the title and back button have changed and
            // onNext is not called.
            Throwable causeOrThis = headCreationException.getCauseOrThis();
            if (causeOrThis == null) {
                return;
            }
            setError(causeOrThis);
            showErrorState();
            // onNext is called only after the error state has been drawn.
            getListener().onNext();
        }
    }

    public final void setError(Throwable error) {
        this.error = error;
    }
}
