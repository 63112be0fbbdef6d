/*
 * Pushes each document straight to its destination over RMI, whereas
 * RentevikNatRequestTesterServer holds documents until the destination polls. processObject looks
 * up an IRentevikNatServer at a URL built from the document's destination id and destination port.
 * It then calls newNatDocument with the encrypted document and reports the outcome to the
 * document's workflow sender. Metrics are recorded only after a successful push, and only in
 * metric mode.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.metrics.MetricCommitted;
import com.rentevik.gablib.utils.DesEncrypter;

import java.rmi.Naming;
import java.util.Calendar;

public class RentevikNatSender extends RentevikProtocolSender implements IRentevikMetricCommited{

	public RentevikNatSender() throws RentevikException{
		super();
		_logger.trace("RentevikNatSender created");
		if (MetricCommitted.getInstance().isMetricMode()){
			MetricCommitted.getInstance().addRentevikProducerThread(this);
		}
	}
	
	protected void processObject(Object object){
		
		IRentevikNatServer natServer;
		RentevikDocument document;
		
		try{
			if (object instanceof RentevikDocument){
				
				document = (RentevikDocument)object;

				try{
					// The lookup is repeated for every document, and no remote stub is kept
					// between documents.
					natServer = (IRentevikNatServer) Naming.lookup("rmi://"+document.getIdDestination()+"/"+
							document.getDestinationPort());
					
					natServer.newNatDocument(DesEncrypter.getInstance().encryptObject(document));
					
					document.getWorkFlowSender().documentSentOK(document);
					
					//metrica
					if (MetricCommitted.getInstance().isMetricMode()){
						MetricCommitted.getInstance().addDocument(document.getName(),
								document.getType());
						MetricCommitted.getInstance().sendMessage(document.getName(), document.getIdDestination());
					}
				}catch(Exception ex){
					// A failure in the lookup, the encryption or the remote call goes to
					// documentSentError, so the workflow learns the document was not delivered.
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
					document.getWorkFlowSender().documentSentError(document, new RentevikException(ex.toString()));
				}

			}else{
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + "Can't process "+
						object.getClass().getName());
			}
		}catch(Exception ex1){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex1.toString());
		}
	}

	public String getMetricCommittedName() {
		return this.getClass().getName();
	}

}
