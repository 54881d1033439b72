package com.smarteist.autoimageslider;

/**
 * Stand-in for com.smarteist.autoimageslider.SliderAnimations (the auto image slider library,
 * which no registry serves): only the member the app names. The stand-in SliderView shows slides
 * without page transforms.
 */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
