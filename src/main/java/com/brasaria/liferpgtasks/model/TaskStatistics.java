/*
 * Mutable holder for aggregated task statistics: execution counts, XP, skill XP and gold figures,
 * each a plain field that starts at zero and is set by a caller. Nothing here derives one value
 * from another. Balances, totals, income and expenses agree only if the caller sets them
 * consistently, and a field that was never set reads back as 0.
 */
package com.brasaria.liferpgtasks.model;

public class TaskStatistics {

    /**
     * Kept apart from the positive and negative counts and never updated from them. Setting 3
     * positive and 2 negative executions leaves the total at 0 until setTotalTaskExecutions is
     * called.
     */
    private int totalTaskExecutions = 0;
    private int positiveTaskExecutions = 0;
    private int negativeTaskExecutions = 0;
    private int taskExecutionsBalance = 0;
    private int xpBalance = 0;
    /**
     * goldBalance and goldIncome are doubles and keep fractions. goldExpenses, goldPositive and
     * goldNegative are ints, so amounts stored there must already be whole numbers.
     */
    private double goldBalance = 0d;
    private double goldIncome = 0d;
    /**
     * XP income and expenses are independent of xpBalance. Income 10 and expenses 4 do not make
     * the balance 6 unless it is set to 6.
     */
    private int xpIncome = 0;
    private int xpExpenses = 0;
    private int skillsXpBalance = 0;
    private int skillsXpIncome = 0;
    private int skillsXpExpenses = 0;
    private int goldExpenses = 0;
    private int goldPositive = 0;
    private int goldNegative = 0;

    /**
     * All fields keep their zero initialisers until a setter changes them.
     */
    public TaskStatistics() {
    }

    public void setXpBalance(int xpBalance) {
        this.xpBalance = xpBalance;
    }

    public void setGoldBalance(double goldBalance) {
        this.goldBalance = goldBalance;
    }

    public void setGoldIncome(double goldIncome) {
        this.goldIncome = goldIncome;
    }

    public void setPositiveTaskExecutions(int positiveTaskExecutions) {
        this.positiveTaskExecutions = positiveTaskExecutions;
    }

    public int getXpIncome() {
        return xpIncome;
    }

    public int getXpExpenses() {
        return xpExpenses;
    }

    public int getTaskExecutionsBalance() {
        return taskExecutionsBalance;
    }

    public int getNegativeTaskExecutions() {
        return negativeTaskExecutions;
    }

    public int getSkillsXpBalance() {
        return skillsXpBalance;
    }

    public int getGoldNegative() {
        return goldNegative;
    }

    public int getGoldExpenses() {
        return goldExpenses;
    }

    public int getGoldPositive() {
        return goldPositive;
    }

    public int getTotalTaskExecutions() {
        return totalTaskExecutions;
    }

    public int getSkillsXpIncome() {
        return skillsXpIncome;
    }

    public int getSkillsXpExpenses() {
        return skillsXpExpenses;
    }

    public int getXpBalance() {
        return xpBalance;
    }

    public double getGoldBalance() {
        return goldBalance;
    }

    public double getGoldIncome() {
        return goldIncome;
    }

    public int getPositiveTaskExecutions() {
        return positiveTaskExecutions;
    }

    public void setXpIncome(int xpIncome) {
        this.xpIncome = xpIncome;
    }

    public void setXpExpenses(int xpExpenses) {
        this.xpExpenses = xpExpenses;
    }

    public void setTaskExecutionsBalance(int taskExecutionsBalance) {
        this.taskExecutionsBalance = taskExecutionsBalance;
    }

    public void setNegativeTaskExecutions(int negativeTaskExecutions) {
        this.negativeTaskExecutions = negativeTaskExecutions;
    }

    public void setSkillsXpBalance(int skillsXpBalance) {
        this.skillsXpBalance = skillsXpBalance;
    }

    public void setGoldNegative(int goldNegative) {
        this.goldNegative = goldNegative;
    }

    public void setGoldExpenses(int goldExpenses) {
        this.goldExpenses = goldExpenses;
    }

    public void setGoldPositive(int goldPositive) {
        this.goldPositive = goldPositive;
    }

    public void setTotalTaskExecutions(int totalTaskExecutions) {
        this.totalTaskExecutions = totalTaskExecutions;
    }

    public void setSkillsXpIncome(int skillsXpIncome) {
        this.skillsXpIncome = skillsXpIncome;
    }

    public void setSkillsXpExpenses(int skillsXpExpenses) {
        this.skillsXpExpenses = skillsXpExpenses;
    }
}
