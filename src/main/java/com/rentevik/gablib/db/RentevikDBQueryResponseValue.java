/*
 * Holds one result column: its SQL name, Java name and SQL type, presentation settings in a nested
 * type object, and an ordered list of values appended by whoever fills it, one per row. serialize
 * writes all of this as one XML element and nests the type's own XML inside it. deserialize reads
 * that shape back through JDOM and appends each stored value as a String. A round trip keeps
 * names, type settings and value order, but not the runtime class of the values, and null names
 * come back as empty strings.
 */
package com.rentevik.gablib.db;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.IRentevikSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class RentevikDBQueryResponseValue implements IRentevikSerializable, Serializable 
{
	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

	private String _sqlName;
	private String _javaName;
	private String _sqlType;
	/**
	 * Created eagerly so callers can set the Java type through getResponseValueType() right after
	 * the no-argument constructor, as the result-set filler does.
	 */
	private RentevikDBQueryResponseValueType _responseValueType = new RentevikDBQueryResponseValueType();
	
	private ArrayList<Object> _valueList = new ArrayList<Object>();

	public RentevikDBQueryResponseValue() 
	{
	}
	
	/**
	 * The given type object is stored as is; if it is null, serialize throws NullPointerException.
	 */
	public RentevikDBQueryResponseValue(String sqlName, String javaName, String sqlType, RentevikDBQueryResponseValueType responseValueType) 
	{
		_sqlName = sqlName;
		_javaName = javaName;
		_sqlType = sqlType;
		_responseValueType = responseValueType;
	}

	/**
	 * @return the _responseValueType
	 */
	public RentevikDBQueryResponseValueType getResponseValueType()
	{
		return _responseValueType;
	}

	/**
	 * @param responseValueType the _responseValueType to set
	 */
	public void setResponseValueType(RentevikDBQueryResponseValueType responseValueType)
	{
		this._responseValueType = responseValueType;
	}

	/**
	 * Maps null to "", so the XML holds an empty element and deserialize yields "" rather than
	 * null.
	 */
	private String parseJavaName()
	{
		if(_javaName!=null)
			return _javaName;
		else
			return "";
	}
	
	/**
	 * @return the _javaName
	 */
	public String getJavaName()
	{
		return _javaName;
	}

	/**
	 * @param javaName the _javaName to set
	 */
	public void setJavaName(String javaName)
	{
		this._javaName = javaName;
	}

	public void addValue(Object value) throws RentevikException
	{
		try
		{
			_valueList.add(value);
		}
		catch(Exception e)
		{
			throw new RentevikException(e.toString());
		}
	}
	
	/**
	 * The parameter's static type is Object, so ArrayList.remove(Object) is chosen; it drops only
	 * the first equal element and silently ignores an absent one.
	 */
	public void removeValue(Object value) throws RentevikException
	{
		if(value==null)
		{
			throw new RentevikException("Can't remove a null value");
		}
		else
		{
			try
			{
				_valueList.remove(value);
			}
			catch(Exception e)
			{
				throw new RentevikException(e.toString());
			}
		}	
	}
	
	/**
	 * The _valuesList contains one or more retrieven values
	 * @return
	 */
	public ArrayList<Object> getValueList()
	{
		// Returns the live list, not a copy, so changes made by the caller alter what serialize
		// writes.
		return _valueList;
	}
	
	public void clearValueList()
	{
		_valueList.clear();
	}
	
	private String parseSqlName()
	{
		if(_sqlName!=null)
			return _sqlName;
		else
			return "";
	}

	public String getSqlName()
	{
		return _sqlName;
	}

	public void setSqlName(String sqlName)
	{
		this._sqlName = sqlName;
	}

	private String parseSqlType()
	{
		if(_sqlType!=null)
			return _sqlType;
		else
			return "";
	}
	
	public String getSqlType()
	{
		return _sqlType;
	}

	public void setSqlType(String sqlType)
	{
		this._sqlType = sqlType;
	}

	@Override
	public String serialize(String serializationType) throws RentevikException
	{
		if(serializationType.equals("RentevikXML"))
		{
			return RentevikDBQueryConditionSerializationToXML();
		}
		else
		{
			throw new RentevikException("Unreconized SerializationType");
		}
	}
	
	private String RentevikDBQueryConditionSerializationToXML() throws RentevikException
	{
		StringBuffer sbuf = new StringBuffer("");

		sbuf.append("<com.rentevik.gablib.db.RentevikDBQueryResponseValue>");
		
		sbuf.append("<sqlName>");
		sbuf.append(this.parseSqlName());
		sbuf.append("</sqlName>");
		sbuf.append("<javaName>");
		sbuf.append(this.parseJavaName());
		sbuf.append("</javaName>");
		sbuf.append("<sqlType>");
		sbuf.append(this.parseSqlType());
		sbuf.append("</sqlType>");

		// The nested type element sits between sqlType and valueList; deserialize finds it by
		// element name, not by position.
		sbuf.append(this.getResponseValueType().serialize("RentevikXML"));
		
		sbuf.append("<valueList>");
		for(Object o : _valueList)
		{
			sbuf.append("<element>");
			// Written through toString with XML escaping; a blob therefore becomes its object text,
			// not its bytes, and a null cell becomes "null".
			sbuf.append(new XMLOutputter().escapeElementEntities(String.valueOf(o)));
			sbuf.append("</element>");
		}
		sbuf.append("</valueList>");
	
		sbuf.append("</com.rentevik.gablib.db.RentevikDBQueryResponseValue>");
		return sbuf.toString();
	}

	@Override
	public void deserialize(Element elementToDeserialize, String serializationType) throws RentevikException
	{
		if(serializationType.equals("RentevikXML"))
		{
			RentevikDBQueryConditionDeserializationFromXML(elementToDeserialize);
		}
		else
		{
			throw new RentevikException("Unreconized Deserialization Type");
		}
	}
	
	@SuppressWarnings("unchecked")
	public void RentevikDBQueryConditionDeserializationFromXML(Element elementToDeserialize) throws RentevikException
	{
		// getChild returns null for a missing child, so each required element must exist or a
		// NullPointerException escapes unwrapped.
		this.setSqlName(elementToDeserialize.getChild("sqlName").getText());
		this.setJavaName(elementToDeserialize.getChild("javaName").getText());
		this.setSqlType(elementToDeserialize.getChild("sqlType").getText());
	
		RentevikDBQueryResponseValueType type = new RentevikDBQueryResponseValueType();
		type.deserialize(elementToDeserialize.getChild("com.rentevik.gablib.db.RentevikDBQueryResponseValueType"), "RentevikXML");
		this.setResponseValueType(type);

		Element valuesListElement = elementToDeserialize.getChild("valueList");
		List<Element> valuesList = valuesListElement.getChildren("element");
		// Values are appended without clearing first, so existing values stay in front. getText
		// undoes the escaping done when writing, so text stored as a&amp;b reads back as a&b.
		for(int i=0;i<valuesList.size();i++)
		{
			Element currentValueElement = valuesList.get(i);
			this.addValue(currentValueElement.getText());
		}
	}

}
