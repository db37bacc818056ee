// Stand-in for Google Play services' Api (com.google.android.gms.common.api), not served on Maven Central.
// Only names an API for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
