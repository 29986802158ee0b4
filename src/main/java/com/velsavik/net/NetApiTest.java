/*
 * Sample request that posts to the APP_INIT endpoint with the shared parameter set and keeps the
 * builder's defaults of two retries and a progress dialog. Its listener ignores results and
 * returns false from onFailure, so once the retries run out the default error dialog appears.
 */
package com.velsavik.net;

import android.app.Activity;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class NetApiTest {

    public static void requestRegister(Activity act) {
        RequestParams params = NetRequestParams.getInstance().getParams();
        NetHttpClient.Builder builder = new NetHttpClient.Builder(act);
        NetHttpClient client = builder.setAPI(NetApi.APP_INIT)
            .setParams(params)
            .setListener(new INetHttpListener() {
                @Override
                public void onSuccess(JSONObject json) {

                }

                @Override
                public boolean onFailure(boolean isNetworkError, String errMsg) {
                    return false;
                }

                @Override
                public void onCancel() {

                }
            })
            .request();
    }

}
