package com.selmevia.fm820.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.selmevia.fm820.Entity.OrderEntity;
import com.selmevia.fm820.activity.InvoiceDetailActivity;
import com.selmevia.fm820.activity.InvoiceEditActivity;
import com.selmevia.fm820.adapter.OrderListAdapter;
import com.selmevia.fm820.utils.QRCodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的票务(订单)列表: 每行一张票, 带入场二维码; 点发票栏去申请发票或查看发票
 */
public class EaseContactList extends ListView {

    /** 二维码边长(像素) */
    private static final int QR_SIZE = 160;

    public EaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用订单列表刷新界面
     */
    public void init(List<OrderEntity> orderEntityList) {
        OrderListAdapter<OrderEntity> adapter = new OrderListAdapter<OrderEntity>(getContext());
        adapter.modifyList(new ArrayList<OrderEntity>(orderEntityList));
        adapter.setIQRChangeListener(new OrderListAdapter.IQRChangeListener() {
            @Override
            public void onChange(ImageView iv, String qrcodeContent) {
                Bitmap bitmap = QRCodeUtil.createQRImage(qrcodeContent, QR_SIZE, QR_SIZE, null);
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
        adapter.setOnInvoiceListener(new OrderListAdapter.OnInvoiceListener() {
            @Override
            public void onInvoice(OrderEntity orderEntity, int position) {
                // 0申请发票 1查看发票
                Class<?> target = orderEntity.is_receipt == OrderEntity.APPLY_RECEIPT
                        ? InvoiceEditActivity.class : InvoiceDetailActivity.class;
                Intent intent = new Intent(getContext(), target);
                intent.putExtra("order", orderEntity);
                getContext().startActivity(intent);
            }
        });
        setAdapter(adapter);
    }
}
