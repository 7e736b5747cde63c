package cn.oa.android.support.app.clipboardcompat;

/**
 * 剪切板Helper类
 */
public interface ClipboardManagerCompat {

    /**
     * Adds a clip change observer to the clip list. The observer is notified whenever it
     * becomes the primary clip.
     *
     *  @param what The observer to be added.
     */
    public void addPrimaryClipChangedListener(
            OnPrimaryClipChangedListener what);

    /**
     * Returns the current primary clip on the clipboard.
     */
    public CharSequence getText();

    /**
     * Return true if there is a clipboard item
     */
    public boolean hasText();

    /**
     * Removes a clip changed observer from the clip list.
     *
     * @param what The observer to be removed.
     */
    public void removePrimaryClipChangedListener(
            OnPrimaryClipChangedListener what);


    /**
     * Sets the contents of the clipboard.
     */
    public void setText(CharSequence text);
}
