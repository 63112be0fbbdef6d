/*
 * Sends a batch of SMS entities in one request, then handles that request's boolean result and
 * response code.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.entities.RentevikSmsEntity;

import java.util.ArrayList;

public interface ISmsSender {
	public void sendSmsRequest(ArrayList<RentevikSmsEntity> list) throws Exception;
	public void processSmsResponse(Boolean requestResult, String responseCode);
}
