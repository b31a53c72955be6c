// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.model;

/** Answer of ConfirmCodeTask: the verified card's token. */
public class Result {
    private final String token;

    public Result(String token) {
        this.token = token;
    }

    public String getToken() { return token; }
}
