package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's share platform, which OnekeyShare hands to its callback; the app reads
 * nothing of it.
 */
public class Platform {
}
