// Stand-in for the Easemob IM SDK interface com.easemob.EMValueCallBack (outside code that can't be had):
// the result of an SDK call that returns a value.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
