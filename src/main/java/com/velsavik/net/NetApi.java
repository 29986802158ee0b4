/*
 * Lists the server endpoints as constants that carry relative script paths, along with the JSON
 * field names, sentinel values and paging defaults that request and parsing code share. A request
 * URL is getServerAddress plus getOPPrefix plus getUri, so APP_INIT resolves to the server address
 * followed by emoticon/app_init.asp. The isValid helpers compare a parsed value with its sentinel,
 * and isResultSuccess checks the result code field.
 */
package com.velsavik.net;

import org.json.JSONArray;
import org.json.JSONObject;

public enum NetApi {

    APP_INIT("app_init.asp"),
    BANNER_LIST("banner_list.asp"),
    CONTENTS_LIST("contents_list.asp");

    /**
     * for JSON parsing
     */
    public static final String KEY_APP_VERSION = "pAppVersion";
    public static final String KEY_CURRENT_VERSION = "pCurrVersion";
    public static final String KEY_STOP = "pStop";
    public static final String KEY_APP_URL = "pAppURL";
    public static final String KEY_BANNER_URL = "pBannerURL";
    public static final String KEY_CONTENT_URL = "pContentsURL";
    public static final String KEY_ADULT = "pAdult";

    public static final String KEY_BANNER = "pBanner";

    public static final String KEY_CONN_DEVICE = "pConnDevice";
    public static final String KEY_MODEL = "pModel";
    public static final String KEY_RESOULUTION = "pResolution";
    public static final String KEY_OS_VERSION = "pOsVersion";
    public static final String KEY_PROTOCOL_VERSION = "pProtocolVersion";

    public static final String KEY_RESULT = "pResult";
    public static final String KEY_MSG = "pMsg";

    public static final String KEY_STATUS = "pStatus";

    public static final String KEY_TOTAL_PAGE = "pTotalPage";
    public static final String KEY_PAGE = "pPage";
    public static final String KEY_COUNT = "pCount";
    public static final String KEY_LIST = "pList";
    public static final String KEY_THUMBNAIL_URL = "pThumbURL";

    public static final String KEY_MASTER_NO = "pMasterNo";

    /**
     * Sentinels that the isValid helpers test against; a real value of -1 is reported invalid,
     * just like a missing one.
     */
    public static final int JSON_INVALID_INT = -1;
    public static final long JSON_INVALID_LONG = -1l;
    public static final String JSON_INVALID_STRING = null;
    public static final JSONObject JSON_INVALID_JSON_OBJECT = null;
    public static final JSONArray JSON_INVALID_JSON_ARRAY = null;

    /**
     * API results
     */
    public static final String RESULT_CODE_SUCCESS = "00";

    /**
     * advanced parameters
     */
    public static final int DEFAULT_PAGE_SIZE = 30;
    public static final int DEFAULT_PAGE_SIZE_PUSH_LIST = 5;
    public static final int DEFAULT_PAGE_NO = 1;

    /**
     * Status
     */
    public static final int MASTER_NO_UPDATE_SOON = -1;

    /**
     * API Server address
     */
    public static String SERVER_ADDRESS_DEV = "http://203.0.113.48/";
    public static String SERVER_ADDRESS_DEV_ALT = "http://203.0.113.48/";
    public static String SERVER_ADDRESS_TEST = "http://203.0.113.48/";
    /**
     * The getters read SERVER_ADDRESS and OP_PREFIX, not the DEV or TEST variants. These fields
     * are not final, so assigning them changes every URL built after that point.
     */
    public static String SERVER_ADDRESS = "http://203.0.113.48/";

    public static String OP_PREFIX_DEV = "emoticon/";
    public static String OP_PREFIX_TEST = "emoticon/";
    public static String OP_PREFIX = "emoticon/";

    private final String uri;
    NetApi(String uri) {
        this.uri = uri;
    }

    /**
     * Returns the declared constant name, such as "APP_INIT", not its script path.
     */
    public String getName() {
        return name();
    }

    public String getUri() {
        return uri;
    }

    public static String getServerAddress() {
        return SERVER_ADDRESS;
    }

    public static String getOPPrefix() {
        return OP_PREFIX;
    }

    /**
     * Compares the reference with the null sentinel, so any non-null string counts as valid, even
     * an empty one.
     */
    public static boolean isValidJSONString(String dest) {
        return JSON_INVALID_STRING != dest ? true : false;
    }

    public static boolean isValidJSONInt(int dest) {
        return JSON_INVALID_INT != dest ? true : false;
    }

    public static boolean isValidJSON(JSONObject dest) {
        return JSON_INVALID_JSON_OBJECT != dest ? true : false;
    }

    public static boolean isValidJSON(JSONArray dest) {
        return JSON_INVALID_JSON_ARRAY != dest ? true : false;
    }

    /**
     * optString gives an empty string for a missing field, so a response without a result code is
     * not a success; only exactly "00" passes.
     */
    public static boolean isResultSuccess(JSONObject json) {
        return RESULT_CODE_SUCCESS.equals(json.optString(KEY_RESULT)) ? true : false;
    }
}
