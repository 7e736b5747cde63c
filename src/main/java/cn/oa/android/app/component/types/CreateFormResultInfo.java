/*
 * Holds a form message, URL and int state as public fields, without accessors.
 */
package cn.oa.android.app.component.types;

public class CreateFormResultInfo {
	public String formMessage;
	public String formUrl;
	public int formState;
}
