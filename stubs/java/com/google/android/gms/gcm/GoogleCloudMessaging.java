// Stand-in for the old GCM client (com.google.android.gms.gcm is not served): only the token scope
// name that InstanceID calls take.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
