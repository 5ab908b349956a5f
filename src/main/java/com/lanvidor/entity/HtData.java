package com.lanvidor.entity;

/**
 * One entry of the forum profile's extcredits: the credit's name and unit.
 */
public class HtData {
	/**
	 * With no accessors, these fields are reachable only through reflection.
	 */
	private String title;
	private String unit;
}
