package com.rentevik.gablib.basic;

import org.jdom.Element;

/**
 * Round-trip contract: whatever serialize writes, deserialize must be able to read back from the
 * JDOM Element.
 */
public interface IRentevikSerializable
{

	// Devuelve una cadena en donde esta contenida la informacion de un Objeto.
	// La misma cadena la puede convertir en un elemento para que quien lo llamo
	// pueda agregarselo al mensaje.
	public String serialize(String uniqueName) throws RentevikException;
	
	// Esta funcion seria la opuesta a la anterior. Se pasa como parametro un elemento
	// que tiene el mensaje con la informacion que necesita para poder crear el objeto
	// correctamente.
	public void deserialize(Element e, String idClase) throws RentevikException;
}
