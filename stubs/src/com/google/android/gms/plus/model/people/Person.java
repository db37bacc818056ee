// Stand-in for Google Play services' Person (com.google.android.gms.plus.model.people), not served on Maven Central.
// A test that signs a Google+ account in (Plus.signInForTest) supplies its own Person.
package com.google.android.gms.plus.model.people;

public interface Person {

    interface Image {
        String getUrl();
    }

    String getDisplayName();

    Image getImage();

    String getUrl();

    int getGender();
}
