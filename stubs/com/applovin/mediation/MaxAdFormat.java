// Stand-in for com.applovin.mediation.MaxAdFormat (AppLovin MAX SDK); ad services are not rebuilt.
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat MREC = new MaxAdFormat();
}
