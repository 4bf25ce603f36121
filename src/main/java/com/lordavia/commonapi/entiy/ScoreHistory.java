package com.lordavia.commonapi.entiy;

/**
 * One points ledger line: what it was for, when ("yyyy-MM-dd HH:mm:ss") and the points (+/-).
 */
public class ScoreHistory {
    private String comment;
    private String create_date;
    private int score;

    public String getComment() {
        return comment;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getScore() {
        return score;
    }
}
