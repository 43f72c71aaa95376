package com.pridadex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pridadex.AppTest;

import org.junit.Before;

import shopserver.ShopServer;

/** Shared steps of the shop job tests: a signed-in seller with a shop. */
abstract class ShopTest extends AppTest {

    @Before
    public void seller() {
        pref().edit().shopId().put("s1").shopName().put("小茶").shopNum().put("1024").shopLevel().put("3")
                .avatar().put(server.url() + "/img/avatar.png").apply();
    }

    /** The action reloads the list by itself (its setRefreshing): one more request on the path, answered; gives it. */
    ShopServer.Request reload(PullToRefreshBase<?> list, String path, Runnable action) {
        int before = count(path);
        action.run();
        sent(path, before);
        assertTrue(waitFor(() -> !list.isRefreshing()));
        // Exactly one new request is allowed. A second reload from the action fails here.
        assertEquals(before + 1, count(path));
        return server.last(path);
    }
}
