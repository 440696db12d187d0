/*
 * A popup fragment that inflates its layout, loads a lock icon and an animated GIF with Glide, and
 * sizes the GIF view as a full-width banner. Clicking the inflated root finishes the host activity
 * when that root's id is container. The lifecycle overrides only call super.
 */
package ui;

import ai.mint.keyboard.R;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.util.CommonUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EnableKeyboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Checking isAdded and the activity avoids calling finish once the fragment is detached.
     */
    private void finishHost() {
        if (isAdded() && getActivity() != null) {
            getActivity().finish();
        }
    }

    private void setupViews(View view) {
        // Only the inflated root gets this listener, so onClick's id check matches only if the
        // layout's root has the container id.
        view.setOnClickListener(this);
        AppCompatImageView animationView = (AppCompatImageView) view.findViewById(R.id.animationView);
        AppCompatImageView lockIconView = (AppCompatImageView) view.findViewById(R.id.lockIconView);
        // When the activity is not usable, Glide loading is skipped but the banner sizing below
        // still runs.
        if (CommonUtils.isContextUsable(getActivity())) {
            Glide.with(getActivity()).asDrawable().load(R.drawable.ic_lock_icon).into(lockIconView);
            ((RequestBuilder) ((RequestBuilder) Glide.with(getActivity()).asGif().load(R.drawable.enable_mint_keyboard).placeholder(R.drawable.color_selector_drawable)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(animationView);
        }
        // Banner keeps a 1080x216 aspect ratio at full device width
        int deviceWidth = DevicePrefs.getInstance().getDeviceWidth();
        // Integer division truncates. For example, a width of 1080 gives 216, 720 gives 144, and
        // 1000 gives 200.
        int bannerHeight = (deviceWidth * 216) / 1080;
        // The cast requires the image view's parent to be a RelativeLayout; any other parent
        // throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        layoutParams.width = deviceWidth;
        layoutParams.height = bannerHeight;
        animationView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.container) {
            finishHost();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with a null parent.
        View inflate = layoutInflater.inflate(R.layout.enable_bobble_toast_popup, null);
        setupViews(inflate);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
