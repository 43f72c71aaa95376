/*
 * One callback that receives the new cart count as an int.
 */
package com.pridadex.interfaces;

public interface IVcatShop {

	void updateCartNum(int number);
}
