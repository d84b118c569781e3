/*
 * Wraps an HttpClient with a 10000 timeout and no base URL or header suppliers. upload hands the
 * URL and the target file to the client's download and returns its stream of Float and File pairs
 * unchanged.
 */
package app.util;

import android.util.Pair;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;

import app.http.HttpClient;

import java.io.File;

public class FileUploadClient {

    public static final FileUploadClient DEFAULT = new FileUploadClient(10000);

    public final HttpClient client;


    public FileUploadClient(int requestTimeout) {
        this.client = new HttpClient(requestTimeout);
    }


    @NonNull
    public Observable<Pair<Float, File>> upload(String url, File saveFile) {
        return client.download(url, saveFile);
    }


}
