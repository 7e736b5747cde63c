/*
 * Three fixed options for handling an overdue state: OMIT, NOTIFY and EXPIRED.
 */
package com.evtania.app.vm;

@SuppressWarnings("ALL")
public enum OverdueStrategy {
    OMIT,
    NOTIFY,
    EXPIRED
}
