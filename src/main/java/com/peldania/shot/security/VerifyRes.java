package com.peldania.shot.security;

/** Answer of the attestation check: the API token and its expiry (epoch seconds). */
public class VerifyRes {
    public String jwt;
    /**
     * Epoch seconds: multiply by 1000 before comparing with currentTimeMillis.
     */
    public long exp;
}
