/*
 * Extends the library's UserSessionManager with the network check and app name it asks for. It
 * adds a helper that sends the user to login or to phone binding, and it adds the points and
 * credit-card requests. Each request method wraps one ScoreService call from the shared
 * AppApiClient in userRequest. There a token is fetched first, then the call runs, and the whole
 * chain passes through the superclass's retry transformer.
 */
package app.scoring;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lordavia.commonapi.UserSessionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * The app's UserSessionManager: the signed-in user and the points and credit-card calls made for
 * that user.
 */
public class AppScoreManager extends UserSessionManager {
    /**
     * The same client handed to super, kept under its own type so getScoreApi can be reached.
     */
    private final AppApiClient client;

    public AppScoreManager(AppApiClient client) {
        super(client);
        this.client = client;
    }

    /**
     * True when the device has a connection to make requests with.
     */
    @Override
    public boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as unavailable. So does
        // a network that is still connecting, since isConnected is false for it.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public String getAppName() {
        // Uses the library's context rather than a caller's, so the label is always this app's
        // own.
        Context context = com.lordavia.commonapi.CommonApiManager.getInstance().getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * True for a signed-in user with a phone number. Otherwise opens the login screen, or the
     * phone binding screen for a user without one, and returns false.
     */
    public boolean checkPhoneBound(Context context) {
        // A signed-in user whose mobile is null or empty falls through and is sent to the binding
        // screen.
        if (isLoggedIn() && !TextUtils.isEmpty(getCurrentUser().getMobile())) {
            return true;
        }
        // The screens are named as strings and started by class name inside the given context's
        // package.
        String screen = isLoggedIn() ? "com.lordavia.commonui.account.act.PhoneBindActivity"
                : "com.lordavia.commonui.account.act.ThreeLoginActivity";
        context.startActivity(new Intent().setClassName(context, screen));
        return false;
    }

    public Observable getScoreAll() {
        return userRequest(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return client.getScoreApi().getScoreAll();
            }
        });
    }

    public Observable addScore(final String ruleId) {
        return userRequest(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return client.getScoreApi().addScore(ruleId);
            }
        });
    }

    /**
     * Despite the name, this sends the rule to the score/use endpoint, the one that spends points.
     */
    public Observable exchangeScore(final String ruleId) {
        return userRequest(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return client.getScoreApi().useScore(ruleId);
            }
        });
    }

    public Observable getIntegralHistory() {
        return userRequest(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return client.getScoreApi().getScoreHistory();
            }
        });
    }

    public Observable createCreditCardH5() {
        return userRequest(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return client.getScoreApi().createCreditCard();
            }
        });
    }

    public Observable getCreditCardStatus(final String orderId) {
        return userRequest(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return client.getScoreApi().getCreditCardStatus(orderId);
            }
        });
    }

    /**
     * A call for the signed-in user, with the token renewals and threads of the other user calls.
     */
    private Observable userRequest(Function<String, ObservableSource> call) {
        // The token request comes first, and flatMap starts the service call only when a token is
        // emitted. The transformer wraps the combined chain, so it sees errors from both steps.
        // The token argument goes unused, as no service method takes one.
        return getCachedToken(true).flatMap(call).compose(createRetryTransformer());
    }
}
