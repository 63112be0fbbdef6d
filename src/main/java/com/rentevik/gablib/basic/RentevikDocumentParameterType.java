/*
 * Holds the type strings a document parameter may carry, each equal to the fully qualified name of
 * the matching Java class.
 */
package com.rentevik.gablib.basic;

/**
 * This class define all possible types for a DocumentParameter object as public constants<br>
 * Actual types are:<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_BYTE<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_SHORT<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_INT<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_LONG<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_FLOAT<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_DOUBLE<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_BOOLEAN<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_CHAR<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_STRING<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_DATE<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_ARRAYLIST<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_HASHTABLE<br>
 * RENTEVIK_DOCUMENT_PARAMETER_TYPE_OBJECT<br>
 */
public final class RentevikDocumentParameterType {

	/**
	 * These values must stay equal to the class names. The serializer uses them as XML tag names
	 * and compares them with getClass().getName() for list and table entries, and the reader
	 * passes tag names back as types.
	 */
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_BYTE="java.lang.Byte";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_SHORT="java.lang.Short";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_INT="java.lang.Integer";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_LONG="java.lang.Long";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_FLOAT="java.lang.Float";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_DOUBLE="java.lang.Double";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_BOOLEAN="java.lang.Boolean";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_CHAR="java.lang.Character";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_STRING="java.lang.String";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_DATE="java.util.Date";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_ARRAYLIST="java.util.ArrayList";
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_HASHTABLE="java.util.Hashtable";
	/**
	 * No tag has this name, so it is never matched when reading. A value of this type is rebuilt
	 * from its own class-named root tag.
	 */
	public static final String	RENTEVIK_DOCUMENT_PARAMETER_TYPE_OBJECT="java.lang.Object";


}
