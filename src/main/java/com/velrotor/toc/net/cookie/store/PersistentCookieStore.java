/*
 * Keeps OkHttp cookies per host both in memory and in a private SharedPreferences file, one string
 * set per host, so they survive restarts. The constructor reloads every stored set, parses each
 * string back into a cookie and drops expired ones. add merges new cookies for a host and rewrites
 * that host's set. get returns the live cookies that match a URL and prunes expired ones as it
 * goes. add and get are synchronized on the store.
 */
package com.velrotor.toc.net.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 按host保存cookie，内存中一份，SharedPreferences中一份（每个host一个字符串集合），重启后仍可用
 */
public class PersistentCookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";

    private final SharedPreferences cookiePrefs;
    /**
     * Host to (cookie key to cookie); the inner key lets a later cookie with the same name, domain
     * and path replace the earlier one.
     */
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            if (!(entry.getValue() instanceof Set)) {
                continue;
            }
            String host = entry.getKey();
            // Stored strings carry no origin URL, so a plain http URL on the saved host is rebuilt
            // for Cookie.parse; a host key that does not parse is skipped.
            HttpUrl url = HttpUrl.parse("http://" + host + "/");
            if (url == null) {
                continue;
            }
            Map<String, Cookie> hostCookies = new HashMap<>();
            for (Object value : (Set<?>) entry.getValue()) {
                Cookie cookie = Cookie.parse(url, String.valueOf(value));
                if (cookie != null && !isExpired(cookie)) {
                    hostCookies.put(cookieKey(cookie), cookie);
                }
            }
            cookies.put(host, hostCookies);
        }
    }

    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        String host = url.host();
        Map<String, Cookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new HashMap<>();
            cookies.put(host, hostCookies);
        }
        for (Cookie cookie : newCookies) {
            // A cookie that has already expired when it arrives, as a server sends to delete one,
            // removes the stored cookie with the same key instead of being kept.
            if (isExpired(cookie)) {
                hostCookies.remove(cookieKey(cookie));
            } else {
                hostCookies.put(cookieKey(cookie), cookie);
            }
        }
        // The whole set for this host is rewritten after every add, even when newCookies is empty.
        save(host, hostCookies);
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        boolean changed = false;
        Iterator<Cookie> iterator = hostCookies.values().iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            // Expired entries are pruned while reading, and the preference set is rewritten only
            // when at least one was removed.
            if (isExpired(cookie)) {
                iterator.remove();
                changed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (changed) {
            save(url.host(), hostCookies);
        }
        return result;
    }

    private void save(String host, Map<String, Cookie> hostCookies) {
        Set<String> values = new HashSet<>();
        for (Cookie cookie : hostCookies.values()) {
            // toString gives Set-Cookie header text, which Cookie.parse in the constructor reads
            // back.
            values.add(cookie.toString());
        }
        cookiePrefs.edit().putStringSet(host, values).apply();
    }

    /**
     * Example: name sid, domain host, path /api gives sid@host/api.
     */
    private static String cookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    private static boolean isExpired(Cookie cookie) {
        // expiresAt is an absolute time in epoch milliseconds, so it is compared directly with the
        // current clock.
        return cookie.expiresAt() < System.currentTimeMillis();
    }
}
