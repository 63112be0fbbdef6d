package com.rentevik.swing.apps.login;

import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.swing.components.UpdateProgressBar;

/**
 * Interfaz para delegar el trabajo del panel de login.
 * 
 */
public interface ILoginListener {

	/**
	 * Cuando el usuario ha introducido bien todos los datos de conexión, lanza este evento que los recoge.
	 * 
	 * @param rentevikUser Código del usuario
	 * @param rentevikKey Clave del usuario
	 * @param server Servidor
	 * @param database Base de datos del servidor
	 * @param offlineMode Modo sin conexión
	 */
	public void aceptarLogin(String rentevikUser, String rentevikKey, String server, String database, Boolean offlineMode);

	/**
	 * Función para permitir al usuario registrarse.
	 */
	public void sendRegistrarUsuario(RentevikUserEntity gabUser, Boolean sendEmail);

	/**
	 * Se llama cuando se ha registrado un usuario.
	 * 
	 * @param resul Resultado de la operación
	 * @param motivo Motivo del resultado
	 */
	public void processRegistrarUsuarioResponse(Boolean resul, String motivo);

	/**
	 * Devuelve una barra de progreso para mostrar el progreso del login.
	 * 
	 * @return Una nueva barra de progreso
	 */
	public UpdateProgressBar getBarraProgreso();

}
