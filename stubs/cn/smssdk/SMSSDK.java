// Stand-in for the SMS verification SDK: no SMS is sent. getVerificationCode makes a 4-digit code,
// writes it to the log (tag "SMSSDK") and reports it sent; submitVerificationCode checks a code
// against it. Results reach the registered EventHandlers on the calling thread.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final ArrayList<EventHandler> sHandlers = new ArrayList<EventHandler>();
    private static final Map<String, String> sCodes = new HashMap<String, String>();
    private static final SecureRandom sRandom = new SecureRandom();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        sHandlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler onSend) {
        if (onSend != null && onSend.onSendMessage(country, phone)) {
            return;
        }
        String code = String.format("%04d", sRandom.nextInt(10000));
        synchronized (SMSSDK.class) {
            sCodes.put(phone, code);
        }
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (code != null && code.equals(getLastCode(phone))) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("verification code mismatch"));
        }
    }

    /** the last code made for this phone, or null (for test code) */
    public static synchronized String getLastCode(String phone) {
        return sCodes.get(phone);
    }

    private static void afterEvent(int event, int result, Object data) {
        ArrayList<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<EventHandler>(sHandlers);
        }
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
