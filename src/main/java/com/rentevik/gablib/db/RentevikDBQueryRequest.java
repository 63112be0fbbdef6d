/*
 * Describes a named database query request, with row limits, a flat list of update conditions and
 * a list of condition groups for the where part, and converts it to and from XML. serialize nests
 * each RentevikDBQueryCondition's own XML inside element wrappers, and deserialize rebuilds new
 * condition objects from those wrappers, so both sides must agree on that layout. Getters return
 * the stored lists themselves, so callers can change conditions through them as well as through
 * the add and remove methods.
 */
package com.rentevik.gablib.db;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.IRentevikSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class RentevikDBQueryRequest implements IRentevikSerializable, Serializable {
	private static final long serialVersionUID = 1L;

	private String _queryName;

	/**
	 * Written to XML as a plain number; 0 unless set.
	 */
	private int _maxNumRowToReturn = 0;

	private int _returnFrom;

	private int _returnTo;

	/**
	 * Conditions written under updateList; entries can be null after reading an empty element.
	 */
	private ArrayList<RentevikDBQueryCondition> _updateList = new ArrayList<RentevikDBQueryCondition>();

	/**
	 * Each inner list is one group written as an andList; the outer list keeps the groups in
	 * order.
	 */
	private ArrayList<ArrayList<RentevikDBQueryCondition>> _whereList = new ArrayList<ArrayList<RentevikDBQueryCondition>>();	

	public RentevikDBQueryRequest(){

	}

	public RentevikDBQueryRequest(String aQueryName, int aMaxNumRowToReturn, int aReturnFrom, int aReturnTo){
		_queryName = aQueryName;
		_maxNumRowToReturn = aMaxNumRowToReturn;
		_returnFrom = aReturnFrom;
		_returnTo = aReturnTo;
	}

	public ArrayList<RentevikDBQueryCondition> getUpdateList() {
		return _updateList;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it show up here.
	 */
	public void setUpdateList(ArrayList<RentevikDBQueryCondition> lis) {
		_updateList = lis;
	}

	public int getReturnFrom() {
		return _returnFrom;
	}

	private String parseQueryName(){
		if (_queryName!=null)
			return _queryName;
		else
			return "";
	}

	public String getQueryName() {
		return _queryName;
	}

	public void setQueryName(String aQueryName) {
		_queryName = aQueryName;
	}

	public void setReturnFrom(int returnFrom) {
		_returnFrom = returnFrom;
	}

	public int getMaxNumRowToReturn() {
		return _maxNumRowToReturn;
	}

	public void setMaxNumRowToReturn(int numRowToReturnInEachIteration) {
		_maxNumRowToReturn = numRowToReturnInEachIteration;
	}

	public ArrayList<ArrayList<RentevikDBQueryCondition>> getWhereList() {
		return _whereList;
	}

	public void setWhereList(ArrayList<ArrayList<RentevikDBQueryCondition>> lis) {
		_whereList = lis;
	}

	public int getReturnTo() {
		return _returnTo;
	}

	public void setReturnTo(int returnTo) {
		_returnTo = returnTo;
	}

	/**
	 * Null is refused with a RentevikException; duplicates are allowed and kept in insertion
	 * order.
	 */
	public void addUpdateCondition(RentevikDBQueryCondition aRentevikCondition) throws RentevikException{
		if (aRentevikCondition==null)
			throw new RentevikException("Can't add a null rentevikCondition");
		else{
			try {			
				_updateList.add(aRentevikCondition);
			} catch (Exception e) {
				throw new RentevikException(e.toString());			
			}
		}
	}

	/**
	 * ArrayList.remove drops only the first element equal to the argument and does nothing if none
	 * matches.
	 */
	public void removeUpdateCondition(RentevikDBQueryCondition aRentevikCondition) throws RentevikException{
		if (aRentevikCondition==null)
			throw new RentevikException("Can't remove a null RentevikCondition");
		else{
			try {				
				_updateList.remove(aRentevikCondition);
			} catch (Exception e) {
				throw new RentevikException(e.toString());		
			}	
		}
	}

	public void addWhereCondition(ArrayList<RentevikDBQueryCondition> aList) throws RentevikException{
		if (aList == null)
			throw new RentevikException("Can't add a null List of rentevikCondition");
		else{
			try {			
				_whereList.add(aList);
			} catch (Exception e) {
				throw new RentevikException(e.toString());			
			}
		}
	}

	/**
	 * List equality compares contents, so the first group holding equal conditions in the same
	 * order is removed, even if it is a different list object.
	 */
	public void removeWhereCondition(ArrayList<RentevikDBQueryCondition> aList) throws RentevikException{
		if (aList==null)
			throw new RentevikException("Can't remove a null list of RentevikCondition");
		else{
			try {				
				_whereList.remove(aList);
			} catch (Exception e) {
				throw new RentevikException(e.toString());		
			}	
		}
	}


	public String serialize(String aSerializationType) throws RentevikException {
		if (aSerializationType.equals("RentevikXML"))
			return RentevikDBQueryConditionSerializationToXML();
		else
			throw new RentevikException("Unreconized SerializationType");
	}	

	/**
	 * For a where list with groups (A, B) and (C) the output is
	 * <whereList><element><andList><element>XML of A</element><element>XML of
	 * B</element></andList></element><element><andList><element>XML of
	 * C</element></andList></element></whereList>.
	 */
	private String RentevikDBQueryConditionSerializationToXML() throws RentevikException{
		StringBuffer lis = new StringBuffer("");		

		lis.append("<com.rentevik.gablib.db.RentevikDBQueryRequest>");

		lis.append("<queryName>");
		lis.append(this.parseQueryName());
		lis.append("</queryName>");	
		
		lis.append("<maxNumRowToReturn>");
		// Numbers are appended as decimal text, which deserialization reads back with
		// Integer.parseInt.
		lis.append(this.getMaxNumRowToReturn());
		lis.append("</maxNumRowToReturn>");
		
		lis.append("<from>");
		lis.append(this.getReturnFrom());
		lis.append("</from>");
		
		lis.append("<to>");
		lis.append(this.getReturnTo());
		lis.append("</to>");	

		lis.append("<updateList>");

		Iterator i = _updateList.iterator();

		while(i.hasNext()) {
			IRentevikSerializable curRentevikDBQueryCondition = (RentevikDBQueryCondition)i.next();
			lis.append("<element>");
			lis.append(curRentevikDBQueryCondition.serialize("RentevikXML"));	
			lis.append("</element>");
		};

		lis.append("</updateList>");

		lis.append("<whereList>");

		ArrayList curAndList;

		for (int indexOr=0; indexOr<_whereList.size(); indexOr++){
			lis.append("<element>");
			
			curAndList = _whereList.get(indexOr);		

			lis.append("<andList>");

			Object curRentevikDBQueryCondition;

			for (int indexAnd=0; indexAnd<curAndList.size(); indexAnd++){
				lis.append("<element>");

				curRentevikDBQueryCondition = curAndList.get(indexAnd);

				// An entry that is not a RentevikDBQueryCondition, null included, leaves an empty
				// element, which deserialization turns back into a null entry.
				if(curRentevikDBQueryCondition instanceof RentevikDBQueryCondition)				
					lis.append(((IRentevikSerializable)curRentevikDBQueryCondition).serialize("RentevikXML"));	
				lis.append("</element>");
			}

			lis.append("</andList>");
			
			lis.append("</element>");
		};

		lis.append("</whereList>");
	

		lis.append("</com.rentevik.gablib.db.RentevikDBQueryRequest>");

		return lis.toString();		
	}

	public void deserialize(Element anElement, String aDeserializeType) throws RentevikException{
		if (aDeserializeType.equals("RentevikXML"))
			RentevikDBQueryConditionDeserializationFromXML(anElement);
		else
			throw new RentevikException("Unreconized Deserialization Type");		
	}

	private void RentevikDBQueryConditionDeserializationFromXML(Element anElement) throws RentevikException{

		// A null query name was written as empty text and comes back as "".
		this.setQueryName(anElement.getChild("queryName").getText());	

		// Non-numeric text makes Integer.parseInt throw NumberFormatException, which is not
		// wrapped in RentevikException.
		this.setMaxNumRowToReturn((Integer.parseInt(anElement.getChild("maxNumRowToReturn").getText())));

		this.setReturnFrom((Integer.parseInt(anElement.getChild("from").getText())));

		this.setReturnTo(Integer.parseInt(anElement.getChild("to").getText()));

		Element curRentevikDBQueryConditionElement;

		ArrayList<RentevikDBQueryCondition> curUpdateList = new ArrayList<RentevikDBQueryCondition>();

		// Only children named element are read, and each wrapper's first child is taken as the
		// condition's XML.
		List updateListChildren = anElement.getChild("updateList").getChildren("element");

		Element updateListChild;

		for (int i = 0; i<updateListChildren.size(); i++){
			updateListChild=(Element)updateListChildren.get(i);
			// An empty wrapper is kept as a null entry so positions match the serialized list.
			if (updateListChild.getChildren().size()>0)
			{
				curRentevikDBQueryConditionElement = (Element)updateListChild.getChildren().get(0);
				RentevikDBQueryCondition curRentevikDBQueryCondition = new RentevikDBQueryCondition();
				curRentevikDBQueryCondition.deserialize(curRentevikDBQueryConditionElement, "RentevikXML");		
				curUpdateList.add(curRentevikDBQueryCondition);
			}
			else
				curUpdateList.add(null);
		}

		// The rebuilt lists replace the current ones instead of being merged into them.
		this.setUpdateList(curUpdateList);	

		ArrayList<ArrayList<RentevikDBQueryCondition>> curWhereList = new ArrayList<ArrayList<RentevikDBQueryCondition>>();

		
		List whereListChildren = anElement.getChild("whereList").getChildren("element");		
		Element whereListChild;
		for (int indexOr = 0; indexOr<whereListChildren.size(); indexOr++){
			whereListChild = (Element)whereListChildren.get(indexOr);
			// A wrapper with no child becomes a null group in the outer list.
			if (whereListChild.getChildren().size()>0)
			{
				// The first child is taken as the andList without checking its name.
				Element curAndListElement = (Element)whereListChild.getChildren().get(0);		

				ArrayList<RentevikDBQueryCondition> curAndList = new ArrayList<RentevikDBQueryCondition>();

				List andListChildren = curAndListElement.getChildren("element");	
				Element andListChild;
				for (int indexAnd = 0; indexAnd<andListChildren.size(); indexAnd++){
					andListChild = (Element)andListChildren.get(indexAnd);
					if (andListChild.getChildren().size()>0)
					{
						curRentevikDBQueryConditionElement = (Element)andListChild.getChildren().get(0);
						RentevikDBQueryCondition curRentevikDBQueryCondition = new RentevikDBQueryCondition();
						curRentevikDBQueryCondition.deserialize(curRentevikDBQueryConditionElement, "RentevikXML");
						curAndList.add(curRentevikDBQueryCondition);					
					}
					else
						curAndList.add(null);
				}
				curWhereList.add(curAndList);
			}
			else
				curWhereList.add(null);			
		}

		this.setWhereList(curWhereList);	

	}

	
}
