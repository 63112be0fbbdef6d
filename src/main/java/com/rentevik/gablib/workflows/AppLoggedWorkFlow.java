/*
 * A single-step workflow: in state 0 it takes the first queued document, checks it with a request
 * factory, copies its ticket as the workflow's initial ticket, marks itself finished OK and sends
 * the same document on. Any failure is logged and ends the workflow in the error state with
 * listeners notified, including a document the factory does not accept or any state other than 0.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.factories.AppLoggedRequestFactory;

import java.util.Calendar;

public class AppLoggedWorkFlow extends RentevikWorkFlow{
	
	private AppLoggedRequestFactory _requestFactory;
	
	public AppLoggedWorkFlow(){
		_requestFactory = new AppLoggedRequestFactory();
	}
	
	@Override
	protected void alarmIsRinging(){

	}
	
	@Override
	public void goOneStep() {
		try{
			_logger.trace("State: " + this.getState());
			switch (this.getState()){
				case 0:
					processInitState();
					break;
				default:
					throw new RentevikException("Unknown State");
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			this.setState(RentevikWorkFlow.STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e));
		}
	}
	
	@Override
	protected void cleanWorkFlow(){
		// A new factory is built so the next run starts from a new instance instead of the one
		// that saw the last document.
		_requestFactory = new AppLoggedRequestFactory();
	}
	
	@Override
	protected void documentSentErrorAction(RentevikDocument rentevikDocument){
		_logger.error("AppLoggedWorkFlow >>> documentSentErrorAction");
	}
	
	private void processInitState(){
		try{
			RentevikDocument documentRecibed = this.getFirstMessageQueued();

			if (!_requestFactory.setMessage(documentRecibed)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			
			// Mejorable: Que el ticket inicial lo asigna el documento recibido
			this.setTicketInitial(documentRecibed.getTicket());
			
			// The state is set to finished before the send, because this workflow has no state in
			// which to wait for a reply.
			this.setState(RentevikWorkFlow.STATE_FINISHED_OK);

			this.sendDocument(documentRecibed);
			
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			this.setState(RentevikWorkFlow.STATE_FINISHED_ERROR);
			// Unlike goOneStep, the error passed to listeners is built from the exception's text
			// only, not from the exception itself.
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}
}
