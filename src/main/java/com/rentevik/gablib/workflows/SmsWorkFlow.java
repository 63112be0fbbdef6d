/*
 * Sends an SMS list request to central services and reports the result to the ISmsSender taken
 * from the incoming request. Step 0 parses the request and either forwards it and moves to state
 * 4, or reports at once that there is no internet. Step 4 passes the reply's done flag and error
 * text to that sender. Timeouts and send failures also report failure to the same sender.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.factories.SmsRequestFactory;
import com.rentevik.gablib.factories.SmsResponseFactory;
import com.rentevik.gablib.utils.ISmsSender;

import java.util.Calendar;

public class SmsWorkFlow extends RentevikWorkFlow{	

	protected static int STATE_PROCESS_RESPONSE = 4;
	private SmsRequestFactory _requestFactory = new SmsRequestFactory();
	private SmsResponseFactory _responseFactory = new SmsResponseFactory();
	/**
	 * Callback taken from the request in step 0; every later outcome, including timeout and send
	 * errors, is reported through it.
	 */
	private ISmsSender _listener;

	/////////////////////////////////////////
	//	Flujo Principal 
	/////////////////////////////////////////
	@Override
	public void goOneStep() {
		try{
			
			_logger.trace("State: "+getState());
			switch (getState()) {
			case 0:
				processInitState();
				break;
			case 4:
				processResponse();
				break;
			default:
				throw new RentevikException("Unknown State");
			}

		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e));
		}


	}

	/////////////////////////////////////////
	//	STATE 0
	/////////////////////////////////////////
	private void processInitState(){
		try{
			//Cogemos el primer message de la cola
			RentevikDocument message = getFirstMessageQueued();
			if(!_requestFactory.setMessage(message)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			setTicketInitial(message.getTicket());
			
			_listener = _requestFactory.getISmsSender();
			
			if(RentevikBlackBoard.haveInternet()){
				//Vamos a enviar la petición a los Servicios Centrales
				RentevikDocument outMessage = new SmsRequestFactory().buildNatRequestDocument(_requestFactory.getSmsListRequest(), null);
				//Si el documento input tiene flag server to server hay que marcar el output igualmente
				if(message.isServerToServer()){
					outMessage.setServerToServer(true);
				}
				// State is set before sending so the reply is routed to processResponse; the send
				// passes 30000 as its timeout.
				setState((short)STATE_PROCESS_RESPONSE);
				sendDocument(outMessage, 30000);
			}else{
				// Without internet nothing is sent: the sender is told of the failure and the
				// workflow still ends OK.
				_listener.processSmsResponse(false, "No dispone de internet. No es posible efectuar la operación");
				setState(STATE_FINISHED_OK);
				notifyListenersWorkFlowFinishedOK();
			}
			
		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}
	
	/////////////////////////////////////////
	//	STATE 4
	/////////////////////////////////////////
	private void processResponse(){
		try{

			RentevikDocument message = getFirstMessageQueued();
			if(!_responseFactory.setMessage(message)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			// The reply's done flag and error text go to the sender exactly as the factory reports
			// them.
			_listener.processSmsResponse(_responseFactory.isDone(), _responseFactory.getError());
			setState(STATE_FINISHED_OK);
			notifyListenersWorkFlowFinishedOK();
		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}

	

	@Override
	protected void cleanWorkFlow() {
		// _listener is not reset here.
		_requestFactory = new SmsRequestFactory();
		_responseFactory = new SmsResponseFactory();
	}

	@Override
	protected void alarmIsRinging() {
		_logger.error("SmsWorkFlow >>> alarmIsRinging");
		// Reports failure to the sender with the log text as its message; the workflow state is
		// not changed.
		_listener.processSmsResponse(false, "SmsWorkFlow >>> alarmIsRinging");

	}

	@Override
	protected void documentSentErrorAction(RentevikDocument document) {
		_logger.error("SmsWorkFlow >>> documentSentErrorAction");
		String error = "No se ha podido contactar con los Servicios Centrales Ventoria. Disculpe las molestias";
		
		// Same callback as a normal reply, always with done set to false.
		_listener.processSmsResponse(false, error);
	}


}
