/*
 * Picks a display entry at random, weighted by each entry's rate. Rates are clamped to the range 0
 * to 1 at construction. The first selectIndex call builds a table with one slot per tenth of rate,
 * and later calls draw from that table.
 */
package com.lordavia.ad;

import com.lordavia.ad.strategy.AdDisplay;
import com.lordavia.ad.strategy.AdStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PercentageAdController extends AdSlotController {

    private List positions;

    public PercentageAdController(AdStrategy strategy) {
        super(strategy);
        List<AdDisplay> adDisplays = strategy.getDisplay();
        if (adDisplays != null && adDisplays.size() > 0) {
            for (AdDisplay adDisplay : strategy.getDisplay()) {
                // For example, a rate of 1.4 becomes 1 and -0.2 becomes 0.
                if (adDisplay.getRate() > 1) {
                    adDisplay.setRate(1);
                } else if (adDisplay.getRate() < 0){
                    adDisplay.setRate(0);
                }
            }
        }
    }

    @Override
    protected int selectIndex() {
        // The table is built once, so rate changes made afterwards are not seen.
        if (positions == null) {
            positions = new ArrayList();
            if (strategy.getDisplay() != null) {
                List<AdDisplay> displays = strategy.getDisplay();
                // Table values are indices into the list returned by getDisplay, in ascending rate
                // order.
                Collections.sort(displays, new Comparator<AdDisplay>() {
                    @Override
                    public int compare(AdDisplay b1, AdDisplay b2) {
                        if (b1.getRate() < b2.getRate()) return -1;
                        return 1;
                    }
                });
                for (int i = 0; i < displays.size(); i++) {
                    AdDisplay adDisplay = displays.get(i);
                    // Truncates, so rate 0.35 gives 3 slots and any rate below 0.1 gives none.
                    // Example: rates 0.5 and 0.2 sort to [0.2, 0.5], giving slots [0,0,1,1,1,1,1];
                    // a draw of 0.4 picks slot 2 and returns entry 1.
                    int num = (int) (adDisplay.getRate()*10);
                    for (int j = 0; j < num; j++) {
                        positions.add(i);
                    }
                }
            }
        }
        // With no slots, entry 0 is used.
        if (positions.size() == 0) {
            return 0;
        }
        double radom = Math.random();
        // Each slot is drawn with the same chance.
        int index = (int) (positions.size() * radom);
        if (index >= positions.size()) {
            index = positions.size() - 1;
        }
        String.format(Locale.getDefault(), "radom size:%d, radom:%f, index:%d",
                positions.size(), radom, index);
        return  (int)positions.get(index);
    }
}
