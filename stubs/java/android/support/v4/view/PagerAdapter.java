// Stand-in for the old support library's PagerAdapter (com.android.support:support-v4, not served), the base of
// material-calendarview's month/week adapters: AndroidX's PagerAdapter under the support-library name.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
