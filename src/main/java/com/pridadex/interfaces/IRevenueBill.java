/*
 * Callbacks for checking a month, animating to an index and setting year and month bounds.
 */
package com.pridadex.interfaces;

public interface IRevenueBill {
	void setChecked(int month);

	void anim(int toIndex);

	void setTime(int year, int month, int maxYear);

	void setHs();
}
