/*
 * Shows a full-screen splash image chosen by screen orientation, fades it in over two seconds,
 * then closes itself. onCreate builds the view tree in code, picks the drawable and starts the
 * fade. The animation end listener finishes the activity. onWindowFocusChanged applies the
 * immersive flags on newer devices so the image covers the whole screen.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class ZQSplashActivity extends Activity{

	private ZQSplashActivity splashActivity;

	/**
	 * Hides the status and navigation bars. IMMERSIVE_STICKY lets them show briefly on a swipe and
	 * hide again, and the LAYOUT flags lay content out as if the bars were absent so the image
	 * does not jump.
	 */
	int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splashActivity = this;

		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		RelativeLayout relativeLayout = new RelativeLayout(this);

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setPadding(0,0,0,0);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		relativeLayout.addView(imageView);

		setContentView(relativeLayout, p);

		// Only portrait and landscape set a drawable; any other orientation value leaves the image
		// empty, but the fade still runs and finishes.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			imageView.setImageDrawable(splashActivity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_splash_p")));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			imageView.setImageDrawable(splashActivity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_splash_l")));
		}

		startPlaySplash(imageView);
	}
	
	private void startPlaySplash(ImageView imageView) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		// A 2000 ms fade from alpha 0 (transparent) to 1 (opaque), played once.
		alphaAnimation.setDuration(2000);
		alphaAnimation.setRepeatCount(0);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of the fade is the only exit, since the page has no other finish call.
				splashActivity.finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		imageView.setAnimation(alphaAnimation);
		// startNow starts the timing at once instead of waiting for the first draw.
		alphaAnimation.startNow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flags are applied only on API 19 and up and again on every focus gain, so the bars
		// hide again after a dialog or an app switch.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}
}
