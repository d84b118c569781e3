package com.fenmedex.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Looks at a screen as a phone shows it: prints each shown view's size and place (with -Dscreen.print=true) and
 * lists the faults a user meets: a control or text of 0 px, one off the screen (and in no scrolling list), one that a
 * touch at its centre does not reach, a button without word or image, text in its background's colour.
 */
public final class ScreenCheck {

    private ScreenCheck() {
    }

    /** The faults of the screen's shown views; prints the views and writes target/screens/NAME.png. */
    public static List<String> check(Activity activity, String name) throws Exception {
        return check(activity.getWindow().getDecorView(), name + "-" + activity.getClass().getSimpleName());
    }

    /** The same for a window's root view (a dialog's or a popup's decor view). */
    public static List<String> check(View root, String name) throws Exception {
        List<String> faults = new ArrayList<>();
        boolean print = Boolean.getBoolean("screen.print");
        if (print) {
            System.out.println("SCREEN " + name);
        }
        List<View> order = new ArrayList<>();
        inDrawingOrder(root, order);
        visit(root, root, order, faults, print, "");
        save(root, name);
        return faults;
    }

    private static void visit(View root, View view, List<View> order, List<String> faults, boolean print, String indent) {
        if (!view.isShown()) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String label = label(view);
        if (print) {
            System.out.println(indent + label + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
        }
        boolean control = view.isClickable() && view != root;
        boolean content = hasContent(view);
        if ((control || content) && (view.getWidth() == 0 || view.getHeight() == 0)) {
            faults.add(label + " is 0 px (" + view.getWidth() + "x" + view.getHeight() + ")");
        } else if (control || content) {
            Rect shown = new Rect();
            boolean any = view.getGlobalVisibleRect(shown);
            long area = (long) view.getWidth() * view.getHeight();
            View over = drawnOver(order, view, shown.centerX(), shown.centerY());
            if ((!any || (long) shown.width() * shown.height() < area) && !scrolls(view)) {
                faults.add(label + " is cut off or off the screen (" + (any ? shown.toShortString() : "none") + " shown of "
                        + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1] + ")");
            } else if (over != null) {
                faults.add(label + " is covered by " + label(over));
            } else if (control) {
                View reached = touched(root, shown.centerX(), shown.centerY());
                if (reached != null && reached != view && !isAncestor(view, reached)) {
                    faults.add(label + " is covered: a touch at its centre reaches " + label(reached));
                }
            }
            if (control && !content && !(view instanceof ViewGroup) && isBlank(view.getBackground())) {
                faults.add(label + " has no word or image");
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                int text = ((TextView) view).getCurrentTextColor();
                Integer back = backColor(view);
                if (back != null && close(text, back)) {
                    faults.add(label + " shows its text in its background's colour");
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visit(root, group.getChildAt(i), order, faults, print, indent + "  ");
            }
        }
    }

    /** A real touch (down and up) at the view's centre, through the window as a finger gives it. */
    public static void touch(Activity activity, View view) {
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
            throw new AssertionError(label(view) + " is not on the screen");
        }
        View reached = touched(activity.getWindow().getDecorView(), shown.centerX(), shown.centerY());
        if (reached != view && !isAncestor(view, reached)) {
            throw new AssertionError("a touch on " + label(view) + " reaches " + (reached == null ? "nothing" : label(reached)));
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view that takes a touch at the point: the topmost shown view there that handles touches. */
    static View touched(View view, int x, int y) {
        Rect r = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            List<View> children = inZOrder((ViewGroup) view);
            for (int i = children.size() - 1; i >= 0; i--) {
                View found = touched(children.get(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** The first view drawn after this one (and not inside it) that paints something over the point. */
    private static View drawnOver(List<View> order, View view, int x, int y) {
        Rect r = new Rect();
        for (int i = order.indexOf(view) + 1; i < order.size(); i++) {
            View other = order.get(i);
            if (!isAncestor(view, other) && (hasContent(other) || !isBlank(other.getBackground()))
                    && other.getGlobalVisibleRect(r) && r.contains(x, y)) {
                return other;
            }
        }
        return null;
    }

    private static void inDrawingOrder(View view, List<View> order) {
        if (!view.isShown()) {
            return;
        }
        order.add(view);
        if (view instanceof ViewGroup) {
            for (View child : inZOrder((ViewGroup) view)) {
                inDrawingOrder(child, order);
            }
        }
    }

    /** The group's children in the order they are drawn (and, reversed, the order they are offered a touch). */
    private static List<View> inZOrder(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        children.sort(Comparator.comparingDouble(View::getZ));
        return children;
    }

    static boolean isAncestor(View ancestor, View view) {
        for (ViewParent p = view == null ? null : view.getParent(); p instanceof View; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static boolean scrolls(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView
                    || p instanceof RecyclerView || p instanceof AbsListView || p instanceof ViewPager
                    || p instanceof ViewPager2) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasContent(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                return true;
            }
            for (Drawable d : text.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
            return view instanceof MaterialButton && ((MaterialButton) view).getIcon() != null;
        }
        return view instanceof ImageView && ((ImageView) view).getDrawable() != null;
    }

    private static boolean isBlank(Drawable background) {
        return background == null
                || (background instanceof ColorDrawable && Color.alpha(((ColorDrawable) background).getColor()) == 0);
    }

    /** The colour behind the view: its own or its nearest ancestor's plain background. */
    private static Integer backColor(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            Drawable d = ((View) v).getBackground();
            Integer color = null;
            if (v instanceof MaterialButton && ((MaterialButton) v).getBackgroundTintList() != null) {
                color = ((MaterialButton) v).getBackgroundTintList().getColorForState(((View) v).getDrawableState(), 0);
            } else if (d instanceof ColorDrawable) {
                color = ((ColorDrawable) d).getColor();
            } else if (d instanceof MaterialShapeDrawable && ((MaterialShapeDrawable) d).getFillColor() != null) {
                color = ((MaterialShapeDrawable) d).getFillColor().getDefaultColor();
            } else if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
                color = ((GradientDrawable) d).getColor().getColorForState(((View) v).getDrawableState(), 0);
            } else if (d != null) {
                return null;
            }
            if (color != null && Color.alpha(color) > 200) {
                return color;
            }
        }
        return null;
    }

    private static boolean close(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 60;
    }

    static String label(View view) {
        String id = AppStart.idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : "#" + id) + text;
    }

    private static void save(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
