/*
 * Shows an update prompt with two message lines and a version, and on confirmation starts
 * UpdateService with the download URL and reveals a progress area. Progress arrives as messages
 * with what equal to 3 on the handler that onCreate publishes through Constant.handler, with arg1
 * as the percent. Cancelling either just closes the dialog or, when type is "1", also exits the
 * app.
 */
package com.velvano.tududu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.velvano.tududu.AppManager;
import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.util.AndroidUtil;
import com.velvano.tududu.widget.UpdateService;

@SuppressLint("NewApi")
public class ExtDialog extends Dialog implements android.view.View.OnClickListener{
	private TextView dialog_text,dialog_text1,version;
	private Button okButton,btn_uninstall_cancel;
	private String Warmprompt,versions;
	private String Warmprompt1;
	private RelativeLayout rl;
	private String url,type;
	Activity  context;
	private RemoteViews contentView;
	private ProgressBar pb;
	private TextView pb_text;
	private int number;
	Intent intent;

	public ExtDialog(Activity context, String Warmprompt,String Warmprompt1,String url,String type,String version) {
		super(context);
		this.context=context;
		this.Warmprompt=Warmprompt;
		this.Warmprompt1=Warmprompt1;
		this.url=url;
		this.type=type;
		this.versions=version;
	}

	/**
	 * This needs the text views found in onCreate, so calling it earlier throws a
	 * NullPointerException.
	 */
	public void init(){
		dialog_text.setText(Warmprompt);
		dialog_text1.setText(Warmprompt1);
		version.setText("软件版本："+versions);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialogin);
		
		
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay();// 获取屏幕
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();// 获取对话框
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		rl=(RelativeLayout) findViewById(R.id.rl);
		pb=(ProgressBar) findViewById(R.id.pb);
		pb_text=(TextView) findViewById(R.id.pb_text);
		// The dialog takes 80 percent of the display width, so a 1080-pixel screen gives 864.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		dialog_text=(TextView) findViewById(R.id.dialog_text);
		dialog_text1=(TextView) findViewById(R.id.dialog_text1);
		version=(TextView) findViewById(R.id.version);

		okButton=(Button) findViewById(R.id.okButton);
		btn_uninstall_cancel=(Button) findViewById(R.id.btn_uninstall_cancel);
		okButton.setOnClickListener(this);
		btn_uninstall_cancel.setOnClickListener(this);
		init();
		// Each newly created dialog overwrites this shared field, so progress goes only to the
		// latest one.
		Constant.handler=handler;
		
	}
	Handler handlers=new Handler();
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				int percent=msg.arg1;
				pb.setProgress(percent);
				number=percent;
				// A report of 98 or more counts as done: the text shows 100%, and both the dialog
				// and the host activity close.
				if(percent>=98){
					number=100;
					cancel();
					context.finish();
				}
				// The percent text is updated by a separate runnable that reads number, so number
				// must be set before this post.
				handlers.post(runnableUi);
				break;

			default:
				break;
			}
		}
	};
	Runnable  runnableUi= new  Runnable(){
	    @Override
	    public void run() {
	        //更新界面
	    	pb_text.setText(number+"%");
			
	    }
	     
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.okButton:
			// The service receives the app name, package, download URL and the current version
			// name as extras.
			Intent intent = new Intent(context, UpdateService.class);
			intent.putExtra("Key_App_Name", "推多多");
			intent.putExtra("appackage", "com.velvano.tududu");
			intent.putExtra("Key_Down_Url", url);
			intent.putExtra("appversion", AndroidUtil.getVersionName(context));
			context.startService(intent);
			rl.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.GONE);
			break;
		case R.id.btn_uninstall_cancel:
			// A type other than "1" or "0" leaves the dialog open when cancel is pressed.
			if ("1".equals(type)) {
				cancel();
				 AppManager.getAppManager()
	             .exitApp(context);
			}else if ("0".equals(type)) {
				cancel();
			}
			
			break;

		default:
			break;
		}
	}
	private int changer;
	public int getchanger() {
		return changer;
	}
}
