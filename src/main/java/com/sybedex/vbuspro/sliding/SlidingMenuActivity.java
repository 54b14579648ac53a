/*
 * Inserts a side-menu view beneath the window's content and slides the content sideways with view
 * animations to reveal it. setBehindContentView must run after the content view is set and before
 * setBehindOffset or toggle, because both use the two views it stores. optionsMenu first points at
 * a detached menu built in onPostCreate and is later swapped for the action bar's menu. Item
 * states carry over in that swap, so subclasses can change items through the field at any time.
 * resetMenuItems then dims the icons of disabled items.
 */
package com.sybedex.vbuspro.sliding;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.sybedex.vbuspro.R;

/**
 * Activity with a side menu behind its window: toggle() slides the whole content aside, so that
 * the behind view shows, and back again. It also applies the shared options-menu rules.
 */
public class SlidingMenuActivity extends BaseActivity {
	/**
	 * Set while the menu slides in or out; menu taps wait until it has settled.
	 */
	protected boolean isShowing;
	/**
	 * content is the decor's first child as it was when setBehindContentView ran. behind is the
	 * menu view inserted below it.
	 */
	View behind, content;
	/**
	 * Defaults to 1, so the menu slides in step with the content unless it is changed.
	 */
	float scrollScale = 1;
	/**
	 * Null until onPostCreate, then the detached menu, then the action bar's own menu.
	 */
	Menu optionsMenu;

	/**
	 * Inflates the menu layout beneath the window's content, hidden until toggle(), and shows the
	 * action bar's home button that opens it.
	 */
	public void setBehindContentView(int layoutRes) {
		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		// Read before the menu view is added at index 0, so this is still the window's existing
		// content.
		content = decor.getChildAt(0);
		// The decor is passed only to build the layout params. With false the view is not attached
		// here; addView below attaches it.
		behind = getLayoutInflater().inflate(layoutRes, decor, false);
		behind.setVisibility(View.GONE);
		// Index 0 is drawn first, so the content paints over the menu and hides it until it moves.
		decor.addView(behind, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * The width in pixels of the content that stays in view while the menu is open.
	 */
	public void setBehindOffset(int px) {
		// For example, on a screen 1080 pixels wide an offset of 200 makes the menu 880 pixels
		// wide, and toggle slides the content by that same 880.
		behind.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - px;
		behind.requestLayout();
	}

	/**
	 * How far the menu moves for each pixel the content moves: 0 leaves it still, 1 moves it along.
	 */
	public void setBehindScrollScale(float scale) {
		scrollScale = scale;
	}

	public void toggle() {
		// The direction comes from visibility: a hidden menu opens and a shown one closes. A tap
		// during the opening slide therefore turns the menu back.
		final boolean open = behind.getVisibility() != View.VISIBLE;
		int width = behind.getLayoutParams().width;
		isShowing = true;
		// Made visible even when closing, so the menu stays in view while it slides out. The end
		// action hides it again only after a close.
		behind.setVisibility(View.VISIBLE);
		// When opening, the menu starts width times scrollScale to the left and slides to 0. For
		// example, 880 * 0.25 starts it at -220. When closing, it moves from 0 back out to that
		// position.
		behind.setTranslationX(open ? -width * scrollScale : 0);
		behind.animate().translationX(open ? 0 : -width * scrollScale);
		// The content moves right by the menu's width, so the setBehindOffset pixels of it stay in
		// view. isShowing is cleared only when this animation ends.
		content.animate().translationX(open ? width : 0).withEndAction(new Runnable() {
			public void run() {
				isShowing = false;
				if (!open) behind.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The action bar's home button opens and closes the side menu; the menu item home opens and
	 * closes the circle menu of the screens that have one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) toggle();
		else if (item.getItemId() == R.id.home) circleMenu();
		// The superclass handler still runs for every item, including the two handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing here, so R.id.home has no effect unless a subclass overrides this.
	 */
	protected void circleMenu() {
	}

	/**
	 * The screens set up their options menu in onPostCreate, but the platform makes the action
	 * bar's menu only after the first resume. So the menu is made here first, and the action
	 * bar's menu takes over the enabled and visible state of its items when it comes.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A PopupMenu is used only to obtain a Menu that is not tied to the action bar.
		// onCreateOptionsMenu fills it just as it would fill the real one.
		optionsMenu = new PopupMenu(this, getWindow().getDecorView()).getMenu();
		onCreateOptionsMenu(optionsMenu);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Other panels pass straight through.
		if (featureId != Window.FEATURE_OPTIONS_PANEL) return super.onCreatePanelMenu(featureId, menu);
		boolean shown = super.onCreatePanelMenu(featureId, menu);
		// State is copied item by item, matched by id. Items missing from the new menu are
		// skipped, and with no early menu nothing is copied.
		for (int i = 0; optionsMenu != null && i < optionsMenu.size(); i++) {
			MenuItem early = optionsMenu.getItem(i), item = menu.findItem(early.getItemId());
			if (item != null) item.setEnabled(early.isEnabled()).setVisible(early.isVisible());
		}
		// From here on, changes made through optionsMenu go straight to the action bar's menu.
		optionsMenu = menu;
		return shown;
	}

	/**
	 * Runs after a screen has set its items: the icon of each disabled item is dimmed, so that
	 * the action bar shows which actions are off.
	 */
	public void resetMenuItems() {
		if (optionsMenu == null) return;
		for (int i = 0; i < optionsMenu.size(); i++) {
			MenuItem item = optionsMenu.getItem(i);
			// mutate() gives this item its own drawable state, so the alpha does not reach other
			// users of the same icon. 255 is opaque; 80 leaves about a third.
			if (item.getIcon() != null) item.getIcon().mutate().setAlpha(item.isEnabled() ? 255 : 80);
		}
	}
}
