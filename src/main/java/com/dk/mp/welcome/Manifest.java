/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.dk.mp.welcome;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dk.mp.welcome.permission.JPUSH_MESSAGE";
    }
}
