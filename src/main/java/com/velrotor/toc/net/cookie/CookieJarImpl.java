/*
 * Bridges OkHttp's CookieJar callbacks to a PersistentCookieStore: cookies from each response are
 * stored under that URL's host, and each outgoing request gets back the stored cookies that match
 * its URL.
 */
package com.velrotor.toc.net.cookie;

import com.velrotor.toc.net.cookie.store.PersistentCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {

    private final PersistentCookieStore cookieStore;

    public CookieJarImpl(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
