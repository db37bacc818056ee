// Stand-in for Google Play services' Scope (com.google.android.gms.common.api), not served on Maven Central.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
