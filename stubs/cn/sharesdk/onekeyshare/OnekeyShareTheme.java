package cn.sharesdk.onekeyshare;

/** Stand-in for OnekeyShare's themes. */
public enum OnekeyShareTheme {
    CLASSIC
}
