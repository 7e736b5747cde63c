package cn.oa.android.support.app.api.types;

import android.os.Bundle;

import cn.oa.android.lib.api.types.ApiDataType;

import java.io.Serializable;

/**
 * Describes one navigation target: a tag, a title, an optional class to open and optional
 * arguments.
 */
public class Navigation implements Serializable, ApiDataType {

	private String tag;
	private String title;
	private Class<?> clazz;
	private Bundle arguments;

	/**
	 * Chains to the four-argument constructor with a null class and null arguments.
	 */
	public Navigation(String tag, String title) {
		this(tag, title, null, null);
	}

	/**
	 * Chains the same way, leaving arguments null.
	 */
	public Navigation(String tag, String title, Class<?> clazz) {
		this(tag, title, clazz, null);
	}

	/**
	 * Keeps the Bundle by reference, so later changes the caller makes to it show through
	 * getArguments.
	 */
	public Navigation(String tag, String title, Class<?> clazz, Bundle arguments) {
		this.tag = tag;
		this.title = title;
		this.clazz = clazz;
		this.arguments = arguments;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
