// Stand-in for the Easemob IM SDK interface com.easemob.EMCallBack (outside code that can't be had):
// the result of an SDK call with no value.
package com.easemob;

/**
 * Unlike the Easemob SDK's EMCallBack, this declares no onProgress(int, String).
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);
}
