/*
 * Serializable pair of counters: bytes of a transfer done so far, out of the total.
 */
package com.evtania.app.networking.model;

import java.io.Serializable;

public class Progress implements Serializable {
    public long bytesDone;
    public long bytesTotal;

    public Progress(long bytesDone, long bytesTotal) {
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
    }
}
