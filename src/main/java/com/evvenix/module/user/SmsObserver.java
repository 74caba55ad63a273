/*
 * Watches the SMS inbox and extracts a six-digit verification code from the newest message
 * received in the last ten minutes. Each content change runs a new query, and any code found is
 * passed to the registered SmsChangedListener.
 */
package com.evvenix.module.user;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {
	
	/**
	 * 短信收件箱的Uri
	 */
	public static Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	private Context mContext;
	private SmsChangedListener mSmsChangedListener;

	/**
	 * The handler given to super sets the thread on which onChange, and so the listener, runs.
	 */
	public SmsObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		getSmsFromPhone();
	}
	
	/**
	 * 获取短信，读收件箱的短信
	 * 
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = mContext.getContentResolver();
		String[] projection = new String[] { "body", "address", "person" };
		// 10 * 60 * 1000 = 600000 ms, so only messages dated within the last ten minutes are
		// returned.
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");

		if (null == cur) {
			return;
		}
		// only the newest message is checked
		if (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("address"));// 手机号
			String name = cur.getString(cur.getColumnIndex("person"));// 联系人姓名列表
			String body = cur.getString(cur.getColumnIndex("body"));
			System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
			System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);
			// Takes the first run of six digits in the body. The match is always six
			// characters long, so substring(0,6) returns it whole.
			Pattern p = Pattern.compile("[0-9]{6}");
			Matcher m = p.matcher(body);
			// If there is no six-digit run, the listener is not called. A longer number still
			// matches its first six digits: "98765432" yields "987654".
			if(m.find()){
				String result = m.group().substring(0,6);
				if(mSmsChangedListener != null){
					mSmsChangedListener.OnChanged(result);
				}
			}
		}
		cur.close();
	}
	
	/**
	 * A null listener is allowed; codes found while it is unset are dropped.
	 */
	public void setSmsChangedListener(SmsChangedListener l) {
		this.mSmsChangedListener = l;
	}
	
	public interface SmsChangedListener {

		void OnChanged(String code);
	}

}
