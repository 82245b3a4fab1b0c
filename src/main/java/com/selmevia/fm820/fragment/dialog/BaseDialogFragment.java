/*
 * Base dialog fragment giving subclasses a titleless translucent style and an isUIActive check
 * that holds only while the fragment is added, not detached and not being removed.
 */
package com.selmevia.fm820.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
	
	 @Override  
     public void onCreate(Bundle savedInstanceState) {      
         super.onCreate(savedInstanceState);      
         setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
     }

	public boolean isUIActive(){
		return this.isAdded() && !this.isDetached() && !this.isRemoving();
	}
}
