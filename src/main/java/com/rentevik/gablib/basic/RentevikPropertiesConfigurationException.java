/*
 * Exception for configuration property problems that carries either a wrapped exception or a cause
 * text, and can render itself as a small XML element.
 */
package com.rentevik.gablib.basic;

import org.jdom.output.XMLOutputter;

/**
 * Exception throw when can't find a property into the file
 * 
 *
 */
public class RentevikPropertiesConfigurationException extends RentevikException {
	private static final long serialVersionUID = 1L;

	public RentevikPropertiesConfigurationException(Exception e) {
		super(e);
	}

	public RentevikPropertiesConfigurationException(String cause) {
		super(cause);
	}

	public String toXml() {
	    StringBuffer objectSerialized = new StringBuffer("");
	    objectSerialized.append("<com.rentevik.gablib.basic.RentevikPropertiesConfigurationException>");
	    // _cause is inherited from RentevikException; String.valueOf turns null into the text
	    // null, and escapeElementEntities escapes characters such as < and & so the cause cannot
	    // break the surrounding markup.
	    objectSerialized.append("<cause>" + new XMLOutputter().escapeElementEntities(String.valueOf(_cause)) + "</cause>");
	    objectSerialized.append("</com.rentevik.gablib.basic.RentevikPropertiesConfigurationException>");
	    return objectSerialized.toString();
	}
}
