// Stand-in for the SMS verification SDK's event callback; see SMSSDK for the events and results.
package cn.smssdk;

public class EventHandler {
    /** event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_*; data: the phone, or a Throwable on error */
    public void afterEvent(int event, int result, Object data) {
    }
}
