/*
 * OkHttp interceptor that adds a bearer token to requests whose path starts with /api/.
 * /api/attest/ requests pass through untouched, so the calls that obtain tokens don't need one
 * themselves. Before each API call it refreshes through AttestationClient.ensureJwt when JwtStore
 * reports expiry. A 401 or 403 clears the stored token, refreshes and retries once.
 */
package com.peldania.shot.security;

import android.content.Context;

import com.peldania.shot.api.apiRest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class JwtInterceptor implements Interceptor {
    private final Context appCtx;
    private final apiRest baseApi;

    public JwtInterceptor(Context ctx, Retrofit baseRetrofit) {
        this.appCtx = ctx.getApplicationContext();
        // ensureJwt gets its own API client built from the Retrofit passed in.
        this.baseApi = baseRetrofit.create(apiRest.class);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        String path = req.url().encodedPath();
        boolean isApi = path.startsWith("/api/");
        boolean isAttest = isApi && path.startsWith("/api/attest/");

        if (isAttest) return chain.proceed(req);

        if (isApi) {
            if (JwtStore.needsRefresh()) {
                // A failed refresh is ignored; the request then goes out without the header.
                try { AttestationClient.ensureJwt(appCtx, baseApi); } catch (Exception ignored) {}
            }
            String jwt = JwtStore.get();
            if (jwt != null) {
                req = req.newBuilder().header("Authorization", "Bearer " + jwt).build();
            }
        }

        Response res = chain.proceed(req);

        // If unauthorized, refresh once and retry
        if (isApi && !isAttest && (res.code() == 401 || res.code() == 403)) {
            res.close();
            JwtStore.save(appCtx, null, 0L); // drop the rejected token, so ensureJwt fetches a new one
            try { AttestationClient.ensureJwt(appCtx, baseApi); } catch (Exception ignored) {}
            String jwt2 = JwtStore.get();
            if (jwt2 != null) {
                req = req.newBuilder().header("Authorization", "Bearer " + jwt2).build();
            }
            // The retry's response is returned whatever its code, so each call makes at most two
            // attempts.
            return chain.proceed(req);
        }
        return res;
    }
}
