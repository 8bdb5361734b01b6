/*
 * Contract for a component that downloads movies identified by Long id and reports each one's
 * Status and float progress. It also gives local URIs for video and subtitles, stores poster
 * bitmaps, and lists downloaded or in-progress movies. initialize(Context) and release() bracket
 * its use.
 */
package by.soldalio.evrodor.download;

import android.content.Context;
import android.graphics.Bitmap;

import by.soldalio.evrodor.download.model.TZMovieLocal;

import java.util.List;

public interface MovieDownloadManager {

    enum Status {
        NONE, PENDING, DOWNLOADING, DOWNLOADED, FAILED, EXPIRED
    }

    void initialize(Context context);
    void release();

    void startMovieDownload(String userId, TZMovieLocal movie);
    void deleteMovieDownload(Long id);

    Status getMovieStatus(Long id);
    float getMovieDownloadProgress(Long id);

    TZMovieLocal getMovie(Long id);

    String getLocalUri(TZMovieLocal movie);
    String getLocalSubsUri(TZMovieLocal movie);

    Bitmap getPosterBitmap(TZMovieLocal movie);
    void setPosterBitmap(TZMovieLocal movie, Bitmap bitmap);

    List<TZMovieLocal> getDownloadedMovies();
    List<TZMovieLocal> getDownloadedAndDownloadingMovies();
}
