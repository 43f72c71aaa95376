package com.pridadex.interfaces;

/**
 * View side of registration, including the referee field and verification code button.
 */
public interface IRegister {
	
	void setReferee(String referee);

	void visiableReferee();

	void setData(String mobile, String captcha, String password, String referee);

	void openDialog(String title, String message, boolean isExit);

	void setCodeText(String text);

	void setCodeClickable(boolean isEnabled);
}
