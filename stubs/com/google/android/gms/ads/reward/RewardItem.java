// Stand-in for the Google Mobile Ads SDK, which is not served here: the reward a video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
