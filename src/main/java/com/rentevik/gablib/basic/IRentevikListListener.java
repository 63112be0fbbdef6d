/*
 * Declares one callback method that receives an arbitrary Object argument.
 */
package com.rentevik.gablib.basic;

public interface IRentevikListListener
{

	public void newObjectAdded(Object obj);
}
