/*
 * Robolectric tests of the account, token and score calls against a test backend. Each test first
 * registers a phone number with the code the server sent. It then logs in, renews tokens, or earns
 * and spends points. The checks cover both the answers and how often the server's token endpoints
 * were hit.
 */
package app.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.BroadcastHelper;
import app.common.PreferenceStore;
import app.util.ScoreManager;

import com.lordavia.common.act.Start;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.UserSessionManager;
import com.lordavia.commonapi.entiy.LoginingInfo;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.ScoreAll;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppApiTest {
    private static final String PHONE = "13800000001";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns an Observable into its answer on the test thread. The value and the error both land in
     * one reference, and the helper waits until it is set. An error is rethrown as an
     * AssertionError, so the test fails with its cause.
     */
    private static ResponseResult call(Observable observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        TestBackend.waitFor(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (ResponseResult) result.get();
    }

    /**
     * Registers PHONE with the code the server sent by SMS; the user is then logged in, and the
     * user refresh that follows a login (a second user-change broadcast) has arrived.
     */
    private UserSessionManager register() {
        AtomicInteger changes = new AtomicInteger();
        BroadcastHelper.registerUserChangeReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.incrementAndGet();
            }
        });
        // The captcha call's data is a token, which the login call needs alongside the code the
        // server recorded for PHONE.
        String codeToken = (String) call(CommonApiManager.getApiService().getCaptcha(PHONE, 0)).getData();
        UserSessionManager users = CommonApiManager.getUserManager();
        // Code 0 is success, and the login also sends the user-change broadcasts counted above.
        assertEquals(0, call(users.loginWithAccount(null, PHONE, "secret1", server.sentCode(PHONE), codeToken, -1)).getCode());
        TestBackend.waitFor(() -> changes.get() == 2);
        return users;
    }

    @Test
    public void registerByPhoneThenLogInAndAWrongPasswordIsRefused() {
        UserSessionManager users = register();
        users.logout();
        assertFalse(users.isLoggedIn());

        ResponseResult wrong = call(users.login(null, new LoginingInfo(PHONE, "nope", -1)));
        // 4444 is the server's refusal of a wrong password, and the session stays logged out.
        assertEquals(4444, wrong.getCode());
        assertEquals("Wrong password", wrong.getMsg());
        assertFalse(users.isLoggedIn());

        assertEquals(0, call(users.login(null, new LoginingInfo(PHONE, "secret1", -1))).getCode());
        assertEquals(PHONE, users.getCurrentUser().getMobile());
        // the app token was missing at the start and was fetched once for all these calls
        assertEquals(1, server.hits("/api/v1/gettoken"));
    }

    @Test
    public void expiredUserTokenIsRenewedOnceAndMissingAppTokenFetchedOnce() {
        register();
        // The baseline is taken after registration, since registering may already have fetched the
        // app token.
        int appTokens = server.hits("/api/v1/gettoken");
        // Eight days on the server clock put the user token out of date, and the empty stored app
        // token counts as missing.
        server.advanceClock(8L * BackendServer.DAY);
        PreferenceStore.getInstance().putString2("KEY_APP_TOKEN", "");

        assertEquals(0, call(AppApi.getScoreManager().getScoreAll()).getCode());
        assertEquals(appTokens + 1, server.hits("/api/v1/gettoken"));
        // One score call leads to exactly one app-token fetch and one user-token renewal.
        assertEquals(1, server.hits("/api/v2/token/user"));
    }

    @Test
    public void signInRewardAddsToTheTotalAndOverspendingIsRefused() {
        register();
        ScoreManager scores = ScoreManager.getInstance();
        scores.loadRules();
        scores.refreshScore();
        TestBackend.waitFor(() -> scores.getScoreAll() != null && scores.findRule("RULE_SIGN_IN") != null);
        // A newly registered user starts at zero points.
        assertEquals(0, scores.getScore());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        scores.rewardSignIn(activity, null);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        scores.refreshScore();
        // The sign-in reward is five points, seen only after a fresh refresh.
        TestBackend.waitFor(() -> scores.getScore() == 5);

        ResponseResult spend = call(AppApi.getScoreManager().exchangeScore("RULE_AR_DISTANCE"));
        // Exchanging for RULE_AR_DISTANCE costs more than the 5 points held, so the server answers
        // 6001 and the total stays at 5.
        assertEquals(6001, spend.getCode());
        assertEquals("Not enough points", spend.getMsg());
        assertEquals(5, (int) ((ScoreAll) call(AppApi.getScoreManager().getScoreAll()).getData()).getScore());
    }
}
