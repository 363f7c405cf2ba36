// Stand-in for ToxicBakery ViewPagerTransforms' ABaseTransformer (library not served): only the type; support-v4 r7's
// ViewPager has no PageTransformer, so ConvenientBanner accepts it without using it.
package com.ToxicBakery.viewpager.transforms;

public abstract class ABaseTransformer {
}
