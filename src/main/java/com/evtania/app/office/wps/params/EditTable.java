/*
 * Holds a fixed set of seventeen named EditEntry switches, each created enabled, and exposes them
 * through getters, two lookup methods and a visitor. Two key schemes coexist: getEntryByName
 * matches the entries' own AT_ names, while setEntryEnabled matches the public camelCase
 * constants, so the same switch is reached with different strings depending on the method.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, handle the entries in
 * one fixed order that both must keep. copyFrom, the getters and visitEntries share the entry
 * objects themselves rather than copies.
 */
package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@Deprecated
public class EditTable implements Parcelable, Serializable {

    /**
     * 硬编码的字符串常量
     */
    public static final String SAVE = "save";
    /**
     * Together with SAVE above, these strings are the keys that setEntryEnabled accepts. They
     * differ from the AT_ names the entries carry, which getEntryByName matches.
     */
    public static final String SAVE_AS = "saveAs";
    public static final String COPY = "copy";
    public static final String CUT = "cut";
    public static final String PASTE = "paste";
    public static final String EDIT_TEXT = "editText";
    public static final String EDIT_PICTURE = "editPicture";
    public static final String EDIT_SHAPE = "editShape";
    public static final String EDIT_CHART = "editChart";
    public static final String SHARE = "share";
    public static final String PRINT = "print";
    public static final String SPELLCHECK = "spellcheck";
    public static final String MULTI_DOC_CHANGE = "multiDocChange";
    /**
     * Keys are case-sensitive, so this one must be passed exactly as "quickCloseRevisemode" with a
     * lower-case m.
     */
    public static final String QUICK_CLOSE_REVISE_MODE = "quickCloseRevisemode";
    public static final String EDIT_REVISION = "editRevision";
    public static final String CURSOR_MODEL = "cursorModel";
    public static final String CHANGE_COMMENT_USER = "changeCommentUser";

    /**
     * Every entry starts enabled through the second constructor argument. The Parcel constructor
     * replaces these defaults with whatever was written.
     */
    private EditEntry save = new EditEntry("AT_SAVE", true);

    /**
     * AT_SAVEAS has no underscore between SAVE and AS, so lookups must use it exactly.
     */
    private EditEntry saveAs = new EditEntry("AT_SAVEAS", true);

    private EditEntry copy = new EditEntry("AT_COPY", true);

    private EditEntry cut = new EditEntry("AT_CUT", true);

    private EditEntry paste = new EditEntry("AT_PASTE", true);

    private EditEntry editText = new EditEntry("AT_EDIT_TEXT", true);

    private EditEntry editPicture = new EditEntry("AT_EDIT_PICTURE", true);

    private EditEntry editShape = new EditEntry("AT_EDIT_SHAPE", true);

    private EditEntry editChart = new EditEntry("AT_EDIT_CHART", true);

    private EditEntry share = new EditEntry("AT_SHARE", true);

    private EditEntry print = new EditEntry("AT_PRINT", true);

    private EditEntry spellcheck = new EditEntry("AT_SPELLCHECK", true);

    /**
     * This AT_ name drops the underscores used elsewhere, so getEntryByName only finds it as
     * AT_MULTIDOCCHANGE.
     */
    private EditEntry multiDocChange = new EditEntry("AT_MULTIDOCCHANGE", true);

    private EditEntry quickCloseRevisemode = new EditEntry("AT_QUICK_CLOSE_REVISEMODE", true);

    private EditEntry editRevision = new EditEntry("AT_EDIT_REVISION", true);

    private EditEntry cursorModel = new EditEntry("AT_CURSOR_MODEL", true);

    private EditEntry changeCommentUser = new EditEntry("AT_CHANGE_COMMENT_USER", true);

    /**
     * Copies references, not entries: after a.copyFrom(b), a.getSave() and b.getSave() are the
     * same object, so setEntryEnabled on either table changes both. A null table leaves this one
     * unchanged.
     */
    public void copyFrom(EditTable table) {
        if (table == null) {
            return;
        }
        this.save = table.save;
        this.saveAs = table.saveAs;
        this.copy = table.copy;
        this.cut = table.cut;
        this.paste = table.paste;
        this.editText = table.editText;
        this.editPicture = table.editPicture;
        this.editShape = table.editShape;
        this.editChart = table.editChart;
        this.share = table.share;
        this.print = table.print;
        this.spellcheck = table.spellcheck;
        this.multiDocChange = table.multiDocChange;
        this.quickCloseRevisemode = table.quickCloseRevisemode;
        this.editRevision = table.editRevision;
        this.cursorModel = table.cursorModel;
        this.changeCommentUser = table.changeCommentUser;
    }

    /**
     * Getters return the live entry rather than a copy, so calling setEnabled on the result
     * changes the table.
     */
    public EditEntry getChangeCommentUser() {
        return changeCommentUser;
    }

    public EditEntry getCopy() {
        return copy;
    }

    public EditEntry getCursorModel() {
        return cursorModel;
    }

    public EditEntry getCut() {
        return cut;
    }

    public EditEntry getEditChart() {
        return editChart;
    }

    public EditEntry getEditPicture() {
        return editPicture;
    }

    public EditEntry getEditRevision() {
        return editRevision;
    }

    public EditEntry getEditShape() {
        return editShape;
    }

    public EditEntry getEditText() {
        return editText;
    }

    public EditEntry getMultiDocChange() {
        return multiDocChange;
    }

    public EditEntry getPaste() {
        return paste;
    }

    public EditEntry getPrint() {
        return print;
    }

    public EditEntry getQuickCloseRevisemode() {
        return quickCloseRevisemode;
    }

    public EditEntry getSave() {
        return save;
    }

    public EditEntry getSaveAs() {
        return saveAs;
    }

    public EditEntry getShare() {
        return share;
    }

    public EditEntry getSpellcheck() {
        return spellcheck;
    }

    @Override
    public String toString() {
        // Lists the entries in field order, for example EditTable{{AT_SAVE:true},
        // {AT_SAVEAS:true}, ...}.
        return "EditTable{" + save + ", " + saveAs + ", " + copy + ", " + cut + ", " + paste + ", " +
                editText + ", " + editPicture + ", " + editShape + ", " + editChart + ", " + share + ", " +
                print + ", " + spellcheck + ", " + multiDocChange + ", " + quickCloseRevisemode + ", " +
                editRevision + ", " + cursorModel + ", " + changeCommentUser + "}";
    }

    /**
     * Matches the AT_ names given to the entries, not the camelCase constants, and a null name
     * throws NullPointerException from name.equals. An unknown name does not fail: it gets a new
     * enabled entry that belongs to no field, so calling setEnabled on that entry changes nothing
     * in the table.
     */
    public EditEntry getEntryByName(String name) {
        if (name.equals("AT_SAVE")) {
            return save;
        } else if (name.equals("AT_SAVEAS")) {
            return saveAs;
        } else if (name.equals("AT_COPY")) {
            return copy;
        } else if (name.equals("AT_CUT")) {
            return cut;
        } else if (name.equals("AT_PASTE")) {
            return paste;
        } else if (name.equals("AT_EDIT_TEXT")) {
            return editText;
        } else if (name.equals("AT_EDIT_PICTURE")) {
            return editPicture;
        } else if (name.equals("AT_EDIT_SHAPE")) {
            return editShape;
        } else if (name.equals("AT_EDIT_CHART")) {
            return editChart;
        } else if (name.equals("AT_SHARE")) {
            return share;
        } else if (name.equals("AT_PRINT")) {
            return print;
        } else if (name.equals("AT_SPELLCHECK")) {
            return spellcheck;
        } else if (name.equals("AT_MULTIDOCCHANGE")) {
            return multiDocChange;
        } else if (name.equals("AT_QUICK_CLOSE_REVISEMODE")) {
            return quickCloseRevisemode;
        } else if (name.equals("AT_EDIT_REVISION")) {
            return editRevision;
        } else if (name.equals("AT_CURSOR_MODEL")) {
            return cursorModel;
        } else if (name.equals("AT_CHANGE_COMMENT_USER")) {
            return changeCommentUser;
        }
        // A fresh object is created on every call, so two lookups of the same unknown name return
        // different instances.
        return new EditEntry("通用开启", true);
    }

    @Override
    public int describeContents() {
        // 0 because the entries hold only a string and a boolean each.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each entry with flags 0 in field order. The Parcel constructor reads them in
        // exactly this sequence, so adding or reordering an entry means changing both.
        dest.writeParcelable(this.save, 0);
        dest.writeParcelable(this.saveAs, 0);
        dest.writeParcelable(this.copy, 0);
        dest.writeParcelable(this.cut, 0);
        dest.writeParcelable(this.paste, 0);
        dest.writeParcelable(this.editText, 0);
        dest.writeParcelable(this.editPicture, 0);
        dest.writeParcelable(this.editShape, 0);
        dest.writeParcelable(this.editChart, 0);
        dest.writeParcelable(this.share, 0);
        dest.writeParcelable(this.print, 0);
        dest.writeParcelable(this.spellcheck, 0);
        dest.writeParcelable(this.multiDocChange, 0);
        dest.writeParcelable(this.quickCloseRevisemode, 0);
        dest.writeParcelable(this.editRevision, 0);
        dest.writeParcelable(this.cursorModel, 0);
        dest.writeParcelable(this.changeCommentUser, 0);
    }

    public static final Creator<EditTable> CREATOR = new Creator<EditTable>() {
        @Override
        public EditTable createFromParcel(Parcel source) {
            // Delegates to the private Parcel constructor, the only route by which code outside
            // the class can rebuild a table from a Parcel.
            return new EditTable(source);
        }

        @Override
        public EditTable[] newArray(int size) {
            return new EditTable[size];
        }
    };

    /**
     * Calls the visitor once per entry, in the same order used for parcelling. The visitor
     * receives the live entries, so toggling one inside visit updates the table.
     */
    public void visitEntries(Itr itr) {
        itr.visit(save);
        itr.visit(saveAs);
        itr.visit(copy);
        itr.visit(cut);
        itr.visit(paste);
        itr.visit(editText);
        itr.visit(editPicture);
        itr.visit(editShape);
        itr.visit(editChart);
        itr.visit(share);
        itr.visit(print);
        itr.visit(spellcheck);
        itr.visit(multiDocChange);
        itr.visit(quickCloseRevisemode);
        itr.visit(editRevision);
        itr.visit(cursorModel);
        itr.visit(changeCommentUser);
    }

    /**
     * Callback for visitEntries, invoked with each of the seventeen entries in turn.
     */
    public interface Itr {
        void visit(EditEntry entry);
    }

    /**
     * Matches the public camelCase constants such as SAVE ("save") rather than the AT_ names, and
     * changes the existing entry in place. For example, setEntryEnabled("print", false) disables
     * the print entry, while setEntryEnabled("AT_PRINT", false) reaches the final else and throws.
     * A null name throws NullPointerException.
     */
    public void setEntryEnabled(String name, boolean enabled) {
        if (name.equals(SAVE)) {
            this.save.setEnabled(enabled);
        } else if (name.equals(SAVE_AS)) {
            this.saveAs.setEnabled(enabled);
        } else if (name.equals(COPY)) {
            this.copy.setEnabled(enabled);
        } else if (name.equals(CUT)) {
            this.cut.setEnabled(enabled);
        } else if (name.equals(PASTE)) {
            this.paste.setEnabled(enabled);
        } else if (name.equals(EDIT_TEXT)) {
            this.editText.setEnabled(enabled);
        } else if (name.equals(EDIT_PICTURE)) {
            this.editPicture.setEnabled(enabled);
        } else if (name.equals(EDIT_SHAPE)) {
            this.editShape.setEnabled(enabled);
        } else if (name.equals(EDIT_CHART)) {
            this.editChart.setEnabled(enabled);
        } else if (name.equals(SHARE)) {
            this.share.setEnabled(enabled);
        } else if (name.equals(PRINT)) {
            this.print.setEnabled(enabled);
        } else if (name.equals(SPELLCHECK)) {
            this.spellcheck.setEnabled(enabled);
        } else if (name.equals(MULTI_DOC_CHANGE)) {
            this.multiDocChange.setEnabled(enabled);
        } else if (name.equals(QUICK_CLOSE_REVISE_MODE)) {
            this.quickCloseRevisemode.setEnabled(enabled);
        } else if (name.equals(EDIT_REVISION)) {
            this.editRevision.setEnabled(enabled);
        } else if (name.equals(CURSOR_MODEL)) {
            this.cursorModel.setEnabled(enabled);
        } else if (name.equals(CHANGE_COMMENT_USER)) {
            this.changeCommentUser.setEnabled(enabled);
        } else {
            // Unlike getEntryByName, an unknown key is rejected instead of being quietly absorbed.
            throw new IllegalArgumentException("invalid name:" + name);
        }
    }

    /**
     * Keeps the field defaults, so a new table has all entries enabled.
     */
    public EditTable() {

    }

    /**
     * Reads each entry with the EditEntry class loader so the nested Parcelables can be resolved.
     * The order mirrors writeToParcel.
     */
    private EditTable(Parcel in) {
        this.save = in.readParcelable(EditEntry.class.getClassLoader());
        this.saveAs = in.readParcelable(EditEntry.class.getClassLoader());
        this.copy = in.readParcelable(EditEntry.class.getClassLoader());
        this.cut = in.readParcelable(EditEntry.class.getClassLoader());
        this.paste = in.readParcelable(EditEntry.class.getClassLoader());
        this.editText = in.readParcelable(EditEntry.class.getClassLoader());
        this.editPicture = in.readParcelable(EditEntry.class.getClassLoader());
        this.editShape = in.readParcelable(EditEntry.class.getClassLoader());
        this.editChart = in.readParcelable(EditEntry.class.getClassLoader());
        this.share = in.readParcelable(EditEntry.class.getClassLoader());
        this.print = in.readParcelable(EditEntry.class.getClassLoader());
        this.spellcheck = in.readParcelable(EditEntry.class.getClassLoader());
        this.multiDocChange = in.readParcelable(EditEntry.class.getClassLoader());
        this.quickCloseRevisemode = in.readParcelable(EditEntry.class.getClassLoader());
        this.editRevision = in.readParcelable(EditEntry.class.getClassLoader());
        this.cursorModel = in.readParcelable(EditEntry.class.getClassLoader());
        this.changeCommentUser = in.readParcelable(EditEntry.class.getClassLoader());
    }
}
