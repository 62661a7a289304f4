/*
 * Shows the help layout and closes it with a pop animation, whether the on-screen back button or
 * the hardware back key is used.
 */
package com.torrabex.wdhla.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.torrabex.wdhla.BaseActivity;

public class HelpActivity extends BaseActivity {
	
	private Button help_imgbtn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		help_imgbtn_back=(Button) findViewById(R.id.help_imgbtn_back);
		help_imgbtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				   overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the default back handling does not finish the
		// activity a second time without the pop animation.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
