package by.soldalio.evrodor.download.model;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migration for the downloads Realm, schema version 1 (TZMovieLocal). Version 1 is the first
 * schema, so there is nothing to change yet.
 */
public class SchemaMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
