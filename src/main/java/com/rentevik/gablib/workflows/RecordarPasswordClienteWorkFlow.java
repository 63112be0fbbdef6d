/*
 * Asks the server to send a client a password reminder, through two states driven by goOneStep.
 * State 0 parses the request. With internet it sends the request with a wait value of 20000 and
 * moves to state 4; without internet it tells the user and ends OK. State 4 shows the server's
 * error text, or shows a confirmation and then hides the forgotten-password dialog. Each user
 * message is shown over the OlvidoSuContrasenyaDialog instance, and an alarm or a failed send ends
 * the flow with an error.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.factories.RecordarPasswordRequestFactory;
import com.rentevik.gablib.factories.RecordarPasswordResponseFactory;
import com.rentevik.swing.apps.login.OlvidoSuContrasenyaDialog;
import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.components.RentevikOptionPane;

import java.util.Calendar;

/**
 * Proceso de recordatorio de la contraseña del cliente
 * 
 *
 */
public class RecordarPasswordClienteWorkFlow extends RentevikWorkFlow  {

	/** Estado de espera de la respuesta del servidor */ 
    protected static int STATE_PROCESS_RESPONSE = 4;

	private RecordarPasswordRequestFactory _requestFactory = new RecordarPasswordRequestFactory();
	private RecordarPasswordResponseFactory _responseFactory = new RecordarPasswordResponseFactory();

	public void goOneStep() {
		try{
			_logger.trace("State: " + getState());
			
			switch (getState()){			
				case 0:
					processInitState();
					break;
				// This case must equal STATE_PROCESS_RESPONSE, which is set just before the
				// request is sent.
				case 4:
					processResponse();
					break;
				default:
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
	 * Solicitud de recordatorio de la contraseña
	 */
	private void processInitState() {
		try {
								
			RentevikDocument document = getFirstMessageQueued();
			
			// A false result means the document is not a reminder request; the throw ends the flow
			// with an error through the catch.
			if (!_requestFactory.setMessage(document))
				throw new RentevikException("Unexpected Document");
						
			_logger.trace("Processing document recibed");
			
			this.setTicketInitial(document.getTicket());
			
	    	if (!RentevikBlackBoard.haveInternet()){
	    		
	    		// Only this message goes through the dictionary lookup; the other messages here
	    		// are fixed strings or the server's error text.
	    		RentevikOptionPane.showMessageDialog(OlvidoSuContrasenyaDialog.getInstance(), RentevikDiccionaryCommitted.getLanguageValue("No dispone de internet. No es posible efectuar la operación"));
	    		
	    		// Ends as finished OK, not with an error, after the user has been told the
	    		// operation was not possible.
	    		this.setState(STATE_FINISHED_OK);
				this.notifyListenersWorkFlowFinishedOK();
				return;	
	    	}
	    	
			//Guardamos el estado recordar mi contrasenya
			this.setState((short)STATE_PROCESS_RESPONSE);
			//Damos un tiempo de espera por si el servidor esta saturado
			this.sendDocument(document, 20000);		
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));	
		}				
	}
	
	/**
	 * Comprobamos los datos de vuelta
	 */
	private void processResponse() {
		try {
								
			RentevikDocument document = getFirstMessageQueued();
			
			if (!_responseFactory.setMessage(document))
				throw new RentevikException("Unexpected Document");
						
			_logger.trace("Processing document recibed");
			
			// Both outcomes end the flow as finished OK; only a done reply also hides the dialog,
			// which stays open after an error message.
			if (_responseFactory.isDone()){
				RentevikOptionPane.showMessageDialog(OlvidoSuContrasenyaDialog.getInstance(), "Hemos enviado un mensaje a la dirección de correo electrónico que tienes registrada con nosotros");
				OlvidoSuContrasenyaDialog.getInstance().hideOlvidoSuContrasenyaDialog();
			}
			else
				RentevikOptionPane.showMessageDialog(OlvidoSuContrasenyaDialog.getInstance(), _responseFactory.getError());
			
			this.setState(STATE_FINISHED_OK);
			this.notifyListenersWorkFlowFinishedOK();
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
    	// Only the request factory is replaced; the response factory object is kept between runs.
    	_requestFactory = new RecordarPasswordRequestFactory();
    }
    
    /**
     * Se avisa si el sistema genera errores
     */
    protected void alarmIsRinging() {
    	// Handled like a failed send: the user is told the server could not be reached, and
    	// listeners receive an error.
    	_logger.error("RecordarPasswordClienteWorkFlow >>> alarmIsRinging");
		RentevikOptionPane.showMessageDialog(OlvidoSuContrasenyaDialog.getInstance(), "No se ha podido contactar con los Servicios Centrales Nortia. Disculpe las molestias");
		this.setState(STATE_FINISHED_ERROR);
		this.notifyListenersWorkFlowFinishedError(new RentevikException("RecordarPasswordClienteWorkFlow >>> alarmIsRinging"));
    }
    
    /**
     * Acción cuando el servidor no responde
     * @param doc
     */
    protected void documentSentErrorAction(RentevikDocument doc) {
    	// Same handling as alarmIsRinging, with a distinct message in the log and in the exception
    	// passed to listeners.
    	_logger.error("RecordarPasswordClienteWorkFlow >>> documentSentErrorAction");
		RentevikOptionPane.showMessageDialog(OlvidoSuContrasenyaDialog.getInstance(), "No se ha podido contactar con los Servicios Centrales Nortia. Disculpe las molestias");
		this.setState(STATE_FINISHED_ERROR);
		this.notifyListenersWorkFlowFinishedError(new RentevikException("RecordarPasswordClienteWorkFlow >>> documentSentErrorAction"));

    }
   
}
