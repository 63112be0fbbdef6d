/*
 * Holds one condition of a database query: table, field, comparison kind, value and the class name
 * of that value, and converts it to and from a flat XML form. serialize writes every field as an
 * element, turning nulls into empty text and an unset comparison into EQUALS. deserialize reads
 * the same elements back through the setters and rebuilds the value from its text according to
 * valueType. Setters only store what they are given, so the fields can be filled in any order
 * before serializing.
 */
package com.rentevik.gablib.db;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.IRentevikSerializable;
import com.rentevik.gablib.utils.RentevikDateUtilities;

import java.io.Serializable;
import java.util.Date;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class RentevikDBQueryCondition implements IRentevikSerializable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Written in place of a null condition type so the XML always carries one; the getter still
	 * returns null.
	 */
	private static RentevikConditionType _defaultConditionType = RentevikConditionType.EQUALS;

	private String _fieldName;

	private String _tableName;

	private RentevikConditionType _rentevikConditionType;

	/**
	 * Fully qualified class name such as java.lang.Integer; deserialization uses it to choose how
	 * the value text is parsed.
	 */
	private String _valueType;

	private Object _value;

	public String getFieldName() {
		return _fieldName;
	}

	/**
	 * Like the other parse* helpers, used only by serialization: null becomes empty text rather
	 * than the word null.
	 */
	private String parseFieldName(){
		if (_fieldName!=null)
			return _fieldName;
		else
			return "";
	}

	public void setFieldName(String aFieldName) {
		_fieldName = aFieldName;
	}

	private String parseRentevikConditionType(){
		if (_rentevikConditionType!=null)
			return _rentevikConditionType.toString();
		else
			return _defaultConditionType.toString();
	}

	public RentevikConditionType getRentevikConditionType() {
		return _rentevikConditionType;
	}

	public void setRentevikConditionType(RentevikConditionType aConditionType) {
		_rentevikConditionType = aConditionType;
	}

	/**
	 * Matches case-insensitively against the eight constant names; an unrecognized string leaves
	 * the current type unchanged, and a null argument throws NullPointerException.
	 */
	public void setRentevikConditionTypeAsString(String aConditionType) {
		if (aConditionType.equalsIgnoreCase("MINOR"))
			_rentevikConditionType = RentevikConditionType.MINOR;
		else if (aConditionType.equalsIgnoreCase("MAJOR"))
			_rentevikConditionType = RentevikConditionType.MAJOR;
		else if (aConditionType.equalsIgnoreCase("MAJOR_OR_MINOR"))
			_rentevikConditionType = RentevikConditionType.MAJOR_OR_MINOR;
		else if (aConditionType.equalsIgnoreCase("MINOR_AND_EQUALS"))
			_rentevikConditionType = RentevikConditionType.MINOR_AND_EQUALS;
		else if (aConditionType.equalsIgnoreCase("MAJOR_AND_EQUALS"))
			_rentevikConditionType = RentevikConditionType.MAJOR_AND_EQUALS;	
		else if (aConditionType.equalsIgnoreCase("EQUALS"))
			_rentevikConditionType = RentevikConditionType.EQUALS;
		else if (aConditionType.equalsIgnoreCase("IS_NULL"))
			_rentevikConditionType = RentevikConditionType.IS_NULL;
		else if (aConditionType.equalsIgnoreCase("IS_NOT_NULL"))
			_rentevikConditionType = RentevikConditionType.IS_NOT_NULL;
	}

	public Object getValue() {
		return _value;
	}

	/**
	 * Dates go through formatDateTimeWithSeconds so deserialization can read them back with
	 * parseDateTimeWithSeconds; other values use toString, e.g. Integer 5 gives "5", and null
	 * gives empty text.
	 */
	private String parseValueAsString() throws RentevikException{
		if (_value!=null)
		{
			if(!(_value instanceof Date))
				return _value.toString();					
			else 
				return RentevikDateUtilities.formatDateTimeWithSeconds((Date)_value);
		}
		else
			return "";
	}

	public void setValue(Object aValue) {
		_value = aValue;
	}

	private String parseTableName() {
		if (_tableName!=null)
			return _tableName;
		else
			return "";
	}	

	public String getTableName() {
		return _tableName;
	}

	public void setTableName(String aTableName) {
		_tableName = aTableName;
	}	

	private String parseValueType() {
		if (_valueType!=null)
			return _valueType;
		else
			return "";
	}

	public String getValueType() {
		return _valueType;
	}

	public void setValueType(String aValueType) {
		_valueType = aValueType;
	}

	public RentevikDBQueryCondition(){

	}

	/**
	 * Only the RentevikXML format is supported; any other name throws RentevikException, and a
	 * null name throws NullPointerException.
	 */
	public String serialize(String aSerializationType) throws RentevikException {
		if (aSerializationType.equals("RentevikXML"))
			return RentevikDBQueryConditionSerializationToXML();
		else
			throw new RentevikException("Unreconized SerializationType");
	}	

	private String RentevikDBQueryConditionSerializationToXML() throws RentevikException{
		StringBuffer lis = new StringBuffer("");

		lis.append("<com.rentevik.gablib.db.RentevikDBQueryCondition>");

		lis.append("<tableName>");
		lis.append(this.parseTableName());
		lis.append("</tableName>");		

		lis.append("<fieldName>");
		lis.append(this.parseFieldName());
		lis.append("</fieldName>");

		lis.append("<rentevikConditionType>");
		lis.append(this.parseRentevikConditionType());
		lis.append("</rentevikConditionType>");		

		lis.append("<valueType>");
		lis.append(this.parseValueType());
		lis.append("</valueType>");	
		
		lis.append("<value>");		

		// Only the value text is escaped, so characters such as < and & in it become entities; the
		// other fields are appended unchanged.
		lis.append(new XMLOutputter().escapeElementEntities(this.parseValueAsString()));

		lis.append("</value>");

		lis.append("</com.rentevik.gablib.db.RentevikDBQueryCondition>");

		return lis.toString();		
	}

	public void deserialize(Element anElement, String aDeserializeType) throws RentevikException{
		if (aDeserializeType.equals("RentevikXML"))
			RentevikDBQueryConditionDeserializationFromXML(anElement);
		else
			throw new RentevikException("Unreconized Deserialization Type");		
	}

	/**
	 * Reads children by name, so their order does not matter, but each of the five must exist:
	 * getChild returns null for a missing one and getText on it then fails.
	 */
	public void RentevikDBQueryConditionDeserializationFromXML(Element anElement) throws RentevikException{
		
		this.setTableName(anElement.getChild("tableName").getText());
		
		this.setFieldName(anElement.getChild("fieldName").getText());	
	
		this.setRentevikConditionTypeAsString(anElement.getChild("rentevikConditionType").getText());		

		this.setValueType(anElement.getChild("valueType").getText());
		
		// Empty text for a numeric type becomes null, mirroring how a null value is written; e.g.
		// <value>5</value> with valueType java.lang.Integer gives Integer 5, and <value></value>
		// gives null.
		String valueText = anElement.getChild("value").getText();
		// Only these eight class names are accepted; any other valueType, including the empty text
		// written for a null one, throws RentevikException.
		if (this.getValueType().equals("java.lang.Short"))
		{
			this.setValue(valueText.length()==0 ? null : new Short(valueText));
		} 
		else if (this.getValueType().equals("java.lang.Integer"))
		{
			this.setValue(valueText.length()==0 ? null : new Integer(valueText));
		}
		else if (this.getValueType().equals("java.lang.Long"))
		{	
			this.setValue(valueText.length()==0 ? null : new Long(valueText));
		}
		else if (this.getValueType().equals("java.lang.Float"))
		{	
			this.setValue(valueText.length()==0 ? null : new Float(valueText));
		}
		else if (this.getValueType().equals("java.lang.Double"))
		{	
			this.setValue(valueText.length()==0 ? null : new Double(valueText));
		}
		else if (this.getValueType().equals("java.lang.Boolean"))
		{	
			// Yields true only for "true" in any letter case; empty or other text becomes false
			// rather than null.
			this.setValue(new Boolean(anElement.getChild("value").getText()));
		}
		else if (this.getValueType().equals("java.lang.String"))
		{	
			// Empty text stays an empty string here, so a String condition serialized with a null
			// value comes back as "".
			this.setValue(new String(anElement.getChild("value").getText()));
		}	
		
		else if (this.getValueType().equals("java.util.Date"))		
		{	
			this.setValue(RentevikDateUtilities.parseDateTimeWithSeconds(anElement.getChild("value").getText()));			
		}
		else
			throw new RentevikException("Unknow Type");
	}	
}
