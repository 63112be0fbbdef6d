package com.rentevik.gablib.basic;

/**
 * This class defines all serialization types that can implements Rentevik Document using public constants.<br>
 * Actual serialization types are:<br>
 * RENTEVIK_SERIALIZATION_TYPE_XML   -> Rentevik custom XML serialization<br>
 * RENTEVIK_SERIALIZATION_TYPE_SOAP  -> Rentevik custom SOAP serialization<br>
 */
public final class RentevikDocumentSerializationType {

	/**
	 * These are identifiers, not class names; keep the two values distinct so the types can be
	 * told apart.
	 */
	public static final String RENTEVIK_SERIALIZATION_TYPE_XML="RentevikXML";
	public static final String RENTEVIK_SERIALIZATION_TYPE_SOAP="RentevikSOAP";

}
