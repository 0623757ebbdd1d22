/*
 * Covers the "me" tab and the screens it opens, with every wait going through awaitEngine because
 * the data comes from the platform asynchronously. meTab logs in, opens the side menu on "me" and
 * waits for the message row. The messages test follows the read state and deletion of messages
 * through row colour and the unread dot. The second test walks feedback, about, update check,
 * offline maps and logout in one pass, so its steps depend on one another's order.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.velsabex.c1952d.host.MeApi;
import com.velsabex.c1952d.ui.OfflineMapActivity;
import com.velsabex.c1952d.ui.activities.AboutUsActivity;
import com.velsabex.c1952d.ui.activities.FeedbackActivity;
import com.velsabex.c1952d.ui.activities.LoginActivity;
import com.velsabex.c1952d.ui.activities.MainActivity;
import com.velsabex.c1952d.ui.activities.MsgDetailActivity;
import com.velsabex.c1952d.ui.activities.MsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The other version's "me" tab (ui.fragments.UserFragment) and the screens it opens, on the older engine. */
@RunWith(RobolectricTestRunner.class)
public class OtherMeJobsTest extends EngineTestBase {
    /**
     * Texts used to locate the two message rows; the alarm is the newest message and the collision
     * the older one.
     */
    private static final String ALARM = "您的车辆京A12345发生报警，请及时查看。";
    private static final String CRASH = "您的车辆京A12345检测到碰撞。";

    private final AppDriver driver = new AppDriver();

    /** Logged in through the other version's entry, its side menu opened on the "me" tab. */
    private void meTab() throws Exception {
        driver.launchOther("13800138000", "123456");
        driver.swipe();
        driver.click("我");
        driver.awaitEngine(() -> driver.find("rl_user_message") != null);
    }

    /** The message list from the platform; a row opened shows its detail and is read; a row's delete removes it. */
    @Test
    public void messages() throws Exception {
        meTab();
        driver.awaitEngine(() -> driver.find("message_new_redpoint") != null); // two unread messages
        driver.click("rl_user_message");
        driver.awaitEngine(() -> driver.current() instanceof MsgListActivity && driver.find(ALARM) != null);
        // An unread row is drawn in white; after the detail has been opened it turns grey.
        assertEquals(Color.WHITE, ((TextView) driver.find(ALARM)).getCurrentTextColor());

        driver.click(ALARM);
        driver.awaitEngine(() -> driver.current() instanceof MsgDetailActivity);
        assertEquals(ALARM, ((TextView) driver.find("msg_detailcontent")).getText().toString());
        driver.back();
        driver.awaitEngine(() -> driver.current() instanceof MsgListActivity && driver.find(ALARM) != null
                && ((TextView) driver.find(ALARM)).getCurrentTextColor() == Color.GRAY);

        // Swiping the row left uncovers its delete button.
        driver.swipeLeft(ALARM);
        driver.click("item_right_delete"); // the newest message's
        driver.awaitEngine(() -> driver.find(CRASH) != null && driver.find(ALARM) == null);
        driver.back();
        driver.awaitEngine(() -> driver.current() instanceof MainActivity && driver.find("rl_user_message") != null);
        // The unread dot remains because the collision message was never opened.
        driver.awaitEngine(() -> driver.find("message_new_redpoint") != null); // the collision message is still unread
    }

    /**
     * Feedback: empty text sends nothing, a text gets the service's reply, and the new-reply mark goes once read;
     * about; the update check offers the platform's newer version, or says the app is up to date; offline maps;
     * log-out back to the login screen.
     */
    @Test
    public void feedbackAboutUpdateMapsLogout() throws Exception {
        meTab();
        driver.awaitEngine(() -> driver.find("feedback_new_redpoint") != null);
        driver.click("rl_user_feedback");
        driver.awaitEngine(() -> driver.current() instanceof FeedbackActivity && driver.find("您好，请在空旷处再刷新位置。") != null);
        assertEquals("车辆位置不准。", ((TextView) driver.find("tv_item_list_chat_content")).getText().toString()); // oldest on top
        // The first tap comes before any text is typed, so nothing is sent; only the typed message
        // appears afterwards.
        driver.click("btn_feedback_comment");
        driver.type("et_feedback_comment_content", "车门锁不上。");
        driver.click("btn_feedback_comment");
        driver.awaitEngine(() -> driver.find("感谢您的反馈，我们会尽快处理。") != null);
        assertNotNull(driver.find("车门锁不上。"));
        driver.back();
        driver.awaitEngine(() -> driver.current() instanceof MainActivity && driver.find("rl_user_feedback") != null);
        // The new-reply mark clears once the conversation has been read.
        driver.awaitEngine(() -> driver.find("feedback_new_redpoint") == null);

        driver.click("rl_user_aboutus");
        assertTrue(driver.current() instanceof AboutUsActivity);
        assertEquals("V1.0", ((TextView) driver.find("tv_about_us_version_number")).getText().toString());
        driver.back();

        driver.click("rl_user_check_update");
        driver.awaitEngine(() -> driver.find("1.1：修复已知问题。") != null);
        driver.click("稍后更新");
        // Choosing later closes the update dialog, and its notes are gone from the screen.
        assertNull(driver.find("1.1：修复已知问题。"));
        // The platform's newest version now equals the app's V1.0, so the next check answers with
        // a toast instead of a dialog.
        MeApi.publishAppVersion("1.0");
        driver.click("rl_user_check_update");
        driver.awaitEngine(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        driver.click("rl_user_offlline_map");
        assertTrue(driver.current() instanceof OfflineMapActivity);
        driver.back();

        driver.click("rl_user_logout");
        driver.awaitEngine(() -> driver.current() instanceof LoginActivity);
    }
}
