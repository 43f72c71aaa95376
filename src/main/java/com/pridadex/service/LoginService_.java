package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;

import com.pridadex.utils.MyPref_;

import java.util.HashMap;

/**
 * Subclass of LoginService that fills the injected fields from a Context and moves the two result
 * callbacks onto the main thread.
 */
public  final class LoginService_ extends LoginService {
    private Context context_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private LoginService_(Context context) {
        context_ = context;
        init_();
    }

    public static LoginService_ getInstance_(Context context) {
        return new LoginService_(context);
    }

    /**
     * Runs on construction and on every rebind; activity is only replaced when the context is an
     * Activity, otherwise it keeps its previous value.
     */
    private void init_() {
        pref = new MyPref_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("LoginService_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
        }
    }

    /**
     * The Activity or Service may be destroyed and recreated before the Task is over.
     * In that case, make sure to call rebind() on the instance that you injected
     * (you will find it in the variable <VAR_NAME>Var of your Activity or Service).
     * You can call rebind() in onNewIntent for an Activity
     * and onStartCommand() (or onHandleIntent) for a Service
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void loginError(final String generalError) {
        // The parent method runs later on the main thread, so callers on background threads return
        // before it executes.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LoginService_.super.loginError(generalError);
            }
        });
    }

    public void loginComplete(final Platform platform, final HashMap<String, Object> res) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LoginService_.super.loginComplete(platform, res);
            }
        });
    }

}
