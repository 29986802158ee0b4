/*
 * Posts form parameters to an endpoint URL through AsyncHttpClient and reports the outcome to an
 * INetHttpListener. The Builder sets the API, parameters and listener; request then resets the
 * retry budget and calls internalRequest, which may wait for the progress dialog to be created on
 * the UI thread. The response handler dismisses the progress dialog, resends failed calls either
 * at once or after a confirmation dialog, and parses successful bodies as JSON before calling the
 * listener. Cancelling the progress dialog aborts requests for the activity and calls onCancel.
 */
package com.velsavik.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velsavik.decor.gp.wechat.R;
import com.velsavik.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetHttpClient {

    private static final String TAG = "NetHttpClient";

    /**
     * Wrapper used when forcing JSON: the raw body is quoted into the data field, so abc becomes
     * {"resultCode" : 0, "data" : "abc"}.
     */
    private static final String JSON_DATA = "{\"resultCode\" : 0, \"data\" : %s}";

	private AsyncHttpClient client;
	private RequestParams params;
	private INetHttpListener listener;

    // + Progress
	private Activity act;
    private NetProgress progress;
    private boolean bShowProgress = false;
    /**
     * Set when a request arrives before the progress dialog exists, so that the UI-thread runnable
     * in showProgress sends it once the dialog is built.
     */
    private boolean requestAfterProgress = false;
    // - Progress

    // + Retry
    private int retry = 0;
    /**
     * Attempts left for the current request. Each request call resets this from retry, so a retry
     * of 2 allows up to three posts.
     */
    private int retryCountInProcess;
    // - Rety

	private String url;
    private NetApi command;

    public boolean USE_FORCE_JSON = false;
    /**
     * Public flags that the Builder writes directly; while DO_NOT_CHECK_RESULT_CODE is true, any
     * body that parses as JSON goes to onSuccess.
     */
    public boolean DO_NOT_CHECK_RESULT_CODE = true;
	
	public NetHttpClient(Activity act) {
        this.act = act;
        client = new AsyncHttpClient();
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

    public void setApi(NetApi command) {
        this.command = command;

        String strCommand = command.getUri();
        // For example, APP_INIT yields the server address, then emoticon/, then app_init.asp.
        url = NetApi.getServerAddress() + NetApi.getOPPrefix() + strCommand;
    }

    public void showProgress(boolean show) {
        // Building the dialog needs the UI thread, so only the first switch to shown posts a
        // runnable. bShowProgress is set before posting so that a second call does not post again.
        if(false == bShowProgress && true == show) {
            bShowProgress = show;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // showProgress(false) may run before this runnable, so the flag is checked
                    // again and no dialog is built.
                    if(false == bShowProgress) {
                        
                        LogUtil.d(TAG, "Default Progress is about to create but user canceld process, so thread will canceled");
                        
                        return;
                    }

                    progress = new NetProgress(act);
                    progress.setOnCancelListener(onCancel);
                    // do progress excution
                    if(true == requestAfterProgress) {
                        requestAfterProgress = false;
                        internalRequest();
                    }
                }
            });
        } else if(false == show) {
            // Hiding only drops the reference; a dialog already on screen is not dismissed here.
            progress = null;
        }

        bShowProgress = show;
    }

    public void setRetryCount(int retry) {
        this.retry = retry;
    }
	
	public void request() {
        retryCountInProcess = retry;

        if(listener == null) {
            LogUtil.e(TAG, "request failure : no listener has set");
            return;
        }

        internalRequest();
	}

    private void internalRequest() {
        if(bShowProgress) {
            // Progress is expected, but the runnable posted by showProgress has not built the
            // dialog yet; the flag holds the post until it has.
            if(progress == null) {
                LogUtil.d(TAG, "wait for progress creation");
                requestAfterProgress = true;
                return;
            }

            // show Progress
            progress.show();
        }

        if(true == LogUtil.SHOW_DEBUG_SUSPECT) {
            String strCommand = "request";
            if(command != null) {
                strCommand = command.getUri();
            }

            LogUtil.net(strCommand, url + "?" + params.toString());
        }

        // The post is tied to act so that onCancel can cancel it through cancelRequests(act,
        // true).
        client.post(act, url, params, retryListener);
    }

	private AsyncHttpResponseHandler retryListener = new AsyncHttpResponseHandler() {
		
		@Override
		public void onFailure(Throwable throwable, String errMsg) {
			super.onFailure(throwable, errMsg);

            if(LogUtil.SHOW_DEBUG_SUSPECT) {
                String strCommand = "onFailure";

                if(NetHttpClient.this.command != null) {
                    strCommand = NetHttpClient.this.command.getUri();
                }

                LogUtil.net(strCommand, errMsg);
            }

            // The dialog is dismissed on every failure; internalRequest shows it again if the call
            // is resent.
            if(true == bShowProgress) {
                progress.dismiss();
            }

            // Without progress the resend happens at once; with progress the user confirms it in a
            // dialog whose OK button calls internalRequest. For example, a retry of 2 gives two
            // resends, and the third failure goes to the listener.
            if(retryCountInProcess > 0) {
                retryCountInProcess--;
                if(!bShowProgress) {
                    internalRequest();
                } else {
                    showRetryDialog();
                }

            } else {
                // isNetworkError is true here. A listener that returns true has handled the
                // failure; returning false shows the no-more-retry dialog when progress is on.
                if(!listener.onFailure(true, errMsg)) {
                    if(true == bShowProgress) {
                        showDefaultCriticalErrorDialog();
                    }
                }
            }
		}

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);

            if(LogUtil.SHOW_DEBUG_SUSPECT) {
                String strCommand = "onSuccess";

                if(NetHttpClient.this.command != null) {
                    strCommand = NetHttpClient.this.command.getUri();
                }

                LogUtil.net(strCommand, result);
            }

            try {
                if(true == bShowProgress) {
                    progress.dismiss();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            if(listener != null) {
                try {
                    // Forcing JSON lets a non-JSON body reach onSuccess inside the data field
                    // instead of failing to parse.
                    if(true == USE_FORCE_JSON) {
                        result = String.format(JSON_DATA, JSONObject.quote(result));
                    }

                    JSONObject json = new JSONObject(result);
                    if(DO_NOT_CHECK_RESULT_CODE) {
                        listener.onSuccess(json);
                    } else {
                        if(true == NetApi.isResultSuccess(json)) {
                            listener.onSuccess(json);
                        } else {
                            // TODO
                            // Client msg, server msg
                            listener.onSuccess(json);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is reported as a non-network failure that
                    // carries the raw body.
                    e.printStackTrace();
                    listener.onFailure(false, result);
                }
            }
        }
	};
	
	public RequestParams getParams() {
		return params;
	}
	
	public void setParams(RequestParams params) {
		this.params = params;
	}

	public INetHttpListener getListener() {
		return listener;
	}

	public void setListener(INetHttpListener listener) {
		this.listener = listener;
	}

    /**
     * Only the OK button resends; the decrement in onFailure has already counted this attempt.
     */
    private void showRetryDialog() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(act)
                    .setTitle(R.string.NetRetryTitle)
                    .setMessage(R.string.NetRetryMessage)
                    .setPositiveButton(R.string.BtnOK,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            internalRequest();
                        }
                    }).show();
            }
        });
    }

    private void showDefaultCriticalErrorDialog() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(act)
                    .setTitle(R.string.NetRetryTitle)
                    .setMessage(R.string.NetRetryMessageNoMoreRetry)
                    .setPositiveButton(R.string.BtnOK,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing to do
                        }
                    }).show();
            }
        });
    }

    /**
     * Attached to each progress dialog built in showProgress; the true argument to cancelRequests
     * also interrupts calls that are already running.
     */
    private DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            client.cancelRequests(act, true);
            listener.onCancel();
        }
    };

    public static class Builder implements INetBuilder {

        private Activity activity;
        private NetHttpClient client;

        /**
         * Defaults are two retries and a progress dialog. showProgress(true) here posts the dialog
         * creation, so a request issued before that runs waits for it.
         */
        public Builder(Activity act) {
            activity = act;
            client = new NetHttpClient(activity);

            // default retry counts : 2
            client.setRetryCount(2);

            // default show progress.
            client.showProgress(true);
        }

        @Override
        public INetBuilder setAPI(NetApi api) {
            client.setApi(api);
            return this;
        }

        @Override
        public INetBuilder setParams(RequestParams params) {
            client.setParams(params);
            return this;
        }

        @Override
        public INetBuilder setListener(INetHttpListener listener) {
            client.setListener(listener);
            return this;
        }

        @Override
        public INetBuilder showProgress(boolean show) {
            client.showProgress(show);
            return this;
        }

        @Override
        public INetBuilder setRetryCount(int count) {
            client.setRetryCount(count);
            return this;
        }

        @Override
        public NetHttpClient request() {
            client.request();
            return client;
        }

        @Override
        public INetBuilder setForceJSON(boolean force) {
            client.USE_FORCE_JSON = force;
            return this;
        }

        @Override
        public INetBuilder setDoNotCheckResultCode(boolean check) {
            client.DO_NOT_CHECK_RESULT_CODE = check;
            return this;
        }
    }
}
