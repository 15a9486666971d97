/*
 * Shows a two-column grid of friend groups that slides down from above the screen. The grid starts
 * with a built-in all-friends group, followed by the user's custom groups. onCreateView reads the
 * requested group id from the arguments. onViewCreated wires the floating button and subscribes to
 * the combined friends, user and groups streams; each emission rebuilds the list, picks the
 * selected group and rebinds a fresh adapter. Tapping a group asks the host activity to switch to
 * it if it differs, then slides the grid up and tells the host. Long-pressing opens the editor for
 * groups the user administers.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.UserManager;
import com.brasaria.liferpgtasks.features.friends.friendsGroups.editFriendsGroup.EditFriendGroupActivity;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FriendsGroupFragment extends BaseFragment<FriendsGroupActivity> {
    public static final Companion Companion = new Companion();
    /**
     * Key under which newInstance writes the group id and onCreateView reads it back.
     */
    private static String CURRENT_GROUP_TAG_KEY = "CURRENT_GROUP_TAG";

    /**
     * Source of the user's custom groups, merged after the all-friends group on each emission.
     */
    private final GroupRepository groupsRepository = new GroupRepository();
    private final FriendTaskManager friendsRepository = new FriendTaskManager();
    private final UserManager userRepository = new UserManager();

    /**
     * Requested group id from the arguments; it is used to pick the highlighted group and to
     * decide whether a tap needs a group switch.
     */
    private String currentId;
    /**
     * Filled by each emission in loadGroups and null before the first one, so the button and
     * long-press handlers assume data has already arrived.
     */
    private User currentUser;
    /**
     * True until the first slide-in animation finishes; after that, rebinding the grid just shows
     * the button without moving the list.
     */
    private boolean animateOnShow = true;
    /**
     * Full list as last built: the all-friends group at index 0, then the custom groups in
     * repository order.
     */
    private List<FriendsGroup> groups;
    private FriendsGroup currentGroup;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Stores the group id in the arguments bundle, which onCreateView requires; a fragment
         * created without it fails there with a NullPointerException.
         */
        public static FriendsGroupFragment newInstance(String currentGroupId) {
            final FriendsGroupFragment fragment = new FriendsGroupFragment();
            Bundle args = new Bundle();
            args.putString(CURRENT_GROUP_TAG_KEY, currentGroupId);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Starts the editor with only the user's email as admin id and no group id, unlike
     * onEditGroup. requireNonNull throws if the user has no email.
     */
    private void openEditGroupForCurrentUser() {
        Context context = requireContext();
        String adminId = currentUser.getEmail();
        Objects.requireNonNull(adminId);
        EditFriendGroupActivity.start(context, adminId);
    }

    private void loadGroups() {
        // combineLatest waits until all three sources have emitted once, then re-emits whenever
        // any of them changes, so the whole list is rebuilt on every update; results are handled
        // on the main thread because the subscriber touches views.
        getSubscriptions().add(Observable.combineLatest(friendsRepository.observeLocalFriends(), userRepository.observeUser(), groupsRepository.getGroups(), (allFriends, currentUser, customGroups) -> new Triple<>(allFriends, currentUser, customGroups))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((triple) -> {
                    final List allFriends = (List) triple.getFirst();
                    final User currentUser = (User) triple.getSecond();
                    final List customGroups = (List) triple.getThird();

                    this.currentUser = currentUser;
                    final String allFriendsGroupTitle = getString(R.string.all_friends_group_title);
                    // A missing email becomes an empty string and is used as the admin id of the
                    // built-in group.
                    final String email = currentUser.getEmail() != null ? currentUser.getEmail() : "";
                    final Date date = new Date();
                    // Each local friend is converted to a group member, so the built-in group's
                    // member count equals the number of local friends.
                    final List<FriendsGroup.Member> currentMembers = new ArrayList<>(allFriends.size());

                    for (Object item : allFriends) {
                        currentMembers.add(((FriendModel) item).toMember());
                    }

                    // The built-in group gets the fixed id "allFriendsGroupId", which is matched
                    // below and by the selection logic.
                    FriendsGroup allFriendsGroup = new FriendsGroup(allFriendsGroupTitle, "allFriendsGroupId", email, date, currentMembers, Collections.emptyList(), Collections.emptyList());
                    ArrayList<FriendsGroup> list = new ArrayList<>();
                    // Added first so the built-in group always sits at grid position 0.
                    list.add(allFriendsGroup);
                    list.addAll(customGroups);
                    groups = list;

                    // The first group whose id equals the requested id wins.
                    FriendsGroup matchingGroup = null;
                    for (FriendsGroup friendsGroup : groups) {
                        if (Objects.equals(friendsGroup.getId(), currentId)) {
                            matchingGroup = friendsGroup;
                            break;
                        }
                    }
                    currentGroup = matchingGroup;
                    // Falls back to the all-friends group when the requested group is not found.
                    if (currentGroup == null) {
                        // Collects every group carrying the fixed id, and the following loop keeps
                        // the last one; with only the built-in group using that id, this selects
                        // it.
                        final List<FriendsGroup> allFriendsGroups = new ArrayList<>();
                        for (FriendsGroup friendsGroup : groups) {
                            if (Objects.equals(friendsGroup.getId(), "allFriendsGroupId")) {
                                allFriendsGroups.add(friendsGroup);
                            }
                        }

                        for (FriendsGroup friendsGroup : allFriendsGroups) {
                            currentGroup = friendsGroup;
                        }
                    }

                    // Example: if currentId matches the second custom group, the index is 2,
                    // because the built-in group takes index 0 and the first custom group index 1.
                    setupGroupList(groups, groups.indexOf(currentGroup));
                }));
    }

    private void setupFab() {
        // Resolves to null when the fragment has no view yet; the value is passed on to the click
        // helper as is.
        final View fab = getView() == null ? null : getView().findViewById(R.id.fab);

        ExtensionsKt.setOnClickAction(fab, it -> {
            openEditGroupForCurrentUser();
            return Unit.INSTANCE;
        });
    }

    /**
     * Called on every emission and replaces the adapter each time, so the selection and data shown
     * always come from the latest list.
     */
    private void setupGroupList(final List<FriendsGroup> groups, int selectedPosition) {
        ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.groupsRecyclerView))).setHasFixedSize(false);
        ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.groupsRecyclerView))).setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.groupsRecyclerView))).setAdapter(new GroupsAdapter(groups, selectedPosition,
                new GroupClickListener() {
                    @Override
                    public void onEditGroup(FriendsGroup group) {
                        // Long-press edits only a custom group whose admin id equals the current
                        // user's email; any other long-press is ignored.
                        if (group.isNotAllFriendsGroup() && Objects.equals(group.getAdminId(), currentUser.getEmail())) {
                            Context context = FriendsGroupFragment.this.requireContext();
                            EditFriendGroupActivity.start(context, group.getAdminId(), group.getId());
                        }
                    }

                    @Override
                    public void onGroupSelected(FriendsGroup selectedGroup) {
                        // Selecting the group already shown skips the switch, but the grid still
                        // slides away.
                        if (!Objects.equals(selectedGroup.getId(), currentId)) {
                            getHostActivity().switchGroup(selectedGroup.getId());
                        }
                        // The host is told that the list is hidden only after the slide-up
                        // animation ends.
                        hideGroupList(() -> {
                            getHostActivity().onGroupListHidden();
                            return Unit.INSTANCE;
                        });
                    }
                }));

        // Slide-in: setY moves the grid a full screen height above, it becomes visible, and
        // translationY animates to the content layout's top over 200 ms. Example: on a 1920 px
        // screen it starts at y = -1920.
        if (this.animateOnShow) {
            Context context = this.getContext();
            Objects.requireNonNull(context);
            int screenHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
            ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.groupsRecyclerView))).setY((float) (0 - screenHeightPixels));
            ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.groupsRecyclerView))).setVisibility(View.VISIBLE);
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(getView() == null ? null : getView().findViewById(R.id.groupsRecyclerView));
            int targetTop = ((RelativeLayout) (getView() == null ? null : getView().findViewById(R.id.contentLayout))).getTop();
            animator.translationY((float) targetTop).setDuration(200L).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationCancel(View view) {
                }

                // Shows the button and disables the slide-in once the list is in place.
                @Override
                public void onAnimationEnd(View view) {
                    ((FloatingActionButton) (getView() == null ? null : getView().findViewById(R.id.fab))).show();
                    // The flag is cleared only when the animation ends, so an emission arriving
                    // during the animation runs the slide-in again.
                    FriendsGroupFragment.this.animateOnShow = false;
                }

                @Override
                public void onAnimationStart(View view) {
                }
            });
        } else {
            ((FloatingActionButton) (getView() == null ? null : getView().findViewById(R.id.fab))).show();
        }
    }

    /**
     * Closes group list with animation.
     * @param onHideFinished Action to perform when animation finishes.
     */
    public final void hideGroupList(Function0<Unit> onHideFinished) {
        ((FloatingActionButton) (getView() == null ? null : getView().findViewById(R.id.fab))).hide();
        // Hides the button, then animates the grid up by a full screen height over 200 ms, the
        // reverse of the slide-in. The callback may be null.
        Context context = this.getContext();
        Objects.requireNonNull(context);
        int screenHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
        ViewCompat.animate(getView() == null ? null : getView().findViewById(R.id.groupsRecyclerView)).translationY((float) (0 - screenHeightPixels)).setDuration(200L).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationCancel(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                // The finish action runs from onAnimationEnd; the cancel handler does nothing.
                if (onHideFinished != null) {
                    onHideFinished.invoke();
                }
            }

            @Override
            public void onAnimationStart(View view) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_groups, container, false);
        Bundle arguments = this.getArguments();
        // Both the arguments bundle and the group id must be present, or creating the view throws.
        Objects.requireNonNull(arguments);
        String currentGroupId = arguments.getString(CURRENT_GROUP_TAG_KEY);
        Objects.requireNonNull(currentGroupId);
        this.currentId = currentGroupId;
        this.setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button is wired before the subscription starts, so it is ready when the first
        // emission shows it.
        this.setupFab();
        this.loadGroups();
    }

    /**
     * Carries tap and long-press events from the adapter back to the fragment, which owns
     * currentUser, currentId and the host activity.
     */
    private interface GroupClickListener {
        void onEditGroup(FriendsGroup group);

        void onGroupSelected(FriendsGroup group);
    }

    /**
     * Holds the list and the highlighted position fixed at construction; changes are shown by
     * building a new adapter, not by updating this one.
     */
    private static final class GroupsAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        private final List<FriendsGroup> groups;
        private final int selectedPosition;
        private final GroupClickListener listener;

        public GroupsAdapter(List<FriendsGroup> groups, int selectedPosition, GroupClickListener listener) {
            super();
            this.groups = groups;
            this.selectedPosition = selectedPosition;
            this.listener = listener;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new GroupViewHolder(parent, context);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, final int position) {
            final FriendsGroup group = this.groups.get(position);
            holder.bind(group);
            final GroupsAdapter adapter = this;
            // Listeners are set on every bind, so a recycled holder always acts on the group it
            // currently shows.
            holder.getItemLayout().setOnClickListener((it) -> onGroupClick(adapter, group, it));
            holder.getItemLayout().setOnLongClickListener((it) -> onGroupLongClick(adapter, group, it));
            // The highlight is applied through the row layout's selected state.
            holder.getItemLayout().setSelected(position == this.selectedPosition);
        }

        private static final void onGroupClick(GroupsAdapter adapter,
                                               FriendsGroup group,
                                               View it) {
            adapter.listener.onGroupSelected(group);
        }

        private static final boolean onGroupLongClick(GroupsAdapter adapter,
                                                      FriendsGroup group,
                                                      View it) {
            adapter.listener.onEditGroup(group);
            // Returning true consumes the long press.
            return true;
        }

        @Override
        public int getItemCount() {
            return this.groups.size();
        }
    }

    private static final class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView friendsCountView;
        private TextView tasksCountView;
        private View itemLayout;

        /**
         * Inflates one grid cell and caches its title, the two count labels and the clickable
         * layout.
         */
        public GroupViewHolder(ViewGroup container, Context context) {
            super(LayoutInflater.from(context).inflate(R.layout.friends_groups_recycler_view_item, container, false));
            View view = this.itemView.findViewById(R.id.groupTitle);
            this.titleView = (TextView) view;
            view = this.itemView.findViewById(R.id.numberOfFriendsTextView);
            this.friendsCountView = (TextView) view;
            view = this.itemView.findViewById(R.id.numberOfTasksTextView);
            this.tasksCountView = (TextView) view;
            view = this.itemView.findViewById(R.id.groupLayout);
            this.itemLayout = view;
        }

        /**
         * Each count label shows its localized caption, a space and a number: the member count,
         * and the number of task ids in the group.
         */
        public final void bind(FriendsGroup group) {
            this.titleView.setText(group.getTitle());
            TextView countView = this.friendsCountView;
            StringBuilder builder = new StringBuilder();
            countView.setText(builder.append(this.itemView.getContext().getString(R.string.number_of_friends_in_friends_group))
                    .append(" ").append(group.getMembers().size()).toString());
            countView = this.tasksCountView;
            builder = new StringBuilder();
            countView.setText(builder.append(this.itemView.getContext().getString(R.string.number_of_tasks_in_friends_group))
                    .append(" ").append(group.getTasksIds().size()).toString());
        }

        public final View getItemLayout() {
            return this.itemLayout;
        }
    }
}
