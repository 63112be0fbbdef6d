/*
 * Handles a password-reminder request in one step: the first queued document is parsed by the
 * request factory, its email is looked up in the user database, and when passwords match they are
 * mailed to that address as HTML. The outcome goes back one of two ways. In single-workstation
 * mode it is shown in dialogs and listeners are notified here. Otherwise a NAT response document
 * is built and sent to the requesting sender. Any exception ends the workflow in the error state
 * and notifies listeners.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentHeader;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.factories.RecordarPasswordRequestFactory;
import com.rentevik.gablib.factories.RecordarPasswordResponseFactory;
import com.rentevik.gablib.sql.UserDatabaseQuerys;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.apps.login.OlvidoSuContrasenyaDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.util.ArrayList;
import java.util.Calendar;

public class RecordarPasswordServerWorkFlow extends RentevikWorkFlow{

	private RecordarPasswordRequestFactory _requestFactory = new RecordarPasswordRequestFactory();
	private RecordarPasswordResponseFactory _responseFactory = new RecordarPasswordResponseFactory();
	/**
	 * Holds the NAT reply built in the init step; cleanWorkFlow clears it.
	 */
	private RentevikDocument responseDocument;

	/////////////////////////////////////////
	//	Flujo Principal 
	/////////////////////////////////////////
	@Override
	public void goOneStep() {
		try{

			_logger.trace("State: "+getState());
			// Only state 0 is handled, so the whole request is done in one step and any other
			// state is treated as an error.
			switch (getState()) {
			case 0:
				processInitState();
				break;
				default:
					throw new RentevikException("Unknown State");
			}

		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}

	}
	/////////////////////////////////////////
	//	STATE 0
	/////////////////////////////////////////

	private void processInitState() {
		try{
			RentevikDocument message = getFirstMessageQueued();
			// The protocol is read from the raw header before the factory accepts the message,
			// because later it decides how the reply is returned.
			RentevikDocumentHeader.RentevikDocumentProtocolSend protocol = message.getDocumentHeader().getProtocol();
			// A false result means the document is not a password-reminder request; throwing sends
			// control to the catch below, which ends the workflow with an error.
			if(!_requestFactory.setMessage(message)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			// Keeps the request's ticket so the NAT reply can carry it back.
			setTicketInitial(message.getTicket());
			//Recogemos las variables:
			String mensaje = "";
			boolean done = false;
			String user = _requestFactory.getEmail();
			ArrayList<String> passwords = UserDatabaseQuerys.getUsuarioPasswordFromEmail(user);
			// An empty list means no user has this email: done stays false, no mail is sent and
			// the message names the email that was searched.
			if(passwords.size()==0){
				done = false;
				mensaje = "Lo sentimos no hay usuarios con el email "+user;

			} else{
				done = true;
				mensaje = "OK";
				String cabecera = "Petición de contraseña Ventoria Labs";
				// The mail body differs for one password and for several; see getEmailText.
				String texto = this.getEmailText(user, passwords);
				RentevikUtils.enviarEmail(user, cabecera, texto);
			}
				//Dependiendo del modo nos emparejamos con una vía de comunicación particular
				if(RentevikBlackBoard.isModoMonopuesto()){
					
					// On success a fixed confirmation is shown and the forgot-password dialog is
					// hidden; on failure the dialog stays open and shows the message built above.
					if(done){
						RentevikOptionPane.showMessageDialog(OlvidoSuContrasenyaDialog.getInstance(), "Hemos enviado un mensaje a la dirección de correo electrónico que tienes registrada con nosotros");
						OlvidoSuContrasenyaDialog.getInstance().hideOlvidoSuContrasenyaDialog();
					} else{
						RentevikOptionPane.showMessageDialog(OlvidoSuContrasenyaDialog.getInstance(), mensaje);
					}
					
					setState(STATE_FINISHED_OK);
					notifyListenersWorkFlowFinishedOK();
				}else{
					//La respuesta nat sólo se construye para el protocolo NAT
					if(protocol == RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_NAT){
						// The reply is addressed to the original sender's id and carries done, the
						// initial ticket and the message, which is "OK" on success.
						responseDocument = _responseFactory.buildNatResponseDocument(_requestFactory.getRentevikDocument().getIdSender(),done, getTicketInitial(), mensaje);
						//Marcamos estado finalizado OK antes de lanzar el message porque de lo contrario, si lo lanzamos antes podría ocurrir que 
						//el message nos llegara antes y estado seguiría siendo para trabajar. Esto no afecta al listener.
						setState(STATE_FINISHED_OK);
						sendDocument(responseDocument);
					}else{
						// Outside single-workstation mode any protocol other than NAT is rejected,
						// which ends the workflow in the error state.
						throw new RentevikException("Unexpected protocol "+protocol.toString());
					}
			}
		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}
	
	/**
	 * Builds the HTML mail body from the email and the password list; the caller only reaches it
	 * with at least one password. A single password goes under a singular label. Two or more are
	 * joined from the list's toString with the brackets removed, so ["abc", "xyz"] becomes "abc,
	 * xyz".
	 */
	private String getEmailText(String user, ArrayList<String> passwords){
		String textoEmail = "";
		if(passwords.size()==1){
			textoEmail = "<p>Estimado cliente:<br /><br />Tras su petición, le adjuntamos sus datos de registro de programa en Ventoria Labs:<br /><br />" +
					"Usuario: "+user+"<br />" +
					"Contraseña: "+passwords.get(0) +
					"<br /></p>" +
					"<p>Para cualquier duda o sugerencia que le surja póngase en contacto con nosotros.<br /><br />" +
					"Atentamente,<br /><br /><br />" +
					"Ventoria Labs. <br /><br /><br />" +
					"******************************* Aviso legal   ******************************* <br />"+
					"Este mensaje y cualquier fichero adjunto está dirigido únicamente a sus destinatarios y contiene información confidencial.<br />"+
					"Si usted considera que ha recibido este correo electrónico por error (por el asunto, por el remitente o por cualquier otra causa), le informamos que "+
					"cualquier revisión, alteración, impresión, copia o transmisión de este mensaje o de cualquier fichero adjunto está prohibida y puede constituir un acto ilegal.<br />"+
					"Por favor, notifíquele el error al remitente respondiendo a este e-mail y elimine el mensaje y su contenido inmediatamente. "+
					"Ventoria Labs, S.L. se reserva las acciones legales que le correspondan contra todo tercero que acceda de forma ilegítima al contenido de cualquier mensaje externo "+
					"procedente del mismo.</p>";
		} else{
			textoEmail = "<p>Estimado cliente:<br /><br />Tras su petición, le adjuntamos sus datos de registro de programa en Ventoria Labs:<br /><br />"+
					"Dispone de varias contraseñas en varios de nuestros productos:<br />" +
					"Usuario: "+user+"<br />" +
					"Contraseñas: "+passwords.toString().replace("[", "").replace("]", "")+
					"<br /></p>" +
					"<p>Para cualquier duda o sugerencia que le surja póngase en contacto con nosotros.<br /><br />" +
					"Atentamente,<br /><br /><br />" +
					"Ventoria Labs. <br /><br /><br />" +
					"******************************* Aviso legal   ******************************* <br />"+
					"Este mensaje y cualquier fichero adjunto está dirigido únicamente a sus destinatarios y contiene información confidencial.<br />"+
					"Si usted considera que ha recibido este correo electrónico por error (por el asunto, por el remitente o por cualquier otra causa), le informamos que "+
					"cualquier revisión, alteración, impresión, copia o transmisión de este mensaje o de cualquier fichero adjunto está prohibida y puede constituir un acto ilegal.<br />"+
					"Por favor, notifíquele el error al remitente respondiendo a este e-mail y elimine el mensaje y su contenido inmediatamente. "+
					"Ventoria Labs, S.L. se reserva las acciones legales que le correspondan contra todo tercero que acceda de forma ilegítima al contenido de cualquier mensaje externo "+
					"procedente del mismo.</p>";
		}
		return textoEmail;
	}

	/**
	 * Only logs; a timeout causes no state change and no message to the user.
	 */
	@Override
	protected void alarmIsRinging() {
		_logger.error("RecordarPasswordServerWorkFlow >>> alarmIsRinging");
	}

	/**
	 * Only logs a failed send of the NAT reply; the state was already set to finished OK before
	 * the send.
	 */
	@Override
	protected void documentSentErrorAction(RentevikDocument document) {
		_logger.error("RecordarPasswordServerWorkFlow >>> documentSentErrorAction");
	}

	@Override
	protected void cleanWorkFlow() {
		// Resets the parsed request and the reply so a new request starts clean; the response
		// factory is reused as it is.
		_requestFactory = new RecordarPasswordRequestFactory();
		responseDocument = null;
		
	}


}
