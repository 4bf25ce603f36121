/*
 * Describes one entry of the feedback thread list: its id, numeric status and type, the opening
 * text and a preview of the newest message. LastRecord reuses RepairDetail.RecordUser as its
 * author, so the preview carries the same author id field as a message in the full thread. Both
 * classes are Serializable with a fixed serialVersionUID.
 */
package com.lordavia.commonapi.entiy;

import java.io.Serializable;

/**
 * One feedback thread in the user's list; status 0 pending, 1 replied, 2 closed.
 */
public class RepairHistoryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private int status;
    private int issue_type;
    private String issue_content;
    private LastRecord last_record;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getIssue_type() {
        return issue_type;
    }

    public String getIssue_content() {
        return issue_content;
    }

    public LastRecord getLast_record() {
        return last_record;
    }

    /**
     * The newest message of the thread.
     */
    public static class LastRecord implements Serializable {
        private static final long serialVersionUID = 1L;

        private RepairDetail.RecordUser user;
        private String issue_content;

        public RepairDetail.RecordUser getUser() {
            return user;
        }

        public String getIssue_content() {
            return issue_content;
        }
    }
}
