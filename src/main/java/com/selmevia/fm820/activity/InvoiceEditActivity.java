/*
 * Collects invoice details for an order and submits them. Tapping a type label sets type to 1 or 2
 * and restyles both labels. The action bar's confirm button reads every row, verifyInfo requires
 * seven of them to be non-empty, and applyInvoiceToServer posts the data with the session's user
 * id and sid. On success the same OrderEntity, marked is_receipt = 1, goes back to the caller as
 * the RESULT_OK extra "order" and the screen closes; on failure a toast appears and the form stays
 * open.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.OrderEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.TicketInvoiceItemView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

/**
 * 编辑发票。
 */
public class InvoiceEditActivity extends BaseActivity implements View.OnClickListener {
    // 文本
    private TextView mTxtInvoiceNormal;

    private TextView mTxtInvoiceAppropriative;

    // Acitonbar
    private ActionBar actionBar;

    // 公司名称
    private TicketInvoiceItemView mTxtCompanyName;

    // 纳税识别码
    private TicketInvoiceItemView mTxtIdentifier;

    // 地址
    private TicketInvoiceItemView mTxtCompanyAddress;

    // 电话
    private TicketInvoiceItemView mTxtPhone;

    // 开户行名称
    private TicketInvoiceItemView mTxtBankName;

    // 银行账号
    private TicketInvoiceItemView mTxtBankNumber;

    // 发送到该邮箱
    private TicketInvoiceItemView mTxtSendAddress;

    // 备注
    private TicketInvoiceItemView mTxtRemark;

    // 当前发票类型，默认为普通发票
    private int type = 1;

    // 上下文
    private Context mContext;

    /**
     * Received from the caller and handed back, modified, as the activity result.
     */
    private OrderEntity orderEntity;

    @Override
    protected void onReceiveArguments(Bundle extras) {
        orderEntity = new OrderEntity();
        // The order must arrive non-null under "order", because the submit path reads its order_id
        // and the success path writes is_receipt on it.
        orderEntity = (OrderEntity) extras.getSerializable("order");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_invoice_edit);
        mContext = this;

    }

    @Override
    protected void onInitilizeView() {
        actionBar = (ActionBar) findViewById(R.id.ab_apply_invoice);
        mTxtInvoiceNormal = (TextView) findViewById(R.id.txt_invoice_normal);
        mTxtInvoiceAppropriative = (TextView) findViewById(R.id.txt_invoice_appropriative);
        mTxtCompanyName = (TicketInvoiceItemView) findViewById(R.id.txt_company_name);
        mTxtIdentifier = (TicketInvoiceItemView) findViewById(R.id.txt_company_identifier);
        mTxtCompanyAddress = (TicketInvoiceItemView) findViewById(R.id.txt_company_address);
        mTxtPhone = (TicketInvoiceItemView) findViewById(R.id.txt_phone);
        mTxtBankName = (TicketInvoiceItemView) findViewById(R.id.txt_bank_name);
        mTxtBankNumber = (TicketInvoiceItemView) findViewById(R.id.txt_bank_number);
        mTxtSendAddress = (TicketInvoiceItemView) findViewById(R.id.txt_send_address);
        mTxtRemark = (TicketInvoiceItemView) findViewById(R.id.txt_remark);

        // The bank account and phone rows get a numeric keyboard, but their values are still read
        // back as strings.
        mTxtBankNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTxtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Listeners are attached last, so no click reaches onClick before every view field is set.
        setListener();
    }

    private void setListener() {
        // The action bar sends both its back and its confirm clicks here, told apart by left_back
        // and right_enter.
        actionBar.setOnClickListener(this);
        mTxtInvoiceNormal.setOnClickListener(this);
        mTxtInvoiceAppropriative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_invoice_normal: // 普通发票
                // Only type and the label styles change; the text already entered in the rows is
                // kept.
                type = 1;
                mTxtInvoiceNormal.setTextColor(mContext.getResources().getColor(R.color.c_green_00c597));
                mTxtInvoiceNormal.setBackgroundResource(R.drawable.bg_invoice_edit_or_check_selected);
                mTxtInvoiceAppropriative.setTextColor(mContext.getResources().getColor(R.color.c_black_33));
                mTxtInvoiceAppropriative.setBackgroundResource(R.drawable.bg_invoice_edit_normal);
                break;
            case R.id.txt_invoice_appropriative:// 专用发票
                type = 2;
                mTxtInvoiceNormal.setTextColor(mContext.getResources().getColor(R.color.c_black_33));
                mTxtInvoiceNormal.setBackgroundResource(R.drawable.bg_invoice_edit_normal);
                mTxtInvoiceAppropriative.setTextColor(mContext.getResources().getColor(R.color.c_green_00c597));
                mTxtInvoiceAppropriative.setBackgroundResource(R.drawable.bg_invoice_edit_or_check_selected);
                break;
            case R.id.left_back: // 返回上个页面
                finish();
                break;
            case R.id.right_enter: // 提交发票信息
                // All eight rows are read. remark is passed through to the request but is not
                // checked by verifyInfo.
                String companyName = mTxtCompanyName.getContent();
                String identifier = mTxtIdentifier.getContent();
                String companyAddress = mTxtCompanyAddress.getContent();
                String phone = mTxtPhone.getContent();
                String bankName = mTxtBankName.getContent();
                String number = mTxtBankNumber.getContent();
                String sendAddress = mTxtSendAddress.getContent();
                String remark = mTxtRemark.getContent();

                // The concatenation turns type into "1" or "2" for the request.
                applyInvoiceToServer(orderEntity.order_id, "" + type, companyName, identifier, companyAddress, phone,
                        bankName, number, sendAddress, remark);
                break;
            default:
                break;
        }
    }

    /**
     * 验证是否为空
     * 
     * @param companyName
     * @param identifier
     * @param companyAddress
     * @param phone
     * @param bankName
     * @param bankNumber
     * @param sendAddress
     * @return
     */
    private boolean verifyInfo(String companyName, String identifier, String companyAddress, String phone, String bankName,
            String bankNumber, String sendAddress) {
        // One toast covers any empty field without saying which one; the method returns true only
        // when all seven are filled.
        boolean result = false;

        // remark is not part of this check, so it may be left empty.
        if (StringUtils.isEmpty(companyName, identifier, companyAddress, phone, bankName, bankNumber, sendAddress)) {
            Toast.makeText(mContext, mContext.getString(R.string.msg_receipt_info_empty), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 上传发票信息到服务器
     * 
     * @param order_id
     * @param receiptType
     * @param companyName
     * @param identifier
     * @param companyAddress
     * @param phone
     * @param bankName
     * @param bankNumber
     * @param sendAddress
     * @param remark
     */
    private void applyInvoiceToServer(String order_id, String receiptType, String companyName, String identifier,
            String companyAddress, String phone, String bankName, String bankNumber, String sendAddress, String remark) {

        // If validation fails, the method stops here and no request is sent.
        boolean isPass = verifyInfo(companyName, identifier, companyAddress, phone, bankName, bankNumber, sendAddress);

        if (isPass) {
            // Read from the static session at the moment of submission, not when the screen
            // opened.
            String userId = JHUserSession.userId;
            String sid = JHUserSession.sid;

            // The String response body is ignored; any call of onResponse counts as success.
            OKHttpMeCenterImpl.newInstance(mContext).applyInvoice(userId, sid, order_id, receiptType, companyName,
                    identifier, companyAddress, phone, bankName, bankNumber, sendAddress, remark,
                    new JHHttpSenderController.JHViewSenderCallback<String>() {

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            Toast.makeText(mContext, mContext.getString(R.string.net_error_message_without_code), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String info) {

                            // Marks the passed-in order as having an invoice before it is
                            // returned, so the caller sees the change without reloading.
                            orderEntity.is_receipt = 1;
                            // 提交服务器成功之后，返回到OrderDetail页面
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", orderEntity);
                            intent.putExtras(bundle);
                            // setResult comes before finish, so the caller's result handler
                            // receives the updated order.
                            setResult(RESULT_OK, intent);
                            Toast.makeText(mContext, "发票信息设置成功", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    });
        }
    }

}
