package com.lordavia.commonapi.entiy;

/**
 * Answer to a new feedback thread: its id.
 */
public class NewRepairResult {
    private String id;

    public String getId() {
        return id;
    }
}
