/*
 * One callback asking the implementer to update a button's text for a position.
 */
package com.pridadex.interfaces;

public interface ISelectType {
	void updateBtnText(int position);
}
