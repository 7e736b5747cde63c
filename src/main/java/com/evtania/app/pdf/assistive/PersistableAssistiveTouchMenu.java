/*
 * Parcelable side menu that keeps a creator, the creator's type and the view context it was built
 * for. setCreator copies the type from a non-null creator. publishMenuUpdate broadcasts an updated
 * entry synchronously, using the view context's Android context and session id. Parceling carries
 * only the type, as an ordinal, and the creator; the view context is set by the public
 * constructor.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.PDFViewContext;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemUpdated;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;

/**
 * 侧边栏菜单，可序列化、反序列化
 */
public class PersistableAssistiveTouchMenu implements Parcelable, AssistiveTouchMenu {
    /**
     * Cached copy of the creator's type; it stays null until a non-null creator is set.
     */
    private AssistiveTouchMenuCreator.Type type;
    private AssistiveTouchMenuCreator creator;
    private PDFViewContext viewContext;

    public PersistableAssistiveTouchMenu(PDFViewContext viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public AssistiveTouchMenuCreator.Type getType() {
        return type;
    }

    @Override
    public PDFViewContext getViewContext() {
        return viewContext;
    }

    @Override
    public void setCreator(AssistiveTouchMenuCreator creator) {
        this.creator = creator;
        if (this.creator != null) {
            this.type = creator.getType();
        }
    }

    @Override
    public void publishMenuUpdate(PDFAssistiveTouchMenu.Menu menu) {
        // Needs a view context whose getContext and getSessionId supply the broadcast target and
        // session key. The entry is wrapped in a PDFAssistiveTouchMenuItemUpdated event as the
        // payload.
        InternalIntents.broadcastSync(getViewContext().getContext(),
                InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_UPDATE,
                new PDFAssistiveTouchMenuItemUpdated(menu),
                getViewContext().getSessionId()
        );
    }

    @Override
    public AssistiveTouchMenuCreator getCreator() {
        return creator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1, otherwise as its ordinal; for example, JSON is written as
        // 2. Reordering the Type constants therefore changes how stored values decode.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.creator, flags);
    }

    protected PersistableAssistiveTouchMenu(Parcel in) {
        int tmpType = in.readInt();
        // Reads back the same int: -1 becomes null, and 2 becomes Type.values()[2], which is JSON.
        this.type = tmpType == -1 ? null : AssistiveTouchMenuCreator.Type.values()[tmpType];
        // The creator's parcel names its concrete class, so a default, XML or JSON builder comes
        // back as that same subclass.
        this.creator = in.readParcelable(AssistiveTouchMenuCreator.class.getClassLoader());
    }

    public static final Creator<PersistableAssistiveTouchMenu> CREATOR = new Creator<PersistableAssistiveTouchMenu>() {
        @Override
        public PersistableAssistiveTouchMenu createFromParcel(Parcel source) {
            return new PersistableAssistiveTouchMenu(source);
        }

        @Override
        public PersistableAssistiveTouchMenu[] newArray(int size) {
            return new PersistableAssistiveTouchMenu[size];
        }
    };
}
