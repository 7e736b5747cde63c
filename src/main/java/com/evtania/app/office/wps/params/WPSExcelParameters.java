/*
 * Excel documents use every Word setting unchanged; no fields are added.
 */
package com.evtania.app.office.wps.params;

public class WPSExcelParameters extends WPSWordParameters {
}
