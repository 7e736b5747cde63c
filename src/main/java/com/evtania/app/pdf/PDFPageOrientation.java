/*
 * Maps exactly "HORIZON" to HORIZON; anything else, including null or "horizon", gives VERTICAL.
 */
package com.evtania.app.pdf;

public enum PDFPageOrientation {

	HORIZON, VERTICAL;

	public static PDFPageOrientation fromName(String orientation) {
		if ("HORIZON".equals(orientation)) {
			return HORIZON;
		}
		return VERTICAL;
	}
}
