/*
 * Integer identifiers for four drawable resources, one static field per resource name.
 */
package com.peldania.shot;

public final class R$drawable {
    public static int ic_notification = 2131231159;
    public static int launch_background = 2131231181;
    public static int notification_large_icon = 2131231431;
    public static int tv_banner = 2131231582;
}
