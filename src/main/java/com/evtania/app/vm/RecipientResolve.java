/*
 * Pairs a Recipient with an address and a token; token can be set but has no getter here.
 */
package com.evtania.app.vm;

public class RecipientResolve {
    private Recipient recipient;
    private String address;
    private String token;

    public Recipient getRecipient() {
        return recipient;
    }

    public String getAddress() {
        return address;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
