package com.smarteist.autoimageslider.IndicatorView.animation.type;

/**
 * Stand-in for the auto image slider library's IndicatorAnimationType (no registry serves the
 * library): only the member the app names. The stand-in SliderView draws no indicator.
 */
public enum IndicatorAnimationType {
    WORM
}
