/*
 * Stand-in for Play services' GoogleCloudMessaging (outside code no registry serves): the scope
 * constant the app asks an InstanceID token for.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
