package app.ui.adapters;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorlemex.keyboard.util.CommonUtils;

/**
 * Two fixed header pages, each showing one image.
 */
public class LoginPagerAdapter extends PagerAdapter {

    private Context context;

    public LoginPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup view, int i, Object obj) {
        view.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object obj) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page, so the current dark-mode
        // alpha is applied again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return "View " + (i + 1);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int i) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.login_view_pager_head, view, false);
        ImageView imageView = inflate.findViewById(R.id.loginHeaderImageView);
        if (CommonUtils.isDarkMode(context)) {
            imageView.setAlpha(0.7f);
        } else {
            imageView.setAlpha(1.0f);
        }
        // Page 0 gets the first image. Any other index gets the second.
        if (i == 0) {
            imageView.setImageDrawable(this.context.getDrawable(R.drawable.login_head_one));
            view.addView(inflate);
            return inflate;
        }
        imageView.setImageDrawable(this.context.getDrawable(R.drawable.login_head_two));
        view.addView(inflate);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page view itself is the key returned by instantiateItem.
        return view == obj;
    }
}
