/*
 * Fetches the user's ticket list from the server once, when the view is initialized, and shows it
 * in an EaseContactList. The request carries the session's userId and sid. A non-null response has
 * its entries appended to orderEntityList, and the contact list is then initialized with that
 * list. An error only dismisses the loading dialog.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.os.Bundle;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.OrderEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.dto.OrderListDTO;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.EaseContactList;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

import java.util.ArrayList;
import java.util.List;

public class OrgActivity extends BaseActivity {
	private Context mContext;
	private ActionBar actionBar;
	private EaseContactList contactlist;
	/**
	 * Created in onInitilizeView before the request starts, because the response callback appends
	 * to it.
	 */
	private List<OrderEntity> orderEntityList;
	
	@Override
	protected void onReceiveArguments(Bundle bundle) {
		
	}

	@Override
	protected void onSetContentView() {
		// Set here because loadOrderListFromServer passes this context to the HTTP client.
		mContext = this;
		setContentView(R.layout.act_org);
	}

	@Override
	protected void onInitilizeView() {
		orderEntityList = new ArrayList<OrderEntity>();
		actionBar = (ActionBar) findViewById(R.id.ab_org_list);
		contactlist = (EaseContactList) findViewById(R.id.ecl_org_list);
		loadOrderListFromServer();
	}
	
	
    /**
     * 请求票务列表
     */
    private void loadOrderListFromServer(){
        OKHttpMeCenterImpl.newInstance(mContext).getTicketList(JHUserSession.userId, JHUserSession.sid, new JHHttpSenderController.JHViewSenderCallback<OrderListDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(OrderListDTO orderListDTO) {
                dismissLoadingDialog();
                // A null DTO leaves the list empty and the contact list uninitialized.
                if(orderListDTO != null){
                   orderEntityList.addAll(orderListDTO.list);
                   contactlist.init(orderEntityList);
                }
            }
        });
    }

}
