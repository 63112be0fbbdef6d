/*
 * Stand-in for product registration at central services (the maker's server reached with the
 * common* keys), part of the central services stand-in started from stubs/centralservices.
 * Registration grants a licence, so it is always refused: each RegistroRequest is answered with a
 * RegistroResponse whose done is false, carrying the user back as it came.
 */
package com.rentevik.stubs.centralservices;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.factories.RegistroRequestFactory;
import com.rentevik.gablib.factories.RegistroResponseFactory;

import java.util.Calendar;

/**
 * Rechazo de los registros de producto que llegan a los Servicios Centrales
 */
public class RegistroServiciosCentralesWorkFlow extends RentevikWorkFlow {

	public static final String RECHAZO = "El servidor de licencias rechaza el registro";

	private RegistroRequestFactory _requestFactory = new RegistroRequestFactory();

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

			RentevikUserEntity usuario = _requestFactory.getRentevikUserEntity();
			String error = RECHAZO + " de " + usuario.getEmail();
			_logger.warn("ServiciosCentrales >>> RegistroRequest de " + document.getIdSender() + ": " + error);

			this.setState(STATE_FINISHED_OK);
			this.sendDocument(new RegistroResponseFactory().buildNatResponseDocument(usuario, document.getIdSender(), false, document.getTicket(), error));
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}

	protected void cleanWorkFlow() {
		_requestFactory = new RegistroRequestFactory();
	}

	protected void alarmIsRinging() {
	}

	protected void documentSentErrorAction(RentevikDocument document) {
		_logger.error("RegistroServiciosCentralesWorkFlow >>> documentSentErrorAction");
	}
}
