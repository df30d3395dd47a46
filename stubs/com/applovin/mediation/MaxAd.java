// Stand-in for com.applovin.mediation.MaxAd (AppLovin MAX SDK); ad services are not rebuilt.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();
}
