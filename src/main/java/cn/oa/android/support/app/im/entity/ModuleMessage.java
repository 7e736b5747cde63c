/*
 * Adds nothing to MessageBase and, unlike TextMessage, sets no message id.
 */
package cn.oa.android.support.app.im.entity;

public class ModuleMessage extends MessageBase {
}
