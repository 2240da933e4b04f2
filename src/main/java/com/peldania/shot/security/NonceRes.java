/*
 * Plain holder for a single nonce string.
 */
package com.peldania.shot.security;

public class NonceRes {
    public String nonce;
}
