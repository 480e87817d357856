/*
 * Plain holder for four strings (name, resource, target and buzzer) that Card, Contents and
 * Toddler use as their leaf object. It has only getters and setters, and each field stays null
 * until it is set.
 */
package kr.co.allero.utils.common;

public class ObjectTag {
	private String name;
	private String resource;
	private String target;
	private String buzzer;
	
	public void setName(String name) {
		this.name = name;
	}	
	public String getName() {
		return name;
	}
	
	public void setResource(String resource) {
		this.resource = resource;
	}	
	
	public String getResource() {
		return resource;
	}
	
	public void setTarget(String target) {
		this.target = target;
	}	
	public String getTarget() {
		return target;
	}
	
	public void setBuzzer(String buzzer) {
		this.buzzer = buzzer;
	}
	public String getBuzzer() {
		return buzzer;
	}
}
