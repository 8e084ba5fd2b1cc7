/*
 * Holds the API addresses, each built by appending a query or path to SERVER_URL. It also holds
 * broadcast action names and mutable static fields (IMAGE, Station_name, playpause_mess,
 * isrecording, Artist_Name, track_id) that any class can read and write as shared state for the
 * process.
 */
package com.belnolix.allpunjabiradiopro.Utils;

public class Constant {

    /**
     * Not final, but each URL below copies its value when the class initialises, so reassigning it
     * later leaves those URLs unchanged.
     */
    public static String SERVER_URL = "http://radio-api.example/app/";

    public static final String TOPTEN_URL = SERVER_URL + "api.php?top10";
    public static final String Radio_Featured_URL = SERVER_URL + "api.php?radio_featured";
    public static final String RADIOLISTlATEST_URL = SERVER_URL + "api.php?latest";
    /**
     * Ends with "city_id=", so a caller appends the id value directly to this string.
     */
    public static final String RADIO_BY_CITY_URL = SERVER_URL + "api.php?city_id=";

    public static final String LOGIN_URL = SERVER_URL + "api.php?user_login=true";
    public static final String REGISTER_URL = SERVER_URL + "api.php?user_register";
    public static final String FORGET_PASSWORD_URL = SERVER_URL + "forgetpass.php";

    /**
     * Equal to SERVER_URL itself; callers append an image path to it.
     */
    public static final String IMAGE_URL = SERVER_URL;
    public static final String APP_DETAILS_URL = SERVER_URL + "api.php";

    public static final String USER_TIMELINE_URL = SERVER_URL + "api.php?timeline=page";

    public static final String USER_TIME_URL = SERVER_URL + "api.php?license_music=page";

    public static final String USER_Ads_URL = SERVER_URL + "api.php?ads_watch=pag";

    public static final String USER_HISTORY_URL = SERVER_URL + "api.php?readam_history=page";
    public static final String USER_REDEEM_POINT_URL = SERVER_URL + "api.php?add_readam_point=page";

    public static final String URL_ABOUT_US_LOGO = SERVER_URL + "images/";

    /**
     * These start empty or false and keep whatever was last written until the process ends.
     */
    public static String IMAGE = "";
    public static String Station_name = "";
    public static boolean playpause_mess = false;
    public static boolean isrecording = false;

    public static String ACTION_PLAY_STICKING = "com.belnolix.allpunjabiradio.play";
    public static String ACTION_PAUSE_STICKING = "com.belnolix.allpunjabiradio.pause";

    //Radio Side
    public static String RECEIVER_NOTI_CROSS = "com.belnolix.allpunjabiradio.Cross";
    public static String RECIEVER_NOTI_PLAYPAUSE1 = "com.belnolix.allpunjabiradio.Player";
    public static String RECIEVER_NOTI_FORWARD1 = "com.belnolix.allpunjabiradio.Forward";
    public static String RECEIVER_NOTI_PREVIOUS1 = "com.belnolix.allpunjabiradio.Previous";

    public static String Artist_Name = "";
    public static String track_id = "";

}
