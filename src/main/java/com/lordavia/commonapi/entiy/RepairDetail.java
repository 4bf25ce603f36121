package com.lordavia.commonapi.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * A feedback thread with all its messages.
 */
public class RepairDetail {
    private int issue_type;
    private String created_at;
    private List<Record> records;

    public int getIssue_type() {
        return issue_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<Record> getRecords() {
        return records;
    }

    /**
     * One message; image_type "huawei" marks images kept in the Huawei bucket.
     */
    public static class Record {
        private String created_at;
        private String issue_content;
        private List<String> issue_images;
        private String image_type;
        private RecordUser user;

        public String getCreated_at() {
            return created_at;
        }

        public String getIssue_content() {
            return issue_content;
        }

        public List<String> getIssue_images() {
            return issue_images;
        }

        public String getImage_type() {
            return image_type;
        }

        public RecordUser getUser() {
            return user;
        }
    }

    /**
     * The author of a message: the user's own id, or another (the support team).
     */
    public static class RecordUser implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;

        public String getId() {
            return id;
        }
    }
}
