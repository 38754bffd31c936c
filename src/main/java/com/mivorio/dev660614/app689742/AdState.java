/*
 * Int codes 0 to 3; AdFlowTest loads the stub ad with each and checks when screens start.
 */
package com.mivorio.dev660614.app689742;

/** When the interstitial flow runs its pending action. */
final class AdState {
    static final int BEFORE_SHOW = 0;
    static final int WITHOUT_WAITING = 1;
    static final int ON_FAILURE = 2;
    static final int ON_FAILURE_OR_CLOSE = 3;
}
