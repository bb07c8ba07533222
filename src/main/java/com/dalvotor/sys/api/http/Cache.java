/*
 * Declares a keyed store for HTTP responses, whose entries hold body bytes, an etag, a server
 * date, headers and an absolute expiry time, with calls to invalidate, remove, clean and
 * initialize it.
 */
package com.dalvotor.sys.api.http;

import java.util.Collections;
import java.util.Map;

/*
 * Cache enables caching of HTTP responses.
 */
public interface Cache{

    public Entry get(String key);

    public void put(String key, Entry entry);

    public void invalidate(String key, boolean fullExpire);

    public void remove(String key);

    public void clean();

    public void initialize();

    /*
     * A cached response.
     */
    public class Entry{
        public byte[] data;

        public String etag;

        public long serverDate;

        /*
         * Absolute expiry time in milliseconds.
         */
        public long ttl;

        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * An entry expires once the wall clock passes ttl, so a ttl left at 0 counts as expired.
         */
        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

}
