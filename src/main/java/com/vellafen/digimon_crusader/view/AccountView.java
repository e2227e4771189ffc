/*
 * Runs the account dialogs (home/login, register, password retrieval) that the native game side
 * drives over JNI. Native code posts request codes to handleMessage: Home sets enableShow so
 * show(cmd) starts building dialogs, and the later success or error codes close or replace them.
 * Each submit button validates its fields, shows the shared progress spinner and sends a JSON
 * payload through sendCpp under a response code. The name, pwd and email fields hold what was
 * submitted until a success message stores it in shared preferences. The static mAccountView must
 * be set by the constructor before any static helper or listener runs.
 */
package com.vellafen.digimon_crusader.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.vellafen.digimon_crusader.baidu.R;
import com.vellafen.digimon_crusader.jinActivity;
import com.peltavel.jni.JniHelper;
import com.peltavel.utils.AndroidHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountView {

	/**
	 * Response codes passed from Java to the native side with a JSON string (or null for Fast).
	 */
	public static final int JNI_CMD_JavaResponse_None = 2000;
	public static final int JNI_CMD_JavaResponse_Login = 2001;
	public static final int JNI_CMD_JavaResponse_Register = 2002;
	public static final int JNI_CMD_JavaResponse_Modify = 2003;
	public static final int JNI_CMD_JavaResponse_Retrieve = 2004;
	public static final int JNI_CMD_JavaResponse_Fast = 2005;
	public static final int JNI_CMD_JavaResponse_Set = 2006;
	
	/**
	 * Request codes arriving as msg.what in handleMessage; Home, Register and Retrieve also serve
	 * as the view IDs that show() accepts and mViewID remembers.
	 */
	public static final int JNI_CMD_JavaRequest_Home = 20000;// 用户中心 
	public static final int JNI_CMD_JavaRequest_Register = 20001;//注册
	public static final int JNI_CMD_JavaRequest_Modify = 20002;//修改密码
	public static final int JNI_CMD_JavaRequest_Retrieve = 20003;//找回密码
	public static final int JNI_CMD_JavaRequest_Get = 20004;
	public static final int JNI_CMD_JavaRequest_Set = 20005;
	public static final int JNI_CMD_JavaRequest_ShowError = 20006;
	public static final int JNI_CMD_JavaRequest_RegisterOK = 20007;
	public static final int JNI_CMD_JavaRequest_LoginOK = 20008;
	public static final int JNI_CMD_JavaRequest_RetrieveOK = 20009;
	
	
	/**
	 * Every constructor call overwrites this with the newest instance, which the static helpers
	 * and all listeners reach through.
	 */
	public static AccountView mAccountView = null;
	public static boolean isShow = false;
	/**
	 * Stays false until the Home request arrives, and show() does nothing while it is false.
	 */
	public boolean enableShow = false;
	
	public ViewGroup mRoot = null;
	public jinActivity mActivity = null;
	public GLSurfaceView mGLSurfaceView = null;
	public ProgressDialog pDialog = null;
	
	public ArrayList<View> views = new ArrayList<View>();
	/**
	 * The last view requested through show(); the alert's OK button and the exit prompt's No
	 * button rebuild this view.
	 */
	public int mViewID = 0;
	/**
	 * The dialog currently on screen; show() dismisses it before assigning the replacement.
	 */
	AlertDialog mView = null;
	
	public AccountView(jinActivity activity, GLSurfaceView glSurfaceView,
			RelativeLayout roots) {
		mAccountView = this;
		mActivity = activity;
		mRoot = roots;
		mGLSurfaceView = glSurfaceView;
		
		pDialog = new ProgressDialog(mActivity);
	}

	/**
	 * Records cmd and dismisses the current dialog even when cmd matches no case, in which case
	 * mView keeps referring to the dismissed dialog.
	 */
	public void show(int cmd) {
		if (enableShow)
		{
			mViewID = cmd;
			if (mView != null)
				mView.dismiss();
			switch (cmd) {
			case JNI_CMD_JavaRequest_Home:
				mView = createAccountHomeView();// 用户中心主菜单
				break;
			case JNI_CMD_JavaRequest_Register:
				mView = createAccountRegisterView();// 注册帐号
				break;
			case JNI_CMD_JavaRequest_Retrieve:
				mView = createAccountRetrieveView();// 找回密码
				break;
			}
		}
	}

	// 显示指定大小的Dialog界面
	public static AlertDialog showOptionsDialog(Activity context, int xml,
			int wdp, int hdp) {
		
		// The window is sized after show(), then its content is replaced with a freshly inflated
		// copy of the layout, and that copy is what findViewById searches afterwards.
		final AlertDialog searchDialog = new AlertDialog.Builder(context)
				.create();
		searchDialog.setView(context.getLayoutInflater().inflate(xml, null));
		searchDialog.show();
		searchDialog.setCancelable(true);
		searchDialog.getWindow().setGravity(Gravity.CENTER);
		searchDialog.getWindow().setLayout(dip2px(context, wdp),
				dip2px(context, hdp));
		searchDialog.getWindow().setContentView(
				context.getLayoutInflater().inflate(xml, null));

		// Cancelling (back key or touching outside) asks whether to quit: Yes finishes the
		// activity, No rebuilds the view stored in mViewID.
		searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						mAccountView.mActivity);

				// 设置Dialog的内容
				alertDialogBuilder
						.setMessage("确定退出游戏吗?")
						.setCancelable(false)
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										mAccountView.mActivity.finish();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										mAccountView.show(mAccountView.mViewID);
									}
								});
				AlertDialog alert = alertDialogBuilder.create();
				alert.show();
			}
		});

		return searchDialog;
	}

	// 像素转换
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: at density 1.5, 260dp gives 260*1.5+0.5 = 390.5, truncated
		// to 390, and 240dp gives 360.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	
	// 用户中心主菜单
	public AlertDialog createAccountHomeView() {
		// Fills the account and password fields from the values saved in preferences by a previous
		// login or registration.
		AlertDialog mDialog = showOptionsDialog(mActivity,//父Activity
				R.layout.account_home, //对应的Layout 
				260,//Dialog的宽度
				240);//Dialog的高度
		EditText tex_accout = (EditText)mDialog.findViewById(R.id.tex_accout);
		tex_accout.clearFocus();

		tex_accout.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		tex_accout.setText(getUserName());

		
		EditText tex_pwd = (EditText)mDialog.findViewById(R.id.tex_pwd);
		tex_pwd.clearFocus();
		tex_pwd.setText(getUserPwd());

		
		ImageButton btn = (ImageButton)mDialog.findViewById(R.id.ib_reg);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAccountView.show(JNI_CMD_JavaRequest_Register);
			}
		});
		ImageButton btn_ret = (ImageButton)mDialog.findViewById(R.id.ib_ret);
		btn_ret.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAccountView.show(JNI_CMD_JavaRequest_Retrieve);
			}
		});
		ImageButton btn_log = (ImageButton)mDialog.findViewById(R.id.ib_log);
		btn_log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads through mView, which show() set to this dialog after it was created; the
				// entered values are kept in name and pwd so the LoginOK handler can save them.
				EditText tex_accout = (EditText)mView.findViewById(R.id.tex_accout);
				EditText tex_pwd = (EditText)mView.findViewById(R.id.tex_pwd);
				name = tex_accout.getText().toString();
				pwd = tex_pwd.getText().toString();
				
				login(name,pwd);
				
			}
		});
		// With a non-empty account name this behaves like the login button; with an empty one it
		// closes the dialog and sends the Fast response with no payload.
		ImageButton btn_fast = (ImageButton)mDialog.findViewById(R.id.ib_fast);
		btn_fast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText tex_accout = (EditText)mView.findViewById(R.id.tex_accout);
				EditText tex_pwd = (EditText)mView.findViewById(R.id.tex_pwd);
				name = tex_accout.getText().toString();
				pwd = tex_pwd.getText().toString();
				if (name != null && name.length() > 0){
					login(name,pwd);
				}
				else
				{
					mView.dismiss();
					JniHelper.sendMessageCpp(JNI_CMD_JavaResponse_Fast, null);
				}
				
				
				
			}
		});
		return mDialog;
	}

	/**
	 * Both values must be 6 to 10 characters; on failure an alert replaces the dialog and nothing
	 * is sent. On success the spinner stays up until the native side answers with LoginOK or
	 * ShowError.
	 */
	private void login(String name,String pwd) {
		
		if (!mAccountView.isLegal(name))
		{
			mAccountView.showLoginOutAlertDialog("抱歉！输入格式不对");
			return;
		}
		if (!mAccountView.isLegal(pwd))
		{
			mAccountView.showLoginOutAlertDialog("抱歉！输入格式不对");
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("account", name);
			params.put("pass", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog("数据通信中 ，请稍候...");//发送登陆信息
		sendCpp(JNI_CMD_JavaResponse_Login, params.toString());
	}
	
	// 注册帐号界面
	public AlertDialog createAccountRegisterView() {
		// No fields are prefilled here, unlike the home and retrieve views.
		AlertDialog mDialog = showOptionsDialog(mActivity, 
				R.layout.account_register,
				260, 240);
		EditText tex_accout = (EditText)mDialog.findViewById(R.id.tex_accout);
		tex_accout.clearFocus();
		tex_accout.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		
		EditText tex_pwd = (EditText)mDialog.findViewById(R.id.tex_pwd);
		tex_pwd.clearFocus();

		EditText tex_email = (EditText)mDialog.findViewById(R.id.tex_email);
		tex_email.clearFocus();
		
		ImageButton btn_reg = (ImageButton)mDialog.findViewById(R.id.ib_reg);
		btn_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText tex_accout = (EditText)mView.findViewById(R.id.tex_accout);
				EditText tex_pwd = (EditText)mView.findViewById(R.id.tex_pwd);
				EditText tex_email = (EditText)mView.findViewById(R.id.tex_email);
				
				// Checks run in order account, password, email, and only the first failure is
				// reported.
				if (!mAccountView.isLegal(tex_accout.getText().toString()))
				{
					mAccountView.showLoginOutAlertDialog("抱歉！帐号应为6－10英文数字下划线字符");
					return;
				}
				if (!mAccountView.isLegal(tex_pwd.getText().toString()))
				{
					mAccountView.showLoginOutAlertDialog("抱歉！密码应为6－10英文数字下划线字符");
					return;
				}
				if (!mAccountView.isEmail(tex_email.getText().toString()))
				{
					mAccountView.showLoginOutAlertDialog("抱歉！e-mail格式不对");
					return;
				}
				
				JSONObject params = new JSONObject();
				try {
					params.put("account", tex_accout.getText().toString());
					params.put("pass", tex_pwd.getText().toString());
					// The same password is sent as both pass and repass because the form has a
					// single password field.
					params.put("repass", tex_pwd.getText().toString());
					params.put("email", tex_email.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Kept until RegisterOK arrives, which writes all three into preferences.
				name = tex_accout.getText().toString();
				pwd = tex_pwd.getText().toString();
				email = tex_email.getText().toString();//保证注册成功后保存用户信息
				showDialog("数据通信中 ，请稍候...");
				sendCpp(JNI_CMD_JavaResponse_Register, params.toString());
			}
		});
		  
		ImageButton btn_back = (ImageButton)mDialog.findViewById(R.id.ib_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAccountView.show(JNI_CMD_JavaRequest_Home);
			}
		});
	
		return mDialog;
	}
	
	// 找回密码
	public AlertDialog createAccountRetrieveView() {
		// Prefills the account and email from preferences so a saved user only has to press
		// submit.
		AlertDialog mDialog = showOptionsDialog(mActivity,
				R.layout.account_retrieve,
				260, 240);
		
		EditText tex_accout = (EditText)mDialog.findViewById(R.id.tex_accout);
		tex_accout.clearFocus();
		tex_accout.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		tex_accout.setText(getUserName());

		EditText tex_email = (EditText)mDialog.findViewById(R.id.tex_email);
		tex_email.clearFocus();
		tex_email.setText(getUserEmail());
		
		ImageButton btn_ret = (ImageButton)mDialog.findViewById(R.id.ib_ret);
		btn_ret.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText tex_accout = (EditText)mView.findViewById(R.id.tex_accout);
				EditText tex_email = (EditText)mView.findViewById(R.id.tex_email);
				
				// Requires the account to be 6 to 10 characters and a valid e-mail; the payload
				// carries only account and email.
				if (!mAccountView.isLegal(tex_accout.getText().toString()))
				{
					mAccountView.showLoginOutAlertDialog("抱歉！帐号格式不对");
					return;
				}
				if (!mAccountView.isEmail(tex_email.getText().toString()))
				{
					mAccountView.showLoginOutAlertDialog("抱歉！e-mail格式不对");
					return;
				}
				
				JSONObject params = new JSONObject();
				try {
					params.put("account", tex_accout.getText().toString());
					params.put("email", tex_email.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				showDialog("数据通信中 ，请稍候...");
				sendCpp(JNI_CMD_JavaResponse_Retrieve, params.toString());
			}
		});
		ImageButton btn_back = (ImageButton)mDialog.findViewById(R.id.ib_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAccountView.show(JNI_CMD_JavaRequest_Home);
			}
		});
		return mDialog;
	}

	
	/**
	 * Closes the current dialog first, so OK reopens the mViewID view as a new dialog whose typed
	 * text is lost, apart from the fields the builders prefill.
	 */
	private void showLoginOutAlertDialog(String detail) {
		mView.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setCancelable(false);
		builder.setTitle("温馨提示")
		.setMessage(detail)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAccountView.show(mAccountView.mViewID);
			}
		}).show();
	}
	public void disShowDialog()
	{
		// Safe to call when nothing is showing, so success and error paths can call it
		// unconditionally.
		if(pDialog.isShowing())
			pDialog.dismiss();
	}
	/**
	 * Reuses the single ProgressDialog made in the constructor; it cannot be cancelled by the user
	 * and stays until disShowDialog runs.
	 */
	public void showDialog(String message)
	{
	   pDialog.setTitle("提示");
	   pDialog.setMessage(message);
	   pDialog.setIndeterminate(false);// 设置进度条是否为不明确  
	   pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	   pDialog.setCancelable(false);
	   pDialog.show();
	}
	public void showDialog(String m,long time)
	{
		showDialog(m);
		disShowDialog(time);
	}
	/**
	 * Schedules one disShowDialog call after time milliseconds; the task runs on the Timer's own
	 * thread.
	 */
	public void disShowDialog(long time)
	{
		Timer tExit=new Timer();
	    tExit.schedule(new TimerTask() {  
	        public void run() {  
	        	disShowDialog();
        }  
	    }, time); 
	}
	
	private void sendCpp(int id,String json)
	{
		JniHelper.sendMessageCpp(id, json);
	}
	/**
	 * 
	 *验证密码或帐号的长度：6-10个字符符合要求，否则不符 
	 */
	public  boolean isLegal(String value) {
	// Checks only length, inclusive at both ends: "abc12" (5) fails, "abcdef" (6) and a
	// 10-character value pass, 11 fails.
	if (value.length()<6||value.length()>10) return false;
	return true;
	}
	/**
	 * 验证Email 
	 * @param email
	 * email 地址
	 * @return 验证结果 
	 */
	public  boolean isEmail(String email) {
	  String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}"+"\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))"+"([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	  Pattern p = Pattern.compile(str); 
	  Matcher m = p.matcher(email); 
	  return m.matches(); 
	} 
	
	public static String getUserId()
	{
		// Each value lives in a preferences store named after the package, under its own
		// account_user_* key.
		return  AndroidHelper.getSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_id");
	}
	public static void setUserId(String user){
		AndroidHelper.setSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_id", user);
	}
	public static String getUserChannelId()
	{
		return  AndroidHelper.getSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_channel_id");
	}
	public static void setUserChannelId(String user){
		AndroidHelper.setSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_channel_id", user);
	}
	public static String getUserName()
	{
		return  AndroidHelper.getSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_name");
	}
	public static void setUserName(String user) {
		AndroidHelper.setSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_name", user);
	}
	public static String getUserPwd()
	{
		return  AndroidHelper.getSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_pwd");
	}
	public static void setUserPwd(String user) {
		AndroidHelper.setSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_pwd", user);
	}
	public static String getUserEmail()
	{
		return  AndroidHelper.getSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_email");
	}
	public static void setUserEmail(String user) {
		AndroidHelper.setSharedPreferences(mAccountView.mActivity, mAccountView.mActivity.getPackageName(), "account_user_email", user);
	}
	
	/**
	 * Filled when the login, fast or register buttons submit, and read by the LoginOK and
	 * RegisterOK branches.
	 */
	String name,pwd,email;
	
	/**
	 * Cleared by a Home request and set when the native side delivers account data with Set.
	 */
	public boolean isSet = false;
	/**
	 * Dispatches on msg.what and returns true for every message, including codes with no case.
	 */
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		// 允许显示用户中心界面
		case JNI_CMD_JavaRequest_Home:
			isSet = false;
			enableShow = true;
			break;
		// Answers with the stored user id and channel id as JSON under the Set response code.
		case JNI_CMD_JavaRequest_Get:
			//cpp请求，获取用户id
			JSONObject params = new JSONObject();
			try {
				params.put("uid", getUserId());
				params.put("channel_id", getUserChannelId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendCpp(JNI_CMD_JavaResponse_Set, params.toString());
		
			
			break;
		// msg.obj must hold a JSON string with uid and channel_id; if channel_id is missing the
		// uid has already been saved before the exception is caught.
		case JNI_CMD_JavaRequest_Set:
			//cpp返回帐户信息，设置。
			isSet = true;
			try {
				JSONObject ret = new JSONObject(msg.obj.toString());
				setUserId(ret.getString("uid"));
				setUserChannelId(ret.getString("channel_id"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			break;
		// Only the exact message "抱歉！未知错误:N001" takes the fast path (close the dialog and send
		// Fast); any other text is shown in an alert that returns to the current view.
		case JNI_CMD_JavaRequest_ShowError:
			disShowDialog();
			if (msg.obj.toString().equals("抱歉！未知错误:N001")){
				mView.dismiss();
				JniHelper.sendMessageCpp(JNI_CMD_JavaResponse_Fast, null);
			}
				
			else
				showLoginOutAlertDialog(msg.obj.toString());
			break;
		// Persists the name, password and email captured when the register button was pressed,
		// then closes the spinner and the dialog.
		case JNI_CMD_JavaRequest_RegisterOK:
			//save
			setUserName(name);
			setUserPwd(pwd);
			setUserEmail(email);
			disShowDialog();
			mView.dismiss();
			break;
		// Stores only name and password; the saved email is left unchanged.
		case JNI_CMD_JavaRequest_LoginOK:
			setUserName(name);
			setUserPwd(pwd);
			disShowDialog();
			mView.dismiss();
			break;
		// Reuses the alert helper to report success, so OK reopens the retrieve view.
		case JNI_CMD_JavaRequest_RetrieveOK:
			disShowDialog();
			showLoginOutAlertDialog("提交成功");
			break;
		}
		return true;
	}
}
