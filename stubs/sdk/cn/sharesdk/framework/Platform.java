package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's share platform: only its name, which OnekeyShare reports back.
 */
public class Platform {

	private String name;

	public Platform(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
