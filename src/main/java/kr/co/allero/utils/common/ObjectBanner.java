package kr.co.allero.utils.common;

/**
 * A banner entry: an ObjectTag that also carries the address opened when the banner is tapped.
 */
public class ObjectBanner extends ObjectTag {
	private String url;
	
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
}
