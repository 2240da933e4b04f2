package com.peldania.shot.security;

import java.util.List;

/** Body of the attestation check: the server's nonce signed with the device key, and who signs. */
public class VerifyReq {
    /**
     * The server's nonce from getAttestNonce, sent back as it came.
     */
    public String nonce;
    public String proof;
    public List<String> certChain;
    public String pkg;
    public String sig;
}
