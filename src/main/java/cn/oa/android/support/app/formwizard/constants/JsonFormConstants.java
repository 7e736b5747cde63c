package cn.oa.android.support.app.formwizard.constants;

/**
 * Field type names of the form wizard; app.component.createform.Cmp extends it with the app's own.
 */
public class JsonFormConstants {
}
