/*
 * Builds an attestation reply: signs a server challenge with an RSA key held in the Android
 * Keystore and returns the signature, that key's certificate, the package name and a SHA-256 hash
 * of the app's signing certificate. The key is created on first use under a fixed alias and reused
 * afterwards. Every binary value is encoded as base64url without padding or line breaks.
 */
package com.peldania.shot.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public final class KeyAttester {
    private KeyAttester() {}

    private static final String ALIAS = "attest_rsa_v1";
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";

    private static String b64url(byte[] v) {
        return Base64.encodeToString(v, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String sha256B64Url(byte[] data) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] d = md.digest(data);
        return b64url(d);
    }

    /** Base64url-encoded SHA-256 digest of the app's signing cert */
    private static String appSigningSha256B64Url(Context ctx) throws Exception {
        PackageManager pm = ctx.getPackageManager();
        Signature[] sigs;

        // On API 28+ several signers use the APK content signers; otherwise the first entry of the
        // signing certificate history is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (pi.signingInfo != null) {
                sigs = pi.signingInfo.hasMultipleSigners()
                        ? pi.signingInfo.getApkContentsSigners()
                        : new Signature[]{ pi.signingInfo.getSigningCertificateHistory()[0] };
            } else {
                sigs = new Signature[0];
            }
            // Throws rather than hashing nothing, so a reply always carries a certificate hash.
            if (sigs.length == 0) throw new SignatureException("no_signers");
        } else {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            sigs = pi.signatures;
            if (sigs == null || sigs.length == 0) throw new SignatureException("no_signatures");
        }

        // Only the first certificate in the array is hashed.
        return sha256B64Url(sigs[0].toByteArray());
    }

    /** Ensure RSA keypair exists in AndroidKeyStore with alias ALIAS */
    private static X509Certificate ensureKeypairAndGetCert() throws Exception {
        KeyStore ks = KeyStore.getInstance(ANDROID_KEYSTORE);
        // load(null) opens the keystore; no stream or password is needed for this provider.
        ks.load(null);
        // A key is generated only when the alias is missing: 2048-bit RSA, signing only, SHA-256
        // with PKCS#1 padding.
        if (!ks.containsAlias(ALIAS)) {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", ANDROID_KEYSTORE);
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                    ALIAS,
                    KeyProperties.PURPOSE_SIGN
            )
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setKeySize(2048)
                    .build();
            kpg.initialize(spec);
            kpg.generateKeyPair();
        }
        return (X509Certificate) ks.getCertificate(ALIAS);
    }

    /**
     * Values sent back to the server; the certificate chain array holds one entry.
     */
    public static final class Result {
        public final String proofB64Url;
        public final String[] certChainB64Url;
        public final String pkgName;
        public final String certSha256B64Url;
        public Result(String proofB64Url, String[] certChainB64Url, String pkgName, String certSha256B64Url) {
            this.proofB64Url = proofB64Url;
            this.certChainB64Url = certChainB64Url;
            this.pkgName = pkgName;
            this.certSha256B64Url = certSha256B64Url;
        }
    }

    public static Result generate(Context ctx, String challengeB64Url) throws Exception {
        // The challenge must be base64url; bad input makes decode throw an
        // IllegalArgumentException out of generate.
        byte[] challenge = Base64.decode(challengeB64Url, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        // Load keypair and cert; compute SHA-256WithRSA over the challenge
        Certificate cert = ensureKeypairAndGetCert();
        java.security.Signature s = java.security.Signature.getInstance("SHA256withRSA");
        KeyStore ks = KeyStore.getInstance(ANDROID_KEYSTORE);
        ks.load(null);
        // Keystore keys have no password, hence null.
        PrivateKey pk = (PrivateKey) ks.getKey(ALIAS, null);
        s.initSign(pk);
        s.update(challenge);
        byte[] sig = s.sign();

        String certSha = appSigningSha256B64Url(ctx);
        // Only the leaf cert is sent.
        String certB64Url = b64url(cert.getEncoded());

        return new Result(
                b64url(sig),
                new String[]{ certB64Url },
                ctx.getPackageName(),
                certSha
        );
    }
}
