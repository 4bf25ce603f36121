/*
 * Adds the points-rules request to the library's UserRepository. It shares one AppApiClient with
 * AppScoreManager.
 */
package app.scoring;

import com.lordavia.commonapi.UserRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * The app's UserRepository: the calls that need no signed-in user, plus the points rules.
 */
public class ScoreRequests extends UserRepository {
    private final AppApiClient client;

    public ScoreRequests(AppApiClient client) {
        super(client);
        this.client = client;
    }

    public Observable getScoreRules() {
        // The string that newRequest emits is ignored because the call takes no arguments. Errors
        // go through the repository's retryOnErrorTransformer.
        return newRequest().flatMap(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return client.getScoreApi().getScoreRules();
            }
        }).compose(retryOnErrorTransformer());
    }
}
