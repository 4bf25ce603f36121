/*
 * Gives this package an empty abstract listener base over the ad slot listener adapter, overriding
 * nothing.
 */
package com.lordavia.core.component;

import com.lordavia.ad.AdSlotController;

abstract class AdCallbackAdapter extends AdSlotController.AdListenerAdapter {

}
