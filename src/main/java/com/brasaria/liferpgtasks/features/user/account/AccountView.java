package com.brasaria.liferpgtasks.features.user.account;

import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.profile.items.ProfileChartData;

import java.util.List;

/**
 * Screen callbacks of the account presenter: the user, the daily charts and the statistics.
 */
public interface AccountView {
    void showUser(User user);
    void showCharts(List<ProfileChartData> charts);
    void showStatistics(Statistics statistics);
}
