/*
 * Integer identifiers for two layout resources whose names differ only in their suffix.
 */
package com.peldania.shot;

public final class R$layout {
    public static int drateno_app_openad_view_land = 2131558745;
    public static int drateno_app_openad_view_port = 2131558746;
}
