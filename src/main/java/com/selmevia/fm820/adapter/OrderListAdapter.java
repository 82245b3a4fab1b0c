/*
 * Binds each order in the list to a recycled item_order_list row and fills it from the OrderEntity
 * at that position. The row shows title, date range and address, ticket counts, contact details,
 * highlighted creation time, order number and service phone, a seal for signed orders and an
 * invoice bar. Two externally set listeners handle the actions. OnInvoiceListener gets clicks on
 * the invoice bar, and IQRChangeListener gets the QR ImageView plus an encoded string built from
 * the order number and JHUserSession.userId, and is left to render it. Each listener is read when
 * it is needed, so it can be set at any point before a row is bound or clicked.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.OrderEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.BaseEncryptUtils;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的订单列表界面adapter
 *
 * @param <T>
 */
public class OrderListAdapter<T extends OrderEntity> extends MyBaseAdapter<T>{
    
    private Context mContext;
    /**
     * Holder of the row being bound; every getWrappeView call reassigns it, so it only refers to
     * the current row during that call.
     */
    ViewHolder mViewHolder = null;
    private LayoutInflater mInflater;
    private IQRChangeListener mIQRChangeListener;
    private OnInvoiceListener invoiceListener;

    public OrderListAdapter(Context context){
        this.mContext = context;
        mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    protected View getWrappeView(final int position, View convertView, ViewGroup parent) {
        
        // A null convertView means there is no recycled row, so one is inflated and its children
        // are looked up once. Otherwise the holder saved in the tag is reused, which is why every
        // view below is reset for the new position.
        if(null == convertView){
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_list, null);
            // mImgLogo and ivEducateDayOrderLogo are looked up by the same id, so the logo load
            // and the height change below both act on one ImageView.
            mViewHolder.mImgLogo = (ImageView) convertView.findViewById(R.id.iv_educate_day_order_logo);
            mViewHolder.tvEducateDayTitle = (TextView) convertView.findViewById(R.id.tv_educate_day_title);
            mViewHolder.ivEducateDayOrderLogo = (ImageView) convertView.findViewById(R.id.iv_educate_day_order_logo);
            mViewHolder.tvTicketDateAddress = (TextView) convertView.findViewById(R.id.tv_ticket_date_address);
            mViewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            mViewHolder.tvBuyTicketNumber = (TextView) convertView.findViewById(R.id.tv_buy_ticket_number);
            mViewHolder.tvUserPhoneNumber = (TextView) convertView.findViewById(R.id.tv_user_phone_number);
            mViewHolder.tvOrganization = (TextView) convertView.findViewById(R.id.tv_organization);
            mViewHolder.tvJoinInSeat = (TextView) convertView.findViewById(R.id.tv_join_in_seat);
            mViewHolder.ivERcode = (ImageView) convertView.findViewById(R.id.iv_code);
            mViewHolder.tvOrderCreateTime = (TextView) convertView.findViewById(R.id.tv_order_create_time);
            mViewHolder.ivTicketSign = (ImageView) convertView.findViewById(R.id.iv_ticket_sign);
            mViewHolder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
            mViewHolder.mImgTag = (ImageView) convertView.findViewById(R.id.img_tag);
			mViewHolder.tvOrderCustomerServicePhone = (TextView) convertView.findViewById(R.id.tv_order_customer_service_phone);
			mViewHolder.rlInvoice = (RelativeLayout) convertView.findViewById(R.id.rl_invoice_next_layout);
			mViewHolder.ivInvoice = (ImageView) convertView.findViewById(R.id.iv_ticket_invoice_status);
			mViewHolder.tvInvoice = (TextView) convertView.findViewById(R.id.tv_ticket_invoice_info);

            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
		ImageLoader.getInstance().displayImage("", mViewHolder.mImgLogo, ImageLoaderOptions.option(R.drawable.icon_order_heard_logo));
		
		//--------- 直播日图片显示控制  start ----------//
		ViewGroup.LayoutParams params = mViewHolder.ivEducateDayOrderLogo.getLayoutParams();
		// Sets the logo height to 13/23 of the screen width minus two dimen_30px margins. The cast
		// applies before the division, so it truncates. Example: width 1080 and margin 30 give
		// (1080 - 60) * 13 = 13260, and 13260 / 23 = 576.
		int imgHeight = (int) ((ScreenWindowUtil.getScreenWidth(mContext) - (2 * mContext.getResources().getDimension(R.dimen.dimen_30px))) * 13) / 23;
		params.height = imgHeight;
		mViewHolder.ivEducateDayOrderLogo.setLayoutParams(params);
		//--------- 直播日图片显示控制  end ----------//

        final OrderEntity orderEntity = mList.get(position);
        
        mViewHolder.tvEducateDayTitle.setText(orderEntity.title);
        // Both times go through DateUtil.parseDate and are printed as yyyy.MM.dd joined by "-".
        // The address is prefixed with " · " before both parts are placed into the
        // educate_day_date_and_address template.
        mViewHolder.tvTicketDateAddress.setText(String.format(mContext.getString(R.string.educate_day_date_and_address), 
        DateUtil.getFormatDate( DateUtil.parseDate(orderEntity.start_time).getTime(), "yyyy.MM.dd")+"-"+
        		DateUtil.getFormatDate( DateUtil.parseDate(orderEntity.finish_time).getTime(), "yyyy.MM.dd")
        	, " · " + orderEntity.address));
        // With gifted tickets, the full message includes the gift count. The gift phrase,
        // formatted with the same number_gift, is passed to highlight in colour c_black_33.
        // Without gifts, a plain count message is set.
        if(orderEntity.number_gift > 0){
			StringUtils.highlight(mViewHolder.tvBuyTicketNumber, String.format(mContext.getResources().getString(R.string.msg_order_fill_buy_number_gift), orderEntity.number, String.valueOf(orderEntity.number_gift)), new StringUtils.HighLightString[]{
					new StringUtils.HighLightString(String.format(mContext.getResources().getString(R.string.msg_order_fill_buy_gift), String.valueOf(orderEntity.number_gift)),mContext.getResources().getColor(R.color.c_black_33))
			});
        }else{
        	mViewHolder.tvBuyTicketNumber.setText(String.format(mContext.getString(R.string.msg_order_fill_buy_number), orderEntity.number));
        }
        // The tag image appears only on the row at the last position of the list; every other row
        // hides it, because recycled rows may carry it.
        if(position == getList().size() - 1){
        	mViewHolder.mImgTag.setVisibility(View.VISIBLE);
        }else{
        	mViewHolder.mImgTag.setVisibility(View.GONE);
        }
        
        mViewHolder.tvUserName.setText(String.format(mContext.getString(R.string.msg_order_fill_user_name), orderEntity.contact));
        mViewHolder.tvUserPhoneNumber.setText(String.format(mContext.getString(R.string.msg_order_fill_phone), orderEntity.contact_number));
        mViewHolder.tvOrganization.setText(String.format(mContext.getString(R.string.msg_order_fill_unit), orderEntity.contact_organization));
        // A blank area sets empty text rather than leaving text from a recycled row.
        if(StringUtils.isNotBlank(orderEntity.area)){
        	mViewHolder.tvJoinInSeat.setText(String.format(mContext.getString(R.string.msg_order_fill_area), orderEntity.area));
        }else{
        	mViewHolder.tvJoinInSeat.setText("");
        }
        // In each of these three lines, only the inserted value (creation time, order number or
        // service phone) is highlighted, not the template text around it.
        StringUtils.highlight(mViewHolder.tvOrderCreateTime, String.format(mContext.getResources().getString(R.string.order_create_time), orderEntity.create_time), new StringUtils.HighLightString[]{
				new StringUtils.HighLightString(orderEntity.create_time,mContext.getResources().getColor(R.color.c_black_33))});
        StringUtils.highlight(mViewHolder.tvOrderNumber, String.format(mContext.getResources().getString(R.string.order_number), orderEntity.order_number), new StringUtils.HighLightString[]{
				new StringUtils.HighLightString(orderEntity.order_number,mContext.getResources().getColor(R.color.c_black_33))});
        StringUtils.highlight(mViewHolder.tvOrderCustomerServicePhone, String.format(mContext.getResources().getString(R.string.order_customer_service_phone), orderEntity.service_number), new StringUtils.HighLightString[]{
				new StringUtils.HighLightString(orderEntity.service_number,mContext.getResources().getColor(R.color.c_black_33))});
        
        //--------- 侧边盖章标识 start  ----------//
        if(orderEntity.is_signed == true){
        	// Signed orders get the success seal and all others the normal seal; both branches set
        	// an image so recycled rows are overwritten.
        	mViewHolder.ivTicketSign.setImageResource(R.drawable.icon_sign_success);
        }else{
        	mViewHolder.ivTicketSign.setImageResource(R.drawable.icon_ticket_seal_normal);
        }
        //--------- 侧边盖章标识 end  ----------//
        
        //--------- 发票申请栏显示控制  start ----------//
        mViewHolder.rlInvoice.setVisibility(View.VISIBLE);
        // The bar is always visible. An is_receipt equal to neither constant leaves the icon and
        // text as they were last set on this view.
        if(orderEntity.is_receipt == OrderEntity.APPLY_RECEIPT){
    		mViewHolder.ivInvoice.setImageResource(R.drawable.icon_invoice_apply_button);
    		mViewHolder.tvInvoice.setText(mContext.getString(R.string.apply_invoice));
		}else if(orderEntity.is_receipt == OrderEntity.CHECK_RECEIPT){
			mViewHolder.ivInvoice.setImageResource(R.drawable.icon_check_invoice_button);
			mViewHolder.tvInvoice.setText(mContext.getString(R.string.check_invoice));
		}
		// A new click listener is attached on every bind so a recycled row reports its current
		// order and position. invoiceListener is checked at click time, so clicks before
		// setOnInvoiceListener do nothing.
		mViewHolder.rlInvoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(invoiceListener != null){
					invoiceListener.onInvoice(orderEntity, position);
				}
			}
		});
		//--------- 发票申请栏显示控制  end ----------//
		
        String encodeOrderNumber = BaseEncryptUtils.getEncodeResultBase64(orderEntity.order_number);
        String encodeUserId = BaseEncryptUtils.getEncodeResultBase64(JHUserSession.userId);
        // The QR payload takes the encoded order number and the encoded session user id, joins
        // them with "+" and encodes the joined string again through getEncodeResultBase64.
        String signOrder = encodeOrderNumber + "+" + encodeUserId;
        final String qrcodeContent = BaseEncryptUtils.getEncodeResultBase64(signOrder);
        
        // The adapter never draws the code itself. Without a listener the QR view keeps whatever
        // it last showed.
        if (null != mIQRChangeListener) {
            mIQRChangeListener.onChange(mViewHolder.ivERcode, qrcodeContent);
        }
        
        return convertView;
    }

    public void setIQRChangeListener(IQRChangeListener l){
        mIQRChangeListener = l;
    }
    
    /**
     * Receives the QR ImageView and its content on every bind of a row.
     */
    public interface IQRChangeListener{
        public void onChange(ImageView iv, String qrcodeContent);
    }
    
    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        public ImageView mImgLogo;
        public TextView tvEducateDayTitle;
        public ImageView ivEducateDayOrderLogo;
        public TextView tvTicketDateAddress;
        public TextView tvUserName;
        public TextView tvBuyTicketNumber;
        public TextView tvUserPhoneNumber;
        public TextView tvOrganization;
        public TextView tvJoinInSeat;
        public ImageView ivERcode;
        public TextView tvOrderCreateTime;
        public ImageView ivTicketSign;
        public TextView tvOrderNumber;
        public ImageView mImgTag;
		public TextView tvOrderCustomerServicePhone;
		public RelativeLayout rlInvoice;
		public ImageView ivInvoice;
		public TextView tvInvoice;
    }
    
    /**
     * 发票申请栏
     */
	public interface OnInvoiceListener {
		public void onInvoice(OrderEntity orderEntity,int position);
	}
	
	/**
	 * Replaces any earlier invoice listener; passing null stops clicks from being reported.
	 */
	public void setOnInvoiceListener(OnInvoiceListener l){
		invoiceListener = l;
	}
    
}
