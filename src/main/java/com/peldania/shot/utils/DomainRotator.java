/*
 * Rewrites URL hosts using a domain list taken from Firebase Remote Config and cached in shared
 * preferences. cacheRemoteDomains copies the raw JSON string under key ab_rotating_live_tv_domains
 * into the "rc_cache" preferences file. rotateUrlHost reads that entry back through
 * loadCachedDomains, picks one entry at random and reduces it to host or host:port with
 * normalizeDomain. A URL can only change after caching has stored a non-empty list; on any parse
 * or rotation failure the URL is returned as given.
 */
package com.peldania.shot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public abstract class DomainRotator {

    /**
     * Null or blank input gives "", which the caller treats as "do not rotate"; a URL with a
     * scheme and port 8443 gives its host plus ":8443".
     */
    private static String normalizeDomain(String d) {
        if (d == null) return "";

        String trimmed = d.trim();
        if (trimmed.isEmpty()) return "";

        try {
            Uri uri = Uri.parse(trimmed);
            if (uri.getHost() != null) {
                // Uri.getPort returns -1 when no port is written, so only explicit ports are kept.
                if (uri.getPort() > 0) {
                    return uri.getHost() + ":" + uri.getPort();
                }
                return uri.getHost();
            }
        } catch (Exception ignored) {
        }

        // Fallback for entries without a scheme, which Uri.parse gives no host for; replace
        // removes the scheme text anywhere, and only outer slashes are cut, so "host/path/"
        // becomes "host/path".
        trimmed = trimmed.replace("http://", "");
        trimmed = trimmed.replace("https://", "");
        trimmed = trimmed.replaceAll("^/+", "");
        trimmed = trimmed.replaceAll("/+$", "");
        return trimmed;
    }

    /**
     * A missing key reads as "[]"; malformed JSON or a JSON null yields an empty list, so callers
     * never see null.
     */
    private static List<String> loadCachedDomains(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("rc_cache", Context.MODE_PRIVATE);
        String json = prefs.getString("ab_rotating_live_tv_domains", "[]");

        try {
            Type listType = new TypeToken<List<String>>() {}.getType();
            List<String> domains = new Gson().fromJson(json, listType);
            return domains != null ? domains : Collections.emptyList();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    // When the URL carries ad=random, swaps its host for a random cached domain and drops that parameter.
    public static String rotateUrlHost(Context context, String url) {
        if (url == null) return null;

        try {
            Uri parsed = Uri.parse(url);
            String adParam = parsed.getQueryParameter("ad");
            if (!"random".equals(adParam)) return url;

            List<String> domains = loadCachedDomains(context);
            if (domains.isEmpty()) return url;

            // Uniform index from 0 to size-1; with three entries each has a one-in-three chance.
            int idx = ThreadLocalRandom.current().nextInt(domains.size());
            String newHost = normalizeDomain(domains.get(idx));

            if (newHost.isEmpty()) return url;

            Uri.Builder builder = parsed.buildUpon();
            // Replacing the encoded authority swaps host, port and any user info at once, keeping
            // scheme and path.
            builder.encodedAuthority(newHost);

            // The query is rebuilt by hand so every "ad" value is dropped; other repeated values
            // stay. For "ad=random&q=a b&q=c" this gives "q=a%20b&q=c".
            StringBuilder rebuiltQuery = new StringBuilder();
            for (String name : parsed.getQueryParameterNames()) {
                if ("ad".equals(name)) continue;
                for (String value : parsed.getQueryParameters(name)) {
                    if (rebuiltQuery.length() > 0) rebuiltQuery.append("&");
                    rebuiltQuery.append(name).append("=").append(Uri.encode(value));
                }
            }

            builder.clearQuery();
            builder.encodedQuery(rebuiltQuery.toString());

            return builder.build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Any Remote Config exception leaves the string null, which is stored as "[]"; the value is
     * not checked here, since loadCachedDomains tolerates bad JSON. apply writes asynchronously.
     */
    public static void cacheRemoteDomains(Context context) {
        String domainsJson = null;
        try {
            domainsJson = FirebaseRemoteConfig.getInstance()
                    .getString("ab_rotating_live_tv_domains");
        } catch (Exception ignored) {}

        if (domainsJson == null) domainsJson = "[]";

        SharedPreferences prefs =
                context.getSharedPreferences("rc_cache", Context.MODE_PRIVATE);
        prefs.edit().putString("ab_rotating_live_tv_domains", domainsJson).apply();
    }
}
