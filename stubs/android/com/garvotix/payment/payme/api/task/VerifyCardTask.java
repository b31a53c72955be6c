// Stands in for the Payme card-payment server/client (Paycom card API); see PaycomServer.
package com.garvotix.payment.payme.api.task;

import android.os.Handler;
import android.os.Looper;

import com.garvotix.payment.payme.PaycomServer;
import com.garvotix.payment.payme.api.callback.VerifyCardCallback;
import com.garvotix.payment.payme.model.Confirm;

/** Registers a card (cards.create) and asks for its SMS code (cards.get_verify_code). */
public class VerifyCardTask {
    private final String cardNumber;
    private final String expire;
    private final VerifyCardCallback callback;

    public VerifyCardTask(String merchantId, double amount, String cardNumber, String expire,
                          String lang, boolean save, VerifyCardCallback callback) {
        this.cardNumber = cardNumber;
        this.expire = expire;
        this.callback = callback;
    }

    /** merchantId, amount, lang and save are not used by the stand-in. Answers on the main thread, after this call returns. */
    public void execute() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Confirm[] confirm = new Confirm[1];
            String token;
            try {
                token = PaycomServer.createCard(cardNumber, expire, confirm);
            } catch (PaycomServer.PaycomException e) {
                callback.onError(e.getMessage());
                return;
            }
            callback.onSuccess(confirm[0], token);
        });
    }
}
