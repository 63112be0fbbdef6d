/*
 * Holds outgoing documents for destinations that fetch them by polling, acting as an RMI remote
 * object exported on the localRmiPort configuration property. sendDocument appends a document to
 * its destination's FIFO list in _waiterTable and wakes every caller blocked in
 * lookingForNatDocument by calling notifyAll on this object. Each woken caller then checks only
 * its own list and returns the encrypted head document, or null once its timeout runs out. The
 * static logger is assigned in the private constructor, which is reached through getInstance.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.metrics.MetricCommitted;
import com.rentevik.gablib.utils.DesEncrypter;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class RentevikNatRequestTesterServer extends UnicastRemoteObject 
implements IRentevikNatTester, Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Maps a destination id to its pending documents in arrival order. A list is created on first
	 * use and stays in the table, possibly empty, after it is drained.
	 */
	private Hashtable<String,ArrayList<RentevikDocument>> _waiterTable;
	private static RentevikNatRequestTesterServer _instance = null;
	private static transient Logger _logger;
	
	private RentevikNatRequestTesterServer() throws UnknownHostException, Exception{
		// Exports this object on the configured port. A missing or non-numeric value makes
		// Integer.parseInt throw, and getInstance fails.
		super(Integer.parseInt(RentevikBlackBoard.getRentevikConfigurationPropertie("localRmiPort")));
		_waiterTable = new Hashtable<String,ArrayList<RentevikDocument>>();
		_logger = Logger.getLogger(RentevikNatRequestTesterServer.class);
		_logger.trace("RentevikNatRequestTesterServer created");
	}
	
	public static RentevikNatRequestTesterServer getInstance()throws UnknownHostException, Exception{
		if (_instance == null){
			_instance = new RentevikNatRequestTesterServer();
		}
		return _instance;
	}
	
	private void addDocumentToWaitTable(RentevikDocument document){
		ArrayList<RentevikDocument> documentQueue;
		
		try{
		
			// A null destination is reported to the workflow sender as an error, and the document
			// is not queued.
			if(document.getIdDestination() != null){
				synchronized(_waiterTable){
					if(_waiterTable.containsKey(document.getIdDestination())){
						documentQueue = 
							_waiterTable.get(document.getIdDestination());
						documentQueue.add(document);
					}else{
						documentQueue = new ArrayList<RentevikDocument>();
						documentQueue.add(document);
						_waiterTable.put(document.getIdDestination(), documentQueue);
					}
				}
			}else
				throw new RentevikException("Can't add Document with null destination");
		}catch(RentevikException ex1){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex1.toString());
			document.getWorkFlowSender().documentSentError(document, ex1);	
		}catch(Exception ex2){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex2.toString());
			document.getWorkFlowSender().documentSentError(document, new RentevikException(ex2.getMessage()));
		}
	}
	private RentevikDocument getDocumentInWaitTable(String destinationId)throws RentevikException{
		
		if(destinationId == null)
			throw new RentevikException("Can't remove a null key");
		else
			synchronized(_waiterTable){
				if(_waiterTable.containsKey(destinationId)){
					// remove(0) takes the oldest document, so each destination is served first in,
					// first out.
					if(_waiterTable.get(destinationId).size() > 0)
						return _waiterTable.get(destinationId).remove(0);
					else
						return null;
				}else
					return null;
			}
	}
	
	public void sendDocument(RentevikDocument document){
		
		try{
			addDocumentToWaitTable(document);
			// Success is reported as soon as the document is queued, before any client fetches it.
			// A null destination has already received documentSentError, so it is not also
			// reported OK.
			if(document.getIdDestination() != null)
				document.getWorkFlowSender().documentSentOK(document);
			
			// Wakes every waiting poller, whichever destination it waits for. A poller with
			// nothing queued goes back to waiting.
			synchronized(this){
				this.notifyAll();
			}
			//metrica
			if (MetricCommitted.getInstance().isMetricMode()){
				MetricCommitted.getInstance().addDocument(document.getName(),
						document.getType());
				MetricCommitted.getInstance().sendMessage(document.getName(), document.getIdDestination());
			}
		}catch(Exception ex){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
		}
	}

	/**
	 * The timeout is in milliseconds. With 30000, a wake-up after 12000 ms for another destination
	 * leaves 18000 ms, so the loop waits again. Once 1000 ms or less remains, it returns null.
	 * With a timeout of 1000 or less and nothing queued, it returns null without waiting.
	 */
	public byte[] lookingForNatDocument(String idDestination, Long timeout) 
			throws RemoteException, RentevikException {
		
		RentevikDocument document;
		Long temporalTimeout = timeout;
		Long oldTime;
		
		try{
			document = getDocumentInWaitTable(idDestination);
			if(document != null){
				return DesEncrypter.getInstance().encryptObject(document);
			}else{
				oldTime = System.currentTimeMillis();
				// keep waiting while more than one second of the timeout remains
				while( temporalTimeout > 1000L){
					synchronized(this){
						try {
							// An interruption is only logged. The remaining time is then
							// recomputed and waiting continues.
							this.wait(temporalTimeout);
						} catch (InterruptedException e) {
							_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
						}
					}
					document = getDocumentInWaitTable(idDestination);
					if(document != null){
						return DesEncrypter.getInstance().encryptObject(document);
					}else
						temporalTimeout = timeout - (System.currentTimeMillis() - oldTime);
				}
				return null;
			}
		}catch(RentevikException ex1){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex1.toString());
			throw ex1;	
		}catch(ThreadDeath ex2){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex2.toString());
			throw new RentevikException(ex2.toString());
		}
	}
}
