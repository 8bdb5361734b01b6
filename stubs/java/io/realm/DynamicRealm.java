// Stands in for Realm's DynamicRealm, the handle a RealmMigration gets. The store keeps records as
// named field values, so it offers no schema operations.
package io.realm;

public class DynamicRealm {
}
