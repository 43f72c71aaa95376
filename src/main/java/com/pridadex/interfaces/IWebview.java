/*
 * One no-argument callback, updateProductStatus, that passes no data to the implementer.
 */
package com.pridadex.interfaces;

public interface IWebview {
	void updateProductStatus();
}
