// Stands in for the Payme card-payment server (Paycom card API).
package com.garvotix.payment.payme;

import com.garvotix.payment.payme.model.Confirm;
import com.garvotix.payment.payme.model.Result;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * In-process card-payment server. It refuses every card unless a test has called
 * {@link #setAcceptPayments(boolean)} with true; nothing else (no start option, setting or date)
 * turns that on. Refused, a well-formed card and a code check answer -31301 "Card not found". A real
 * server sends the SMS code to the card holder's phone; here a test reads it through {@link #getLastSmsCode()}.
 */
public final class PaycomServer {
    public static final int INVALID_CARD_NUMBER = -31300;
    public static final int CARD_NOT_FOUND = -31301;
    public static final int CODE_EXPIRED = -31101;
    public static final int CODE_INVALID = -31103;

    /** How long an SMS code stays valid. */
    public static final long CODE_LIFETIME_MILLIS = 120_000L;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Card> CARDS = new HashMap<>();
    private static volatile boolean acceptPayments = false;
    private static volatile String lastSmsCode = null;
    private static volatile String lastCardNumber = null;

    private PaycomServer() {}

    /** For tests only: whether cards are accepted. Off by default. */
    public static void setAcceptPayments(boolean accept) { acceptPayments = accept; }

    /** For tests only: the code of the last SMS "sent". */
    public static String getLastSmsCode() { return lastSmsCode; }

    /** For tests only: the card number of the last cards.create request, as received. */
    public static String getLastCardNumber() { return lastCardNumber; }

    /** Thrown with a JSON-RPC error body. */
    public static final class PaycomException extends Exception {
        public final int code;

        PaycomException(int code, String message, String data) {
            super(errorBody(code, message, data));
            this.code = code;
        }
    }

    private static final class Card {
        final String code;
        final long codeSentAt;

        Card(String code, long codeSentAt) {
            this.code = code;
            this.codeSentAt = codeSentAt;
        }
    }

    /** Registers the card and sends its SMS code; returns the new card's token. */
    public static synchronized String createCard(String number, String expire, Confirm[] confirmOut)
            throws PaycomException {
        lastCardNumber = number;
        if (number == null || !number.matches("\\d{16}") || !luhn(number)) {
            throw new PaycomException(INVALID_CARD_NUMBER, "Invalid card number", "number");
        }
        if (expire == null || !expire.matches("\\d{4}")) {
            throw new PaycomException(INVALID_CARD_NUMBER, "Invalid card expiry", "expire");
        }
        int month = Integer.parseInt(expire.substring(0, 2));
        int year = 2000 + Integer.parseInt(expire.substring(2));
        if (month < 1 || month > 12) {
            throw new PaycomException(INVALID_CARD_NUMBER, "Invalid card expiry", "expire");
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int nowYear = now.get(java.util.Calendar.YEAR);
        int nowMonth = now.get(java.util.Calendar.MONTH) + 1;
        if (year < nowYear || (year == nowYear && month < nowMonth)) {
            throw new PaycomException(INVALID_CARD_NUMBER, "Card has expired", "expire");
        }
        if (!acceptPayments) {
            throw new PaycomException(CARD_NOT_FOUND, "Card not found", "number");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        CARDS.put(token, new Card(code, System.currentTimeMillis()));
        lastSmsCode = code;
        confirmOut[0] = new Confirm();
        return token;
    }

    /** Checks the SMS code sent for the card of this token. */
    public static synchronized Result verifyCard(String token, String code) throws PaycomException {
        Card card = CARDS.get(token);
        if (card == null) {
            throw new PaycomException(CARD_NOT_FOUND, "Card not found", null);
        }
        if (System.currentTimeMillis() - card.codeSentAt > CODE_LIFETIME_MILLIS) {
            throw new PaycomException(CODE_EXPIRED, "SMS code has expired", null);
        }
        if (!card.code.equals(code)) {
            throw new PaycomException(CODE_INVALID, "Invalid SMS code", null);
        }
        if (!acceptPayments) {
            throw new PaycomException(CARD_NOT_FOUND, "Card not found", null);
        }
        return new Result(token);
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String errorBody(int code, String message, String data) {
        return "{\"jsonrpc\":\"2.0\",\"error\":{\"message\":\"" + message + "\",\"code\":" + code
                + (data == null ? "" : ",\"data\":\"" + data + "\"") + "}}";
    }
}
