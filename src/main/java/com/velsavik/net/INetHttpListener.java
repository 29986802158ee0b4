/*
 * Receives the outcome of a request; returning true from onFailure suppresses the default error
 * dialog.
 */
package com.velsavik.net;

import org.json.JSONObject;

public interface INetHttpListener {
	void onCancel();
    void onSuccess(JSONObject json);
    boolean onFailure(boolean isNetworkError, String errMsg);
}
