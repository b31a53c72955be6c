// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.utils;

/** Endpoint of the card API. The stand-in answers in-process and does not use it. */
public final class PaycomSandBox {

    private PaycomSandBox() {}

    public static void setPayMeUrl(String url) {}
}
