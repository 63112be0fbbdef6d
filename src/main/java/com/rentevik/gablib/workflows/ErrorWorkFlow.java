/*
 * Saves an error report to disk and then sends it, in one step driven by goOneStep.
 * processInitState parses the first queued document, writes the error entity to a file, marks the
 * flow finished OK and sends that same document. The application closes whether the send succeeds
 * or fails. A failed send also shows a message and notifies listeners of an error.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.factories.ErrorRequestFactory;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.util.Calendar;

/**
 * Proceso de envío del error
 * 
 *
 */
public class ErrorWorkFlow extends RentevikWorkFlow {

	private ErrorRequestFactory _requestFactory = new ErrorRequestFactory();

	public void goOneStep() {
		try{
			_logger.trace("State: " + getState());
			
			switch (getState()){			
				case 0:
					processInitState();
					break;
				default:
					// Only state 0 exists; any other state throws and is turned into
					// STATE_FINISHED_ERROR with an error notification.
					throw new RentevikException("Unknown State");
			}
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e));			
		}
	}

	/**
	 * Guarda el error en fichero y lo envía
	 */
	private void processInitState() {
		try {
								
			RentevikDocument document = getFirstMessageQueued();
			
			if (!_requestFactory.setMessage(document))
				throw new RentevikException("Unexpected Document");
						
			_logger.trace("Processing document recibed");
			
			this.setTicketInitial(document.getTicket());
			
			// Written before sending, so the report stays on disk even when the send later fails.
			_requestFactory.getErrorEntity().writeToFile();
			
			// The state is set before sendDocument; the outcome of the send is then handled by
			// documentSentOK or documentSentErrorAction.
			this.setState(STATE_FINISHED_OK);
			this.sendDocument(document);
			
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));	
		}				
	}
	
	/**
     * Limpiamos objetos
     */
    protected void cleanWorkFlow() {
    	_requestFactory = new ErrorRequestFactory();
    }
    
    /**
     * Se avisa si el sistema genera errores
     */
    protected void alarmIsRinging() {
    }
    
    /**
     * Runs the base handling first, then closes the application once the report was delivered.
     */
    public void documentSentOK(RentevikDocument doc) {
    	super.documentSentOK(doc);
    	
    	RentevikBlackBoard.closeApp();
    }
    
    /**
     * Acción cuando el servidor no responde: se avisa y se cierra la aplicación
     * @param document
     */
    protected void documentSentErrorAction(RentevikDocument document) {
    	_logger.error("ErrorWorkFlow >>> documentSentErrorAction");
		RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "No se ha podido contactar con los Servicios Centrales Nortia. Disculpe las molestias");
		this.setState(STATE_FINISHED_ERROR);
		this.notifyListenersWorkFlowFinishedError(new RentevikException("ErrorWorkFlow >>> documentSentErrorAction"));
		
		// Closes even on failure, after listeners have been told of the error.
		RentevikBlackBoard.closeApp();
    }
   
}
