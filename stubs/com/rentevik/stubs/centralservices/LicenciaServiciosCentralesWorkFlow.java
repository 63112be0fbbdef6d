/*
 * Stand-in for the licence server of central services (the maker's server reached with the
 * common* keys), part of the central services stand-in started from stubs/centralservices. It
 * always refuses: each LicenciaRequest is answered with a LicenciaResponse whose done is false and
 * whose error says the licence server refuses it; the licence goes back as it came, so nothing is
 * ever granted, extended or activated here.
 */
package com.rentevik.stubs.centralservices;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.factories.LicenciaRequestFactory;
import com.rentevik.gablib.factories.LicenciaResponseFactory;

import java.util.Calendar;

/**
 * Rechazo de las licencias que llegan a los Servicios Centrales
 */
public class LicenciaServiciosCentralesWorkFlow extends RentevikWorkFlow {

	public static final String RECHAZO = "El servidor de licencias rechaza la licencia";

	private LicenciaRequestFactory _requestFactory = new LicenciaRequestFactory();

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

	/**
	 * Contestamos la petición con el rechazo
	 */
	private void processInitState() {
		try {
			RentevikDocument document = getFirstMessageQueued();
			if (!_requestFactory.setMessage(document))
				throw new RentevikException("Unexpected Document");
			this.setTicketInitial(document.getTicket());

			RentevikUserEntity usuario = _requestFactory.getRentevikUserEntity();
			RentevikLicenciaEntity licencia = usuario.getLicencia();
			String error = RECHAZO + " " + licencia.getIdLicencia() + " de " + usuario.getEmail();
			_logger.warn("ServiciosCentrales >>> LicenciaRequest de " + document.getIdSender() + ": " + error);

			this.setState(STATE_FINISHED_OK);
			this.sendDocument(new LicenciaResponseFactory().buildNatResponseDocument(document.getIdSender(), false, document.getTicket(), error, -1, licencia));
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}

	protected void cleanWorkFlow() {
		_requestFactory = new LicenciaRequestFactory();
	}

	protected void alarmIsRinging() {
	}

	protected void documentSentErrorAction(RentevikDocument document) {
		_logger.error("LicenciaServiciosCentralesWorkFlow >>> documentSentErrorAction");
	}
}
