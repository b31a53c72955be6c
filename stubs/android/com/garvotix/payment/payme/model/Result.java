// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.model;

/** Result of cards.verify: the verified card, masked, and its token. */
public class Result {
    private final String token;
    private final String number;
    private final String expire;

    public Result(String token, String number, String expire) {
        this.token = token;
        this.number = number;
        this.expire = expire;
    }

    public String getToken() { return token; }

    /** Masked, e.g. "860012******3456". */
    public String getNumber() { return number; }

    public String getExpire() { return expire; }
}
