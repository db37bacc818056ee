// Stand-in for AndroidImageSlider's DescriptionAnimation (com.daimajia.slider.library.Animations), whose
// served AAR needs appcompat-v7, support-v4, Picasso and NineOldAndroids. The stand-in slider switches
// slides without animation and keeps each description shown, so this class carries no behaviour.
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation {
}
