/*
 * Shows a dialog where the user picks an invoice type and fills in company, bank, delivery and
 * remark fields, then hands the result back to the host screen. newInstance stores an existing
 * ReceiptInfoEntity as a fragment argument, and initView reads it back from onCreateView to
 * pre-fill the fields and select the saved type. Taps on the two type tabs update the shared type
 * field and swap their styles. The confirm tap collects every field, checks them through
 * verifyInfo, and on success dismisses the dialog and passes a new entity to the listener.
 * Cancelling the dialog calls the listener's onCancel instead.
 */
package com.selmevia.fm820.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.ReceiptInfoEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.TicketInvoiceItemView;

/**
 * 发票编辑填写项，
 * Dialog需要在不同的页面设置，所以设置了一个接口回调（当点击了确定的时候），
 * 接口回调的时候，将数据带过去！
 */
public class TicketInvoiceDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the entity and initView reads it back.
     */
    public static final String PARAMS_RECEIPT_INFO_ENTITY = "params_receipt_info_entity";
    /** 发票信息一栏*/
    private TextView mTxtInvoiceNormal;
    private TextView mTxtInvoiceAppropriative;
    /** 1: 普通发票, 2: 专用发票 */
    private int type = 1;
    /** 公司信息 */
    private TicketInvoiceItemView mTxtCompanyName;
    private TicketInvoiceItemView mTxtIdentifier, mTxtCompanyAddress, mTxtPhone, mTxtBankName, mTxtBankNumber;
    private TicketInvoiceItemView mTxtSendAddress, mTxtRemark;

    /**
     * Set from the hosting activity in onCreateView; onClick and verifyInfo read resources and
     * show toasts through it, so they rely on the view having been created.
     */
    private Context mContext;

    /**
     * Supplied by the host through the setter and not kept in the arguments, so it stays null
     * until set, and both callbacks are skipped while it is null.
     */
    private IDialogConfirmClickListener mIDialogConfirmClickListener;

    /**
     * Passes the entity through the arguments Bundle so the system can rebuild the fragment; a
     * null entity leaves every field blank and the type at 1.
     */
    public static TicketInvoiceDialogFragment newInstance(ReceiptInfoEntity receiptInfoEntity) {
        TicketInvoiceDialogFragment ticketInvoiceDialogFragment = new TicketInvoiceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAMS_RECEIPT_INFO_ENTITY, receiptInfoEntity);
        ticketInvoiceDialogFragment.setArguments(bundle);

        return ticketInvoiceDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NORMAL keeps the standard frame, so only the theme changes how the dialog looks.
        setStyle(STYLE_NORMAL, R.style.common_dialog_style);
    }

    /**
     * Runs on back press or on a touch outside, which onCreateDialog enables; the confirm path
     * dismisses rather than cancels, so it does not reach this method.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mIDialogConfirmClickListener != null) {
            mIDialogConfirmClickListener.onCancel();
        }
        super.onCancel(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with no parent; mContext must be set before initView, because initView may call
        // onClick to select the saved type.
        View view = inflater.inflate(R.layout.dialog_ticket_invoice, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTxtInvoiceNormal = (TextView) view.findViewById(R.id.txt_invoice_normal);
        mTxtInvoiceAppropriative = (TextView) view.findViewById(R.id.txt_invoice_appropriative);

        mTxtCompanyName = (TicketInvoiceItemView) view.findViewById(R.id.txt_company_name);
        mTxtIdentifier = (TicketInvoiceItemView) view.findViewById(R.id.txt_company_identifier);
        mTxtCompanyAddress = (TicketInvoiceItemView) view.findViewById(R.id.txt_company_address);
        mTxtPhone = (TicketInvoiceItemView) view.findViewById(R.id.txt_phone);
        mTxtBankName = (TicketInvoiceItemView) view.findViewById(R.id.txt_bank_name);
        mTxtBankNumber = (TicketInvoiceItemView) view.findViewById(R.id.txt_bank_number);
        mTxtSendAddress = (TicketInvoiceItemView) view.findViewById(R.id.txt_send_address);
        mTxtRemark = (TicketInvoiceItemView) view.findViewById(R.id.txt_remark);

        // 限制输入类型
        mTxtBankNumber.setInputType(InputType.TYPE_CLASS_NUMBER); // 数字
        mTxtPhone.setInputType(InputType.TYPE_CLASS_NUMBER); // 数字

        // 数据设置
        Bundle bundle = getArguments();
        // Relies on the fragment having been made through newInstance, which always sets the
        // arguments Bundle; only the entity inside it may be null.
        ReceiptInfoEntity receiptInfoEntity = (ReceiptInfoEntity) bundle.getSerializable(PARAMS_RECEIPT_INFO_ENTITY);
        if (receiptInfoEntity != null) {
            mTxtCompanyName.setContent(receiptInfoEntity.company_name);
            mTxtIdentifier.setContent(receiptInfoEntity.identifier);
            mTxtCompanyAddress.setContent(receiptInfoEntity.company_address);
            mTxtPhone.setContent(receiptInfoEntity.company_phone);
            mTxtBankName.setContent(receiptInfoEntity.bank_name);
            mTxtBankNumber.setContent(receiptInfoEntity.number);
            mTxtSendAddress.setContent(receiptInfoEntity.send_address);
            mTxtRemark.setContent(receiptInfoEntity.remark);
            // The saved type is shown selected and kept unless another is tapped.
            if (receiptInfoEntity.type == 2) {
                onClick(mTxtInvoiceAppropriative);
            }
        }


        // The two type tabs and the confirm button share this fragment as their click handler, and
        // onClick tells them apart by view id.
        mTxtInvoiceNormal.setOnClickListener(this);
        mTxtInvoiceAppropriative.setOnClickListener(this);

        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * 验证信息是否填写完整，不完整时提示
     */
    private boolean verifyInfo(String companyName, String identifier, String companyAddress, String phone, String bankName, String bankNumber, String sendAddress) {
        // The remark is not passed in, so it is never checked here; when the check fails, a short
        // toast is shown and false is returned.
        boolean isPass = false;
        if (StringUtils.isEmpty(companyName, identifier, companyAddress, phone, bankName, bankNumber, sendAddress)) {
            Toast.makeText(mContext, mContext.getString(R.string.msg_receipt_info_empty), Toast.LENGTH_SHORT).show();
        } else {
            isPass = true;
        }

        return isPass;
    }

    @Override
    public void onClick(View v) {
        // Each type tab sets type, gives itself the selected text color and background, and resets
        // the other tab, so only one tab looks selected at a time.
        switch (v.getId()) {
            case R.id.txt_invoice_normal:
                type = 1;

                mTxtInvoiceNormal.setTextColor(mContext.getResources().getColor(R.color.c_gray_03c797));
                mTxtInvoiceNormal.setBackgroundResource(R.drawable.bg_ticket_invoice_selected);

                mTxtInvoiceAppropriative.setTextColor(mContext.getResources().getColor(R.color.c_black_33));
                mTxtInvoiceAppropriative.setBackgroundResource(R.drawable.bg_ticket_invoice_normal);
                break;
            case R.id.txt_invoice_appropriative:
                type = 2;

                mTxtInvoiceNormal.setTextColor(mContext.getResources().getColor(R.color.c_black_33));
                mTxtInvoiceNormal.setBackgroundResource(R.drawable.bg_ticket_invoice_normal);

                mTxtInvoiceAppropriative.setTextColor(mContext.getResources().getColor(R.color.c_gray_03c797));
                mTxtInvoiceAppropriative.setBackgroundResource(R.drawable.bg_ticket_invoice_selected);
                break;
            case R.id.btn_confirm:
                /** 提交填写信息*/
                String companyName = mTxtCompanyName.getContent();
                String identifier = mTxtIdentifier.getContent();
                String companyAddress = mTxtCompanyAddress.getContent();
                String phone = mTxtPhone.getContent();
                String bankName = mTxtBankName.getContent();
                String number = mTxtBankNumber.getContent();
                String sendAddress = mTxtSendAddress.getContent();
                String remark = mTxtRemark.getContent();
                // type is read when confirm is tapped: the last type tapped, else the saved one, else 1.
                // The entity is built before validation but is only used if validation passes.
                ReceiptInfoEntity receiptInfoEntity = ReceiptInfoEntity.copyObject(companyName, identifier, companyAddress, phone, bankName, number, sendAddress, remark, type);

                boolean isPass = verifyInfo(companyName, identifier, companyAddress, phone, bankName, number, sendAddress);
                // 验证通过，回调数据 --》Entity
                if (isPass && mIDialogConfirmClickListener != null) {
                    // Dismisses before the callback so the host acts on the entity after the
                    // dialog is gone, and the state-loss variant still works after state was
                    // saved. With no listener set, valid input leaves the dialog open.
                    dismissAllowingStateLoss();
                    mIDialogConfirmClickListener.onConfirm(receiptInfoEntity);
                }
                break;
        }
    }

    /**
     * onCancel follows a cancel of the dialog; onConfirm gets a freshly built entity only after
     * validation passed and the dialog was dismissed.
     */
    public interface IDialogConfirmClickListener {
        // 取消
        void onCancel();
        // 确认，关闭对话框，回调数据
        void onConfirm(ReceiptInfoEntity receiptInfoEntity);
    }

    public void setIDialogConfirmClickListener(IDialogConfirmClickListener iDialogConfirmClickListener) {
        this.mIDialogConfirmClickListener = iDialogConfirmClickListener;
    }

}
