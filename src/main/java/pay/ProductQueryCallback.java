package pay;

import java.util.Map;

public interface ProductQueryCallback {

    /**
     * The store's display price per product id; empty when no channel could ask the store.
     */
    void onResult(Map<String, String> prices);
}
