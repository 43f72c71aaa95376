/*
 * Interface with no methods, so implementers take on no obligations.
 */
package com.pridadex.interfaces;

public interface IMyOrder {

}
