/*
 * Mutable game character state: level, experience, gold, a multiplier, and a level curve that sets
 * how much experience each level needs. addExp, setExp and setLevel keep exp below the current
 * level's requirement by rolling any excess into higher levels and any negative amount into lower
 * ones, never going below level 0.
 */
package com.brasaria.liferpgtasks.model;

public class Hero{
    private int level;
    private double multiplier;
    private double exp;
    private String name;
    private double gold;
    private HeroLevelRequirements levelCurve;
    private int scale;

    public Hero() {
        this(0, 0, 1, "Johnny", 0);
    }

    public Hero(int level, double exp, double multiplier, String name, double gold) {
        // Every new hero starts with the same curve; copy then gives the new hero this same curve
        // instance.
        this.levelCurve = new HeroLevelRequirements(15, 0, 10);
        this.scale = 100;
        this.level = level;
        this.exp = exp;
        this.name = name;
        this.multiplier = multiplier;
        this.gold = gold;
    }

    private void levelUp(){
        // Each pass subtracts the current level's requirement and then increments the level, so
        // one large gain can cross several levels; e.g. if level 2 needs 100 and exp is 130, the
        // hero reaches level 3 with 30 exp before the check repeats.
        while(exp >= getExpForLevel(level)){
            double expForLevel = getExpForLevel(level);
            level++;
            exp -= expForLevel;
        }
    }

    private void levelDown(){
        while(exp < 0){
            // Decrements the level first, then adds that lower level's requirement back; dropping
            // below level 0 clamps both level and exp to 0, which also ends the loop.
            exp += getExpForLevel(--level);
            if(level < 0){
                level = 0;
                exp = 0;
            }
        }
    }

    private double getExpForLevel(int level){
        // Negative levels need no experience, so levelDown adds 0 when it steps below level 0.
        return level < 0 ? 0 : levelCurve.calculateRequirement(level);
    }

    public void addGold(double gold){
        this.gold += gold;
    }

    public void addExp(double exp){
        this.exp += exp;
        // levelDown runs first, so a negative total is paid back from lower levels, and levelUp
        // then rolls any remainder forward.
        levelDown();
        levelUp();
    }

    public Hero copy(){
        Hero newHero = new Hero(level, exp, multiplier, name, gold);
        newHero.setLevelCurve(levelCurve);
        return newHero;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public HeroLevelRequirements getLevelCurve() {
        return levelCurve;
    }

    public int getNextLevel(){
        return level + 1;
    }

    public int getLevel() {
        return level;
    }

    public double getFormattedMultiplier() {
        // Scales the multiplier by 100 and truncates to two decimals, e.g. 1.23456 gives 12345.6,
        // which is cut to 12345 and becomes 123.45.
        return ((int)(getMultiplier() * scale * 100)) / 100D;
    }

    public double getGold() {
        return gold;
    }

    public String getName() {
        return name;
    }

    public double getExp() {
        return exp;
    }

    public double getExpForCurrentLevel(){
        return getExpForLevel(level);
    }

    public void reset(){
        level = 0;
        exp = 0;
        multiplier = 1;
        gold = 0;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public void setLevelCurve(HeroLevelRequirements levelCurve) {
        this.levelCurve = levelCurve;
    }

    public void setLevel(int level){
        this.level = level;
        // Only levelUp runs here, so the stored exp is then measured against the new level's
        // requirement.
        levelUp();
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExp(double exp){
        this.exp = exp;
        levelUp();
    }
}
