/*
 * Subclass of BindBankService that fills its annotated fields from a Context and puts its two
 * threaded methods on the right threads. getInstance_ makes a new object on every call, so no
 * state is shared between callers. updateTime is posted to a main-looper Handler, and countdown
 * goes to BackgroundExecutor, whose errors reach the thread's default uncaught-exception handler.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pridadex.R;
import com.pridadex.utils.MyApplication_;
import com.pridadex.utils.MyPref_;

import org.androidannotations.api.BackgroundExecutor;

public final class BindBankService_
  extends BindBankService
{
  private Context context_;
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  private BindBankService_(Context context)
  {
    this.context_ = context;
    init_();
  }
  
  public static BindBankService_ getInstance_(Context context)
  {
    return new BindBankService_(context);
  }
  
  private void init_()
  {
    this.pref = new MyPref_(this.context_);
    this.intent_updateShopInfo = this.context_.getResources().getString(R.string.intent_updateShopInfo);
    this.app = MyApplication_.getInstance();
    // The activity field is set only when the context is an Activity. Otherwise it stays as it was
    // and a warning is logged, and any method that uses activity then depends on that field.
    if ((this.context_ instanceof Activity)) {
      this.activity = ((Activity)this.context_);
    } else {
      Log.w("BindBankService_", "Due to Context class " + this.context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
    }
  }
  
  /**
   * Gives the object a new context and fills every field again from it.
   */
  public void rebind(Context context)
  {
    this.context_ = context;
    init_();
  }
  
  public void updateTime(final int time)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        // The parent body runs later on the main thread, so UI changes from the countdown loop are
        // safe to make.
        BindBankService_.super.updateTime(time);
      }
    });
  }
  
  public void countdown()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute()
      {
        try
        {
          BindBankService_.super.countdown();
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
}
