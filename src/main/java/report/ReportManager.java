package report;

import app.common.Logger;

/**
 * Conversion reports (first login, purchase); each goes to the log under the tag "Report".
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void onFirstLogin() {
        Logger.logTagged("Report", "first login");
    }

    public void report() {
        Logger.logTagged("Report", "purchase");
    }
}
