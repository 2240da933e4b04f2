/*
 * Integer identifiers for two style resources, held in static fields.
 */
package com.peldania.shot;

public final class R$style {
    public static int LaunchTheme = 2131951824;
    public static int NormalTheme = 2131951826;
}
