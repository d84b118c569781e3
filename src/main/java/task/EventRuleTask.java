package task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Result of an asynchronous APM call (a rule fetch or a report). Listeners added after completion
 * run at once; each runs on its executor, or on the completing thread without one.
 */
public class EventRuleTask {

    public interface Listener {
        void onResult(Object result);
    }

    public interface CompleteListener {
        void onComplete(EventRuleTask task);
    }

    private final CountDownLatch done = new CountDownLatch(1);
    private final List<Runnable> pending = new ArrayList<>();
    private volatile boolean complete;
    private volatile Object result;

    public boolean isComplete() {
        return complete;
    }

    public Object getResult() {
        return result;
    }

    /** Waits up to the given time for the result; null if it did not come. */
    public Object await(long timeout, TimeUnit unit) throws InterruptedException {
        done.await(timeout, unit);
        return result;
    }

    public EventRuleTask addOnSuccessListener(Listener listener) {
        return addOnSuccessListener(null, listener);
    }

    public EventRuleTask addOnSuccessListener(Executor executor, Listener listener) {
        whenDone(executor, () -> listener.onResult(result));
        return this;
    }

    public EventRuleTask onComplete(CompleteListener listener) {
        whenDone(null, () -> listener.onComplete(this));
        return this;
    }

    private void whenDone(Executor executor, Runnable action) {
        Runnable run = executor == null ? action : () -> executor.execute(action);
        synchronized (pending) {
            if (!complete) {
                pending.add(run);
                return;
            }
        }
        run.run();
    }

    /** Called once by the CompletionSource; later calls are ignored. */
    void setResult(Object value) {
        List<Runnable> toRun;
        synchronized (pending) {
            if (complete) {
                return;
            }
            result = value;
            complete = true;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        done.countDown();
        for (Runnable r : toRun) {
            r.run();
        }
    }
}
