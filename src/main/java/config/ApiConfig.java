package config;

/** The app's outside links: its site, share page, Twitter page and download page (placeholders). */
public final class ApiConfig {
    private ApiConfig() {}

    /**
     * The share and download links are built on SITE, so it must keep its trailing slash.
     */
    private static final String SITE = "https://apk.service.example/";

    public static String getApkSiteUrl() { return SITE; }
    public static String getShareUrl() { return SITE + "share"; }
    public static String getTwitterUrl() { return "https://twitter.service.example/"; }
    public static String getDownloadUrl() { return SITE + "download"; }
}
