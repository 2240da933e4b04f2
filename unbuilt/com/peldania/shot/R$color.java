/*
 * Integer identifiers for two color resources, held in mutable static fields.
 */
package com.peldania.shot;

public final class R$color {
    public static int ic_launcher_background = 2131099763;
    public static int notification_color = 2131099837;
}
