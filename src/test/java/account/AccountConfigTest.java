/*
 * Robolectric tests of AccountConfig. They check the flags a google_playFree build reports, and
 * how isAgreed follows ConsentManager's consent-required flag.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.ConsentManager;

@RunWith(RobolectricTestRunner.class)
public class AccountConfigTest {

    @Test
    public void googlePlayFreeIsTheInternationalFreeBuild() {
        // Initialises the shared singleton from the channel name, and the same name comes back as
        // the ad key.
        AccountConfig.init("google_playFree");
        AccountConfig config = AccountConfig.getInstance();
        assertEquals("google_playFree", config.getAdKey());
        assertTrue(config.isDefaultChannel());
        assertFalse(config.isDomestic());
        assertFalse(config.isPro());
        assertTrue(config.useEmailAccount());
        assertFalse(config.isAdCloseable());
        assertTrue(config.isMoreAppsEnabled());
        assertFalse(config.isHuaweiStore());
        assertFalse(config.isHuaweiPay());
        // the discount offers run on this channel
        assertFalse(config.isLogin());
    }

    @Test
    public void agreedOnlyWhenConsentWasGivenBeforeThisLaunch() {
        // While consent is still required the user counts as not agreed. Clearing the requirement
        // turns isAgreed true on the same instance.
        ConsentManager.getInstance().setConsentRequired(true);
        assertFalse(AccountConfig.getInstance().isAgreed());
        ConsentManager.getInstance().setConsentRequired(false);
        assertTrue(AccountConfig.getInstance().isAgreed());
    }
}
