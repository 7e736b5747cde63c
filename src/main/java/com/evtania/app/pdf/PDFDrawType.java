/*
 * Pairs draw types with integer values. SIM and STYLUS share 2, so fromValue(2) returns STYLUS and
 * any other value returns DEFAULT.
 */
package com.evtania.app.pdf;

public enum PDFDrawType {

	DEFAULT( 1 ),
	SIM    ( 2 ),
	STYLUS ( 2 );

	private final int value;

	PDFDrawType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static PDFDrawType fromValue(int value){

		if (2 == value){
			return STYLUS;
		} else {
			return DEFAULT;
		}
	}
}
