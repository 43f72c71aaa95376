package com.pridadex.interfaces;

/**
 * View side of the revenue bill screen.
 */
public interface IRevenueBill {
	void setChecked(int position);

	void anim(int status);

	void setTime(int type, int position, int changeNum);

	void setHs();
}
