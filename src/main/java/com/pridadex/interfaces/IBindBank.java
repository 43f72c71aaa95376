/*
 * Hands a view over and sets a code control's text and clickability.
 */
package com.pridadex.interfaces;

import android.view.View;

public interface IBindBank {

	void setBankAdapter(View view);

	void setCodeText(String text);

	void setCodeClickable(boolean isEnabled);

}
