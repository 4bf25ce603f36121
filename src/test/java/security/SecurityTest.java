package security;

import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private static final String PURCHASE = "{\"productId\":\"no_ad_monthly\",\"purchaseState\":0}";

    @Test
    public void thePlaceholderKeyVerifiesNothing() {
        try {
            Security.verifyPurchase("YOUR_BASE64_LICENSE_PUBLIC_KEY", PURCHASE, "c2lnbmF0dXJl");
            fail("the placeholder is no key");
        } catch (IOException expected) {
        }
    }
}
