// Stand-in for this class of the Yandex Mobile Ads SDK, written from this app's calls. It serves
// no ads.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    public final String description;

    public AdRequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
