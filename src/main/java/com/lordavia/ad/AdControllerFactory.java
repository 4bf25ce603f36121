/*
 * Chooses the slot controller for a strategy: the name "percentage" gets weighted random
 * selection, and any other name, null included, gets sequential selection.
 */
package com.lordavia.ad;

import com.lordavia.ad.strategy.AdStrategy;

public abstract class AdControllerFactory {

    public static AdSlotController create(AdStrategy strategy){
        AdSlotController inflator;
        if ("percentage".equals(strategy.getName())) {
            inflator  = new PercentageAdController(strategy);
        } else {
            inflator = new SequentialAdController(strategy);
        }
        return inflator;
    }
}
