package com.rentevik.gablib.entities;

/**
 * Estado de conexión de un usuario. Cualquier estado distinto de DESCONECTADO cuenta como
 * conectado (RentevikUserEntity.isConnected).
 */
public enum UserState {
	/**
	 * Initial state of every new RentevikUserEntity.
	 */
	DESCONECTADO,
	CONECTADO
}
