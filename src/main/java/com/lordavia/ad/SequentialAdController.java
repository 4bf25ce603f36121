/*
 * Picks display entries in order: each bind resumes at the entry last shown or at the one a retry
 * advanced to.
 */
package com.lordavia.ad;

import com.lordavia.ad.strategy.AdStrategy;

public class SequentialAdController extends AdSlotController {

    public SequentialAdController(AdStrategy strategy) {
        super(strategy);
    }

    @Override
    protected int selectIndex() {
        return getDisplayIndex();
    }
}
