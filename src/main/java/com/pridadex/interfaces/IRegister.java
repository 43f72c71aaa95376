/*
 * Callbacks for a registration or login form: referee, labels and hints, dialog, and the code
 * button's state.
 */
package com.pridadex.interfaces;

public interface IRegister {
	
	void setReferee(String referee);

	void showReferee();

	void setData(String title, String phoneHint, String passwordHint, String buttonText);

	void openDialog(String phone, String message, boolean isRegister);

	void setCodeText(String text);

	void setCodeClickable(boolean isEnabled);
}
