package pay;

import java.util.List;

public interface AbnormityCallback {

    /**
     * Orders the store took payment for but the app did not deliver; empty when there are none or
     * no channel could ask the store.
     */
    void onResult(List abnormityList);
}
