/*
 * Integer view identifiers for ten views that share one name prefix. Code that looks these views
 * up by name gets these numbers, which the resource lookup uses to find each view.
 */
package com.peldania.shot;

public final class R$id {
    /**
     * Values rise by one per field, from this first one to 2131362961 on the last.
     */
    public static int drateno_openad_app_icon = 2131362952;
    public static int drateno_openad_close_iv = 2131362953;
    public static int drateno_openad_content_layout = 2131362954;
    public static int drateno_openad_contnet_link = 2131362955;
    public static int drateno_openad_contnet_open = 2131362956;
    public static int drateno_openad_contnet_tv1 = 2131362957;
    public static int drateno_openad_contnet_tv2 = 2131362958;
    public static int drateno_openad_top_app_name_tv = 2131362959;
    public static int drateno_openad_top_layout = 2131362960;
    public static int drateno_openad_top_notice_tv = 2131362961;
}
