/*
 * Subclass of RegisterService that fills in its injected fields and moves calls onto the right
 * threads. getInstance_ builds a new instance on every call, and init_ creates the preferences and
 * sets activity only when the context is an Activity. updateTime is posted to the main looper and
 * countdown runs on BackgroundExecutor, and each then calls the RegisterService body.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pridadex.utils.MyPref_;

import org.androidannotations.api.BackgroundExecutor;

public final class RegisterService_
    extends RegisterService
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private RegisterService_(Context context) {
        context_ = context;
        init_();
    }

    public static RegisterService_ getInstance_(Context context) {
        return new RegisterService_(context);
    }

    private void init_() {
        super.pref = new MyPref_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("RegisterService_", (("Due to Context class "+ context_.getClass().getSimpleName())+ ", the @RootContext Activity won't be populated"));
        }
    }

    /**
     * Reruns init_, so rebinding also replaces pref with a new MyPref_ for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateTime(final int time) {
        handler_.post(new Runnable() {


            public void run() {
                RegisterService_.super.updateTime(time);
            }

        }
        );
    }

    public void countdown() {
    	BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RegisterService_.super.countdown();
                } catch (Throwable e) {
                    // Any Throwable from the countdown is passed to the default uncaught exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
