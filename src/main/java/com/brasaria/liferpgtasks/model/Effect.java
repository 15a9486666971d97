/*
 * Models what consuming an item does as one abstract base holding a signed amount and three final
 * subclasses, two of which add the id of the skill or characteristic they target. The static
 * Companion instance turns a list of effects into a JSON array string and back. deserialize reads
 * exactly the shape serialize writes, so the two must change together. Each subclass compares and
 * hashes by its amount plus, for skill and characteristic effects, its target id.
 */
package com.brasaria.liferpgtasks.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * What consuming an inventory item does: changes the hero's XP (PlainEffect), a skill's XP
 * (SkillEffect) or a characteristic's level (CharacteristicEffect) by amount, which may be
 * negative. The hierarchy is closed, so a Kotlin when over it needs no else branch.
 */
public abstract sealed class Effect permits Effect.PlainEffect, Effect.SkillEffect, Effect.CharacteristicEffect {
    /**
     * The single shared instance: Companion's constructor is private, so callers reach serialize
     * and deserialize only through this field.
     */
    public static final Companion Companion = new Companion();

    private double amount;

    /**
     * Private, so only the nested subclasses named in permits can call it.
     */
    private Effect(double amount) {
        this.amount = amount;
    }

    public final double getAmount() {
        return amount;
    }

    /**
     * amount feeds every subclass's equals and hashCode, so changing it on an effect already held
     * in a hashed collection leaves the effect filed under its old hash.
     */
    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public static final class PlainEffect extends Effect {
        public PlainEffect(double amount) {
            super(amount);
        }

        @Override
        public boolean equals(Object other) {
            // Amounts compare with ==, and the instanceof check means a PlainEffect never equals a
            // SkillEffect or CharacteristicEffect of the same amount.
            return other instanceof PlainEffect && getAmount() == ((PlainEffect) other).getAmount();
        }

        @Override
        public int hashCode() {
            return Double.hashCode(getAmount());
        }
    }

    public static final class SkillEffect extends Effect {
        private final UUID skillId;

        public SkillEffect(double amount, UUID skillId) {
            super(amount);
            this.skillId = skillId;
        }

        public final UUID getSkillId() {
            return skillId;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof SkillEffect && getAmount() == ((SkillEffect) other).getAmount()
                    && Objects.equals(skillId, ((SkillEffect) other).skillId);
        }

        @Override
        public int hashCode() {
            // Mixes the amount hash with the id hash, so two effects that equals accepts always
            // give the same hash.
            return 31 * Double.hashCode(getAmount()) + Objects.hashCode(skillId);
        }
    }

    public static final class CharacteristicEffect extends Effect {
        private final UUID characteristicId;

        public CharacteristicEffect(double amount, UUID characteristicId) {
            super(amount);
            this.characteristicId = characteristicId;
        }

        public final UUID getCharacteristicId() {
            return characteristicId;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof CharacteristicEffect && getAmount() == ((CharacteristicEffect) other).getAmount()
                    && Objects.equals(characteristicId, ((CharacteristicEffect) other).characteristicId);
        }

        @Override
        public int hashCode() {
            return 31 * Double.hashCode(getAmount()) + Objects.hashCode(characteristicId);
        }
    }

    /**
     * Effects are stored as a JSON array of {"type", "amount", "id"} objects; type is "plain",
     * "skill" or "characteristic", and plain effects have no id.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String serialize(List<? extends Effect> effects) {
            JSONArray array = new JSONArray();
            try {
                for (Effect effect : effects) {
                    JSONObject json = new JSONObject();
                    // amount is written for every type; org.json's put rejects NaN and infinite
                    // doubles with JSONException, which the catch below turns into
                    // IllegalArgumentException.
                    json.put("amount", effect.getAmount());
                    if (effect instanceof SkillEffect) {
                        json.put("type", "skill");
                        json.put("id", ((SkillEffect) effect).getSkillId().toString());
                    } else if (effect instanceof CharacteristicEffect) {
                        json.put("type", "characteristic");
                        json.put("id", ((CharacteristicEffect) effect).getCharacteristicId().toString());
                    } else {
                        json.put("type", "plain");
                    }
                    array.put(json);
                }
            } catch (JSONException e) {
                // Rethrown unchecked with the cause kept, so callers need no checked-exception
                // handling.
                throw new IllegalArgumentException(e);
            }
            return array.toString();
        }

        /**
         * Reads what serialize wrote; a null or empty string gives no effects.
         */
        public final List<Effect> deserialize(String effectsString) {
            List<Effect> effects = new ArrayList<>();
            // Checked before parsing because new JSONArray("") would throw; null and empty both
            // give an empty, mutable list.
            if (effectsString == null || effectsString.isEmpty()) {
                return effects;
            }
            try {
                JSONArray array = new JSONArray(effectsString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // An object missing amount or type fails here or on the next line with
                    // JSONException, which is wrapped below.
                    double amount = json.getDouble("amount");
                    switch (json.getString("type")) {
                        case "skill":
                            // A malformed id makes UUID.fromString throw IllegalArgumentException
                            // directly rather than through the catch.
                            effects.add(new SkillEffect(amount, UUID.fromString(json.getString("id"))));
                            break;
                        case "characteristic":
                            effects.add(new CharacteristicEffect(amount, UUID.fromString(json.getString("id"))));
                            break;
                        // Any type other than "skill" or "characteristic" becomes a PlainEffect
                        // and any id is ignored; for example {"type":"bonus","amount":3} yields
                        // PlainEffect(3.0).
                        default:
                            effects.add(new PlainEffect(amount));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return effects;
        }
    }
}
