/*
 * Lists task execution history rows in a RecyclerView, and DiffUtil computes updates through the
 * callbacks defined at the bottom. Holders are inflated with the constructor's context and get the
 * integer-to-Drawable factory for their own use. Binding gives each holder three callbacks: undo,
 * long click and click. Each one reads the item's optional handler when triggered and skips it if
 * it is null.
 */
package com.brasaria.liferpgtasks.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.taskexecution.list.TaskExecutionListItem;
import com.brasaria.liferpgtasks.taskexecution.list.TaskHistoryViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ItemListAdapter extends ListAdapter<TaskExecutionListItem, TaskHistoryViewHolder> {
    private final Context context;
    private final Function1<Integer, Drawable> drawableFactory;
    private int selectedPosition;

    @SuppressWarnings("unchecked")
    public ItemListAdapter(Context context, Function1<? super Integer, ? extends Drawable> drawableFactory) {
        super(diffCallback);
        this.context = context;
        // Unchecked cast narrows the wildcard factory type to the exact type the holder
        // constructor takes.
        this.drawableFactory = (Function1<Integer, Drawable>) drawableFactory;
        selectedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onBindViewHolder(TaskHistoryViewHolder holder, int position) {
        TaskExecutionListItem item = getItem(position);
        // The handlers are passed again on every bind, so a recycled holder acts on the item it
        // currently shows. Each lambda returns Unit.INSTANCE because the holder expects Kotlin
        // Function0<Unit>.
        holder.bind(item, () -> {
            Function0<Unit> onUndoClicked = item.getOnUndoClicked();
            if (onUndoClicked != null) {
                onUndoClicked.invoke();
            }
            return Unit.INSTANCE;
        });
        holder.setOnLongClick(() -> {
            Function0<Unit> onLongClicked = item.getOnLongClicked();
            if (onLongClicked != null) {
                onLongClicked.invoke();
            }
            return Unit.INSTANCE;
        });
        holder.setOnClick(() -> {
            Function0<Unit> onExecutionClicked = item.getOnExecutionClicked();
            if (onExecutionClicked != null) {
                onExecutionClicked.invoke();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public TaskHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context, not the parent view's context.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new TaskHistoryViewHolder(inflater, parent, drawableFactory);
    }

    /**
     * Items are matched by isSameItem. hasSameContent is then asked only for matched pairs and
     * decides whether the row is rebound.
     */
    private static final DiffUtil.ItemCallback<TaskExecutionListItem> diffCallback =
            new DiffUtil.ItemCallback<TaskExecutionListItem>() {
                @Override
                public boolean areContentsTheSame(TaskExecutionListItem oldItem, TaskExecutionListItem newItem) {
                    return oldItem.hasSameContent(newItem);
                }

                @Override
                public boolean areItemsTheSame(TaskExecutionListItem oldItem, TaskExecutionListItem newItem) {
                    return oldItem.isSameItem(newItem);
                }
            };
}
