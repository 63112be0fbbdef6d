/*
 * Holds a document's named parameters in a hashtable and converts them to and from the RentevikXML
 * form. When written, each entry becomes an element tag holding an escaped key tag and a value tag
 * that wraps the parameter's own serialized XML. When read, the first child element of each value
 * tag is parsed back into a parameter and stored under the key text. Adding through the public
 * method enforces unique, non-null names, but reading overwrites duplicates and never clears
 * entries that were already present.
 */
package com.rentevik.gablib.basic;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * A map from parameter name to parameter. Names are unique and never null when added through
 * addRentevikDocumentParameter.
 */
public class RentevikDocumentContent implements IRentevikSerializable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Hashtable itself rejects null keys and values; the checks below give a RentevikException
	 * instead.
	 */
	private Hashtable<String, RentevikDocumentParameter>_parameterTable;
	
	public RentevikDocumentContent(){
		_parameterTable=new Hashtable<String, RentevikDocumentParameter>();
	}
	
	/**
	 * The parameter itself must not be null, because getName is called on it. For example, adding
	 * two parameters both named "id" stores the first and throws on the second, leaving the table
	 * unchanged.
	 */
	public void addRentevikDocumentParameter(RentevikDocumentParameter rentevikDocumentParameter) throws RentevikException{
		if (rentevikDocumentParameter.getName()!=null){
			if (!_parameterTable.containsKey(rentevikDocumentParameter.getName())){
				_parameterTable.put(rentevikDocumentParameter.getName(), rentevikDocumentParameter);
			}
			else throw new RentevikException("Duplicate key in addRentevikDocumentParameter method in class RentevikDocumentContent");
		}
		else throw new RentevikException("Can't add null key in addRentevikDocumentParameter method in class RentevikDocumentContent");
	}

	
	/**
	 * Removing a key that is not present does nothing. Only a null key is an error.
	 */
	public void removeRentevikDocumentParameter(String key) throws RentevikException{
		if (key!=null){
			if (_parameterTable.containsKey(key)){
				_parameterTable.remove(key);
			}
		}
		else throw new RentevikException("Can't remove from a null key");
	}
	
	/**
	 * Returns null when the key is absent. That is different from a null key, which throws.
	 */
	public RentevikDocumentParameter getRentevikDocumentParameter(String key) throws RentevikException{
		if (key!=null){
			return _parameterTable.get(key);
		}
		else throw new RentevikException("Can't get from a null key");
	}

	@Override
	public String serialize(String type) throws RentevikException {
		if (type.equals("RentevikXML")) {
			return RentevikDocumentContentSerializationXML();
		}
		else{
			throw new RentevikException("Unreconized SerializationType");
		}		
	}
	
	/**
	 * Entries are added on top of the current table, so deserializing into a content that already
	 * holds parameters merges the two sets.
	 */
	private void RentevikDocumentContentDeserializationFromXML(Element content) throws RentevikException{
		// read the content of the RentevikDocument
		try{
			List<?> elements=content.getChildren("element");

			for (int cont=0; cont<elements.size();cont++){
				Element element = (Element) elements.get(cont);
				Element skey = element.getChild("key");
				Element svalue = ((Element)elements.get(cont)).getChild("value");
				// An empty value tag makes get(0) throw, and that is rethrown below as
				// RentevikException.
				RentevikDocumentParameter value=RentevikDocumentParameter.createRentevikDocumentParameterFromString((Element)svalue.getChildren().get(0), "RentevikXML");
				// Unlike addRentevikDocumentParameter, this put overwrites duplicate keys, so the
				// last one read wins. A missing key or value tag ends in the wrapped exception.
				_parameterTable.put(skey.getText(), value);
			}
		}
		catch (Exception e) {
    		throw new RentevikException(e.toString()+". Can't deserialize");
    	}    	
	}
	
	private String RentevikDocumentContentSerializationXML() throws RentevikException{
		StringBuffer elementString=new StringBuffer("");
		elementString.append("<com.rentevik.gablib.basic.RentevikDocumentContent>");
		// Hashtable enumeration order is unspecified, so the element order in the output can vary.
		// Reading matches on the key text, so the order does not matter.
		Enumeration<String> keys=_parameterTable.keys();
		String key;
		while(keys.hasMoreElements()){
			elementString.append("<element>");
			key=keys.nextElement();	
			elementString.append("<key>"+new XMLOutputter().escapeElementEntities(key)+"</key>");
			// The parameter's XML is inserted unescaped and must form an element, because reading
			// takes the first child element of the value tag.
			elementString.append("<value>"+_parameterTable.get(key).serialize("RentevikXML")+"</value>");	elementString.append("</element>");
		}
		elementString.append("</com.rentevik.gablib.basic.RentevikDocumentContent>");
		return elementString.toString();
	}

	@Override
	public void deserialize(Element content, String type)
			throws RentevikException {
		// A null type throws NullPointerException rather than RentevikException.
		if (type.equals("RentevikXML")) {
			RentevikDocumentContentDeserializationFromXML(content);
		}
		else{
			throw new RentevikException("Unreconized Deserialization Type");
		}
	}
	
	
}
