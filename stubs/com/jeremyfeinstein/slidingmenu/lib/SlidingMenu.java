/* Replacement for the SlidingMenu library's SlidingMenu view, for running the app here: a small working sliding menu (menu behind, content over it, toggle slides the content aside). */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Holds the menu (the behind view, child 0) and, over it, the content (the above view, child 1).
 * While the menu shows, the content is moved to the right with setTranslationX so that only
 * behindOffset pixels of it stay in view; the menu is VISIBLE only while it shows. The position
 * is set at once, so it holds without animation frames; an animated toggle only adds a view
 * animation that ends where the content already is.
 */
public class SlidingMenu extends FrameLayout {

	private static final int ANIMATION_DURATION = 250;

	private View mMenu;
	private View mContent;

	private int mBehindOffset = 0;

	private boolean mMenuShowing = false;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Places the menu view behind the content. */
	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		if (menu != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.rightMargin = mBehindOffset;
			addView(menu, 0, params);
			menu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** Places the content view over the menu. */
	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		if (content != null) {
			addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			content.setTranslationX(targetTranslation());
		}
	}

	/** Pixels of the content that stay in view while the menu shows. */
	public void setBehindOffset(int behindOffset) {
		mBehindOffset = behindOffset;
		if (mMenu != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMenu.getLayoutParams();
			params.rightMargin = behindOffset;
			mMenu.setLayoutParams(params);
		}
		if (mContent != null) {
			mContent.setTranslationX(targetTranslation());
		}
	}

	/** Shows the menu when it is hidden, hides it when it shows. */
	public void toggle(boolean animate) {
		mMenuShowing = !mMenuShowing;

		if (mMenu != null) {
			mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		}

		if (mContent != null) {
			float from = mContent.getTranslationX();
			float to = targetTranslation();

			mContent.clearAnimation();
			mContent.setTranslationX(to);

			if (animate && from != to) {
				TranslateAnimation animation = new TranslateAnimation(from - to, 0, 0, 0);
				animation.setDuration(ANIMATION_DURATION);
				animation.setInterpolator(new DecelerateInterpolator());
				mContent.startAnimation(animation);
			}
		}
	}

	private float targetTranslation() {
		if (!mMenuShowing) {
			return 0;
		}
		return Math.max(0, getWidth() - mBehindOffset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mContent != null) {
			mContent.setTranslationX(targetTranslation());
		}
	}

	/** While the menu shows, a touch on the part of the content still in view closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mMenuShowing && mContent != null && event.getX() >= mContent.getLeft() + mContent.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mMenuShowing) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			toggle(true);
		}
		return true;
	}
}
