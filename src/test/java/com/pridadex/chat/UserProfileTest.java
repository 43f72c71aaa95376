/*
 * Opens the profile screen for a given huanId and checks when it asks the stub server for member
 * info, what it shows and where its buttons lead. A member missing from MyApplication.memberMap,
 * or cached without a bonus figure, is fetched through /getMemberInfo. A cached member with the
 * figure is shown without a request, and the signed-in user's own id hides the chat button.
 */
package com.pridadex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.easemob.chat.ui.ChatActivity;
import com.easemob.chat.ui.UserProfileActivity_;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;

import org.junit.Test;

public class UserProfileTest extends ChatTest {

    /**
     * Puts the huanId extra the screen reads into its launch intent and starts it.
     */
    private Activity profile(String huanId) {
        Intent intent = intent(UserProfileActivity_.class).putExtra("huanId", huanId);
        return start(UserProfileActivity_.class, intent);
    }

    /** J17: an agent's profile is fetched and shown; the phone row dials, the chat button opens the chat and closes the profile. */
    @Test
    public void memberProfileCallsAndChats() {
        signIn();
        // Removing the cached entry forces the screen to fetch the member from the server.
        MyApplication.memberMap.remove("h2001");
        Activity screen = profile("h2001");
        // The fetch is asynchronous, so the test waits until the nickname appears among the
        // window's texts.
        assertTrue(idleUntil(() -> texts(screen.getWindow().getDecorView()).contains("张三")));
        assertEquals("h2001", server.last("/getMemberInfo").param("huanid"));
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("小店等级：白金小店", "店主手机号：13700002001")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_chat).getVisibility());

        screen.findViewById(R.id.rl_phone).performClick();
        // The phone row starts a dial intent, not a call, with the shop owner's number as a tel:
        // URI.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700002001", dial.getDataString());

        screen.findViewById(R.id.bt_chat).performClick();
        // The chat screen receives the member id and nickname, and the profile finishes itself.
        Intent chat = assertNext(screen, ChatActivity.class);
        assertEquals("h2001", chat.getStringExtra("userId"));
        assertEquals("张三", chat.getStringExtra("otherNick"));
        assertTrue(screen.isFinishing());
    }

    /** J17: a cached member with its bonus figures is shown without a request; one without them is fetched. */
    @Test
    public void profileFetchesOnlyAnIncompleteCachedMember() {
        signIn();
        // Setting the bonus figure makes this cached member complete, so its profile should send
        // no request.
        member("h2101", "王五").setAccumulativebonus("120.00");
        Activity cached = profile("h2101");
        assertEquals("累计贡献分红：120.00", text(cached, R.id.tv_accumulativebonus));
        Activity fetched = profile("h2001");
        // The first recorded /getMemberInfo request is for h2001, and the count of 1 below shows
        // that the cached h2101 caused none.
        assertEquals("h2001", sent("/getMemberInfo", 0).param("huanid"));
        assertTrue(idleUntil(() -> "累计贡献分红：860.00".equals(text(fetched, R.id.tv_accumulativebonus))));
        assertEquals(1, count("/getMemberInfo"));
    }

    /** J17: one's own profile has no chat button and shows the cached bonus panel. */
    @Test
    public void ownProfileHidesTheChatButton() {
        signIn();
        // The own id is cached with a bonus, so the bonus panel can show without a fetch.
        member("h1001", "小桔子").setAccumulativebonus("0.00");
        Activity screen = profile("h1001");
        assertEquals(View.GONE, screen.findViewById(R.id.bt_chat).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bouns).getVisibility());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("小桔子"));
    }
}
