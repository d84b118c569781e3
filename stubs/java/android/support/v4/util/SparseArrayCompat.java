// Stand-in for the old support library's SparseArrayCompat (com.android.support:support-v4, not served), the day
// cache of material-calendarview's month adapter: AndroidX's SparseArrayCompat under the support-library name.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
