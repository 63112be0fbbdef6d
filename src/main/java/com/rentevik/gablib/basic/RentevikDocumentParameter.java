/*
 * Holds one named, typed value and converts it to and from a custom XML text form. serialize
 * writes a root tag named after this class, with name, type and value children, and
 * serializeValueAsXml renders the value according to the type string. deserialize and the static
 * factory read the same shape back from a JDOM Element, and deserializeAsXml rebuilds the value
 * from it. Type strings are Java class names, and each rendered value is wrapped in a tag equal to
 * its type, so nested list and table entries carry their own type in their tag name. Objects
 * outside the built-in types take part only by implementing IRentevikSerializable.
 */
package com.rentevik.gablib.basic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * This class represents a XML parameter in AGA specifications
 * <p>Title: Rentevik DocumentParameter</p>
 * <p>Description: Rentevik Document Parameter class. This class implements IRentevikSerializable interface</p>
 */
public class RentevikDocumentParameter implements IRentevikSerializable,Serializable{

/* Variables de clase
	-------------------- */
	private static final long serialVersionUID = 1L;
	/**
	 * Never checked, so null is stored and is written as the text null by string concatenation,
	 * which reads back as the string null.
	 */
	private String		_name;
	/**
	 * Matched against the RentevikDocumentParameterType constants. setType keeps it non-null, but
	 * the private constructor leaves it null until deserialize runs.
	 */
	private String		_type;
	/**
	 * Should fit _type, because serializeValueAsXml casts to Date, ArrayList or Hashtable by the
	 * type string. A mismatch fails there with a ClassCastException, which is wrapped in
	 * RentevikException.
	 */
	private Object		_value;

/* Constructores de clase
		---------------------- */
		private RentevikDocumentParameter(){}

		/**
		 * The setters run in this order, so a null type throws before the value is stored. The
		 * value is not checked against the type until serialization.
		 */
		public RentevikDocumentParameter(String name,String type,Object value) throws RentevikException{
			setName(name);
			setType(type);
			setValue(value);
		}

/* Metodos de clase
		-------------------- */

//    											-> Metodos de mantenimiento

    	/**
    	 * This method gets the parameter name
    	 * @return This method returns parameter's name
    	 */
    	public String getName(){
    		return _name;
    	}

    	/**
    	 * This method sets parameter's name
    	 * @param name New parameter's name
    	 */
    	public void setName(String name){
    		_name=name;
    	}

    	/**
    	 * This method gets parameter's type
    	 * @return This method returns parameter's type
    	 */
    	public String getType(){
    		return _type;
    	}

    	/**
    	 * This method sets parameter's type
    	 * @param type New parameter's type
    	 * @throws RentevikException If type is null
    	 */
    	public void setType(String type) throws RentevikException{
    		if (type!=null)
    			_type=type;
    		else
    			throw new RentevikException("Unreconized Type");
    	}

    	/**
    	 * This method gets parameter's value
    	 * @return This method returns parameter's value.
    	 */
    	public Object getValue(){
    		return _value;
    	}

    	/**
    	 * This method sets parameter's value
    	 * @param value New parameter's value
    	 */
    	public void setValue(Object value){
    		_value=value;
    	}

//    									-> Metodos de serializacion.

    	/**
    	 * This method performs parameter's serialization with the specific serialization type
    	 * @param serializationType Document's serialization type
    	 * @return Returns the serialized parameter as a String.
    	 * @throws RentevikException If serialization has exceptions or serialization type is unknown.
    	 */
    	public String serialize(String serializationType) throws RentevikException{
    		// Only the XML constant is accepted, and the SOAP constant or any other string ends in
    		// RentevikException. A null argument throws NullPointerException from equals.
    		if (serializationType.equals(RentevikDocumentSerializationType.RENTEVIK_SERIALIZATION_TYPE_XML))
    			return this.RentevikDocumentParameterSerializationToXML();
    		else throw new RentevikException("Unreconized SerializationType");
    	}

    	/**
    	 * This method performs parameter's deserialization with the specific serialization type from the specific XML DOM Element
    	 * @param element XML DOM element with parameter information
    	 * @param serializationType Document's serialization type
    	 * @throws RentevikException If deserialization has exceptions or serialization type is unknown.
    	 */
    	public void deserialize(Element element,String serializationType) throws RentevikException{
    		// Applies the same check as serialize. The element is expected to be the parameter's
    		// own root tag, with name, type and value children.
    		if (serializationType.equals(RentevikDocumentSerializationType.RENTEVIK_SERIALIZATION_TYPE_XML))
    			this.RentevikDocumentParameterDeserializationFromXML(element);
    		else throw new RentevikException("Unreconized Deserialization Type");
    	}

//    											->XML internals

    	private void RentevikDocumentParameterDeserializationFromXML(Element element) throws RentevikException{
    		Element childElement=null;

    		// Any failure here, including a NullPointerException from a missing name, type or
    		// value child, is rethrown as RentevikException with Can't deserialize appended.
    		try{
    			setName(element.getChild("name").getText());
        		// The type must be set before the value is decoded, because the next step reads it
        		// back through getType.
        		setType(element.getChild("type").getText());

        		childElement=element.getChild("value");
        		// An empty value element is what serializeValueAsXml writes for a null value, so
        		// it maps back to null; otherwise only the first child is decoded.
        		if (childElement.getChildren().size()>0)
        			setValue(this.deserializeAsXml(this.getType(),(Element)childElement.getChildren().get(0)));
        		else setValue(null);
    		}
    		catch (Exception e){
    			throw new RentevikException(e.toString()+". Can't deserialize");
    		}
    	}

    	/**
    	 * Builds the text by plain concatenation. For example, name p1, type java.lang.Integer and
    	 * value 5 give
    	 * <com.rentevik.gablib.basic.RentevikDocumentParameter><name>p1</name><type>java.lang.Integer</type><value><java.lang.Integer>5</java.lang.Integer></value></com.rentevik.gablib.basic.RentevikDocumentParameter>.
    	 */
    	private String RentevikDocumentParameterSerializationToXML() throws RentevikException{
    		StringBuffer newElementValue=new StringBuffer("");

    		// The root tag equals this class's fully qualified name, which lets a parameter nested
    		// in a list or table be rebuilt by the reflective branch of deserializeAsXml.
    		newElementValue.append("<com.rentevik.gablib.basic.RentevikDocumentParameter>");
  				newElementValue.append("<name>"+getName()+"</name>");
 				newElementValue.append("<type>"+getType()+"</type>");
 				newElementValue.append("<value>");
 					newElementValue.append(this.serializeValueAsXml(getType(),getValue()));
 				newElementValue.append("</value>");
   			newElementValue.append("</com.rentevik.gablib.basic.RentevikDocumentParameter>");

    		return newElementValue.toString();
    	}

    	/**
    	 * Compares the type string with each constant in turn and parses the element text to
    	 * match. For nested entries, the caller passes the element's own tag name as the type.
    	 */
    	private Object deserializeAsXml(String type,Element element) throws RentevikException{

    		try{
    			if (element==null) return null;

    			// The wrapper constructors parse the text, so text such as abc raises
    			// NumberFormatException, which the final catch wraps. Boolean gives true only for
    			// the text true in any letter case, and Character takes just the first character,
    			// so empty text fails.
    			if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_BYTE))
    				return new Byte(element.getText());
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_SHORT))
    				return new Short(element.getText());
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_INT))
    				return new Integer(element.getText());
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_LONG))
    				return new Long(element.getText());
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_FLOAT))
    				return new Float(element.getText());
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_DOUBLE))
    				return new Double(element.getText());
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_BOOLEAN))
    				return new Boolean(element.getText());
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_CHAR))
    				return new Character(element.getText().charAt(0));
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_STRING))
    				return new String(element.getText());
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_DATE))
    				return new Date(Long.parseLong(element.getText()));
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_ARRAYLIST)){
    				// Each <element> child becomes one list entry in document order. An empty one
    				// becomes null, which matches what serializeValueAsXml writes for a null
    				// entry.
    				ArrayList arrayListElements=new ArrayList();
    				Element actualElement=null;
    				List arrayListXMLElements=element.getChildren("element");
    				for (int i=0;i<arrayListXMLElements.size();i++){
    					if (((Element)arrayListXMLElements.get(i)).getChildren().size()>0){
    						actualElement=(Element)(((Element)arrayListXMLElements.get(i)).getChildren().get(0));
    						// Recurses with the child's tag name as its type. For example,
    						// <element><java.lang.Long>7</java.lang.Long></element> adds Long 7.
    						arrayListElements.add(deserializeAsXml(actualElement.getName(),actualElement));
    					}
    					else arrayListElements.add(null);
    				}
    				return arrayListElements;
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_HASHTABLE)){
    				Hashtable hashtableElements=new Hashtable();
    				Element actualKey=null;
    				Element actualValue=null;
    				List hashtableXMLElements=element.getChildren("element");
    				for (int i=0;i<hashtableXMLElements.size();i++){
    					// Only the first element inside key and inside value is used. An empty or
    					// missing key or value raises an exception, which is wrapped as
    					// RentevikException.
    					actualKey=(Element)(((Element)(((Element)(hashtableXMLElements.get(i))).getChild("key")).getChildren().get(0)));
    					actualValue=(Element)(((Element)(((Element)hashtableXMLElements.get(i))).getChild("value")).getChildren().get(0));
    					// Entries whose decoded keys are equal overwrite one another, so the last
    					// one in the document is kept.
    					hashtableElements.put(deserializeAsXml(actualKey.getName(),actualKey),deserializeAsXml(actualValue.getName(),actualValue));
    				}
    				return hashtableElements;
    			}
    			else{
    				// Any other type is instantiated from the element name and must deserialize itself
    				Class<?> objectClass=Class.forName(element.getName(),false,RentevikDocumentParameter.class.getClassLoader());
    				// This test runs before newInstance, so no constructor of a class that lacks
    				// the interface is invoked. The class must also have a no-argument constructor
    				// reachable from here.
    				if (!IRentevikSerializable.class.isAssignableFrom(objectClass))
    					throw new RentevikException("Not well formed RentevikDocumentParameter: Object not implements IRentevikSerializable");
    				Object newObject=objectClass.newInstance();
    				if (newObject instanceof IRentevikSerializable){
    					((IRentevikSerializable)newObject).deserialize(element,RentevikDocumentSerializationType.RENTEVIK_SERIALIZATION_TYPE_XML);
    					return newObject;
    				}
    				else throw new RentevikException("Not well formed RentevikDocumentParameter: Object not implements IRentevikSerializable");
    			}
    		}
    		catch (RentevikException e) {throw e;}
    		catch (Exception e)	{throw new RentevikException(e.toString());}
    	}

    	/**
    	 * Writes one value as <T>text</T>, where T is the type string, and returns an empty string
    	 * for null. Any failure, including a RentevikException from a nested serialize, is
    	 * rethrown as a new RentevikException with the same message, because its toString returns
    	 * the cause.
    	 */
    	private String serializeValueAsXml(String type,Object value) throws RentevikException{
    		StringBuffer newElementValue=null;

    		try{
    			newElementValue=new StringBuffer("");
    			if (value==null) return "";

    			if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_BYTE)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_BYTE+">");
    				newElementValue.append(value.toString());
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_BYTE+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_SHORT)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_SHORT+">");
    				newElementValue.append(value.toString());
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_SHORT+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_INT)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_INT+">");
    				newElementValue.append(value.toString());
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_INT+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_LONG)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_LONG+">");
    				newElementValue.append(value.toString());
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_LONG+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_FLOAT)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_FLOAT+">");
    				newElementValue.append(value.toString());
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_FLOAT+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_DOUBLE)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_DOUBLE+">");
    				newElementValue.append(value.toString());
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_DOUBLE+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_BOOLEAN)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_BOOLEAN+">");
    				newElementValue.append(value.toString());
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_BOOLEAN+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_CHAR)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_CHAR+">");
    				// Character and String text is entity-escaped, so characters such as < and &
    				// keep the markup well formed.
    				newElementValue.append(new XMLOutputter().escapeElementEntities(value.toString()));
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_CHAR+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_STRING)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_STRING+">");
    				newElementValue.append(new XMLOutputter().escapeElementEntities(value.toString()));
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_STRING+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_DATE)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_DATE+">");
    				// Dates are stored as milliseconds since the epoch, the same number that
    				// deserializeAsXml hands to new Date.
    				newElementValue.append(Long.toString(((Date)value).getTime()));
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_DATE+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_ARRAYLIST)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_ARRAYLIST+">");
    				// Entries that implement IRentevikSerializable write their own root tag. Other
    				// entries are rendered by recursion with getClass().getName() as the type, so
    				// any class not named in RentevikDocumentParameterType ends in
    				// RentevikException. A null entry leaves an empty element.
    				ArrayList arrayValue=(ArrayList)value;
    				Object actualElement=null;
    				for (int i=0;i<arrayValue.size();i++){
    					newElementValue.append("<element>");
    					actualElement=arrayValue.get(i);
    					if (actualElement instanceof IRentevikSerializable)
    						newElementValue.append(((IRentevikSerializable)actualElement).serialize(RentevikDocumentSerializationType.RENTEVIK_SERIALIZATION_TYPE_XML));
    					else if (actualElement!=null) newElementValue.append(serializeValueAsXml(actualElement.getClass().getName(),actualElement));
    					newElementValue.append("</element>");
    				}
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_ARRAYLIST+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_HASHTABLE)){
    				newElementValue.append("<"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_HASHTABLE+">");
    				Hashtable hashValue=(Hashtable)value;
    				// Entries follow the Hashtable's enumeration order, not insertion order. Keys
    				// and values are rendered as list entries are, and Hashtable allows no null
    				// keys or values, so no null check is needed.
    				Enumeration hashKeys=hashValue.keys();
    				Object actualKey=null;
    				Object actualValue=null;
    				while (hashKeys.hasMoreElements()){
    					newElementValue.append("<element>");
    					actualKey=hashKeys.nextElement();
    					actualValue=hashValue.get(actualKey);
    					newElementValue.append("<key>");
    					if (actualKey instanceof IRentevikSerializable)
    						newElementValue.append(((IRentevikSerializable)actualKey).serialize(RentevikDocumentSerializationType.RENTEVIK_SERIALIZATION_TYPE_XML));
    					else newElementValue.append(serializeValueAsXml(actualKey.getClass().getName(),actualKey));
    					newElementValue.append("</key>");
    					newElementValue.append("<value>");
    					if (actualValue instanceof IRentevikSerializable)
    						newElementValue.append(((IRentevikSerializable)actualValue).serialize(RentevikDocumentSerializationType.RENTEVIK_SERIALIZATION_TYPE_XML));
    					else newElementValue.append(serializeValueAsXml(actualValue.getClass().getName(),actualValue));
    					newElementValue.append("</value>");
    					newElementValue.append("</element>");
    				}
    				newElementValue.append("</"+RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_HASHTABLE+">");
    			}
    			else if (type.equals(RentevikDocumentParameterType.RENTEVIK_DOCUMENT_PARAMETER_TYPE_OBJECT)){
   					// This branch adds no wrapper tag. The object's own root tag, its class name,
   					// is what deserializeAsXml later uses to find the class through the reflective
   					// branch.
   					if (value instanceof IRentevikSerializable){
   						newElementValue.append(((IRentevikSerializable)value).serialize(RentevikDocumentSerializationType.RENTEVIK_SERIALIZATION_TYPE_XML));
   					}
    				else throw new RentevikException("Not well formed RentevikDocumentParameter: Object not implements IRentevikSerializable");
    			}
    			else throw new RentevikException("Unreconized Type");
    		}
    		catch (Exception e)	{throw new RentevikException(e.toString());}

    		return newElementValue.toString();
     	}

     	/**
     	 * Lets deserialize fill a blank instance made by the private constructor. Failures come
     	 * back as RentevikException with Can't deserialize appended.
     	 */
     	public static RentevikDocumentParameter createRentevikDocumentParameterFromString(Element element,String serializationType) throws RentevikException{
     		try{
     			RentevikDocumentParameter newParameter=new RentevikDocumentParameter();
     			newParameter.deserialize(element,serializationType);
     			return newParameter;
     		}
     		catch (Exception e){
     			throw new RentevikException(e.toString()+". Can't deserialize");
     		}
     	}

}
