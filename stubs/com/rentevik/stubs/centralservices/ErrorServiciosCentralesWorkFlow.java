/*
 * Stand-in for the error-report service of central services (the maker's server reached with the
 * common* keys), part of the central services stand-in started from stubs/centralservices. Each
 * ErrorRequest's ErrorEntity is written, with ErrorEntity.writeToFile, under configuration/errores/
 * of the stand-in's working directory; the sender sees it delivered when its NAT send returns.
 */
package com.rentevik.stubs.centralservices;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.factories.ErrorRequestFactory;

import java.util.Calendar;

/**
 * Recepción de los errores graves que envían las aplicaciones
 */
public class ErrorServiciosCentralesWorkFlow extends RentevikWorkFlow {

	private ErrorRequestFactory _requestFactory = new ErrorRequestFactory();

	public void goOneStep() {
		try{
			_logger.trace("State: " + getState());
			switch (getState()){
				case 0:
					processInitState();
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

	private void processInitState() {
		try {
			RentevikDocument document = getFirstMessageQueued();
			if (!_requestFactory.setMessage(document))
				throw new RentevikException("Unexpected Document");
			this.setTicketInitial(document.getTicket());

			_requestFactory.getErrorEntity().writeToFile();
			_logger.warn("ServiciosCentrales >>> ErrorRequest de " + document.getIdSender() + " guardado");

			this.setState(STATE_FINISHED_OK);
			this.notifyListenersWorkFlowFinishedOK();
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}

	protected void cleanWorkFlow() {
		_requestFactory = new ErrorRequestFactory();
	}

	protected void alarmIsRinging() {
	}

	protected void documentSentErrorAction(RentevikDocument document) {
	}
}
