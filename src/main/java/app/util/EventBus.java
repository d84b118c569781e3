package app.util;

import android.os.Looper;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    public static final EventBus DEFAULT = new EventBus();

    @NonNull
    public static EventBus getInstance() {
        return DEFAULT;
    }


    public interface BusEvent {
    }


    /**
     * PublishSubject gives subscribers only events posted after they subscribe. toSerialized lets
     * post be called from several threads at once.
     */
    public final Subject subject = PublishSubject.create().toSerialized();

    public final Map stickyCache = new ConcurrentHashMap();


    @NonNull
    public <T> Observable<T> observe(Class<T> eventClass) {
        // subscribeOn moves only the subscription; post delivers events on the main thread.
        return subject.ofType(eventClass).subscribeOn(AndroidSchedulers.mainThread());
    }


    public void post(@NonNull BusEvent event) {
        // Posted off the main thread, the event is handed to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subject.onNext(event);
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(() -> subject.onNext(event));
        }
    }

    public void clearCache() {
        stickyCache.clear();
    }

}
