// Stand-in for this class of the Yandex Mobile Ads SDK, written from this app's calls. It serves
// no ads.
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
