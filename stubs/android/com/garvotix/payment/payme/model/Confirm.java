// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.model;

/** Answer of VerifyCardTask: the SMS code was sent. */
public class Confirm {
}
