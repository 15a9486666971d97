/*
 * Keeps the player's hero in step with the single Firestore document users/{email}/data/hero.
 * fetchHero reads that document and, when it exists, rebuilds a Hero from its fields and stores it
 * locally; when it is missing, syncLocalHero uploads the local hero instead after a five-second
 * delay. saveHero writes the map built by heroToMap, whose keys must match those heroFromDocument
 * reads. Firestore is touched only while a user is signed in, since fetchHero and saveHero check
 * first.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.HeroLevelRequirements;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class HeroSync {
    public static final HeroSync INSTANCE = new HeroSync();

    private HeroSync() {}

    public final void fetchHero() {
        if (AuthManager.INSTANCE.isSignedIn()) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            String refInfoPath = String.format("users/%1s/data/hero", currentUser.getEmail());
            db.document(refInfoPath)
                    .get()
                    .addOnCompleteListener(task -> {
                        // A failed read runs neither branch, so the local hero is neither
                        // overwritten nor uploaded.
                        if (task.isSuccessful()) {
                            DocumentSnapshot doc = task.getResult();
                            if (doc != null && doc.exists()) {
                                ExtensionsKt.createLogTag(INSTANCE).i("Fetched hero object");
                                INSTANCE.heroFromDocument(doc);
                            } else {
                                ExtensionsKt.createLogTag(INSTANCE).i("Hero document don't exist");
                                INSTANCE.syncLocalHero();
                            }
                        }
                    });
        }
    }

    public final void saveHero(Hero hero) {
        if (AuthManager.INSTANCE.isSignedIn()) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            String refInfoPath = String.format("users/%1s/data/hero", currentUser.getEmail());
            db.document(refInfoPath)
                    .set(heroToMap(hero))
                    .addOnCompleteListener(task ->
                            ExtensionsKt.createLogTag(INSTANCE).i("Updating hero object in Firestore. Success: " + task.isSuccessful()));

            // Unlike the friend-task writes, sync finished is reported whatever the backup mode,
            // right after the write is issued rather than on its completion.
            FirestoreBatchWriter.notifySyncFinished();
        }
    }

    private Map<String, Object> heroToMap(Hero hero) {
        Map<String, Object> map = new HashMap<>();
        map.put("level", hero.getLevel());
        // The xp key holds getExp, and heroFromDocument reads it back into setExp.
        map.put("xp", hero.getExp());
        map.put("xpMultiplier", hero.getMultiplier());
        map.put("heroName", hero.getName());
        map.put("gold", hero.getGold());
        map.put("hero_level_requirement_a_multiplier", hero.getLevelCurve().getAMultiplier());
        map.put("hero_level_requirement_b_multiplier", hero.getLevelCurve().getBMultiplier());
        map.put("hero_level_requirement_c_multiplier", hero.getLevelCurve().getCMultiplier());
        return map;
    }

    private void heroFromDocument(DocumentSnapshot doc) {
        Hero hero = new Hero();
        Long level = doc.getLong("level");
        // Level is read as a long and narrowed to int; xp, xpMultiplier and gold are read as
        // doubles.
        hero.setLevel((int) level.longValue());
        Double exp = doc.getDouble("xp");
        hero.setExp(exp.doubleValue());
        Double multiplier = doc.getDouble("xpMultiplier");
        hero.setMultiplier(multiplier.doubleValue());
        String name = doc.getString("heroName");
        hero.setName(name);
        Double gold = doc.getDouble("gold");
        hero.setGold(gold.doubleValue());
        // Missing level curve values fall back to defaults
        Long aMultiplier = doc.getLong("hero_level_requirement_a_multiplier");
        Long bMultiplier = doc.getLong("hero_level_requirement_b_multiplier");
        Long cMultiplier = doc.getLong("hero_level_requirement_c_multiplier");
        // Example: a document whose only curve field is the a multiplier set to 20 yields a curve
        // of 20, 0, 10.
        hero.setLevelCurve(new HeroLevelRequirements(
                aMultiplier == null ? 15 : (int) aMultiplier.longValue(),
                bMultiplier == null ? 0 : (int) bMultiplier.longValue(),
                cMultiplier == null ? 10 : (int) cMultiplier.longValue()));
        // The rebuilt hero replaces the local one before sync state is enabled.
        RealLifeHeroDao.INSTANCE.updateHero(hero);
        SyncManager.enableSyncState();
    }

    public final void syncLocalHero() {
        // just(null) emits once; after five seconds HeroFetcher swaps it for one local hero, which
        // saveHero then uploads. The returned subscription is not kept, so the upload cannot be
        // cancelled from here.
        Observable.<Void>just(null)
                .delay(5L, TimeUnit.SECONDS)
                .flatMap(HeroFetcher.INSTANCE)
                .subscribe(hero -> saveLoadedHero(hero));
    }

    private static void saveLoadedHero(Hero loadedHero) {
        INSTANCE.saveHero(loadedHero);
    }
}
