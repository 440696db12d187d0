/*
 * Hosts a two-step flow that builds a keyboard theme from a picture passed as the "image_uri"
 * extra. The picture is decoded on an I/O thread into a shared bitmap field. Only after that does
 * the activity install a two-page adapter, so both screens are created with the bitmap already
 * set. Swiping is off, so pages change only through the screens' listener callbacks on this
 * activity, which also relay rotations and transforms from the first screen to the second. The
 * second screen ends the flow with a saved path and an opacity that become the activity result.
 */
package com.lorlemex.keyboard.themes.view;

import ai.mint.keyboard.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.StickerBitmapUtil;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CustomThemeActivity extends AppCompatActivity
    implements CustomThemeScreenOne.OnScreenOneListener,
        CustomThemeScreenTwo.OnScreenTwoListener {

  /**
   * Page 0 is the crop screen and page 1 the preview screen; with paging disabled, only
   * setCurrentItem calls move between them.
   */
  private CustomViewPager viewPager;
  /**
   * Assigned only once the bitmap has loaded, together with the adapter; the relay methods walk
   * its fragments.
   */
  private FragmentManager fragmentManager;
  private Bitmap bitmap;
  private CompositeDisposable compositeDisposable = new CompositeDisposable();

  @Override
  public void goToSecondScreen() {
    viewPager.setCurrentItem(1);
  }

  @Override
  public void goBack() {
    // Acts only on page 0; from page 1 the second screen's back button returns to page 0 through
    // goToFirstScreen.
    if (viewPager != null && viewPager.getCurrentItem() == 0) {
      onBackPressed();
    }
  }

  @Override
  public void finishWithResult(String path, float alphaValue) {
    // A null path skips setResult, so the caller gets the default canceled result; any non-null
    // path, including the empty one sent after a failed save, is returned with RESULT_OK.
    if (path != null) {
      Intent data = new Intent();
      data.putExtra("custom_theme_path", path);
      data.putExtra("custom_theme_opacity", alphaValue);
      setResult(RESULT_OK, data);
    }
    finish();
  }

  @Override
  public void updateBitmap(Bitmap imageBitmap) {
    // Pushes the rotated bitmap to any attached second screen, replacing the image its crop view
    // already shows.
    for (Fragment fragment : fragmentManager.getFragments()) {
      if (fragment != null && fragment instanceof CustomThemeScreenTwo) {
        ((CustomThemeScreenTwo) fragment).setBitmapForceFully(imageBitmap);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_custom_theme_lib);
    Uri imageUri = null;
    if (getIntent() != null) {
      imageUri =
          getIntent().hasExtra("image_uri")
              ? getIntent().getParcelableExtra("image_uri")
              : null;
    }

    // Without a picture there is nothing to crop, so the activity closes before the pager is
    // looked up.
    if (imageUri == null) {
      CommonUtils.showToastIfAllowed(
          this, getResources().getString(R.string.error_custom_theme));
      finish();
      return;
    }

    viewPager = findViewById(R.id.custom_theme_screen_viewpager);
    viewPager.setPagingEnabled(false);
    final Uri finalImageUri = imageUri;
    // Decode the image off the main thread, then set up the two screens.
    Observable.fromCallable(
            new Callable<Boolean>() {

              @Override
              public Boolean call() {
                // Written on the I/O thread, then read on the main thread in onNext and by the
                // adapter.
                bitmap = StickerBitmapUtil.loadBitmapFromUri(finalImageUri);
                return true;
              }
            })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
            new Observer<Boolean>() {
              @Override
              public void onSubscribe(Disposable d) {
                if (compositeDisposable != null) {
                  compositeDisposable.add(d);
                }
              }

              @Override
              public void onNext(Boolean done) {
                // A null decode result is treated like onError: toast and finish.
                if (done && bitmap != null) {
                  fragmentManager = getSupportFragmentManager();
                  viewPager.setAdapter(new ScreenPagerAdapter(fragmentManager));
                } else {
                  CommonUtils.showToastIfAllowed(
                      getApplicationContext(),
                      getApplicationContext().getResources().getString(R.string.error_custom_theme));
                  finish();
                }
              }

              @Override
              public void onError(Throwable e) {
                CommonUtils.showToastIfAllowed(
                    getApplicationContext(),
                    getApplicationContext().getResources().getString(R.string.error_custom_theme));
                finish();
              }

              @Override
              public void onComplete() {}
            });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      if (compositeDisposable != null) {
        // Disposing stops a decode still in flight from reaching onNext on a destroyed activity.
        compositeDisposable.clear();
        compositeDisposable.dispose();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && viewPager != null) {
      int currentItemIndex = viewPager.getCurrentItem();
      // Back on page 1 steps to page 0 and consumes the key; on page 0 it falls through to default
      // handling.
      if (currentItemIndex == 1) {
        viewPager.setCurrentItem(0);
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getWindow().setStatusBarColor(Color.BLACK);
  }

  @Override
  public void forwardImageTransform(Bundle data) {
    // Relays pan and zoom values from the first screen's crop view so the preview shows the same
    // framing.
    for (Fragment fragment : fragmentManager.getFragments()) {
      if (fragment != null && fragment instanceof CustomThemeScreenTwo) {
        ((CustomThemeScreenTwo) fragment).onImageTransform(data);
      }
    }
  }

  @Override
  public void goToFirstScreen() {
    if (viewPager != null && viewPager.getCurrentItem() == 1) {
      viewPager.setCurrentItem(0);
    }
  }

  private class ScreenPagerAdapter extends FragmentStatePagerAdapter {

    ScreenPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // Exactly two pages, crop then preview.
      return 2;
    }

    @Override
    public Fragment getItem(int pos) {
      AbstractFragment fragment;
      if (pos == 0) {
        fragment = new CustomThemeScreenOne();
      } else {
        fragment = new CustomThemeScreenTwo();
      }
      // Set before the fragment attaches, so each fragment stores it and hands it to its crop view
      // in onCreateView.
      fragment.setBitmap(bitmap);
      return fragment;
    }
  }
}
