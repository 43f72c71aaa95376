/*
 * Lets callers pass a bind status string to the implementer.
 */
package com.pridadex.interfaces;

public interface IMainMine {
	void setBindStatus(String status);
}
