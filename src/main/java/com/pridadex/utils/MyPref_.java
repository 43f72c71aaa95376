/*
 * Typed read and write access to MyPref's keys in the default SharedPreferences. Each getter
 * returns a field bound to one key and its default, so reading an unset key gives that default,
 * such as V1 for shopLevel or [] for orderHis. edit() returns MyPrefEditor_, whose methods return
 * fields for the same keys but without defaults. Each setter returns the editor, so writes can be
 * chained before the editor's apply. Key strings must match between getter and editor, or writes
 * land under a key that reads never see.
 */
package com.pridadex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPref_ extends SharedPreferencesHelper {

  /**
   * Opens PreferenceManager's default file, so these values are shared with any other code that
   * reads that file.
   */
  public MyPref_(Context context) {
    super(PreferenceManager.getDefaultSharedPreferences(context));
  }

  /**
   * Each call wraps a new editor over the same preferences, and its changes stay pending until
   * apply is called on it.
   */
  public MyPrefEditor_ edit() {
    return new MyPrefEditor_(getSharedPreferences());
  }

  /**
   * A missing key reads as the empty string.
   */
  public StringPrefField avatar() {
    return stringField("avatar", "");
  }

  public StringPrefField token() {
    return stringField("token", "");
  }

  public StringPrefField huanId() {
    return stringField("huanId", "");
  }

  public StringPrefField shopName() {
    return stringField("shopName", "");
  }

  public StringPrefField phoneNum() {
    return stringField("phoneNum", "");
  }

  public StringPrefField shopId() {
    return stringField("shopId", "");
  }

  public StringPrefField parentShopName() {
    return stringField("parentShopName", "");
  }

  public StringPrefField inviteCode() {
    return stringField("inviteCode", "");
  }

  public StringPrefField idCard() {
    return stringField("idCard", "");
  }

  public StringPrefField shopNum() {
    return stringField("shopNum", "");
  }

  /**
   * Reads give V1 until a level has been written.
   */
  public StringPrefField shopLevel() {
    return stringField("shopLevel", "V1");
  }

  /**
   * Unread counters read 0 until a count has been written.
   */
  public IntPrefField MSG_SHARE_NOT_READ() {
    return intField("MSG_SHARE_NOT_READ", 0);
  }

  public IntPrefField MSG_SYSTEM_NOT_READ() {
    return intField("MSG_SYSTEM_NOT_READ", 0);
  }

  public IntPrefField MSG_REMIND_NOT_READ() {
    return intField("MSG_REMIND_NOT_READ", 0);
  }

  public BooleanPrefField hasNewAct() {
    return booleanField("hasNewAct", false);
  }

  public BooleanPrefField hasNewBuy() {
    return booleanField("hasNewBuy", false);
  }

  /**
   * Reads false until true has been written.
   */
  public BooleanPrefField isFirst() {
    return booleanField("isFirst", false);
  }

  public StringPrefField copywriteList() {
    return stringField("copywriteList", "");
  }

  public StringPrefField config() {
    return stringField("config", "");
  }

  public BooleanPrefField mainpGuide() {
    return booleanField("mainpGuide", false);
  }

  /**
   * Reads 0 until a version code has been written.
   */
  public IntPrefField versionCode() {
    return intField("versionCode", 0);
  }

  public BooleanPrefField isVIP() {
    return booleanField("isVIP", false);
  }

  /**
   * Defaults to the text [] rather than an empty string, so parsing the default as a JSON array
   * gives an empty list.
   */
  public StringPrefField orderHis() {
    return stringField("orderHis", "[]");
  }

  public StringPrefField shopHis() {
    return stringField("shopHis", "[]");
  }

  /**
   * The type parameter makes each field setter return MyPrefEditor_, so the next write can be
   * chained.
   */
  public static final class MyPrefEditor_ extends EditorHelper<MyPrefEditor_> {

    /**
     * Package-private, so code outside this package gets editors only through edit().
     */
    MyPrefEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    /**
     * Editor fields carry only the key, and the default stays on the getter side.
     */
    public StringPrefEditorField<MyPrefEditor_> avatar() {
      return stringField("avatar");
    }

    public StringPrefEditorField<MyPrefEditor_> token() {
      return stringField("token");
    }

    public StringPrefEditorField<MyPrefEditor_> huanId() {
      return stringField("huanId");
    }

    public StringPrefEditorField<MyPrefEditor_> shopName() {
      return stringField("shopName");
    }

    public StringPrefEditorField<MyPrefEditor_> phoneNum() {
      return stringField("phoneNum");
    }

    public StringPrefEditorField<MyPrefEditor_> shopId() {
      return stringField("shopId");
    }

    public StringPrefEditorField<MyPrefEditor_> parentShopName() {
      return stringField("parentShopName");
    }

    public StringPrefEditorField<MyPrefEditor_> inviteCode() {
      return stringField("inviteCode");
    }

    public StringPrefEditorField<MyPrefEditor_> idCard() {
      return stringField("idCard");
    }

    public StringPrefEditorField<MyPrefEditor_> shopNum() {
      return stringField("shopNum");
    }

    public StringPrefEditorField<MyPrefEditor_> shopLevel() {
      return stringField("shopLevel");
    }

    /**
     * Written as an int to match the getter's intField. SharedPreferences fails when a key stored
     * as one type is read as another.
     */
    public IntPrefEditorField<MyPrefEditor_> MSG_SHARE_NOT_READ() {
      return intField("MSG_SHARE_NOT_READ");
    }

    public IntPrefEditorField<MyPrefEditor_> MSG_SYSTEM_NOT_READ() {
      return intField("MSG_SYSTEM_NOT_READ");
    }

    public IntPrefEditorField<MyPrefEditor_> MSG_REMIND_NOT_READ() {
      return intField("MSG_REMIND_NOT_READ");
    }

    public BooleanPrefEditorField<MyPrefEditor_> hasNewAct() {
      return booleanField("hasNewAct");
    }

    public BooleanPrefEditorField<MyPrefEditor_> hasNewBuy() {
      return booleanField("hasNewBuy");
    }

    public BooleanPrefEditorField<MyPrefEditor_> isFirst() {
      return booleanField("isFirst");
    }

    public StringPrefEditorField<MyPrefEditor_> copywriteList() {
      return stringField("copywriteList");
    }

    public StringPrefEditorField<MyPrefEditor_> config() {
      return stringField("config");
    }

    public BooleanPrefEditorField<MyPrefEditor_> mainpGuide() {
      return booleanField("mainpGuide");
    }

    public IntPrefEditorField<MyPrefEditor_> versionCode() {
      return intField("versionCode");
    }

    public BooleanPrefEditorField<MyPrefEditor_> isVIP() {
      return booleanField("isVIP");
    }

    /**
     * The whole history is stored as one string, which replaces the previous value when applied.
     */
    public StringPrefEditorField<MyPrefEditor_> orderHis() {
      return stringField("orderHis");
    }

    public StringPrefEditorField<MyPrefEditor_> shopHis() {
      return stringField("shopHis");
    }
  }
}
