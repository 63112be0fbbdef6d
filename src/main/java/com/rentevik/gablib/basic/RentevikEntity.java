package com.rentevik.gablib.basic;

import java.io.Serializable;

/**
 * This class represents a serializable Rentevik Entity.
 */
public class RentevikEntity implements Serializable{

/** Class properties
----- */
	private static final long serialVersionUID = 1L;

}
