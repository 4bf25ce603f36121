package security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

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

    @Test
    public void onlyTheSignedPurchasePassesWithARealKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(PURCHASE.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(Security.verifyPurchase(key, PURCHASE, signature));
        assertFalse(Security.verifyPurchase(key, PURCHASE.replace('0', '1'), signature));
    }
}
