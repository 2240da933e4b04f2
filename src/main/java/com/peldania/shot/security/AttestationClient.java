/*
 * Obtains a JWT in three steps: fetch a nonce, build a key-attestation proof over it, then post
 * the proof with its certificate chain, package name and signature digest to receive a token that
 * goes into JwtStore. ensureJwt runs the whole sequence under one static lock and returns early
 * when JwtStore reports no refresh is needed. Every failure leaves as an IOException.
 */
package com.peldania.shot.security;

import android.content.Context;

import com.peldania.shot.api.apiRest;

import java.io.IOException;
import java.util.Arrays;

import retrofit2.Response;

public final class AttestationClient {
    private AttestationClient() {}

    /**
     * Because needsRefresh is checked inside this lock, a thread that waited here sees the token
     * the first thread saved and returns without another request.
     */
    private static final Object LOCK = new Object();
    
    // Thread-safe JWT refresh - çakışmaları önler
    public static void ensureJwt(Context ctx, apiRest api) throws IOException {
        synchronized (LOCK) {
            if (!JwtStore.needsRefresh()) return;
            
            // 1) nonce
            Response<NonceRes> nRes = api.getAttestNonce().execute();
            NonceRes n;
            try {
                n = nRes.body();
            } catch (ClassCastException cce) {
                throw new IOException("nonce_cast_failed", cce);
            }
            // A non-2xx status, an empty body or a body with no nonce all fail; the message
            // carries the error body text, or the HTTP code when there is none.
            if (!nRes.isSuccessful() || n == null || n.nonce == null) {
                throw new IOException("nonce_failed: " + (nRes.errorBody()!=null?nRes.errorBody().string():nRes.code()));
            }

            // 2) proof üret
            VerifyReq req;
            try {
                req = buildVerifyReq(ctx, n.nonce);
            } catch (Exception e) {
                throw new IOException("build_verify_req_failed", e);
            }

            // 3) verify → JWT al ve kaydet
            Response<VerifyRes> vRes = api.verifyAttestation(req).execute();
            VerifyRes v;
            try {
                v = vRes.body();
            } catch (ClassCastException cce) {
                throw new IOException("verify_cast_failed", cce);
            }
            if (!vRes.isSuccessful() || v == null || v.jwt == null) {
                throw new IOException("verify_failed: " + (vRes.errorBody()!=null?vRes.errorBody().string():vRes.code()));
            }

            // Reached only after both calls succeed, so a failure in any step saves nothing.
            JwtStore.save(ctx, v.jwt, v.exp);
        }
    }

    /**
     * The nonce placed in the request is the same one the proof was generated for; the certificate
     * array is wrapped by Arrays.asList as a fixed-size list.
     */
    public static VerifyReq buildVerifyReq(Context ctx, String nonce) throws Exception {
        KeyAttester.Result proofRes = KeyAttester.generate(ctx, nonce);
        VerifyReq req = new VerifyReq();
        req.nonce = nonce;
        req.proof = proofRes.proofB64Url;
        req.certChain = Arrays.asList(proofRes.certChainB64Url);
        req.pkg = proofRes.pkgName;
        req.sig = proofRes.certSha256B64Url;
        return req;
    }
}
