/*
 * Keeps a two-way index between ticket ids and workflow ids: each ticket maps to one workflow, and
 * each workflow maps to the list of its tickets. Every method locks each table on its own monitor
 * and never holds both locks at once, so an add or remove updates the two indexes in separate
 * steps. Lookups and removals that miss a key log the miss and throw RentevikException, except
 * removal by workflow, which returns quietly.
 */
package com.rentevik.gablib.basic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class RentevikTicketBlackBoard {
	
	private Logger _logger = Logger.getLogger(RentevikTicketBlackBoard.class);
	/**
	 * Ticket id to workflow id. Hashtable rejects null keys and values, so a null id ends in a
	 * NullPointerException, which the methods wrap.
	 */
	private Hashtable<String,String> _indexedByTicket = null;
	/**
	 * Workflow id to its ticket ids, in insertion order. An entry can hold an empty list after its
	 * last ticket is removed by ticket.
	 */
	private Hashtable<String,ArrayList<String>> _indexedByIdWorkFlow = null;
	
	public RentevikTicketBlackBoard() {
		_logger.trace("RentevikTicketBlackBoard created");
		_indexedByTicket = new Hashtable<String,String>();
		_indexedByIdWorkFlow = new Hashtable<String,ArrayList<String>>();
	}
	
	
	/**
	 * Registers a ticket under a workflow. For example, ("T1","W1") then ("T2","W1") gives the
	 * ticket table {T1→W1, T2→W1} and the workflow table {W1→[T1,T2]}. The same pair twice is
	 * rejected as a duplicate.
	 */
	public void addInfo(String idTicket, String idWorkFlow) throws RentevikException {
		try {
			synchronized (_indexedByIdWorkFlow) {
				if(_indexedByIdWorkFlow.containsKey(idWorkFlow)){					
					ArrayList<String> listIdTickets = _indexedByIdWorkFlow.get(idWorkFlow);
					if(listIdTickets.contains(idTicket))					
						throw new RentevikException("Duplicate request ticket "+idTicket+", asociated to workflow "+idWorkFlow);
					listIdTickets.add(idTicket);					
				} else {
					ArrayList<String> newList = new ArrayList<String>();
					newList.add(idTicket);
					_indexedByIdWorkFlow.put(idWorkFlow,newList);					
				}
			}
			// The ticket table is checked here, so a ticket already bound to any workflow is
			// refused.
			synchronized (_indexedByTicket) {
				if(_indexedByTicket.containsKey(idTicket))					
					throw new RentevikException("Duplicate key,  ticket = "+idTicket);
				_indexedByTicket.put(idTicket,idWorkFlow);
			}
		}
		catch(Exception e){
			// Any failure, including the duplicate errors above, is logged and rethrown as a new
			// RentevikException carrying only the original text.
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	
	/**
	 * Unbinds one ticket. Its workflow is read from the ticket table and the ticket is then taken
	 * out of that workflow's list. The workflow entry itself is kept, so later lookups of it
	 * return an empty list instead of failing.
	 */
	public void removeInfoFromIdTicket(String idTicket) throws RentevikException {
		String idWorkFlow = null;
		try {
			
			synchronized (_indexedByTicket) {
				if(_indexedByTicket.containsKey(idTicket))					
					idWorkFlow = _indexedByTicket.remove(idTicket);
				else 
					throw new RentevikException("Table indexed by ticket does not contain ticket "+idTicket);				
			}
			
			// idWorkFlow is non-null here because Hashtable stores no null values.
			synchronized (_indexedByIdWorkFlow) {
				if(_indexedByIdWorkFlow.containsKey(idWorkFlow)){					
					ArrayList<String> listTickets = _indexedByIdWorkFlow.get(idWorkFlow);
					if(listTickets.contains(idTicket))
						listTickets.remove(idTicket);						
					else
						throw new RentevikException("Tickets list from idWorkFlow does not contain ticket "+idTicket);
						
				}
				else 
					throw new RentevikException("Table indexed by idWorkFlow does not contain idWorkFlow "+idWorkFlow);
			}
		}
		catch(RentevikException ge){
			// This module's own errors are rethrown unchanged; anything else goes to the next
			// handler and is wrapped.
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+ge.toString());
			throw ge;	
		}
		catch(Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	
	/**
	 * Drops a workflow and all of its tickets. An unknown workflow is only traced, not reported as
	 * an error.
	 */
	public void removeInfoFromIdWorkFlow(String idWorkFlow) throws RentevikException {
		ArrayList<String> tickets = null;
		try {
			
			synchronized (_indexedByIdWorkFlow) {
				if(_indexedByIdWorkFlow.containsKey(idWorkFlow))					
					tickets = _indexedByIdWorkFlow.remove(idWorkFlow);
				else {
					_logger.trace("Table indexed by idWorkFlow does not contain idWorkFlow "+idWorkFlow);
					return;
				}
			}
			
			synchronized (_indexedByTicket) {
				// Tickets already missing from the ticket table are warned about and skipped, so
				// the remaining tickets are still removed.
				for(String ticket : tickets) {
					if(_indexedByTicket.containsKey(ticket))					
						_indexedByTicket.remove(ticket);
					else
						_logger.warn(Calendar.getInstance().getTime().toString()+" >>> "+"Table indexed by idTicket does not contain idTicket "+ticket);					
				}				
			}			
		}
		catch(Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	
	/**
	 * Returns the list stored in the table itself, not a copy, so the caller sees later adds and
	 * removals.
	 */
	public ArrayList<String> getTicketsFromIdWorkFlow(String idWorkFlow) throws RentevikException {
		ArrayList<String> tickets = null;
		try {
			synchronized (_indexedByIdWorkFlow) {
				if(_indexedByIdWorkFlow.containsKey(idWorkFlow))					
					tickets = _indexedByIdWorkFlow.get(idWorkFlow);
				else 
					throw new RentevikException("Table indexed by idWorkFlow does not contain idWorkFlow "+idWorkFlow);
				
			}
		}
		catch(RentevikException ge){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+ge.toString());
			throw ge;
		}
		catch(Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
		return tickets;
	}
	
	
	/**
	 * Unknown tickets, including ones already removed by either removal method, raise
	 * RentevikException.
	 */
	public String getIdWorkFlowFromTicket(String idTicket) throws RentevikException {
		String idWorkFlow = null;
		try {
			
			synchronized (_indexedByTicket) {
				if(_indexedByTicket.containsKey(idTicket))					
					idWorkFlow = _indexedByTicket.get(idTicket);
				else 
					throw new RentevikException("Table indexed by idTicket does not contain idTicket "+idTicket);				
			}			
		}
		catch(RentevikException ge){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+ge.toString());
			throw ge;	
		}
		catch(Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
		return idWorkFlow;
	}
	
	
	/**
	 * Dumps both tables as XML-style markup, the ticket table first and then each workflow with
	 * one ticket element per id. Each table is read under its own lock, so the two halves can
	 * reflect different moments.
	 */
	public String toString() {
				
		StringBuffer out = new StringBuffer("");
		out.append("<com.rentevik.gablib.basic.RentevikTicketBlackBoard>");
		
		synchronized (_indexedByTicket) {
			out.append("<IndexedByTicketTable>");
			Enumeration<String> enumKeys = _indexedByTicket.keys();
			while(enumKeys.hasMoreElements()) {
				out.append("<element>");
				String key = enumKeys.nextElement();
				String value = _indexedByTicket.get(key);	
				out.append("<key>");
				out.append(key);
				out.append("</key>");
				out.append("<value>");
				out.append(value);
				out.append("</value>");
				out.append("</element>");
			}
			out.append("</IndexedByTicketTable>");	
		}
		
		synchronized (_indexedByIdWorkFlow) {
			out.append("<IndexedByIdWorkFlowTable>");
			Enumeration<String> enumKeys = _indexedByIdWorkFlow.keys();
			while(enumKeys.hasMoreElements()) {
				out.append("<element>");
				String key = enumKeys.nextElement();
				ArrayList<String> value = _indexedByIdWorkFlow.get(key);	
				out.append("<key>");
				out.append(key);
				out.append("</key>");
				out.append("<value>");
				for(String ticket : value){
					out.append("<ticket>");
					out.append(ticket);
					out.append("</ticket>");
				}				
				out.append("</value>");
				out.append("</element>");
			}
			out.append("</IndexedByIdWorkFlowTable>");			
		}
		
		out.append("</com.rentevik.gablib.basic.RentevikTicketBlackBoard>");
		return out.toString();
	}
}
