/*
 * Dialog showing a message built from a number passed in its arguments, with close and two share
 * buttons. Share clicks go to an optional IShareListener and leave the dialog open, while close
 * dismisses it.
 */
package com.selmevia.fm820.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmevia.fm820.R;

public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener
{

	public static final String PARAMS_TICKET_NUMBER = "params_ticket_number";

	private IShareListener iShareListener;

	/**
	 * The number goes in the arguments bundle, which the framework restores on recreation; create
	 * the dialog through this method, or getArguments is null when the view is built.
	 */
	public static ShareDialogFragment newInstatnce(String number)
	{
		ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(PARAMS_TICKET_NUMBER, number);
		shareDialogFragment.setArguments(bundle);
		return shareDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Replaces the style set by the base class's onCreate; both calls run before the dialog
	    // exists, so this later one wins.
	    setStyle(STYLE_NORMAL, R.style.common_dialog_style);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_order_share, null);
		initilizeView(view);
		return view;
	}

	private void initilizeView(View view){
		TextView txtContent = (TextView)view.findViewById(R.id.txt_content);
		view.findViewById(R.id.ll_close).setOnClickListener(this);
		view.findViewById(R.id.ll_share_friends).setOnClickListener(this);
		view.findViewById(R.id.ll_share_friends_circle).setOnClickListener(this);
		String number = getArguments().getString(PARAMS_TICKET_NUMBER);
		txtContent.setText(String.format(getString(R.string.msg_order_share_content), number));
	}

	@Override
	public void onClick(View v){
		switch (v.getId()){
			case R.id.ll_close:
				this.dismissAllowingStateLoss();
				break;
			case R.id.ll_share_friends: {
				// With no listener set, share clicks do nothing.
				if (iShareListener != null){
					iShareListener.onShareFriends();
				}
				break;
			}
			case R.id.ll_share_friends_circle: {
				if (iShareListener != null){
					iShareListener.onShareFriendsCirlce();
				}
				break;
			}
			default:
				break;
		}
	}
	public void setIShareListener(IShareListener iShareListener)
	{
		this.iShareListener = iShareListener;
	}

	public interface IShareListener
	{
		public void onShareFriends();
		public void onShareFriendsCirlce();

	}

}
