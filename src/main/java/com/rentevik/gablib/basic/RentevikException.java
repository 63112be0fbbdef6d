package com.rentevik.gablib.basic;

import java.io.Serializable;

import org.jdom.output.XMLOutputter;

/**
 * This class represents a JAE Platform Exception.
 * <p>Title: RentevikException</p>
 * <p>Description: Rentevik Software Exception Class</p>
 * @see IRentevikSerializable
 * @see RentevikDocument
 */
public class RentevikException extends Exception implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Variable for storing last cause
	 *
	 * @uml.property  name="_cause"
	 */
	protected String _cause;

	/**
	 * Generates a new RentevikException object with cause
	 * @param cause RentevikException cause
	 */
	public RentevikException(String cause){
		_cause=cause;
	}

	/**
	 * Generates a new RentevikException object with cause
	 * @param cause RentevikException Exception cause
	 */
	public RentevikException(Exception cause){
		// Wrapping a RentevikException copies its text cause, so nesting does not stack class
		// names. Any other exception contributes its toString(), which is the class name plus the
		// message.
		if (cause instanceof RentevikException) _cause=((RentevikException)cause).getRentevikCause();
		else _cause=cause.toString();
	}

	/**
	 * Converts actual object to a String in XML format
	 * @return Returns actual object serialized as String in XML format
	 */
	public String toXml(){
		StringBuffer result=new StringBuffer("");
		result.append("<com.rentevik.gablib.basic.RentevikException>");
			// String.valueOf writes a null cause as the text "null". Escaping stops &, < and > in
			// the cause from breaking the enclosing element.
			result.append("<cause>"+new XMLOutputter().escapeElementEntities(String.valueOf(_cause))+"</cause>");
		result.append("</com.rentevik.gablib.basic.RentevikException>");
		return result.toString();
	}

	/**
	 * Converts actual object to a String
	 * @return Returns actual object serialized as String
	 */
	public String toString(){
		// Returns the raw cause, which is null if the object was built from a null string.
		return _cause;
	}

	/**
	 * Returns actual exception cause
	 * @return Returns last actual exception cause
	 * @uml.property  name="_cause"
	 */
	public String getRentevikCause(){
		return _cause;
	}

	/**
	 * This method sets actual exception cause
	 * @param cause New cause for actual exception
	 * @uml.property  name="_cause"
	 */
	public void setRentevikCause(String cause){
		_cause=cause;
	}

}
