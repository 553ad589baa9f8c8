/*
 * Shows a titled progress layout whose cancel button, like loadingComplete, simply dismisses the
 * dialog; both check isShowing first, so calling either twice or after dismissal does nothing.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obvevo.biscootapp.R;

public class LoadingDialog extends Dialog implements View.OnClickListener {

	private Button cancelButton;

	public LoadingDialog(Context context ) {
		super(context);
		init();
	}
	
	private void init(){
		setContentView(R.layout.progress_dialog);
		cancelButton=(Button) findViewById(R.id.cancelButton);
		setTitle("Loading...");
		cancelButton.setOnClickListener(this);
	}
	
	
	public void loadingComplete(){
		if(isShowing()){
			dismiss();
		}
		
	}


	@Override
	public void onClick(View v) {
		if(isShowing()){
			dismiss();
		}
		
	}

}
