/*
 * Collects feedback text and posts it with the stored "sigen" token to the feedback endpoint.
 * onClick checks the length and builds the parameters. init shows the progress dialog, posts,
 * toasts the server's result text and finishes the page when the status is "10024". The token is
 * read once in onCreate, so a token changed while this page is open is not used.
 */
package com.velvano.tududu.app;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvano.tududu.AppManager;
import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.base.BaseFragmentActivity;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.XmlCallBack;
import com.velvano.tududu.view.AqProgressDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 意见反馈页面
 *
 */
public class YjfkActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Text the user types; its length decides whether anything is sent.
	 */
	private EditText ed1;//反馈内容
	private Button sumbit,back;
	private PreferencesHelper ph;
	private String  key;
	private AqProgressDialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yjfk_layout);
		dialog = new AqProgressDialog(this);
		ed1 = (EditText) findViewById(R.id.ed1);
		sumbit = (Button) findViewById(R.id.sumbit);
		back = (Button) findViewById(R.id.back);
		sumbit.setOnClickListener(this);
		back.setOnClickListener(this);
		ph = new PreferencesHelper(this, "TududuDate"); 
		key = ph.getValue("sigen");
		// Enter key events are consumed so Enter triggers no editor action.
		ed1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null when the action comes from an IME action button, so that case
				// returns false and keeps the default handling; only a real Enter key event is
				// swallowed.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
	}
	
	/*
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.sumbit:
			// Feedback must be 10 to 300 characters inclusive.
			if(ed1.getText().toString().length()<10 || ed1.getText().toString().length()>300){
				Toast.makeText(getApplicationContext(), "请输入最少10字", Toast.LENGTH_SHORT).show();
			}else{
				HashMap<String , Object> params = new HashMap<String , Object>();
				params.put("keystr",key );
				// The text is sent as typed, so leading and trailing spaces count toward the
				// 10-to-300 length check.
				params.put("content",  ed1.getText().toString());
				init(Constant.feedback,params,true);
			}
			break;
		}
		
		
	}
	
	//提交反馈
	private void init(String post_url,HashMap<String, Object> params, final boolean isdialog) {
		// With isdialog the dialog is shown here and dismissed in both onCallBack and onFinish.
		if (isdialog)
			dialog.show();
		AsyncHttpUtil.getInstance().post(post_url, params,
				new XmlCallBack() {

					@Override
					public void onCallBack(String response) {
						Log.d("test", response);
						List<Info> info = PullHandler
								.URLReadXmlByPull(response, new String[] {
										"status", "result" }, "record");
						// The server's result text is shown for any status. Only status "10024"
						// closes this page.
						if(info!=null&&info.size()>0){
							Toast.makeText(YjfkActivity.this, (String) info.get(0).getItem("result"), Toast.LENGTH_SHORT).show();
							// Status is compared as a string; any other status leaves the page
							// open so the user can edit and resend.
							if(info.get(0).getItem("status").equals("10024")){
								YjfkActivity.this.finish();
							}
						}
						if (isdialog)
							dialog.dismiss();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (isdialog)
							dialog.dismiss();
					}

					@Override
					public void onError(String errorMsg) {
						if(YjfkActivity.this != null){
							// The error text from the callback is shown to the user as it is; the
							// page stays open.
							Toast.makeText(YjfkActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
								
						}
					}
				});
	}
}
