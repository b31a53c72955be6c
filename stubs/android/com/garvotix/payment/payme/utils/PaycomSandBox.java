// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.utils;

/** Endpoint of the card API. The stand-in answers in-process and only records it. */
public final class PaycomSandBox {
    private static volatile String payMeUrl = "https://checkout.paycom.uz/api";

    private PaycomSandBox() {}

    public static void setPayMeUrl(String url) { payMeUrl = url; }

    public static String getPayMeUrl() { return payMeUrl; }
}
