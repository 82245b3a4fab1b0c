/*
 * Shows, read-only, the invoice already filed for an order. The order arrives as the "order"
 * extra, and its order_id drives a single checkInvoice request once every view is bound. The
 * returned InvoiceEntity is painted by setContentLayout: the two type labels are styled as
 * selected or unselected from receipt_type, and each row gets its value or the no_fill placeholder
 * through setTextContent. The BaseActivity hooks must run in the order arguments, content view,
 * views, because the request needs both orderEntity and the bound rows.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.InvoiceEntity;
import com.selmevia.fm820.Entity.OrderEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.TicketInvoiceItemView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

public class InvoiceDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * receipt_type value that marks the appropriative invoice type; it is compared as a string
     * against the server field.
     */
    public static final String APPROPRIATIVE_INVOICE = "2";

    /**
     * receipt_type value for the ordinary type, matching the type 1 sent when the invoice is filed
     * in InvoiceEditActivity.
     */
    public static final String NORMAL_INVOICE = "1";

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

    // 订单
    private OrderEntity orderEntity;

    // 上下文
    private Context mContext;

    @Override
    protected void onReceiveArguments(Bundle extras) {
        // The caller must put a non-null OrderEntity under "order", since onInitilizeView reads
        // its order_id.
        orderEntity = (OrderEntity) extras.getSerializable("order");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_invoice_detail);
        // The network callbacks and resource lookups use mContext, so it is set here, before
        // onInitilizeView starts the request.
        mContext = this;
    }

    @Override
    protected void onInitilizeView() {
        actionBar = (ActionBar) findViewById(R.id.ab_detail_invoice);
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

        // onClick handles only the back id, so other action bar clicks do nothing here.
        actionBar.setOnClickListener(this);
        // The request fires only after every row view is found, because the response handler
        // writes into them.
        loadInvoiceDetailFromServer(orderEntity.order_id);
    }

    /**
     * 从服务端获取发票信息
     * 
     * @param order_id
     */

    public void loadInvoiceDetailFromServer(String order_id) {
        // The call is asynchronous. On failure only a toast appears, and the rows keep what the
        // layout gave them.
        OKHttpMeCenterImpl.newInstance(mContext).checkInvoice(order_id,
                new JHHttpSenderController.JHViewSenderCallback<InvoiceEntity>() {

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Toast.makeText(mContext, mContext.getString(R.string.net_error_message_without_code), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(InvoiceEntity info) {
                        setContentLayout(info);
                    }
                });
    }

    /**
     * 设置界面
     * 
     * @param invoiceEntity
     */
    public void setContentLayout(InvoiceEntity invoiceEntity) {

        // If receipt_type is neither "2" nor "1", for example null, both labels keep their layout
        // styles, while the text rows below are still filled.
        if (APPROPRIATIVE_INVOICE.equals(invoiceEntity.receipt_type)) {// 专用发票
            mTxtInvoiceNormal.setTextColor(mContext.getResources().getColor(R.color.color_gray_cccccc));
            mTxtInvoiceNormal.setBackgroundResource(R.drawable.bg_invoice_check_normal);
            mTxtInvoiceAppropriative.setTextColor(mContext.getResources().getColor(R.color.c_green_00c597));
            mTxtInvoiceAppropriative.setBackgroundResource(R.drawable.bg_invoice_edit_or_check_selected);
        } else if (NORMAL_INVOICE.equals(invoiceEntity.receipt_type)) { // 普通发票
            mTxtInvoiceNormal.setTextColor(mContext.getResources().getColor(R.color.c_green_00c597));
            mTxtInvoiceNormal.setBackgroundResource(R.drawable.bg_invoice_edit_or_check_selected);
            mTxtInvoiceAppropriative.setTextColor(mContext.getResources().getColor(R.color.color_gray_cccccc));
            mTxtInvoiceAppropriative.setBackgroundResource(R.drawable.bg_invoice_check_normal);
        }

        // Each row falls back to the no_fill string when its value is blank, so an invoice with no
        // bank details shows the placeholder rather than an empty row.
        setTextContent(invoiceEntity.receipt_title, mTxtCompanyName);
        setTextContent(invoiceEntity.identify_number, mTxtIdentifier);
        setTextContent(invoiceEntity.bank, mTxtBankName);
        setTextContent(invoiceEntity.bank_account, mTxtBankNumber);
        setTextContent(invoiceEntity.address, mTxtCompanyAddress);
        // The send-address row is filled from register_address.
        setTextContent(invoiceEntity.register_address, mTxtSendAddress);
        setTextContent(invoiceEntity.register_phone, mTxtPhone);
        // The remark row always shows a fixed resource string, not a server field.
        setTextContent(mContext.getResources().getString(R.string.msg_ticket_invoice_check_remark), mTxtRemark);
    }

    /**
     * 设置发票内容
     * 
     * @param content
     * @param itemView
     */
    public void setTextContent(String content, TicketInvoiceItemView itemView) {
        // Content that StringUtils.isBlank rejects, including null, is replaced by the no_fill
        // resource string.
        if (StringUtils.isBlank(content)) {
            itemView.setRightContentText(mContext.getResources().getString(R.string.no_fill));
        } else {
            itemView.setRightContentText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Only left_back closes the screen; any other id falls through without action.
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
        }
    }
}
