/*
 * Holds the cloud-to-device message permission name as a constant, nested the way a manifest
 * permission class is.
 */
package com.obrato;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obrato.gcm.permission.C2D_MESSAGE";
    }
}
