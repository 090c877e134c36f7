/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.syrotro.train.androidapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.syrotro.train.androidapp.permission.JPUSH_MESSAGE";
    }
}
