// Stand-in for ShareSDK's onekeyshare.OnekeyShareTheme: the look of the share sheet (one look here).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
