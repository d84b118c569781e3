package app.rx;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RxTextWatcherTest {
    @Test
    public void emitsCurrentTextThenEachChangeUntilDisposed() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setText("13");
        List<String> seen = new ArrayList<>();
        Disposable d = RxTextWatcher.afterTextChanges(edit).subscribe(e -> seen.add(e.getEditable().toString()));
        edit.append("8");
        d.dispose();
        edit.append("0");
        assertEquals(List.of("13", "138"), seen);
    }
}
