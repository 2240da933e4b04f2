package com.peldania.shot.security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * <p>
 * API isteklerini HMAC-SHA256 ile imzalar.
 * </p>
 */
public class HmacSigningInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // sadece bizim api path'lerine imza ekle
        String path = original.url().encodedPath();
        // Attestation calls go out unsigned; this check must stay ahead of the general /api/ check
        // or those calls would be signed.
        if (path.startsWith("/api/attest/")) {
            // attest yolu hariç
            return chain.proceed(original);
        }
        if (!path.startsWith("/api/")) {
            return chain.proceed(original);
        }
        Request signed;
        try {
            String method = original.method();
            // Timestamp in whole seconds; together with the random nonce it makes each signature
            // differ even for identical requests.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            String nonce = UUID.randomUUID().toString();

            // Body hash'ini hesapla
            String bodyHash = hashBody(original.body());

            // İmzalanacak string
            String toSign = method + "\n" + path + "\n" + timestamp + "\n" + nonce + "\n" + bodyHash;

            // Signature hesapla
            String signature = hmacSha256(NativeSecrets.getHmacKey(), toSign);

            // Header'ları ekle
            signed = original.newBuilder()
                    .header("X-Timestamp", timestamp)
                    .header("X-Nonce", nonce)
                    .header("X-Signature", signature)
                    .header("X-App-Version", String.valueOf(getVersionCode()))
                    .header("X-Client-Id", "rectv-android")
                    .build();
        } catch (Exception e) {
            // Hata durumunda imzasız gönder (graceful degradation)
            return chain.proceed(original);
        }
        // Sends with the timestamp, nonce and signature headers; the signed string joins
        // method, path, timestamp, nonce and body hash with newlines, and the path excludes
        // the query string. A failure of the call itself is not sent again.
        return chain.proceed(signed);
    }


    private String hashBody(RequestBody body) throws IOException {
        if (body == null) {
            // A missing body hashes the same as an empty one.
            return sha256("");
        }
        // Multipart isteklerinde body hash'i yerine boş string hash'i kullanılır
        if (body.contentType() != null && body.contentType().type() != null
                && body.contentType().type().equals("multipart")) {
            // Multipart bodies are not read; they hash as the empty string, so their content is
            // not covered by the signature.
            return sha256("");
        }
        Buffer buffer = new Buffer();
        // Copies the body into a buffer to hash it; chain.proceed later still gets the original
        // body to send.
        body.writeTo(buffer);
        return sha256(buffer.readUtf8());
    }

    private String sha256(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(data.getBytes(StandardCharsets.UTF_8));
            return bytesToHex(hash);
        } catch (Exception e) {
            // On failure this returns an empty string, which then gets signed in place of a real
            // hash.
            return "";
        }
    }

    private String hmacSha256(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(secretKey);
        byte[] hash = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return bytesToHex(hash);
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masks to 0 to 255 so negative bytes print as two lowercase hex digits; 32 bytes give
            // 64 chars.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private int getVersionCode() {
        // Fixed value sent as X-App-Version on every signed request.
        return 110;
    }
}
