/*
 * Groups a privilege's title, icon URL and list of rule lines. setRules stores the given ArrayList
 * itself, and getContents returns that same list, so edits through either reference are shared.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Privileges implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<String> rules;
	private String title;
	private String icon;

	public ArrayList<String> getContents() {
		return rules;
	}

	public void setRules(ArrayList<String> rules) {
		this.rules = rules;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
