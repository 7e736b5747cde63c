/*
 * Declares an empty class with no members or behavior.
 */
package cn.oa.android.support.app.api.parsers.json;

public class EnterpriseQuestionParser {
}
