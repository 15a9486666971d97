/*
 * Holds fifteen counters, thirteen int and two double, each behind a plain getter and setter with
 * no checks, so negative values are stored as given. Setters replace the stored number rather than
 * adding to it. A caller that counts an event must read the current value, add to it and write the
 * sum back. The two XP totals are double so fractional XP accumulates, while gold and every other
 * counter stay whole numbers.
 */
package com.brasaria.liferpgtasks.model;

/**
 * The hero's all-time counters (tasks, gold, XP, items, rewards, achievements). A new instance has
 * every counter at zero.
 */
public class Statistics {
    private int achievementsCount;
    private int achievementsCreated;
    private int finishedTasksNumber;
    private int failedTasksNumber;
    private int performedTasks;
    private int totalGold;
    /**
     * Double, unlike gold, so a total such as 12.5 after two gains of 6.25 is kept exactly rather
     * than truncated.
     */
    private double totalHeroXp;
    private double totalSkillsXp;
    private int totalTasksNumber;
    private int itemsCreated;
    private int itemsReceived;
    private int itemsConsumed;
    private int rewardsCreated;
    private int rewardsClaimed;
    private int habitsGenerated;

    public int getAchievementsCount() {
        return achievementsCount;
    }

    /**
     * Overwrites the count: after reading 4, passing 5 records one more, while passing 1 would
     * lose the earlier four.
     */
    public void setAchievementsCount(int achievementsCount) {
        this.achievementsCount = achievementsCount;
    }

    public int getAchievementsCreated() {
        return achievementsCreated;
    }

    public void setAchievementsCreated(int achievementsCreated) {
        this.achievementsCreated = achievementsCreated;
    }

    public int getFinishedTasksNumber() {
        return finishedTasksNumber;
    }

    public void setFinishedTasksNumber(int finishedTasksNumber) {
        this.finishedTasksNumber = finishedTasksNumber;
    }

    public int getFailedTasksNumber() {
        return failedTasksNumber;
    }

    public void setFailedTasksNumber(int failedTasksNumber) {
        this.failedTasksNumber = failedTasksNumber;
    }

    public int getPerformedTasks() {
        return performedTasks;
    }

    public void setPerformedTasks(int performedTasks) {
        this.performedTasks = performedTasks;
    }

    public int getTotalGold() {
        return totalGold;
    }

    /**
     * Gold is kept in an int, so an amount with a fraction must be rounded by the caller before it
     * is stored.
     */
    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

    public double getTotalHeroXp() {
        return totalHeroXp;
    }

    public void setTotalHeroXp(double totalHeroXp) {
        this.totalHeroXp = totalHeroXp;
    }

    public double getTotalSkillsXp() {
        return totalSkillsXp;
    }

    public void setTotalSkillsXp(double totalSkillsXp) {
        this.totalSkillsXp = totalSkillsXp;
    }

    public int getTotalTasksNumber() {
        return totalTasksNumber;
    }

    public void setTotalTasksNumber(int totalTasksNumber) {
        this.totalTasksNumber = totalTasksNumber;
    }

    public int getItemsCreated() {
        return itemsCreated;
    }

    public void setItemsCreated(int itemsCreated) {
        this.itemsCreated = itemsCreated;
    }

    public int getItemsReceived() {
        return itemsReceived;
    }

    public void setItemsReceived(int itemsReceived) {
        this.itemsReceived = itemsReceived;
    }

    public int getItemsConsumed() {
        return itemsConsumed;
    }

    public void setItemsConsumed(int itemsConsumed) {
        this.itemsConsumed = itemsConsumed;
    }

    public int getRewardsCreated() {
        return rewardsCreated;
    }

    public void setRewardsCreated(int rewardsCreated) {
        this.rewardsCreated = rewardsCreated;
    }

    public int getRewardsClaimed() {
        return rewardsClaimed;
    }

    public void setRewardsClaimed(int rewardsClaimed) {
        this.rewardsClaimed = rewardsClaimed;
    }

    public int getHabitsGenerated() {
        return habitsGenerated;
    }

    /**
     * Like every setter here, no lower bound is checked; the last value written is what
     * getHabitsGenerated returns.
     */
    public void setHabitsGenerated(int habitsGenerated) {
        this.habitsGenerated = habitsGenerated;
    }
}
