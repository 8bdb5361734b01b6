// Stands in for Realm's RealmConfiguration: the store file ("default.realm" in the app's files dir),
// the schema version and the migration.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    final File mFile;

    final long mSchemaVersion;

    final RealmMigration mMigration;

    private RealmConfiguration(Builder builder) {
        mFile = new File(builder.mContext.getFilesDir(), "default.realm");
        mSchemaVersion = builder.mSchemaVersion;
        mMigration = builder.mMigration;
    }

    public static class Builder {

        private final Context mContext;

        private long mSchemaVersion;

        private RealmMigration mMigration;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder schemaVersion(long schemaVersion) {
            // A negative version is kept as given here, unlike Realm, which throws.
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
