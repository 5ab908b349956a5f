// Stand-in for the banner library's listener.OnBannerListener (com.youth.banner): told the
// position of a tapped banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
