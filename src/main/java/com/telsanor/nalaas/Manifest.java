/*
 * Declares two custom permission names under the app's package prefix as constant strings.
 */
package com.telsanor.nalaas;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telsanor.nalaas.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.telsanor.nalaas.permission.MAPS_RECEIVE";
    }
}
