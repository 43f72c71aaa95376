/*
 * One callback, headChange, that receives an integer position from callers.
 */
package com.pridadex.interfaces;

public interface IHeadChange {
	void headChange(int position);
}
