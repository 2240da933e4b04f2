/*
 * Integer identifiers for three XML resources, held in mutable static fields.
 */
package com.peldania.shot;

public final class R$xml {
    public static int network_security_config = 2132082692;
    public static int provider_paths = 2132082694;
    public static int searchable = 2132082695;
}
