package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pridadex.utils.MyApplication_;
import com.pridadex.utils.MyPref_;

/**
 * Subclass of MyShopService that fills pref, app and activity from a Context and posts loadHead
 * onto the main thread.
 */
public  final class MyShopService_ extends MyShopService {
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private MyShopService_(Context context) {
        context_ = context;
        init_();
    }

    public static MyShopService_ getInstance_(Context context) {
        return new MyShopService_(context);
    }

    /**
     * activity is only replaced when the context is an Activity; otherwise a warning is logged and
     * the old value kept.
     */
    private void init_() {
        pref = new MyPref_(context_);
        app = MyApplication_.getInstance();
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("MyShopService_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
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

    /**
     * Overrides the UI-thread method by posting it to the main looper, so it also works when
     * called from a background thread.
     */
    public void loadHead() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MyShopService_.super.loadHead();
            }
        });
    }

}
