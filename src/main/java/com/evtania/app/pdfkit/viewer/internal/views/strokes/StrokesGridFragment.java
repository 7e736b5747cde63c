/*
 * Lists the saved custom strokes, lets the user select one, and offers delete, edit and use
 * actions for it. The list is filled from the strokes directory when the view is created.
 * Afterwards the host calls refreshList and removeStroke, and both prune items whose data file is
 * gone, refresh the adapter and switch between the list and the empty text. The selection lives
 * here and is shared with the adapter through StrokesViewListener. Edit and use are forwarded to
 * the host, which onAttach requires to implement OnStrokesListener.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusPad;
import com.evtania.app.utils.AppStorages;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StrokesGridFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayout actionsLayout;
    private TextView emptyView;
    /**
     * The adapter is given this same list instance, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<StrokesItem> strokesItems = new ArrayList<>();
    private StrokesItemRecyclerViewAdapter adapter;

    /**
     * Set only through itemListener when the adapter reports a selection.
     */
    private StrokesItem selectedItem;
    private OnStrokesListener listener;

    public StrokesGridFragment() {
    }


    /**
     * Items whose data file no longer exists have their remaining files deleted and are dropped
     * from the list. They are collected first and removed afterwards, because removing during the
     * for-each would throw ConcurrentModificationException.
     */
    private void removeMissingStrokes() {
        if (!strokesItems.isEmpty()) {
            Collection<StrokesItem> missedItems = new ArrayList<>();
            for (StrokesItem strokesItem : strokesItems) {
                if (!strokesItem.getDataFile().exists()) {
                    strokesItem.deleteFiles();
                    missedItems.add(strokesItem);
                }
            }
            strokesItems.removeAll(missedItems);
        }
    }

    private final StrokesViewListener itemListener = new StrokesViewListener() {
        @Override
        public void onItemSelected(StrokesItem item) {
            selectedItem = item;
            // updateEmptyState hides the action bar, so the bar is made visible only after that
            // call.
            updateEmptyState(false);
            actionsLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public StrokesItem getSelectedItem() {
            return selectedItem;
        }
    };


    /**
     * Removes the item from both the list and disk. The empty text appears only once the last item
     * is gone.
     */
    private void deleteSelected() {
        if (selectedItem != null) {
            strokesItems.remove(selectedItem);
            selectedItem.deleteFiles();

            adapter.notifyDataSetChanged();
            actionsLayout.setVisibility(View.GONE);
            if (strokesItems.isEmpty()) {
                updateEmptyState(true);
            }
        }
    }

    private void editSelected() {
        if (listener != null && selectedItem != null) {
            listener.onStrokesEdit(selectedItem);
        }
    }

    /**
     * Always hides the action bar, so any caller that wants it shown must set it afterwards.
     */
    private void updateEmptyState(boolean noData) {
        emptyView.setVisibility(noData ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(noData ? View.GONE : View.VISIBLE);
        actionsLayout.setVisibility(View.GONE);
    }

    private void useSelected() {
        if (listener != null && selectedItem != null) {
            listener.onStrokesUse(selectedItem);
        }
    }

    /**
     * Fails fast when the host activity does not implement OnStrokesListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStrokesListener) {
            listener = (OnStrokesListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement AssistiveTouchMenuActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rhmo_user_defined_strokes_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rhmo_strokes_list);


        // Set the adapter
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StrokesItemRecyclerViewAdapter(strokesItems, itemListener);
        recyclerView.setAdapter(adapter);

        actionsLayout = (LinearLayout) view.findViewById(R.id.rhmo_user_strokes_actions);
        emptyView = (TextView) view.findViewById(R.id.rhmo_no_strokes);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Button deleteBtn = (Button) view.findViewById(R.id.rhmo_delete);
        Button editBtn = (Button) view.findViewById(R.id.rhmo_edit);
        Button useBtn = (Button) view.findViewById(R.id.rhmo_use);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSelected();
            }
        });

        useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useSelected();
            }
        });

        AppStorages storages = AppStorages.of(getContext());
        // Only regular files with the DEFAULT view type suffix are listed. listFiles returns null
        // when the directory can't be read, and refreshList handles that.
        File[] files = storages.getStrokesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.isDirectory() &&
                        file.getName().endsWith(StylusPad.StylusViewType.DEFAULT.getSuffix());
            }
        });
        refreshList(files);
    }

    public void refreshList(File... strokesFiles) {
        if (strokesFiles != null && strokesFiles.length > 0) {
            for (File file : strokesFiles) {
                // Files without a data file are skipped. An item already in the list (by equals)
                // is removed and added again, so it moves to the end.
                StrokesItem item = StrokesItem.infer(file);
                if (item.hasDataFile()) {
                    if (strokesItems.contains(item)) {
                        strokesItems.remove(item);
                    }
                    strokesItems.add(item);
                }
            }
        }
        removeMissingStrokes();
        adapter.notifyDataSetChanged();
        updateEmptyState(strokesItems.isEmpty());
    }

    /**
     * Removes the matching item from the list only; its files are deleted only if they turn out to
     * be missing in removeMissingStrokes.
     */
    public void removeStroke(File dataFile) {
        StrokesItem item = StrokesItem.infer(dataFile);
        if (item.hasDataFile()) {
            strokesItems.remove(item);
        }
        removeMissingStrokes();
        adapter.notifyDataSetChanged();
        updateEmptyState(strokesItems.isEmpty());
    }

    public interface OnStrokesListener {

        void onStrokesEdit(StrokesItem item);

        void onStrokesUse(StrokesItem item);
    }

    public interface StrokesViewListener {
        void onItemSelected(StrokesItem item);

        StrokesItem getSelectedItem();
    }
}
