/*
 * Keeps a Realm-backed list of movie records and links each one to a system DownloadManager job
 * through its download id, answering status, progress and listing queries by querying
 * DownloadManager per record. initialize must run first: it sets the default Realm configuration,
 * loads all records into mMovies, registers the completion receiver and subscribes to the
 * EventBus, and release undoes these. Starting a download saves the record and hands it to
 * TZDownloadThread, which enqueues the job and posts a status event. onEventMainThread reacts to
 * DOWNLOADING events by starting the progress poll or by removing a job whose deletion was
 * requested before it had an id. The completion receiver posts DOWNLOADED or FAILED and restarts
 * polling only while some job is still pending or running.
 */
package by.soldalio.evrodor.download.impl;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.bus.OnMovieDownloadProgressChanged;
import by.soldalio.evrodor.download.bus.OnMovieDownloadStatusChanged;
import by.soldalio.evrodor.download.model.SchemaMigration;
import by.soldalio.evrodor.download.model.TZMovieLocal;

import com.evrodor.android.tracking.events.action.clip.download.EventClipDownloadRemoved;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method assumes initialize has set mContext, mRealm, mHandler and mMovies; each lookup by
 * id is a linear scan of mMovies.
 */
public class TZDownloadManager implements MovieDownloadManager {

    /**
     * Delay in milliseconds before the first progress poll; the runnable reschedules itself with a
     * literal 1000 rather than this constant.
     */
    private static final long PROGRESS_UPDATE_DELAY = 1000L;

    private Context mContext;

    private Realm mRealm;

    /**
     * Result of findAll over all records, which Realm keeps live, so records committed or removed
     * through mRealm are reflected here.
     */
    private RealmResults<TZMovieLocal> mMovies;

    /**
     * Created in initialize with no arguments, so it posts to the Looper of the thread that called
     * initialize.
     */
    private Handler mHandler;

    /**
     * Ids of movies deleted while they had no download id yet; onEventMainThread checks this when
     * a DOWNLOADING event arrives so the job enqueued meanwhile can be removed.
     */
    private List<Long> mMoviesToCancel = new ArrayList<>();

    private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Boxed so equals can compare against each record's Long download id; a record with a
            // null download id never matches, and a missing extra gives 0.
            Long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            for (int i = 0; i < mMovies.size(); i++) {
                if (id.equals(mMovies.get(i).getDownloadId())) {
                    TZMovieLocal movie = mMovies.get(i);
                    if (movie.getDownloadId() == null) return;
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cur = manager.query(query);
                    // No row means DownloadManager no longer knows this id, which is reported as
                    // FAILED just like any status other than STATUS_SUCCESSFUL.
                    if (cur.moveToFirst()) {
                        int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int columnReason = cur.getColumnIndex(DownloadManager.COLUMN_REASON);
                        int status = cur.getInt(columnIndex);
                        int reason = cur.getInt(columnReason);
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            EventBus.getDefault().post(new OnMovieDownloadStatusChanged(movie, Status.DOWNLOADED));
                        } else {
                            EventBus.getDefault().post(new OnMovieDownloadStatusChanged(movie, Status.FAILED));
                        }
                    } else {
                        EventBus.getDefault().post(new OnMovieDownloadStatusChanged(movie, Status.FAILED));
                    }
                    cur.close();
                }
            }
            // Polling is stopped, then restarted only if some other job is still pending or
            // running; for example, with one job just finished and another running, polling
            // resumes after one second, but if only paused jobs remain it stays stopped.
            mHandler.removeCallbacks(mDownloadProgressRunnable);
            for (int i = 0; i < mMovies.size(); i++) {
                TZMovieLocal item = mMovies.get(i);
                if (item.getDownloadId() != null) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(item.getDownloadId());
                    Cursor cur = manager.query(q);
                    if (cur.moveToFirst()) {
                        int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cur.getInt(columnIndex);
                        if (status == DownloadManager.STATUS_PENDING ||
                                status == DownloadManager.STATUS_RUNNING) {
                            mHandler.removeCallbacks(mDownloadProgressRunnable);
                            mHandler.postDelayed(mDownloadProgressRunnable, PROGRESS_UPDATE_DELAY);
                            cur.close();
                            // One scheduled poll covers all records, so the scan stops at the
                            // first active job.
                            break;
                        }
                    }
                    cur.close();
                }
            }
        }
    };

    /**
     * Posts a progress event for each record whose job is paused, pending or running, as a
     * percentage of bytes received; for example, 25,000,000 of 100,000,000 bytes gives 25.0.
     */
    private Runnable mDownloadProgressRunnable = new Runnable() {
        @Override
        public void run() {
            DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            for (int i = 0; i < mMovies.size(); i++) {
                TZMovieLocal item = mMovies.get(i);
                if (item.getDownloadId() != null) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(item.getDownloadId());
                    Cursor cur = manager.query(q);
                    if (cur.moveToFirst()) {
                        int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cur.getInt(columnIndex);
                        switch (status) {
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_RUNNING:
                                int columnIndexD = cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                int columnIndexT = cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                                long downloaded = cur.getLong(columnIndexD);
                                long totalSize = cur.getLong(columnIndexT);
                                EventBus.getDefault().post(new OnMovieDownloadProgressChanged(item, ((float) downloaded / (float) totalSize) * 100));
                                break;
                        }
                    }
                    cur.close();
                }
            }
            // Reschedules itself after every run, so polling continues until removeCallbacks is
            // called by the receiver, onEventMainThread or release.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void initialize(Context context) {
        mContext = context;
        // Sets the default configuration, so any Realm.getDefaultInstance call, including the one
        // in TZDownloadThread, uses schema version 1 with SchemaMigration; this must happen before
        // any download thread starts.
        RealmConfiguration config = new RealmConfiguration.Builder(mContext)
                .schemaVersion(1).migration(new SchemaMigration()).build();
        Realm.setDefaultConfiguration(config);
        mRealm = Realm.getDefaultInstance();
        mHandler = new Handler();
        // From here on, finished system downloads reach mDownloadCompleteReceiver.
        mContext.registerReceiver(mDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Subscribes this object so onEventMainThread receives status events.
        EventBus.getDefault().register(this);
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Polling is started if any job left from before is still pending or running, with the
        // same one-poll-for-all scan as the receiver.
        mMovies = mRealm.where(TZMovieLocal.class).findAll();
        for (int i = 0; i < mMovies.size(); i++) {
            TZMovieLocal item = mMovies.get(i);
            if (item.getDownloadId() != null) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(item.getDownloadId());
                Cursor cur = manager.query(q);
                if (cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cur.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_PENDING ||
                            status == DownloadManager.STATUS_RUNNING) {
                        mHandler.removeCallbacks(mDownloadProgressRunnable);
                        mHandler.postDelayed(mDownloadProgressRunnable, PROGRESS_UPDATE_DELAY);
                        cur.close();
                        break;
                    }
                }
                cur.close();
            }
        }
    }

    @Override
    public void release() {
        // unregisterReceiver throws if the receiver is not registered; catching it lets the rest
        // of release still run.
        try {
            mContext.unregisterReceiver(mDownloadCompleteReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After this, mMovies must not be read; the callbacks are removed too so no further poll
        // touches it.
        mRealm.close();
        mHandler.removeCallbacks(mDownloadProgressRunnable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public List<TZMovieLocal> getDownloadedMovies() {
        List<TZMovieLocal> movies = new ArrayList<>();
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < mMovies.size(); i++) {
            TZMovieLocal item = mMovies.get(i);
            if (item.getDownloadId() != null) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(item.getDownloadId());
                Cursor cur = manager.query(q);
                if (cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cur.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL && isMovieFileExists(item)) {
                        movies.add(item);
                    }
                } else {
                    if (isMovieFileExists(item)) {
                        movies.add(item);
                    }
                }
                cur.close();
            }
        }
        return movies;
    }

    @Override
    public List<TZMovieLocal> getDownloadedAndDownloadingMovies() {
        List<TZMovieLocal> movies = getDownloadedMovies();
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < mMovies.size(); i++) {
            TZMovieLocal item = mMovies.get(i);
            if (item.getDownloadId() != null) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(item.getDownloadId());
                Cursor cur = manager.query(q);
                if (cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cur.getInt(columnIndex);
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            movies.add(item);
                            break;
                    }
                }
                cur.close();
            }
        }
        return movies;
    }

    @Override
    public TZMovieLocal getMovie(Long id) {
        TZMovieLocal movie = null;
        for (int i = 0; i < mMovies.size(); i++) {
            TZMovieLocal item = mMovies.get(i);
            if (item.getId().equals(id)) {
                movie = mMovies.get(i);
            }
        }
        return movie;
    }

    @Override
    public MovieDownloadManager.Status getMovieStatus(Long id) {
        Status status = Status.NONE;
        for (int i = 0; i < mMovies.size(); i++) {
            TZMovieLocal item = mMovies.get(i);
            if (item.getId().equals(id)) {
                TZMovieLocal movie = mMovies.get(i);
                if (movie.getDownloadId() == null) return Status.PENDING;
                DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(movie.getDownloadId());
                Cursor cur = manager.query(q);
                if (cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int state = cur.getInt(columnIndex);
                    // Paused, pending and running map to DOWNLOADING; a success whose file is gone
                    // maps to FAILED, and any status not listed leaves NONE.
                    switch (state) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            status = Status.DOWNLOADING;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            status = Status.FAILED;
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            if (isMovieFileExists(movie)) {
                                status = Status.DOWNLOADED;
                            } else {
                                status = Status.FAILED;
                            }
                            break;
                    }
                } else {
                    if (isMovieFileExists(movie)) {
                        status = Status.DOWNLOADED;
                    } else {
                        status = Status.FAILED;
                    }
                }
                cur.close();
            }
        }
        return status;
    }

    @Override
    public void startMovieDownload(String authToken, TZMovieLocal movie) {
        for (int i = 0; i < mMovies.size(); i++) {
            TZMovieLocal item = mMovies.get(i);
            if (item.getId().equals(movie.getId())) {
                Status status = getMovieStatus(movie.getId());
                if (status == Status.DOWNLOADING ||
                        status == Status.DOWNLOADED ||
                        status == Status.PENDING) {
                    return;
                }
                if (status == Status.FAILED) {
                    if (mMovies.get(i).getDownloadId() != null) {
                        movie = mMovies.get(i);
                    }
                }
            }
        }
        // The record must be committed before the thread starts, because the thread reloads it by
        // id from its own Realm instance and posts FAILED if it is not found.
        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(movie);
        mRealm.commitTransaction();
        try {
            new TZDownloadThread(mContext, authToken, movie, movie.getId()).start();
        } catch (IllegalThreadStateException e) {
            // A failure to start the thread is reported through the same FAILED event a failed
            // download would produce.
            EventBus.getDefault().post(new OnMovieDownloadStatusChanged(movie, Status.FAILED));
        }
    }

    @Override
    public void deleteMovieDownload(Long id) {
        for (int i = 0; i < mMovies.size(); i++) {
            TZMovieLocal item = mMovies.get(i);
            if (item.getId().equals(id)) {
                TZMovieLocal movie = mMovies.get(i);
                if (movie.getDownloadId() == null) {
                    mMoviesToCancel.add(movie.getId());
                } else {
                    DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    // retry the removal up to four more times
                    int count = 0;
                    while (manager.remove(movie.getDownloadId()) == 0 && ++count <= 4) {
                    }
                }
                if (isMovieFileExists(movie)) {
                    File file = new File(getLocalUri(movie));
                    file.delete();
                }
                mRealm.beginTransaction();
                movie.removeFromRealm();
                mRealm.commitTransaction();
                // Reports the removal to the app tracker with the clip id.
                EvroDorApp.getTracker().reportEvent(new EventClipDownloadRemoved()
                        .addParamClipId(id));

                EventBus.getDefault().post(new OnMovieDownloadStatusChanged(movie, Status.NONE));
            }
        }
    }

    @Override
    public float getMovieDownloadProgress(Long id) {
        float progress = 0;
        for (int i = 0; i < mMovies.size(); i++) {
            TZMovieLocal item = mMovies.get(i);
            if (item.getId().equals(id)) {
                TZMovieLocal movie = mMovies.get(i);
                if (movie.getDownloadId() == null) {
                    return 0;
                }
                DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(movie.getDownloadId());
                Cursor cur = manager.query(q);
                if (cur.moveToFirst()) {
                    int columnIndexD = cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int columnIndexT = cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    long downloaded = cur.getLong(columnIndexD);
                    long totalSize = cur.getLong(columnIndexT);
                    progress = totalSize > 0 ? ((float) downloaded / (float) totalSize) * 100 : 0;
                }
                cur.close();

            }
        }
        return progress;
    }

    @Override
    public String getLocalUri(TZMovieLocal movie) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the path is
        // then null.
        File root = mContext.getExternalFilesDir(null);
        // The name id + "v.ec4" is the same one TZDownloadThread gives DownloadManager, so this
        // points at the downloaded file; for id 42 it ends in "/42v.ec4".
        return root != null ? root.getAbsolutePath() + "/" + movie.getId() + "v.ec4" : null;
    }

    @Override
    public String getLocalSubsUri(TZMovieLocal movie) {
        File root = mContext.getExternalFilesDir(null);
        // Same directory as the movie file, with the subtitle name id + ".srt", such as "42.srt".
        return root != null ? root.getAbsolutePath() + "/" + movie.getId() + ".srt" : null;
    }

    @Override
    public Bitmap getPosterBitmap(TZMovieLocal movie) {
        if (movie.getPosterBitmap() == null) {
            movie.setPosterBitmap(BitmapFactory.decodeByteArray(movie.getPoster(), 0, movie.getPoster().length));
        }
        return movie.getPosterBitmap();
    }

    @Override
    public void setPosterBitmap(TZMovieLocal movie, Bitmap bitmap) {
        movie.setPosterBitmap(bitmap);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        byte[] byteArray = stream.toByteArray();
        movie.setPoster(byteArray);
    }

    /**
     * Named for EventBus, which delivers OnMovieDownloadStatusChanged here on the main thread;
     * only DOWNLOADING events are handled.
     */
    public void onEventMainThread(OnMovieDownloadStatusChanged event) {
        switch (event.getStatus()) {
            case DOWNLOADING:
                // For a movie queued for cancel: if the event's record still has no download id,
                // the mark is dropped and polling starts; otherwise its job is removed and the
                // mark is dropped.
                if (mMoviesToCancel.contains(event.getMovie().getId())) {
                    if (event.getMovie().getDownloadId() == null) {
                        mMoviesToCancel.remove(event.getMovie().getId());
                        mHandler.removeCallbacks(mDownloadProgressRunnable);
                        mHandler.postDelayed(mDownloadProgressRunnable, PROGRESS_UPDATE_DELAY);
                        return;
                    }
                    DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    // retry the removal up to four more times
                    int count = 0;
                    while (manager.remove(event.getMovie().getDownloadId()) == 0 && ++count <= 4) {
                    }
                    mMoviesToCancel.remove(event.getMovie().getId());
                } else {
                    mHandler.removeCallbacks(mDownloadProgressRunnable);
                    mHandler.postDelayed(mDownloadProgressRunnable, PROGRESS_UPDATE_DELAY);
                }
                break;
        }
    }

    private boolean isMovieFileExists(TZMovieLocal movie) {
        // A null path, when external storage is unavailable, counts as no file.
        String uri = getLocalUri(movie);
        return uri != null && new File(uri).exists();
    }

}
