/*
 * Checks that SmsObserver, once told the inbox changed, reads recent messages and hands the
 * verification code to its listener. SmsProvider is registered under the authority sms and keeps
 * messages in an in-memory SQLite table, so queries with selection and sort behave as on a device.
 * Tests insert messages and then call onChange themselves, so each check runs at a known point.
 * Every code reported is appended to codes, in order.
 */
package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsObserverTest {

    /** The phone's SMS store: one table that answers queries as SQLite does. */
    public static class SmsProvider extends ContentProvider {
        /**
         * Made in onCreate; SQLiteDatabase.create(null) builds a database in memory, so nothing
         * persists past the provider.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table sms (body text, address text, person text, date integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort go through unchanged, so the observer's own query
            // decides which rows it gets and in what order.
            return db.query("sms", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("sms", null, values);
            // Returns the given uri rather than one for the new row; delete and update change
            // nothing.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<String> codes = new ArrayList<>();
    private SmsObserver observer;

    @Before
    public void setUp() {
        // SmsObserver.SMS_INBOX must use this authority for the inserts in receive() to reach the
        // provider.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        observer = new SmsObserver(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        observer.setSmsChangedListener(codes::add);
    }

    private void receive(String body, long minutesAgo) {
        ContentValues values = new ContentValues();
        values.put("body", body);
        values.put("address", "10690000");
        // The date is moved back by the given minutes: 2 gives now minus 120000 ms, 11 gives now
        // minus 660000 ms, past ten minutes.
        values.put("date", System.currentTimeMillis() - minutesAgo * 60 * 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(SmsObserver.SMS_INBOX, values);
    }

    @Test
    public void newestRecentSmsGivesItsCode() {
        receive("【验证】您的验证码是483920，10分钟内有效。", 2);
        receive("【验证】您的验证码是771205，10分钟内有效。", 1);
        // Both messages are under ten minutes old, yet only the newer one's code, 771205, is
        // reported.
        observer.onChange(false);
        assertEquals(List.of("771205"), codes);
        // a word of six letters or more before the code is not the code
        receive("Your verification code is 305117", 0);
        // Only the newest message counts, so 771205 is not reported a second time.
        observer.onChange(false);
        assertEquals(List.of("771205", "305117"), codes);
    }

    @Test
    public void smsOlderThanTenMinutesOrWithoutCodeGivesNothing() {
        // Eleven minutes old, so it yields nothing; the next message is new but holds no digits.
        receive("【验证】您的验证码是483920，10分钟内有效。", 11);
        observer.onChange(false);
        receive("您好，欢迎", 0);
        observer.onChange(false);
        assertTrue(codes.isEmpty());
    }
}
