/*
 * Lets callers set an image on the implementer by resource id.
 */
package com.pridadex.interfaces;

public interface ILogin {

	void setImage(int resId);
}
