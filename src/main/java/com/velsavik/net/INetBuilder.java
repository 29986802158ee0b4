/*
 * Fluent setup for a NetHttpClient request: each setter returns the builder for chaining, and
 * request starts the call and returns the client.
 */
package com.velsavik.net;

import com.loopj.android.http.RequestParams;

public interface INetBuilder {
    INetBuilder setAPI(NetApi api);
    INetBuilder setParams(RequestParams params);
    INetBuilder setListener(INetHttpListener listener);
    INetBuilder showProgress(boolean show);
    INetBuilder setRetryCount(int count);
    INetBuilder setForceJSON(boolean force);
    INetBuilder setDoNotCheckResultCode(boolean check);
    NetHttpClient request();
}
