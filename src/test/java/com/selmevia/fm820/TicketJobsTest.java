/*
 * Robolectric tests for the ticket flow: the ticket details page, confirming an order, paying, the
 * success page with its QR code and sharing, the order list, and applying for and checking
 * invoices. Orders, order details and invoices are also created or read directly through the app's
 * own OKHttp classes, using a Reply that the test reads the result from. UI steps find a view,
 * click it, then wait for the result the app is expected to show. Started activities are taken
 * from the application shadow's queue. A popping read removes the intent, and a peeking read
 * leaves it there for the next step. The static AlipayBilling.paid flag decides whether paying
 * succeeds, and it is shared by every test in the class.
 */
package com.selmevia.fm820;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selmevia.fm820.Entity.InvoiceEntity;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.OrderEntity;
import com.selmevia.fm820.Entity.OrderInfo;
import com.selmevia.fm820.Entity.TicketEntity;
import com.selmevia.fm820.activity.BuyTicketDetailsActivity;
import com.selmevia.fm820.activity.BuyTicketSuccessActivity;
import com.selmevia.fm820.activity.ConfirmOrderActivity;
import com.selmevia.fm820.activity.InvoiceDetailActivity;
import com.selmevia.fm820.activity.InvoiceEditActivity;
import com.selmevia.fm820.activity.LoginActivity;
import com.selmevia.fm820.activity.MainActivity;
import com.selmevia.fm820.activity.OrderListActivity;
import com.selmevia.fm820.activity.OrderPayDetailsActivity;
import com.selmevia.fm820.activity.OrgActivity;
import com.selmevia.fm820.activity.PayFailureActivity;
import com.selmevia.fm820.fragment.dialog.ShareDialogFragment;
import com.selmevia.fm820.fragment.dialog.TicketInvoiceDialogFragment;
import com.selmevia.fm820.pay.AlipayBilling;
import com.selmevia.fm820.utils.BaseEncryptUtils;
import com.selmevia.fm820.view.TicketInvoiceItemView;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;
import com.selmevia.fm820.wireless.OKHttpTicketImpl;
import com.selmevia.fm820.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/** A ticket, its order, payment, the order's QR code and invoices. */
public class TicketJobsTest extends AppTestBase {

    /**
     * Runs after each test and puts the static paid flag back to false, so a test that paid does
     * not make later tests in the same JVM succeed at paying.
     */
    @After
    public void unpaid() {
        AlipayBilling.paid = false;
    }

    // ------------------------------------------------------------------ ticket details

    @Test
    public void ticketDetailsShowTheTicketAndBuySendsGuestToLoginAndUserToConfirm() {
        Activity details = Robolectric.buildActivity(BuyTicketDetailsActivity.class).setup().get();
        View buy = details.findViewById(R.id.btn_ticket_details_buy);
        // The buy button is treated as enabled only once the ticket details have loaded, so texts
        // read before this point could be empty.
        waitFor(buy::isEnabled);
        // The expected date range uses the same day, ten days from today in yyyy.MM.dd form, as
        // both start and end, so the line reads "day-day · venue".
        String day = LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        List<String> shown = texts(details);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("820 听友见面会", "主持人与听友面对面。",
                "¥82.00", day + "-" + day + " · 城市文化中心一号厅")));
        // the poster is the server's 160x120 image
        ImageView poster = (ImageView) details.findViewById(R.id.iv_ticket_details_poster);
        // bitmap() gives null until the ImageView holds a BitmapDrawable, so the check waits for a
        // loaded image that is 160 pixels wide.
        waitFor(() -> bitmap(poster) != null && bitmap(poster).getWidth() == 160);

        // With no logged-in user, buy sends the guest to LoginActivity. nextIntent pops that
        // intent, so after login the next intent read is the one from the second click.
        buy.performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        loginSeedUser();
        buy.performClick();
        Intent confirm = nextIntent();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The ticket passed to the confirm page is the one shown, with id "1".
        assertEquals("1", ((TicketEntity) confirm.getSerializableExtra(ConfirmOrderActivity.PARAMS_TICKET)).id);
    }

    // ------------------------------------------------------------------ confirm an order

    @Test
    public void confirmOrderStepsOneToTenPicksRegionTakesInvoiceAndCreatesTheOrder() {
        loginSeedUser();
        ConfirmOrderActivity confirm = openConfirm();
        TextView number = (TextView) confirm.findViewById(R.id.txt_number);
        // Reducing at 1 leaves the count at 1, so the count never drops below one.
        click(confirm, R.id.txt_number_reduce);
        assertEquals("1", number.getText().toString());
        // Eleven adds from 1 would reach 12. The count stops at 10, which is the upper bound.
        for (int i = 0; i < 11; i++) {
            click(confirm, R.id.txt_number_add);
        }
        assertEquals("10", number.getText().toString());
        // 10 tickets × ¥82.00 gives ¥820.00.
        assertEquals("总金额: ¥820.00", text(confirm, R.id.txt_price_amount));
        // Eight reductions take 10 down to 2, and 2 × ¥82.00 gives ¥164.00.
        for (int i = 0; i < 8; i++) {
            click(confirm, R.id.txt_number_reduce);
        }
        assertEquals("总金额: ¥164.00", text(confirm, R.id.txt_price_amount));

        fillContact(confirm, "13900001111");
        pickRegion(confirm);
        // pickRegion takes the first province, city and area, and the field joins them with two
        // spaces.
        assertEquals("北京市  北京市  东城区", text(confirm, R.id.txt_district));

        // Turning the invoice switch on opens the invoice dialog, and confirming its empty form is
        // refused with a toast.
        click(confirm, R.id.sv_invoice_head);
        TicketInvoiceDialogFragment invoice = dialog(confirm, TicketInvoiceDialogFragment.class);
        click(invoice.getView(), R.id.btn_confirm);
        assertEquals("请填写发票信息", ShadowToast.getTextOfLatestToast());
        fillInvoice(invoice.getView(), "八二零文化公司", "寄到电台前台");
        click(invoice.getView(), R.id.btn_confirm);
        // A valid form closes the dialog. The wait ends when the fragment is no longer added.
        waitFor(() -> !invoice.isAdded());

        click(confirm, R.id.btn_sumbit);
        // Submitting waits for the server's reply, so the pay page's intent is only peeked once it
        // appears.
        Intent pay = waitForIntent();
        assertEquals(OrderPayDetailsActivity.class.getName(), pay.getComponent().getClassName());
        OrderInfo order = (OrderInfo) pay.getSerializableExtra(ConfirmOrderActivity.PARAMS_ORDER_INFO);
        assertEquals(2, order.count);
        assertEquals(164.0, order.total_amount, 0.001);
        assertEquals("东城区", order.district);
        assertEquals("八二零文化公司", order.receipt_title);
        assertEquals("寄到电台前台", order.receipt_address);
        // The invoice stored on the server keeps the company address as address and the send
        // address as register_address. On the order, the send address is receipt_address.
        InvoiceEntity stored = invoiceOf(order.order_id);
        assertEquals("北京市东城区一号", stored.address);
        assertEquals("寄到电台前台", stored.register_address);
    }

    /** Each check holds in the code's order; a refused order toasts the server's text. */
    @Test
    public void confirmOrderChecksEachFieldInItsOrderAndToastsTheServersRefusal() {
        loginSeedUser();
        ConfirmOrderActivity confirm = openConfirm();
        EditText name = (EditText) confirm.findViewById(R.id.txt_name);
        EditText phone = (EditText) confirm.findViewById(R.id.txt_phone);
        EditText unit = (EditText) confirm.findViewById(R.id.txt_unit);
        // submitToast resets the toast record first, so each assertion sees only the toast from
        // that submit.
        assertEquals("请填写姓名", submitToast(confirm));
        name.setText("张三");
        assertEquals("请填写手机号", submitToast(confirm));
        phone.setText("12345");
        assertEquals("请填写单位", submitToast(confirm));
        unit.setText("电台");
        assertEquals("请选择所在地区", submitToast(confirm));
        pickRegion(confirm);
        // "12345" passes the not-empty check, but its format is checked only after the region, so
        // this message comes fifth.
        assertEquals("请填写正确的手机号", submitToast(confirm));
        phone.setText("13900001111");

        // the switch opens the dialog; while it is on without invoice info, the order is held
        click(confirm, R.id.sv_invoice_head);
        TicketInvoiceDialogFragment invoice = dialog(confirm, TicketInvoiceDialogFragment.class);
        // The switch is on and the dialog has not been confirmed, so the order is still held at
        // the invoice check.
        assertEquals("请填写发票信息", submitToast(confirm));
        // cancelling the dialog turns the switch off, so the invoice check passes
        invoice.getDialog().cancel();
        waitFor(() -> !invoice.isAdded());

        View promo = confirm.findViewById(R.id.ll_promo_code);
        // The promo code row stays hidden until its switch is turned on. Once it is shown, an
        // empty code is refused.
        assertEquals(View.GONE, promo.getVisibility());
        click(confirm, R.id.sv_promo_code);
        assertEquals(View.VISIBLE, promo.getVisibility());
        assertEquals("请填写优惠码", submitToast(confirm));

        ((EditText) confirm.findViewById(R.id.txt_promo_code)).setText("NOTACODE");
        click(confirm, R.id.btn_sumbit);
        // A filled but unknown code is sent to the server, and the refusal text is shown as a
        // toast.
        waitFor(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        // peek leaves the queue untouched. Null means no pay page was started for the refused
        // order.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** The invoice dialog opened again on saved info keeps its special type when confirmed untouched. */
    @Test
    public void invoiceDialogOpenedAgainKeepsTheSavedSpecialType() {
        loginSeedUser();
        ConfirmOrderActivity confirm = openConfirm();
        fillContact(confirm, "13900001111");
        pickRegion(confirm);
        click(confirm, R.id.sv_invoice_head);
        TicketInvoiceDialogFragment invoice = dialog(confirm, TicketInvoiceDialogFragment.class);
        // This option picks the special invoice type, which is stored as receipt_type "2".
        click(invoice.getView(), R.id.txt_invoice_appropriative);
        fillInvoice(invoice.getView(), "八二零文化公司", "寄到电台前台");
        click(invoice.getView(), R.id.btn_confirm);
        waitFor(() -> !invoice.isAdded());
        // The first click turns the switch off and the second turns it back on, which reopens the
        // dialog on the saved invoice.
        click(confirm, R.id.sv_invoice_head);
        click(confirm, R.id.sv_invoice_head);
        TicketInvoiceDialogFragment again = dialog(confirm, TicketInvoiceDialogFragment.class);
        // The dialog is confirmed without touching anything, so its type must come from what was
        // saved.
        click(again.getView(), R.id.btn_confirm);
        waitFor(() -> !again.isAdded());
        click(confirm, R.id.btn_sumbit);
        OrderInfo order = (OrderInfo) waitForIntent().getSerializableExtra(ConfirmOrderActivity.PARAMS_ORDER_INFO);
        assertEquals("2", invoiceOf(order.order_id).receipt_type);
    }

    // ------------------------------------------------------------------ pay

    @Test
    public void payUnpaidShowsTheStoredOrderThenPayFailureWhoseButtonsAndBackClose() {
        loginSeedUser();
        ActivityPair pair = placeOrder();
        Activity page = pair.pay;
        // The order is read back from the server so the page's texts can be compared with the
        // stored values.
        OrderInfo stored = orderDetail(pair.order.order_id);
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(stored.order_number, stored.name,
                "数量: 2", "总金额: 164.00", "姓名: 张三", "电话: 13900001111", "单位: 电台",
                "地区: 北京市北京市东城区", "发票抬头: " + stored.receipt_title, "发票寄送: " + stored.receipt_address)));

        // The paid flag is not set to true here, so paying leads to PayFailureActivity.
        click(page, R.id.btn_pay);
        Intent failure = nextIntent();
        assertEquals(PayFailureActivity.class.getName(), failure.getComponent().getClassName());
        // Zero stands for the back key. Each pass builds a new failure screen from the same
        // intent, because a finished activity is not reused.
        for (int button : new int[]{R.id.mbtn_check_order, R.id.right_enter, 0}) {
            Activity screen = Robolectric.buildActivity(PayFailureActivity.class, failure).setup().get();
            if (button == 0) {
                screen.onBackPressed();
            } else {
                click(screen, button);
            }
            assertTrue(screen.isFinishing());
        }
        // Closing the failure screens leaves the pay page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void payPaidOpensSuccessAndResultOneTravelsBackThroughConfirm() {
        loginSeedUser();
        ActivityPair pair = placeOrder();
        // Setting the flag makes this payment succeed. The @After method resets it.
        AlipayBilling.paid = true;
        click(pair.pay, R.id.btn_pay);
        Intent success = nextIntent();
        assertEquals(BuyTicketSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success page gets the order id from the pay page under PARAMS_ORDER_ID.
        assertEquals(pair.order.order_id, success.getStringExtra(OrderPayDetailsActivity.PARAMS_ORDER_ID));

        Activity done = Robolectric.buildActivity(BuyTicketSuccessActivity.class, success).setup().get();
        click(done, R.id.left_back);
        // The back button ends the success page with RESULT_CODE_EXIT.
        assertEquals(BuyTicketSuccessActivity.RESULT_CODE_EXIT, shadowOf(done).getResultCode());
        // Robolectric does not pass results between activities by itself, so the test hands the
        // success page's result to the pay page. The pay page then finishes and sets the same
        // code.
        shadowOf(pair.pay).receiveResult(success, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        assertTrue(pair.pay.isFinishing());
        assertEquals(BuyTicketSuccessActivity.RESULT_CODE_EXIT, shadowOf(pair.pay).getResultCode());
        // The confirm page gets that code for the pay intent it started, and it finishes too,
        // closing the whole purchase chain.
        shadowOf(pair.confirm).receiveResult(pair.payIntent, BuyTicketSuccessActivity.RESULT_CODE_EXIT, null);
        assertTrue(pair.confirm.isFinishing());
    }

    // ------------------------------------------------------------------ order success

    @Test
    public void successShowsTheOrderItsQrCodeAndSharesToWeChat() {
        loginSeedUser();
        ActivityPair pair = placeOrder();
        AlipayBilling.paid = true;
        click(pair.pay, R.id.btn_pay);
        // Paying starts the success page, which opens the share dialog as soon as it shows.
        BuyTicketSuccessActivity done = (BuyTicketSuccessActivity) next();
        OrderInfo order = pair.order;
        ShareDialogFragment share = dialog(done, ShareDialogFragment.class);
        assertTrue(texts(done).toString(), texts(done).contains("订单编号: " + order.order_number));
        // The share text includes the order's my_order sequence number.
        assertTrue(texts(share.getView()).contains("购票成功！您的报名序号是" + order.my_order + "，分享给好友一起参加吧"));

        ImageView qr = (ImageView) done.findViewById(R.id.iv_code);
        waitFor(() -> bitmap(qr) != null);
        // The QR image must decode to the same string that qrOf builds from the order number and
        // the logged-in user's id.
        assertEquals(qrOf(order.order_number), decode(bitmap(qr)));

        // The ticket's share counter is read before sharing through a POST to /ticket/share.
        int before = HomeJobsTest.post("/ticket/share", "product_id", order.product_id).getAsJsonObject().get("count").getAsInt();
        awaitImages();
        click(share.getView(), R.id.ll_share_friends);
        assertEquals(WXEntryActivity.class.getName(), next().getClass().getName());
        // Choosing WeChat friends opens WXEntryActivity and closes the share dialog.
        waitFor(() -> !share.isAdded());
        // the OK answer counts the share as the ticket's, on /ticket/share
        awaitReplies();
        assertEquals(before + 2, HomeJobsTest.post("/ticket/share", "product_id", order.product_id).getAsJsonObject().get("count").getAsInt());

        click(done, R.id.right_enter);
        // The top-right button opens a popup of share targets instead of the dialog.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        clickText(window.getContentView(), "微信朋友圈");
        assertEquals(WXEntryActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** The pay page opened without its order, and share on the success page whose order failed to load, do nothing. */
    @Test
    public void payPageWithoutItsOrderAndShareWithoutTheLoadedOrderDoNothing() {
        loginSeedUser();
        // With no order extra, the pay button starts nothing.
        Activity page = Robolectric.buildActivity(OrderPayDetailsActivity.class, new Intent()).setup().get();
        click(page, R.id.btn_pay);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Order id "0" fails to load, and the page shows the network error toast.
        Activity done = Robolectric.buildActivity(BuyTicketSuccessActivity.class, new Intent().putExtra("params_order_id", "0")).setup().get();
        waitFor(() -> done.getString(R.string.net_error_message_without_code).equals(ShadowToast.getTextOfLatestToast()));
        click(done, R.id.right_enter);
        // Without a loaded order, the share button shows no popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    // ------------------------------------------------------------------ my orders

    @Test
    public void myOrdersFromAccountTabListEachOrderWithItsQrCodeAndInvoiceBar() {
        loginNewUser();
        // One order has no invoice and one has an invoice with a title, which gives the two
        // invoice bar texts checked below.
        OrderInfo plain = createOrder(null);
        OrderInfo billed = createOrder("八二零文化公司");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rlMyAccount);
        // Intents queued earlier are cleared, so the next activity read is the one from the
        // check-ticket row.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(main, R.id.rl_check_ticket);
        Activity orders = next();
        assertEquals(OrderListActivity.class, orders.getClass());
        ListView list = (ListView) orders.findViewById(R.id.lv_order_list);
        waitFor(() -> list.getCount() == 2);
        // newest first
        View first = row(list, 0), second = row(list, 1);
        assertTrue(texts(first).contains("订单编号: " + billed.order_number));
        assertTrue(texts(first).contains("查看发票"));
        assertTrue(texts(second).contains("订单编号: " + plain.order_number));
        assertTrue(texts(second).contains("申请发票"));
        // The QR code in the list row encodes the same string as the one on the success page.
        assertEquals(qrOf(plain.order_number), decode(bitmap((ImageView) second.findViewById(R.id.iv_code))));
    }

    /** An order row recycled from an order with a seat area to one without shows no area. */
    @Test
    public void recycledOrderRowShowsNoAreaOfTheOrderBefore() {
        loginNewUser();
        createOrder(null);
        createOrder(null);
        Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.lv_order_list);
        waitFor(() -> list.getCount() == 2);
        ((OrderEntity) list.getItemAtPosition(0)).area = "A区";
        View row = row(list, 0);
        assertTrue(texts(row).contains("座位区域: A区"));
        // Position 1 is bound into the same row view, as a recycled convertView. The area of the
        // order shown before must not carry over.
        list.getAdapter().getView(1, row, list);
        assertFalse(texts(row).contains("座位区域: A区"));
    }

    // ------------------------------------------------------------------ apply for an invoice

    @Test
    public void applyForAnInvoiceChecksFieldsStoresItAndTurnsTheRowToCheck() {
        loginNewUser();
        OrderInfo order = createOrder(null);
        Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.lv_order_list);
        waitFor(() -> list.getCount() == 1);
        // An order with no invoice shows 申请发票, and its bar starts InvoiceEditActivity.
        click(row(list, 0), R.id.rl_invoice_next_layout);
        Intent apply = nextIntent();
        Activity edit = Robolectric.buildActivity(InvoiceEditActivity.class, apply).setup().get();
        click(edit, R.id.txt_invoice_appropriative);
        click(edit, R.id.right_enter);
        // The special type with an empty form is refused with the same toast that the dialog
        // gives.
        assertEquals("请填写发票信息", ShadowToast.getTextOfLatestToast());
        // The activity's decor view serves as the form root, so fillInvoice finds the same field
        // ids here.
        fillInvoice(edit.getWindow().getDecorView(), "八二零文化公司", "寄到电台前台");
        click(edit, R.id.right_enter);
        // The edit page finishes only after the server has stored the invoice.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(order.order_id, ((OrderEntity) result.getSerializableExtra("order")).order_id);

        // The test hands the edit page's result to the list, which turns the row's bar into 查看发票.
        shadowOf(orders).receiveResult(apply, Activity.RESULT_OK, result);
        assertTrue(texts(row(list, 0)).contains("查看发票"));
        InvoiceEntity stored = invoiceOf(order.order_id);
        // "2" is the special type chosen on the edit page.
        assertEquals("2", stored.receipt_type);
        assertEquals("八二零文化公司", stored.receipt_title);
        assertEquals("寄到电台前台", stored.register_address);
    }

    // ------------------------------------------------------------------ check an invoice

    @Test
    public void checkAnInvoiceShowsTheStoredFieldsAndNoFillForBlankOnes() {
        loginNewUser();
        createOrder("八二零文化公司");
        Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.lv_order_list);
        waitFor(() -> list.getCount() == 1);
        click(row(list, 0), R.id.rl_invoice_next_layout);
        Activity detail = next();
        assertEquals(InvoiceDetailActivity.class, detail.getClass());
        // The fields are empty until the invoice loads, so the company name marks when loading is
        // done.
        waitFor(() -> "八二零文化公司".equals(item(detail, R.id.txt_company_name)));
        assertEquals("91110000820", item(detail, R.id.txt_company_identifier));
        // createOrder sends the phone with a hyphen, and the page shows it as stored.
        assertEquals("010-8200820", item(detail, R.id.txt_phone));
        assertEquals("北京市东城区一号", item(detail, R.id.txt_company_address));
        assertEquals("寄到电台前台", item(detail, R.id.txt_send_address));
        // createOrder leaves the bank fields blank, and blank fields show 未填写.
        assertEquals("未填写", item(detail, R.id.txt_bank_name));
        assertEquals("未填写", item(detail, R.id.txt_bank_number));
        assertEquals("发票将在活动结束后统一寄出", item(detail, R.id.txt_remark));
    }

    // ------------------------------------------------------------------ OrgActivity

    @Test
    public void orgActivityListsTheUsersOrdersInEaseContactList() {
        loginNewUser();
        OrderInfo order = createOrder(null);
        Activity org = Robolectric.buildActivity(OrgActivity.class).setup().get();
        ListView list = (ListView) org.findViewById(R.id.ecl_org_list);
        // The adapter may be set only after loading, so the wait checks for null before counting
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        assertTrue(texts(row(list, 0)).contains("订单编号: " + order.order_number));
    }

    // ------------------------------------------------------------------ helpers

    static class ActivityPair {
        /**
         * The confirm page that submitted the order. It receives the pay page's result.
         */
        ConfirmOrderActivity confirm;
        /**
         * The intent the confirm page started for the pay page, used as the request when results
         * are handed back.
         */
        Intent payIntent;
        /**
         * The order taken from the pay intent's PARAMS_ORDER_INFO extra.
         */
        OrderInfo order;
        /**
         * The pay page, built by the test from payIntent.
         */
        Activity pay;
    }

    /** An order of the logged-in user, made by the app's own call; with a title it asks an invoice. */
    private static OrderInfo createOrder(String receiptTitle) {
        // A title switches the invoice flag to "1" and fills the invoice fields. Without one the
        // flag is "0" and those fields are blank.
        boolean receipt = receiptTitle != null;
        // The empty body makes an anonymous subclass, so the type argument is kept in the class's
        // generic superclass.
        Reply<OrderInfo> reply = new Reply<OrderInfo>() {
        };
        // The contact, unit and region values match fillContact and pickRegion. The company fields
        // match fillInvoice, except the phone, which here has a hyphen.
        OKHttpTicketImpl.newInstance(RuntimeEnvironment.getApplication()).createOrder(JHUserSession.userId, JHUserSession.sid,
                "1", "1", "82.00", "0", "", "1", receipt ? "1" : "0", receipt ? receiptTitle : "", "张三", "13900001111",
                "电台", "820 听友见面会", "北京市", "北京市", "东城区", receipt ? "北京市东城区一号" : "", receipt ? "91110000820" : "",
                receipt ? "寄到电台前台" : "", receipt ? "010-8200820" : "", "", "", "", "1", reply);
        return reply.get();
    }

    private static OrderInfo orderDetail(String orderId) {
        Reply<OrderInfo> reply = new Reply<OrderInfo>() {
        };
        OKHttpTicketImpl.newInstance(RuntimeEnvironment.getApplication()).getOrderDetails(JHUserSession.userId, JHUserSession.sid,
                orderId, reply);
        return reply.get();
    }

    private static InvoiceEntity invoiceOf(String orderId) {
        Reply<InvoiceEntity> reply = new Reply<InvoiceEntity>() {
        };
        OKHttpMeCenterImpl.newInstance(RuntimeEnvironment.getApplication()).checkInvoice(orderId, reply);
        return reply.get();
    }

    /** The ticket details page, then buy. */
    private static ConfirmOrderActivity openConfirm() {
        // A user must be logged in first. Otherwise buy opens LoginActivity and the cast to
        // ConfirmOrderActivity fails.
        Activity details = Robolectric.buildActivity(BuyTicketDetailsActivity.class).setup().get();
        View buy = details.findViewById(R.id.btn_ticket_details_buy);
        waitFor(buy::isEnabled);
        buy.performClick();
        return (ConfirmOrderActivity) next();
    }

    /** Two tickets with an invoice, submitted from the confirm page, and the pay page it opens. */
    private static ActivityPair placeOrder() {
        ActivityPair pair = new ActivityPair();
        pair.confirm = openConfirm();
        // One add makes two tickets, so the order totals 164.00.
        click(pair.confirm, R.id.txt_number_add);
        fillContact(pair.confirm, "13900001111");
        pickRegion(pair.confirm);
        click(pair.confirm, R.id.sv_invoice_head);
        TicketInvoiceDialogFragment invoice = dialog(pair.confirm, TicketInvoiceDialogFragment.class);
        fillInvoice(invoice.getView(), "八二零文化公司", "寄到电台前台");
        click(invoice.getView(), R.id.btn_confirm);
        click(pair.confirm, R.id.btn_sumbit);
        pair.payIntent = waitForIntent();
        pair.order = (OrderInfo) pair.payIntent.getSerializableExtra(ConfirmOrderActivity.PARAMS_ORDER_INFO);
        // waitForIntent only peeked, so this pops the pay intent. Later reads then see only what
        // starts after it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The pay page is built from the same intent, so it gets the order the confirm page sent.
        pair.pay = Robolectric.buildActivity(OrderPayDetailsActivity.class, pair.payIntent).setup().get();
        return pair;
    }

    private static void fillContact(Activity confirm, String phone) {
        ((EditText) confirm.findViewById(R.id.txt_name)).setText("张三");
        ((EditText) confirm.findViewById(R.id.txt_phone)).setText(phone);
        ((EditText) confirm.findViewById(R.id.txt_unit)).setText("电台");
    }

    /** Opens the region window and confirms its first province, city and area. */
    private static void pickRegion(Activity confirm) {
        click(confirm, R.id.ll_district);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // 确定 confirms the first entries that the window shows. The window must then be closed.
        clickText(window.getContentView(), "确定");
        assertFalse(window.isShowing());
    }

    /** Fills the invoice form's fields (the dialog's or InvoiceEditActivity's); the remark stays blank. */
    private static void fillInvoice(View form, String title, String sendAddress) {
        ((TicketInvoiceItemView) form.findViewById(R.id.txt_company_name)).setContent(title);
        ((TicketInvoiceItemView) form.findViewById(R.id.txt_company_identifier)).setContent("91110000820");
        ((TicketInvoiceItemView) form.findViewById(R.id.txt_company_address)).setContent("北京市东城区一号");
        ((TicketInvoiceItemView) form.findViewById(R.id.txt_phone)).setContent("0108200820");
        ((TicketInvoiceItemView) form.findViewById(R.id.txt_bank_name)).setContent("八二零银行");
        ((TicketInvoiceItemView) form.findViewById(R.id.txt_bank_number)).setContent("6222000000000820");
        ((TicketInvoiceItemView) form.findViewById(R.id.txt_send_address)).setContent(sendAddress);
    }

    private static String submitToast(Activity confirm) {
        // Without the reset, an earlier toast could be returned when this submit shows none.
        ShadowToast.reset();
        click(confirm, R.id.btn_sumbit);
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    private static <F extends DialogFragment> F dialog(FragmentActivity activity, Class<F> type) {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals.
        F[] found = (F[]) new DialogFragment[1];
        waitFor(() -> {
            // Committing pending transactions first lets a dialog shown during the click appear in
            // the fragment list.
            activity.getSupportFragmentManager().executePendingTransactions();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The dialog only counts once its view exists, so callers can find the form's
                // fields at once. If several match, the last one wins.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = (F) f;
                }
            }
            return found[0] != null;
        });
        assertTrue(found[0].getDialog().isShowing());
        return found[0];
    }

    private static void click(Activity activity, int id) {
        // The search starts from the decor view, so ids in the whole window are found, not just in
        // the content.
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        View view = root.findViewById(id);
        // The message carries the missing id, so a layout change fails here and not with a null
        // pointer later.
        assertNotNull("no view " + id, view);
        view.performClick();
        // The condition already holds, so no state is awaited. The call is made only for what
        // waitFor does on each pass.
        waitFor(() -> true);
    }

    private static void clickText(View root, String text) {
        // Depth-first search: every TextView whose text matches is clicked, and matching also
        // continues through the rest of the tree. No match clicks nothing and does not fail.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickText(group.getChildAt(i), text);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String item(Activity activity, int id) {
        return ((TicketInvoiceItemView) activity.findViewById(id)).getContent();
    }

    private static View row(ListView list, int position) {
        // A null convertView builds a fresh row from the adapter's current data. Passing an old
        // row instead tests recycling, as done above.
        return list.getAdapter().getView(position, null, list);
    }

    private static Intent nextIntent() {
        // This pops the intent from the queue, so a second call sees the next start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** The next started activity, once a server reply has started it. */
    private static Intent waitForIntent() {
        // Peeking waits for a start that comes from a server reply and leaves the intent queued
        // for a later read.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static Bitmap bitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Any other drawable, or none, gives null, which callers treat as not loaded yet.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** B64(B64(order_number) + "+" + B64(user_id)), as the order's QR code holds it. */
    private static String qrOf(String orderNumber) {
        // Built the same way as the order's QR code: the order number and the logged-in user id
        // are each Base64-encoded, joined with "+", and the whole string is encoded again.
        return BaseEncryptUtils.getEncodeResultBase64(BaseEncryptUtils.getEncodeResultBase64(orderNumber) + "+"
                + BaseEncryptUtils.getEncodeResultBase64(JHUserSession.userId));
    }

    private static String decode(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Stride w reads the pixels row by row into one int array, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            // Decoding errors are checked exceptions, and they are turned into a test failure.
            throw new AssertionError(e);
        }
    }
}
