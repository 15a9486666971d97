/*
 * Lists every task group as a row with a title and a non-tappable switch, and lets the user add,
 * rename, delete or toggle groups by passing each action to an injected presenter. The presenter
 * drives the screen back through the view methods: showGroups fills the list, and the dialog
 * methods open dialogs whose validators or buttons call back into the presenter. The context menu
 * takes its title from the presenter's selected group, which the edit and remove items then act
 * on.
 */
package com.brasaria.liferpgtasks.mvp.tasksGroups.editTasksGroups;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;

import com.brasaria.liferpgtasks.FragmentNavigator;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.utils.Messages;
import com.brasaria.liferpgtasks.mvp.MvpFragment;
import com.brasaria.liferpgtasks.view.Dialogs.EditTasksGroupDialog;

import java.util.List;

import javax.inject.Inject;

public class EditTasksGroupsFragment
        extends MvpFragment<EditTasksGroupsPresenter>
        implements EditTasksGroupsContract.View, EditTasksGroupsContract.ContextMenuView {
    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    @Bind(R.id.fab) FloatingActionButton fab;

    @Inject FragmentNavigator navigator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_tasks_groups;
    }

    @Override
    protected void injectDependencies() {
        // Adds a module built around this fragment to the component, then injects the fields
        // marked @Inject, such as navigator.
        getComponent().addModule(new EditTasksGroupsModule(this)).inject(this);
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onNewGroupClick();
            }
        });

        // This screen adds no options menu; the toolbar shows the home button and the tasks groups
        // title instead.
        setHasOptionsMenu(false);
        getMainActivity().setHomeButtonEnabled(true);
        getMainActivity().setTitle(getString(R.string.tasks_groups));
        getMainActivity().setupActionBar();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the registered group list gets menu items, headed by the group title the presenter
        // currently holds as selected.
        if (v.getId() == R.id.recycler_view) {
            menu.setHeaderTitle(presenter.getSelectedGroupTitle());
            // Item ids 1 and 2 must match the cases in onContextItemSelected.
            menu.add(Menu.NONE, 1, 1, R.string.edit_task);
            menu.add(Menu.NONE, 2, 2, R.string.remove);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids 1 (edit) and 2 (remove) return true; any other id returns false so other handlers
        // may take it.
        boolean result = true;
        String groupTitle = presenter.getSelectedGroupTitle();
        switch (item.getItemId()) {
            case 1:
                presenter.onEditGroupClick(groupTitle);
                break;

            case 2:
                presenter.onDeleteGroupClick(groupTitle);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void showGroupCantBeDisabledError() {
        Messages.showError(getString(R.string.group_cant_be_disabled));
    }

    @Override
    public void showGroups(@NonNull List<String> titles, List<Boolean> checkedStates) {
        // A new layout manager and adapter are made on each call, so every call replaces the whole
        // list; checkedStates is read by the same positions as titles and must be at least as
        // long.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        EditGroupsAdapter adapter = new EditGroupsAdapter(titles, checkedStates, getContext(), new ItemActionListener() {
            @Override
            public void onItemClick(@NonNull String title) {
                presenter.onGroupClick(title);
            }

            @Override
            public boolean onItemLongClick(@NonNull String title) {
                return presenter.onGroupLongClick(title);
            }
        });
        recyclerView.setAdapter(adapter);
        // Makes onCreateContextMenu the builder for menus opened on the list.
        registerForContextMenu(recyclerView);
    }

    @Override
    public void showNewGroupDialog() {
        // The dialog hands the entered name to this validator; presenter.addGroup decides
        // acceptance, and its boolean goes back to the dialog.
        EditTasksGroupDialog dialog = EditTasksGroupDialog.newInstance(new EditTasksGroupDialog.NameValidator() {
            @Override
            public boolean validate(@NonNull String name) {
                return presenter.addGroup(name);
            }
        });
        dialog.show(getMainActivity().getSupportFragmentManager(), "NewTaskGroupDialog");
    }

    @Override
    public void showEditGroupDialog(@NonNull String oldTitle) {
        // Same scheme as the new-group dialog, but the validator gets both the old and new names
        // and presenter.renameGroup decides.
        EditTasksGroupDialog dialog = EditTasksGroupDialog.newRenameInstance(oldTitle, new EditTasksGroupDialog.RenameValidator() {
            @Override
            public boolean validate(@NonNull String oldName, @NonNull String newName) {
                return presenter.renameGroup(oldName, newName);
            }
        });
        dialog.show(getMainActivity().getSupportFragmentManager(), "EditTaskGroupDialog");
    }

    @Override
    public void showDeleteGroupDialog(@NonNull final String title) {
        // No only closes the dialog; Yes deletes the group whose title was captured when the
        // dialog was built.
        new AlertDialog.Builder(getMainActivity())
                .setTitle(title)
                .setMessage(R.string.delete_task_group_dialog_message)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteGroup(title);
                    }
                })
                .show();
    }

    /**
     * Adapter over two parallel lists, titles and checkedStates, indexed by row position; it keeps
     * the context to inflate rows and to look up the fixed group names.
     */
    private static class EditGroupsAdapter extends RecyclerView.Adapter<EditGroupViewHolder> {
        private List<String> titles;
        private List<Boolean> checkedStates;
        private Context context;
        private ItemActionListener listener;

        EditGroupsAdapter(List<String> titles, List<Boolean> checkedStates, Context context, ItemActionListener listener) {
            this.titles = titles;
            this.checkedStates = checkedStates;
            this.listener = listener;
            this.context = context;
        }

        @Override
        public EditGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditGroupViewHolder(parent, context);
        }

        @Override
        public void onBindViewHolder(EditGroupViewHolder holder, int position) {
            final String title = titles.get(position);
            holder.bind(title, checkedStates.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter hears the click first. Only the on-screen switch is flipped;
                    // checkedStates is unchanged, so rebinding a row shows its stored value again
                    // until showGroups supplies new lists. Tapping a checked ordinary group shows
                    // it unchecked, while a row titled with the all-tasks string stays as it is.
                    listener.onItemClick(title);
                    // The "all tasks" and "finished tasks" groups keep their switch state
                    if (!title.equals(context.getString(R.string.all_tasks)) &&
                            !title.equals(context.getString(R.string.finished_tasks))) {
                        holder.groupSwitch.setChecked(!holder.groupSwitch.isChecked());
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The presenter's answer is returned: true consumes the long press, false lets
                    // the view's default long-press handling continue.
                    return listener.onItemLongClick(title);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows titles alone.
            return titles.size();
        }
    }

    private static class EditGroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        Switch groupSwitch;

        EditGroupViewHolder(ViewGroup parent, Context context) {
            super(LayoutInflater.from(context).inflate(R.layout.edit_tasks_groups_recycler_view_item, parent, false));
            titleView = (TextView) itemView.findViewById(R.id.group_title);
            groupSwitch = (Switch) itemView.findViewById(R.id.group_switch);
            // Direct taps on the switch do nothing; its state changes only through bind and the
            // row click handler.
            groupSwitch.setClickable(false);
        }

        void bind(@NonNull String title, boolean state) {
            titleView.setText(title);
            groupSwitch.setChecked(state);
        }
    }

    /**
     * Carries row clicks from the static adapter back to the fragment, which passes them to the
     * presenter.
     */
    private interface ItemActionListener {
        void onItemClick(@NonNull String title);

        boolean onItemLongClick(@NonNull String title);
    }
}
