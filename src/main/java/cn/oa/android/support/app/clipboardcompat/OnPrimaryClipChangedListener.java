/*
 * Callback that is run when the clipboard's primary clip changes.
 */
package cn.oa.android.support.app.clipboardcompat;

public interface OnPrimaryClipChangedListener {
      public void onPrimaryClipChanged();
   }
