package com.rentevik.gablib.db;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.IRentevikSerializable;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Contains information useful for the presentation layer.
 */

public class RentevikDBQueryResponseValueType implements IRentevikSerializable, Serializable
{
	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The java type of value expected.
	 */
	private String _javaType;
	
	/**
	 * If the value should be visible on the presentation layer (GUI).
	 */
	private Boolean _visible=true;
	
	/**
	 * If the value should be editable on the presentation layer (GUI).
	 */
	private Boolean _editable=true;
	
	/**
	 * Useful for the width on a GUI presentation.
	 */
	private int _width=60;
	
	/**
	 * Useful for the height when on a GUI presentation.
	 */
	private int _height=18;
	
	/**
	 * Defaults: visible, editable, 60 wide and 18 high; javaType stays null until set.
	 */
	public RentevikDBQueryResponseValueType() {
	}
	
	/**
	 * Visible and editable keep their defaults of true.
	 */
	public RentevikDBQueryResponseValueType(String javaType, int width,
			int height) 
	{
		_javaType = javaType;
		_width = width;
		_height = height;
	}
	
	private String parseJavaType()
	{
		if(_javaType!=null)
			return _javaType;
		else
			return "";
	}
	
	public String getJavaType()
	{
		return _javaType;
	}

	public void setJavaType(String javaTypeExpected)
	{
		this._javaType = javaTypeExpected;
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

		sbuf.append("<com.rentevik.gablib.db.RentevikDBQueryResponseValueType>");
		
		sbuf.append("<javaType>");
		sbuf.append(this.parseJavaType());
		sbuf.append("</javaType>");

		sbuf.append("<visible>");
		// A null visible or editable flag throws NullPointerException here, since toString is
		// called on the Boolean.
		sbuf.append(this.isVisible().toString());
		sbuf.append("</visible>");
		
		sbuf.append("<editable>");
		sbuf.append(this.isEditable().toString());
		sbuf.append("</editable>");
	
		// Height is written before width; reading looks them up by name, so the order carries no
		// meaning.
		sbuf.append("<height>");
		sbuf.append(this.getHeight());
		sbuf.append("</height>");
		
		sbuf.append("<width>");
		sbuf.append(this.getWidth());
		sbuf.append("</width>");
		
		sbuf.append("</com.rentevik.gablib.db.RentevikDBQueryResponseValueType>");
		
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
	
	public void RentevikDBQueryConditionDeserializationFromXML(Element elementToDeserialize) throws RentevikException
	{
		this.setJavaType(elementToDeserialize.getChild("javaType").getText());

		this.setHeight(Integer.parseInt(elementToDeserialize.getChild("height").getText()));
		this.setWidth(Integer.parseInt(elementToDeserialize.getChild("width").getText()));

		// new Boolean treats anything other than "true" (case ignored) as false, so a missing word
		// or a misspelling becomes false.
		this.setVisible(new Boolean(elementToDeserialize.getChild("visible").getText()));
		this.setEditable(new Boolean(elementToDeserialize.getChild("editable").getText()));
	}

	/**
	 * @return the _height
	 */
	public int getHeight()
	{
		return _height;
	}

	/**
	 * @param height the _height to set
	 */
	public void setHeight(int height)
	{
		this._height = height;
	}

	/**
	 * @return the _width
	 */
	public int getWidth()
	{
		return _width;
	}

	/**
	 * @param width the _width to set
	 */
	public void setWidth(int width)
	{
		this._width = width;
	}

	/**
	 * @return the _visible
	 */
	public Boolean isVisible()
	{
		return _visible;
	}

	/**
	 * @param visible the _visible to set
	 */
	public void setVisible(Boolean visible)
	{
		this._visible = visible;
	}

	/**
	 * @return the _editable
	 */
	public Boolean isEditable()
	{
		return _editable;
	}

	/**
	 * @param editable the _editable to set
	 */
	public void setEditable(Boolean editable)
	{
		this._editable = editable;
	}
}
