/*
 * Runs once in the background to turn a saved movie record into a system download job: it reloads
 * the record by id, asks the API for the movie URL, and enqueues a DownloadManager request into
 * the app's external files directory. It then stores the job id and the URL UUID as decryption key
 * on the record in one transaction and posts DOWNLOADING. A missing record, an unsuccessful or
 * non-zero-status API reply, an IOException, or an exception while enqueuing posts FAILED instead.
 * Events carry the object passed to the constructor, not this thread's Realm copy.
 */
package by.soldalio.evrodor.download.impl;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.MovieUrlResponse;
import by.soldalio.evrodor.api.v3.pojo.video.MovieUrl;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.bus.OnMovieDownloadStatusChanged;
import by.soldalio.evrodor.download.model.TZMovieLocal;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.io.IOException;

import retrofit.Response;

public class TZDownloadThread extends Thread {

    private Context mContext;

    private String mAuthToken;

    /**
     * Used only as the payload of the posted status events.
     */
    private TZMovieLocal mMovie;

    /**
     * Key for reloading the record in this thread's own Realm instance.
     */
    private Long mMovieId;

    public TZDownloadThread(Context context, String authToken,
                            TZMovieLocal movie, Long movieId) {
        mContext = context;
        mAuthToken = authToken;
        mMovie = movie;
        mMovieId = movieId;
    }

    @Override
    public void run() {
        MovieUrl movieUrlPojo = null;
        // A Realm instance cannot be shared across threads, so this thread opens its own with the
        // default configuration and closes it on every exit path.
        Realm realm = Realm.getDefaultInstance();
        TZMovieLocal movie = realm.where(TZMovieLocal.class)
                .equalTo("id", mMovieId).findFirst();
        // A record not yet committed, or already removed, is reported as FAILED.
        if (movie == null) {
            realm.close();
            EventBus.getDefault().post(
                    new OnMovieDownloadStatusChanged(mMovie, MovieDownloadManager.Status.FAILED));
            return;
        }
        try {
            // execute runs the request synchronously on this thread.
            Response<MovieUrlResponse> movieUrl = EvroDorApiAdapter.getApi().getMovieUrl(mAuthToken,
                    movie.getId(), null).execute();
            // A body status other than 0 leaves movieUrlPojo null and ends in FAILED; for example,
            // a URL ending in "/mnf.m3u8" becomes one ending in "/v.ec4".
            if (movieUrl.isSuccess() && movieUrl.body().getStatus() == 0) {
                movieUrlPojo = movieUrl.body().getMovieUrl();
                movieUrlPojo.setUrl(movieUrlPojo.getUrl().replace("mnf.m3u8", "v.ec4"));
            }
        } catch (IOException e) {
        }
        // Also reached when the request threw IOException, which is caught without a report.
        if (movieUrlPojo == null) {
            realm.close();
            EventBus.getDefault().post(
                    new OnMovieDownloadStatusChanged(mMovie, MovieDownloadManager.Status.FAILED));
            return;
        }
        try {
            DownloadManager downloadManager = (DownloadManager) mContext
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(movieUrlPojo.getUrl()));
            request.setTitle(movie.getTitle());
            request.setVisibleInDownloadsUi(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // This file name matches TZDownloadManager.getLocalUri, which is how the manager finds
            // the finished file.
            request.setDestinationInExternalFilesDir(mContext, null, movie.getId()
                    + "v.ec4");
            // TZDownloadManager treats a record without a download id as PENDING, so this commit
            // is what lets its status move on.
            realm.beginTransaction();
            movie.setDownloadId(downloadManager.enqueue(request));
            movie.setDecryptionKey(movieUrlPojo.getUrlUUID());
            realm.commitTransaction();
            EventBus.getDefault().post(
                    new OnMovieDownloadStatusChanged(mMovie, MovieDownloadManager.Status.DOWNLOADING));
        } catch (Exception e) {
            EventBus.getDefault().post(
                    new OnMovieDownloadStatusChanged(mMovie, MovieDownloadManager.Status.FAILED));
        } finally {
            realm.close();
        }
    }
}
