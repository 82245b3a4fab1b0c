// Stand-in for the SMS verification SDK's hook before a code is sent: returning true stops the sending.
package cn.smssdk;

public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
