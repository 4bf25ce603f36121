package com.lordavia.commonapi.entiy;

import java.util.List;

/**
 * Image censor answer: error (2 = bad token), message and one prediction per model.
 */
public class ToutiaoResponse {
    private int error;
    private String message;
    private List<predicts> predicts;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<predicts> getPredicts() {
        return predicts;
    }

    public static class predicts {
        private boolean hit;

        public boolean isHit() {
            return hit;
        }
    }
}
