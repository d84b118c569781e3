/*
 * Forwards upload progress to an RxJava subject: each change emits the percent, and finishing
 * completes the subject, which lets upload's combineLatest complete once the response has arrived
 * too.
 */
package app.http;

import io.github.lizhangqu.coreprogress.ProgressListener;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class UploadProgressListener extends ProgressListener {
    private final PublishSubject subject;
    private final HttpClient outer;
    public UploadProgressListener(HttpClient outer,PublishSubject subject){
        this.outer=outer;
        this.subject=subject;
    }

    @Override
    public void onProgressChanged(long totalBytes, long remainingBytes, float percent, float speed) {
        subject.onNext(percent);
    }

    @Override
    public void onProgressFinish() {
        subject.onComplete();
    }
}
