/*
 * Integer identifiers for nine string resources. The fields hold only resource ids, not the text
 * itself, which has to be read through the platform's resource lookup using these ids.
 */
package com.peldania.shot;

public final class R$string {
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131886185;
    public static int default_web_client_id = 2131886211;
    public static int firebase_database_url = 2131886307;
    public static int gcm_defaultSenderId = 2131886308;
    public static int google_api_key = 2131886309;
    public static int google_app_id = 2131886310;
    public static int google_crash_reporting_api_key = 2131886311;
    public static int google_storage_bucket = 2131886312;
    public static int project_id = 2131886394;
}
