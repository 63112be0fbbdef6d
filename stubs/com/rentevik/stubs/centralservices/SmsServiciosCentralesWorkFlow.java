/*
 * Stand-in for the SMS service of central services (the maker's server reached with the common*
 * keys), part of the central services stand-in started from stubs/centralservices. Each
 * RentevikSmsEntity of an SmsRequest is written as a line of configuration/sms.txt in the
 * stand-in's working directory (date;user;sender;phone;text) and the request is answered with an
 * SmsResponse: done, with the number of messages taken, or not done for an empty list.
 */
package com.rentevik.stubs.centralservices;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.RentevikSmsEntity;
import com.rentevik.gablib.factories.SmsRequestFactory;
import com.rentevik.gablib.factories.SmsResponseFactory;
import com.rentevik.gablib.utils.RentevikUtils;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Recepción de los SMS que envían las aplicaciones
 */
public class SmsServiciosCentralesWorkFlow extends RentevikWorkFlow {

	private SmsRequestFactory _requestFactory = new SmsRequestFactory();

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

			ArrayList<?> lista = _requestFactory.getSmsListRequest();
			Writer out = new OutputStreamWriter(new FileOutputStream(RentevikActivator.getProgramPath() + "/configuration/sms.txt", true), "UTF-8");
			try {
				for (Object o : lista) {
					RentevikSmsEntity sms = (RentevikSmsEntity) o;
					out.write(RentevikUtils.formatMySqlDate(sms.getFecha()) + ";" + sms.getIdUsuario() + ";" + sms.getRemitente() + ";" + sms.getTelefono() + ";" + sms.getTexto() + "\n");
				}
			} finally {
				out.close();
			}
			boolean hecho = !lista.isEmpty();
			String mensaje = hecho ? lista.size() + " SMS enviados" : "No hay SMS que enviar";
			_logger.warn("ServiciosCentrales >>> SmsRequest de " + document.getIdSender() + ": " + mensaje);

			this.setState(STATE_FINISHED_OK);
			this.sendDocument(new SmsResponseFactory().buildNatResponseDocument(document.getIdSender(), hecho, document.getTicket(), mensaje));
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}

	protected void cleanWorkFlow() {
		_requestFactory = new SmsRequestFactory();
	}

	protected void alarmIsRinging() {
	}

	protected void documentSentErrorAction(RentevikDocument document) {
		_logger.error("SmsServiciosCentralesWorkFlow >>> documentSentErrorAction");
	}
}
