// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.api.callback;

import com.garvotix.payment.payme.model.Result;

/** Answer of cards.verify. */
public interface ConfirmCodeCallback {
    /** The card is verified; response carries the token to pay with. */
    void onSuccess(Result response);

    /** error is the JSON-RPC error body: {"jsonrpc":"2.0","error":{"message","code"}}. */
    void onError(String error);
}
