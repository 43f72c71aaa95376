/*
 * Asks whether an animation is showing and toggles a button's visibility.
 */
package com.pridadex.interfaces;

public interface IMyOrderFragment {

	boolean animationShowing();

	void updateButton(boolean visible);

}
