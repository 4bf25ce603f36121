package com.lordavia.commonapi.entiy;

/**
 * A points rule: its id and the points it adds (or, for a spending rule, takes).
 */
public class ScoreRule {
    private String rule_id;
    private int rule_score;

    public String getRule_id() {
        return rule_id;
    }

    public int getRule_score() {
        return rule_score;
    }
}
