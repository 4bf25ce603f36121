package com.lordavia.commonapi.entiy;

/**
 * The user's points: total and today's use of each daily reward.
 */
public class ScoreAll {
    private int score;
    private Usage sign_in;
    private Usage incentive_ad;
    private Usage sharing;

    public int getScore() {
        return score;
    }

    public Usage getSign_in() {
        return sign_in;
    }

    public Usage getIncentive_ad() {
        return incentive_ad;
    }

    public Usage getSharing() {
        return sharing;
    }

    /**
     * used: times taken today; num: times allowed a day.
     */
    public static class Usage {
        private int used;
        private int num;

        public int getUsed() {
            return used;
        }

        public int getNum() {
            return num;
        }
    }
}
