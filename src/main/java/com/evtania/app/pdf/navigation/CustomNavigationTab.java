/*
 * Declares the parcelable contracts for user-defined navigation tabs. An owner holds a view
 * context and a DefaultNavigationTabCreator, each tab carries an id, a title and action buttons,
 * and a button may expose options with an enabled state. Every nested type extends Parcelable, so
 * each implementation must be able to write itself into a Parcel.
 */
package com.evtania.app.pdf.navigation;

import android.os.Parcelable;

import com.evtania.app.pdf.PDFViewContext;

import java.util.ArrayList;
import java.util.Iterator;

public interface CustomNavigationTab extends Parcelable {
    interface Accessible extends Parcelable {
        boolean isEnabled();

        void setEnabled(boolean enabled);
    }

    interface ActionButton extends Accessible {
        enum Type {
            BUTTON,
            SPACE,
        }

        interface Options {
            void addOption(int id, String title);

            void addOptionWithState(int id, String title, boolean activated);

            boolean isEmpty();

            OptionEntry get(int index);

            Iterator<OptionEntry> iterator();
        }

        interface OptionEntry extends Accessible {
            int getId();

            String getTitle();
        }

        int getId();

        String getTitle();

        int getIcon();

        Type getType();

        /**
         * 指定选项菜单
         */
        Options getOptions();
    }

    interface Tab extends Parcelable {
        /**
         * 标签页的ID, 需要保证在有效的范围内是唯一的值
         */
        int getId();

        String getTitle();

        /**
         * 自定义按钮列表; <br>
         */
        ArrayList<ActionButton> getActionButtons();

        /**
         * 添加一个自定义按钮
         */
        ActionButton addActionButton(ActionButton button);
    }

    /**
     * In PersistableCustomNavigationTab this context supplies both the broadcast target and the
     * session id for updateTab.
     */
    PDFViewContext getViewContext();

    /**
     * 创建页签构建器
     */
    DefaultNavigationTabCreator getTabCreator();

    /**
     * Takes the concrete DefaultNavigationTabCreator rather than the CustomNavigationTabCreator
     * interface, so other creator types cannot be supplied through this method.
     */
    void setTabCreator(DefaultNavigationTabCreator tabCreator);

    /**
     * PersistableCustomNavigationTab implements this by broadcasting the tab to receivers of the
     * current viewer session.
     */
    void updateTab(Tab tab);
}
