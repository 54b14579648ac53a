// Stands in for androidx.viewpager.widget.PagerAdapter (an AAR no registry here serves as a jar): supplies the pages of a ViewPager.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lacks the library's notifyDataSetChanged, getItemPosition and getPageTitle.
 */
public abstract class PagerAdapter {

	public abstract int getCount();

	/** Adds the page at position to the container and returns the key of that page. */
	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract boolean isViewFromObject(View view, Object object);

	/** Removes the page with this key from the container. */
	public abstract void destroyItem(ViewGroup container, int position, Object object);
}
