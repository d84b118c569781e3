package app.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.core.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class HostActivity extends BaseActivity {
    }

    @Test
    public void loadingHudAppearsAfterGraceTimeAndDismisses() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.showLoading();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        activity.dismissLoading();
        assertFalse(hud.isShowing());
    }

    @Test
    public void loadingEndedWithinGraceTimeShowsNothing() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.showLoading();
        activity.dismissLoading();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bindLifecycleDisposesAtTheOppositeEvent() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        AtomicBoolean disposed = new AtomicBoolean();
        Observable.never().doOnDispose(() -> disposed.set(true)).to(controller.get().bindLifecycle()).subscribe();
        assertFalse(disposed.get());
        controller.pause();
        assertTrue(disposed.get());
    }
}
