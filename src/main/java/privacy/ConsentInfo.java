package privacy;

/**
 * The user's ad-consent state: the UMP consent status and whether ads may be requested.
 */
public class ConsentInfo {
    private final int consentStatus;
    private final boolean canRequestAds;

    public ConsentInfo(int consentStatus, boolean canRequestAds) {
        this.consentStatus = consentStatus;
        this.canRequestAds = canRequestAds;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }
}
