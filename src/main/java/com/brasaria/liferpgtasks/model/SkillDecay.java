package com.brasaria.liferpgtasks.model;

/**
 * How a skill loses XP when it is not trained: every decayInterval millis after nextDecayTime it
 * loses decayXp. Times are epoch millis; a nextDecayTime of 0 or less means no decay is scheduled.
 */
public final class SkillDecay {
    private final long lastDecayTime;
    private long nextDecayTime;
    private final long decayInterval;
    private final double decayXp;

    public SkillDecay(long lastDecayTime, long nextDecayTime, long decayInterval, double decayXp) {
        this.lastDecayTime = lastDecayTime;
        this.nextDecayTime = nextDecayTime;
        this.decayInterval = decayInterval;
        this.decayXp = decayXp;
    }

    public final long getLastDecayTime() {
        return lastDecayTime;
    }

    public final long getNextDecayTime() {
        return nextDecayTime;
    }

    public final void setNextDecayTime(long nextDecayTime) {
        this.nextDecayTime = nextDecayTime;
    }

    public final long getDecayInterval() {
        return decayInterval;
    }

    public final double getDecayXp() {
        return decayXp;
    }
}
