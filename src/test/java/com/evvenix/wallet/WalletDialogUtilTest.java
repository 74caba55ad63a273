/*
 * Robolectric tests for the WalletDialogUtil dialog factories, one shared Activity per test. Each
 * test builds a dialog, shows it, and clicks its views with performClick. It then checks three
 * things: which listener fired (recorded in order in clicks), what text was shown, and whether the
 * dialog is still showing. The checks show that a button with no listener closes its dialog. A
 * button with a listener runs that listener and leaves the dialog open.
 */
package com.evvenix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evvenix.wallet.utils.WalletDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletDialogUtilTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own resumed Activity
     * to attach dialogs to and an empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    /**
     * Each listener appends its name, so assertions on the whole list check both how many clicks
     * ran and their order.
     */
    private View.OnClickListener click(String name) {
        return v -> clicks.add(name);
    }

    @Test
    public void lackAndBoughtOverDialogsDismissOnButtonsWithoutListeners() {
        // The left listener is null, which is the case under test: clicking the right button only
        // records "right" and keeps the dialog open, while the left one closes it.
        Dialog lack = WalletDialogUtil.goodsLackDialog(activity, "剩余不足", "7", R.drawable.win_bg, "取消", "买剩余的",
                null, click("right"));
        lack.show();
        // The count passed as "7" comes back with the 人次 suffix, so the factory formats this text
        // rather than copying it.
        assertEquals("7人次", text(lack, R.id.dialog_message2));
        lack.findViewById(R.id.dialog_button_right).performClick();
        assertEquals(List.of("right"), clicks);
        assertTrue(lack.isShowing());
        lack.findViewById(R.id.dialog_button_left).performClick();
        assertFalse(lack.isShowing());

        // With the boolean false the right button is GONE, leaving only the left button, which
        // closes the dialog since its listener is null.
        Dialog over = WalletDialogUtil.goodsBoughtOverDialog(activity, false, R.drawable.win_bg, "已抢光", "知道了", "下一期",
                null, null);
        over.show();
        assertEquals(View.GONE, over.findViewById(R.id.dialog_button_right).getVisibility());
        assertEquals("已抢光", text(over, R.id.dialog_message1));
        over.findViewById(R.id.dialog_button_left).performClick();
        assertFalse(over.isShowing());
    }

    @Test
    public void moneyLessAndFailedDialogsUseTheirSingleButton() {
        Dialog less = WalletDialogUtil.goodsMoneyLessDialog(activity, true, R.drawable.win_bg, "金币不足", "去赚金币", "知道了",
                click("earn"), null);
        less.show();
        // With the flag true, dialog_message2 is clickable and runs the first listener.
        less.findViewById(R.id.dialog_message2).performClick();
        assertEquals(List.of("earn"), clicks);
        less.findViewById(R.id.dialog_bottom_button).performClick();
        assertFalse(less.isShowing());
        // This dialog is never shown; its views are still found because the factory has already
        // set the content.
        Dialog hidden = WalletDialogUtil.goodsMoneyLessDialog(activity, false, R.drawable.win_bg, "金币不足", "去赚金币", "好的",
                null, null);
        assertEquals(View.GONE, hidden.findViewById(R.id.dialog_message2).getVisibility());
        assertEquals("好的", text(hidden, R.id.dialog_bottom_button));

        Dialog failed = WalletDialogUtil.goodsBoughtFailedDialog(activity, R.drawable.win_bg, "购买失败", "重试", click("retry"));
        failed.show();
        assertEquals("重试", text(failed, R.id.dialog_bottom_button));
        failed.findViewById(R.id.dialog_bottom_button).performClick();
        // clicks is shared by all dialogs in the test, so "earn" from the earlier dialog stays
        // ahead of "retry".
        assertEquals(List.of("earn", "retry"), clicks);
        assertTrue(failed.isShowing());
    }

    /**
     * Casts to TextView, so the id must name a TextView in the dialog's layout.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
