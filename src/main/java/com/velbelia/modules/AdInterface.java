/*
 * Contract shared by ad-network wrappers: positioned banners, string-keyed video loading and
 * showing, an offer wall and reward-coin requests.
 */
package com.velbelia.modules;

public interface AdInterface 
{
	public enum BannerType
	{
		BOTTOM,
		FULLSCREEN,
		TOP,
	}
	
	void loadBanner(BannerType bannerType, String parameter);
	void showBanner(BannerType bannerType, String parameter);
	void hideBanner(BannerType bannerType, String parameter);
	
	void loadVideo(String parameter);
	void showVideo(String parameter);
	
	void showOffersWall();
	
	void requestCoins();
}
