/*
 * Collects dialog settings in a Builder and applies them in create to a new OaAlertDialog through
 * the platform AlertDialog setters. Settings left unset are skipped, so the platform defaults stay
 * in place.
 */
package cn.oa.android.support.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 应用统一的提示对话框，Builder 的用法与系统 AlertDialog.Builder 相同，create() 返回 OaAlertDialog。
 */
public class OaAlertDialog extends AlertDialog {

	protected OaAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private int iconId;
		private View view;
		private CharSequence[] items;
		private DialogInterface.OnClickListener itemsListener;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private CharSequence neutralText;
		private DialogInterface.OnClickListener neutralListener;
		/**
		 * Dialogs are cancelable unless setCancelable(false) is called.
		 */
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			// The resource is resolved right away through the builder's context.
			return setTitle(context.getText(titleId));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemsListener = listener;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.neutralText = text;
			this.neutralListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public OaAlertDialog create() {
			final OaAlertDialog dialog = new OaAlertDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (iconId != 0) {
				dialog.setIcon(iconId);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			// A custom view takes precedence, so when both setView and setItems were used, the
			// items are ignored.
			if (view != null) {
				dialog.setView(view);
			} else if (items != null) {
				// 列表项点击后回调并关闭对话框，与系统 setItems 一致
				ListView listView = new ListView(context);
				listView.setAdapter(new ArrayAdapter<CharSequence>(context,
						android.R.layout.simple_list_item_1, items));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The optional listener receives the dialog and the tapped position, for
						// example 2 for the third item.
						if (itemsListener != null) {
							itemsListener.onClick(dialog, position);
						}
						dialog.dismiss();
					}
				});
				dialog.setView(listView);
			}
			if (positiveText != null) {
				// A button appears only when its text was set. A null listener is passed through
				// with the text, and the platform dialog still dismisses when the button is
				// tapped.
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			if (neutralText != null) {
				dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
			}
			dialog.setCancelable(cancelable);
			return dialog;
		}

		public OaAlertDialog show() {
			// Builds a new dialog from the current builder state each time, so calling show twice
			// opens two dialogs.
			OaAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
