// Stand-in for the Facebook SDK's FacebookCallback (com.facebook); the served artifact has no API classes.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
