package by.soldalio.evrodor.service.net.helpers;

public final class UrlBuilder{

    /**
     * Start of every URL built by getBasePath and getBasePath31. It must end in a slash, because
     * API_PATH is appended with no divider in between.
     */
    public static String SECURE_HOST_NAME = "https://api.streaming.example/";

    public static String HOST_NAME = "http://api.streaming.example/";

    public static String HOST_TEST_NAME = "http://and.streaming.example/";

    public static String BASE_NAME = "http://www.streaming.example/";

    public static String URL_NAME = "https://streaming.example";

    /**
     * The trailing slash lets a module name follow directly. The divider is only inserted between
     * the module and the function.
     */
    public static String API_PATH = "api/3.0/";

    public static String API_PATH_31 = "api/3.1/";

    public static String DIVIDER = "/";

    public static String OAUTH = "oauth2";

    public static String AUTHORIZATION_FB   ="auth_fb_at";

    public static String AUTHORIZATION_VK   ="auth_vk_at";

    public static String AUTHORIZATION_GP   = "auth_gp";

    public static String AUTHORIZATION_OK   ="auth_odkl_at";

    //video
    public static String VIDEO_MODULE = "video";

    /**
     * Used under VIDEO_MODULE. INFO_USER_FUNCTION has the same text but is used under USER_MODULE.
     */
    public static String GET_INFO_FUNCTION = "get_info";
    public static String GET_LIST_PURCHASES = "list_purchases";

    public static String GET_PERSONAL_INFO_FUNCTION = "video_personal";

    public static String GET_SIMILAR_FUNCTION = "related";

    public static String SET_RATE_FUNCTION = "rate";

    //catalog
    public static String CATALOG_MODULE = "catalog";

    /**
     * Joined under CATALOG_MODULE by getMovieList, giving ".../api/3.0/catalog/get".
     */
    public static String GET_LIST_FUNCTION ="get";

    public static String GET_PAID_VIDEOS_FUNCTION ="paid_videos";

    //user
    public static String USER_MODULE = "user";

    public static String LOGIN_FUNCTION = "login";

    public static String LOGOUT_FUNCTION = "logout";

    public static String REGISTER_FUNCTION = "register";

    public static String RECOVER_PASS_FUNCTION = "recover_pass";

    public static String UPDATE_FUNCTION = "update";

    public static String UPDATE_PASSWORD_FUNCTION = "update_password";

    public static String UPDATE_AVATAR_FUNCTION = "avatar_update";

    public static String FAVORITES_LIST_FUNCTION = "favorites";

    public static String FAVORITES_ADD_FUNCTION = "favorites_add";

    public static String FAVORITES_REM_FUNCTION = "favorites_rem";

    public static String HISTORY_FUNCTION = "history";

    //payment
    public static String PAYMENT_MODULE = "payment";

    public static String PAYMENT_MODULE_20 = "payment/2.0";

    public static String WALLET_STATUS_FUNCTION = "wallet_status";

    public static String COMMIT_RECEIPT_FUNCTION = "receive_receipt";

    public static String PAYMENT_START_FUNCTION = "start";

    //search
    public static String SEARCH_MODULE = "search";

    public static String SPLIT_FUNCTION = "split";

    public static String INFO_USER_FUNCTION = "get_info";

    /**
     * Joined under USER_MODULE by getDevicesId.
     */
    public static String DEVICES_ID = "get_auth_id";

    //Topic
    public static String TOPIC_MODULE = "topic";

    public static String COMMENTS_FUNCTION = "comments";

    public static String ADD_COMMENT_FUNCTION = "comments_add";


    /**
     * Joined under VIDEO_MODULE by getChilds, giving ".../api/3.0/video/get_series".
     */
    public static String GET_CHILDS_FUNCTION = "get_series";

    public static String GET_SEASONS_FUNCTION = "get_seasons";

    public static String PROMO_APPLY = "promo/apply";


    //path method
    public static String getListPurchases(){
        // Uses the plain payment module on the 3.0 base, unlike the wallet status call.
        return getBasePath() + PAYMENT_MODULE + DIVIDER + GET_LIST_PURCHASES;
    }

    public static String getMovieInfoUrl(){
        return getBasePath() + VIDEO_MODULE + DIVIDER +GET_INFO_FUNCTION;
    }

    public static String getSimilarMovieUrl(){
        return getBasePath() + VIDEO_MODULE + DIVIDER +GET_SIMILAR_FUNCTION;
    }

    public static String setUserRate(){
        return getBasePath() + VIDEO_MODULE + DIVIDER +SET_RATE_FUNCTION;
    }

    public static String getMoviePersonalInfo(){
        return getBasePath() + VIDEO_MODULE + DIVIDER +GET_PERSONAL_INFO_FUNCTION;
    }

    public static String getMovieList(){
        return getBasePath() + CATALOG_MODULE + DIVIDER +GET_LIST_FUNCTION;
    }

    public static String getFavoritesList(){
        return getBasePath() + USER_MODULE + DIVIDER +FAVORITES_LIST_FUNCTION;
    }

    public static String getPaidList(){
        return getBasePath() + CATALOG_MODULE + DIVIDER +GET_PAID_VIDEOS_FUNCTION;
    }

    public static String getUserAuthorizationUrl(){
        return getBasePath() + USER_MODULE + DIVIDER + LOGIN_FUNCTION;
    }

    public static String getUserAuthorizationSocialUrl(int id){
        String mURL = "";
        return getBasePath() + OAUTH + DIVIDER + mURL;
    }

    public static String getUserDeAuthorizationUrl(){
        return getBasePath() + USER_MODULE + DIVIDER + LOGOUT_FUNCTION;
    }

    public static String getUserRegisterUrl(){
        return getBasePath() + USER_MODULE + DIVIDER + REGISTER_FUNCTION;
    }

    /**
     * The only user endpoint built on the 3.1 base, giving ".../api/3.1/user/recover_pass".
     */
    public static String getUserRecoverPassUrl(){
        return getBasePath31() + USER_MODULE + DIVIDER + RECOVER_PASS_FUNCTION;
    }

    public static String getFavoritesAddUrl(){
        return getBasePath() + USER_MODULE + DIVIDER + FAVORITES_ADD_FUNCTION;
    }

    public static String getFavoritesRemUrl(){
        return getBasePath() + USER_MODULE + DIVIDER + FAVORITES_REM_FUNCTION;
    }

    public static String getUserUpdate(){
        return getBasePath() + USER_MODULE + DIVIDER + UPDATE_FUNCTION;
    }

    public static String getUpdatePassword(){
        return getBasePath() + USER_MODULE + DIVIDER + UPDATE_PASSWORD_FUNCTION;
    }

    public static String getUpdateAvatar(){
        return getBasePath() + USER_MODULE + DIVIDER + UPDATE_AVATAR_FUNCTION;
    }

    public static String getSearchSplitVideoList(){
        return getBasePath() + SEARCH_MODULE + DIVIDER + SPLIT_FUNCTION;
    }

    private static String getBasePath(){
        return SECURE_HOST_NAME + API_PATH;
    }

    /**
     * Same host as getBasePath but with "api/3.1/", used by the recover-password and wallet-status
     * URLs.
     */
    private static String getBasePath31(){
        return SECURE_HOST_NAME + API_PATH_31;
    }

    public static String getUserInfo(){
        return getBasePath() + USER_MODULE + DIVIDER + INFO_USER_FUNCTION;
    }

    public static String getUserWalletStatus(){
        // Combines the 3.1 base with the versioned payment module rather than PAYMENT_MODULE.
        return getBasePath31() + PAYMENT_MODULE_20 + DIVIDER + WALLET_STATUS_FUNCTION;
    }

    public static String getCommitReceipt(){
        // Stays on the 3.0 base with PAYMENT_MODULE, like getPaymentStart and getListPurchases.
        return getBasePath() + PAYMENT_MODULE + DIVIDER + COMMIT_RECEIPT_FUNCTION;
    }

    public static String getPaymentStart(){
        return getBasePath() + PAYMENT_MODULE + DIVIDER + PAYMENT_START_FUNCTION;
    }

    public static String getDevicesId(){
        return getBasePath() + USER_MODULE + DIVIDER + DEVICES_ID;
    }

    public static String getComments(){
        // Reading comments and adding them (addComment) differ only in the function name under
        // TOPIC_MODULE.
        return getBasePath() + TOPIC_MODULE + DIVIDER + COMMENTS_FUNCTION;
    }

    public static String getChilds(){
        return getBasePath() + VIDEO_MODULE + DIVIDER + GET_CHILDS_FUNCTION;
    }

    public static String getSeasons(){
        return getBasePath() + VIDEO_MODULE + DIVIDER + GET_SEASONS_FUNCTION;
    }

    public static String addComment(){
        return getBasePath() + TOPIC_MODULE + DIVIDER + ADD_COMMENT_FUNCTION;
    }

    public static String getHistory(){
        return getBasePath() + USER_MODULE + DIVIDER + HISTORY_FUNCTION;
    }

    public static String applyPromocode(){
        return BASE_NAME +  "events/list/promocode/submit";
    }

}
