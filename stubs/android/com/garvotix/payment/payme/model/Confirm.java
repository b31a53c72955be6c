// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.model;

/** Result of cards.get_verify_code: where the SMS went and how long to wait before a resend. */
public class Confirm {
    private final boolean sent;
    private final String phone;
    private final long wait;

    public Confirm(boolean sent, String phone, long wait) {
        this.sent = sent;
        this.phone = phone;
        this.wait = wait;
    }

    public boolean isSent() { return sent; }

    public String getPhone() { return phone; }

    public long getWait() { return wait; }
}
