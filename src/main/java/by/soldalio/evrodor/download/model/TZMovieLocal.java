package by.soldalio.evrodor.download.model;

import android.graphics.Bitmap;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A downloaded or downloading movie kept in Realm by its clip id. downloadId is the system
 * DownloadManager's id, null until TZDownloadThread queues the file. The poster is stored as PNG
 * bytes; posterBitmap only caches their decoded form and is not stored.
 */
@Getter
@Setter
@NoArgsConstructor
public class TZMovieLocal extends RealmObject {

    @PrimaryKey
    private Long id;
    private String name;
    private String clipSetName;
    private String clipSeasonNumber;
    private String clipPosition;
    private String title;
    private String subtitle;
    private String decryptionKey;
    private Long downloadId;
    private byte[] poster;

    @Ignore
    private Bitmap posterBitmap;

}
