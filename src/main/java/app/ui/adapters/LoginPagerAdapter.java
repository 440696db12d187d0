/*
 * Supplies two header pages to a ViewPager. Each page is an inflated image view showing a
 * different drawable, dimmed in dark mode. instantiateItem adds a page to the container and
 * destroyItem removes it, and the page view itself is the key object that isViewFromObject
 * compares.
 */
package app.ui.adapters;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorlemex.keyboard.util.CommonUtils;

public class LoginPagerAdapter extends PagerAdapter {

    private Context context;

    public LoginPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager treat every page as changed, so
        // notifyDataSetChanged rebuilds both pages and checks dark mode again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "View " + (position + 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = LayoutInflater.from(this.context).inflate(R.layout.login_view_pager_head, container, false);
        ImageView imageView = pageView.findViewById(R.id.loginHeaderImageView);
        // Alpha is set in both cases, so every newly built page matches the current mode.
        if (CommonUtils.isDarkMode(context)) {
            imageView.setAlpha(0.7f);
        } else {
            imageView.setAlpha(1.0f);
        }
        // Position 0 shows the first image. Every other position, which with a count of 2 can only
        // be 1, shows the second.
        if (position == 0) {
            imageView.setImageDrawable(this.context.getDrawable(R.drawable.login_head_one));
            container.addView(pageView);
            return pageView;
        }
        imageView.setImageDrawable(this.context.getDrawable(R.drawable.login_head_two));
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
