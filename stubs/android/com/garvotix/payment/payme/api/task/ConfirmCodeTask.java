// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.api.task;

import android.os.Handler;
import android.os.Looper;

import com.garvotix.payment.payme.PaycomServer;
import com.garvotix.payment.payme.api.callback.ConfirmCodeCallback;
import com.garvotix.payment.payme.model.Result;

/** Verifies a card with its SMS code (cards.verify). */
public class ConfirmCodeTask {
    private final String code;
    private final String token;
    private final ConfirmCodeCallback callback;

    public ConfirmCodeTask(String merchantId, String code, String token, String lang,
                           ConfirmCodeCallback callback) {
        this.code = code;
        this.token = token;
        this.callback = callback;
    }

    /** merchantId and lang are not used by the stand-in. Answers on the main thread, after this call returns. */
    public void execute() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Result result;
            try {
                result = PaycomServer.verifyCard(token, code);
            } catch (PaycomServer.PaycomException e) {
                callback.onError(e.getMessage());
                return;
            }
            callback.onSuccess(result);
        });
    }
}
