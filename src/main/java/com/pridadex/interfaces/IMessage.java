/*
 * Lets callers set the page title and supply a raw ArrayAdapter.
 */
package com.pridadex.interfaces;

import android.widget.ArrayAdapter;

public interface IMessage {

	void setPageTitle(String title);

	void setAdapter(ArrayAdapter adapter);

}
