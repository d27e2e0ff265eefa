// Stand-in for Facebook Audience Network's load error (no load fails here, so none is made).
package com.facebook.ads;

public interface AdError {
    int getErrorCode();

    String getErrorMessage();
}
