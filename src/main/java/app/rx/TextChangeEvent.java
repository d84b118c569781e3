package app.rx;

import android.text.Editable;
import android.widget.TextView;

/**
 * A text view's text after a change (or at subscription). The Editable is the view's live text,
 * so read it in the subscriber rather than keeping it.
 */
public final class TextChangeEvent {
    private final TextView view;
    private final Editable editable;

    public TextChangeEvent(TextView view, Editable editable) {
        this.view = view;
        this.editable = editable;
    }

    public TextView view() {
        return view;
    }

    public Editable editable() {
        return editable;
    }

    public Editable getEditable() {
        return editable;
    }

    public Editable text() {
        return editable;
    }

    public Editable getText() {
        return editable;
    }
}
