// Stand-in for com.facebook.ads.Ad (Facebook Audience Network SDK); ad services are not rebuilt.
package com.facebook.ads;

public interface Ad {
}
