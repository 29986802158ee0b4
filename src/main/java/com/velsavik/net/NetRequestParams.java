/*
 * Holds the device header fields that go with network requests and turns them into a loopj
 * RequestParams. One shared instance lives in a static field. fillHeadFromPreferences copies the
 * model, OS version and resolution from the Preferences singleton, and getParams then packs all
 * five fields under their request keys.
 */
package com.velsavik.net;

import com.loopj.android.http.RequestParams;
import com.velsavik.preferences.Preferences;

public class NetRequestParams {

    public static final int DEFAULT_RETRY_COUNT = 3;
    /** protocol */
    private String protocolVersion = "1.2";

    private String model = "";

    private String serviceType = "01";

    private String osVersion = "";

    private String screenResolution = "";
    

    /**
     * Callers that kept an earlier instance still see its old values after reInit swaps this
     * field.
     */
    protected static NetRequestParams instance = new NetRequestParams();

    public static NetRequestParams getInstance() {
        return instance;
    }
    
    /**
     * The new instance starts from the defaults (protocol "1.2", service type "01", empty
     * strings), so fillHeadFromPreferences has to run again before getParams.
     */
    public static void reInit() {
        instance = new NetRequestParams();
    }

    /**
     * Each call builds a new RequestParams, and the service type is sent under the key
     * pConnDevice.
     */
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("pProtocolVersion", this.protocolVersion);
        params.put("pModel", this.model);
        params.put("pOsVersion", this.osVersion);
        params.put("pConnDevice", this.serviceType);
        params.put("pResolution", this.screenResolution);
        return params;
    }

    /**
     * If Preferences.init has not run with a context, all three copied fields are null.
     */
    public void fillHeadFromPreferences() {
        Preferences p = Preferences.getInstance();
        this.model = p.model;
        this.osVersion = p.osVersion;
        this.screenResolution = p.resolution;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }


    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }


    public String getModel() {
        return model;
    }


    public void setModel(String model) {
        this.model = model;
    }


    public String getServiceType() {
        return serviceType;
    }


    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }


    public String getOsVersion() {
        return osVersion;
    }


    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }


    public String getScreenResolution() {
        return screenResolution;
    }


    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    

}
