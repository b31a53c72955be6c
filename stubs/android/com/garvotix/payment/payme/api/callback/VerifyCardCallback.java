// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.api.callback;

import com.garvotix.payment.payme.model.Confirm;

/** Answer of cards.create + cards.get_verify_code. */
public interface VerifyCardCallback {
    /** The SMS code was sent; token names the new, not yet verified card. */
    void onSuccess(Confirm confirm, String token);

    /** error is the JSON-RPC error body: {"jsonrpc":"2.0","error":{"message","code","data"}}. */
    void onError(String error);
}
