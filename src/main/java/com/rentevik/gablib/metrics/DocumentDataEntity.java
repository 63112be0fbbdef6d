/*
 * Tallies how often one named document is seen, with separate per-user counts of receipts and
 * sends, and renders the totals as an XML fragment. The constructor starts every counter at zero.
 * addToCounter, recibeMessage and sendMessage may be called in any order to build up counts before
 * toRentevikXml reads them.
 */
package com.rentevik.gablib.metrics;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocumentHeader.RentevikDocumentType;
import com.rentevik.gablib.basic.RentevikException;

import java.util.Enumeration;
import java.util.Hashtable;

public class DocumentDataEntity
{
	
	private String _documentName;
	
	private RentevikDocumentType _type;
	
	private int _total;
	
	/**
	 * Maps a user id to how many times that user received this document; sends are kept apart in
	 * the next table.
	 */
	private Hashtable<String, Integer> _recibedUsers;
	
	private Hashtable<String, Integer> _sendedUsers;
	
	public DocumentDataEntity ( String a_name, RentevikDocumentType a_type )
	{
		
		_total = 0;
		
		_recibedUsers =  new Hashtable<String, Integer>();
		
		_sendedUsers =  new Hashtable<String, Integer>();
		
		_documentName = a_name;
		
		_type = a_type;
	}
	
	public void addToCounter()
	{
	
		_total ++;
		
	} //addToCounter()
	
	public void recibeMessage ( String a_userId )
	{
		// The first call for an id stores 1 and each later call adds one, so three calls leave 3;
		// a null id throws, since Hashtable accepts no null keys.
		if (_recibedUsers.containsKey(a_userId)) _recibedUsers.put(a_userId,  _recibedUsers.get(a_userId).intValue()+1);
		else _recibedUsers.put(a_userId, 1);
		
		
	}//recibeMessage ( String a_userId )
	
	public void sendMessage ( String a_userId )
	{
		if (_sendedUsers.containsKey(a_userId)) _sendedUsers.put(a_userId,  _sendedUsers.get(a_userId).intValue()+1);
		else _sendedUsers.put(a_userId, 1);
		
		
	}//sendMessage ( String a_userId )
	
	
	
	
	public String toRentevikXml()throws RentevikException
	{	
		
		Enumeration<String> i;
		String key;
		
		// Documents of any type other than request or response produce an empty string instead of
		// an element.
		if ( !(_type == RentevikDocumentType.TYPE_REQUEST || _type == RentevikDocumentType.TYPE_RESPONSE) ) return ""; 
		
		StringBuffer xml = new StringBuffer("");
		
		
		
		xml.append("<documentDataEntity>");

		xml.append("<documentName>");
		xml.append(_documentName);
		xml.append("</documentName>");
		
		xml.append("<mode>");
		// The mode is read at serialization time, not when the counts were recorded.
		xml.append(RentevikBlackBoard.getServerMode().toString());
		xml.append("</mode>");
				
		xml.append("<type>");
		xml.append(_type.toString());
		xml.append("</type>");
		
		xml.append("<total>");
		xml.append(_total);
		xml.append("</total>");
		
		// Hashtable enumeration order is unspecified, so the user elements may appear in any
		// order.
		i = _recibedUsers.keys();
		while (i.hasMoreElements())
		{
			key =  i.nextElement();
			xml.append("<userRecibed>");
			
			xml.append("<idRecibed>");
			xml.append(key);
			xml.append("</idRecibed>");
			
			xml.append("<recibed>");
			xml.append(_recibedUsers.get(key));
			xml.append("</recibed>");
			
			xml.append("</userRecibed>");
		}
		
		i = _sendedUsers.keys();
		while (i.hasMoreElements())
		{
			key =  i.nextElement();
			xml.append("<userSended>");
			
			xml.append("<idSended>");
			xml.append(key);
			xml.append("</idSended>");
			
			xml.append("<sended>");
			xml.append(_sendedUsers.get(key));
			xml.append("</sended>");
			
			xml.append("</userSended>");
		}
		
		
		xml.append("</documentDataEntity>");
	
		
		return xml.toString();
	
	
	}//toRentevikXml
	
	
	public String workFlowDataQuery(String a_xml) throws RentevikException
	{
	
		return "";
	}

}
