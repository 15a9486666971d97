package com.brasaria.liferpgtasks;

import g.c0.d.l;
import g.c0.d.m;

import i.b.b.b_2;
import i.b.c.a;

/**
 * Holds the five Koin modules of the app. Each is built once when this class loads and is reused
 * by every call to startDependencyInjection.
 */
public final class AppModules {
    public static final AppModules INSTANCE = new AppModules();

    private static final i.b.b.i.a skillsDataModule = a.b(false, false, SkillsDataModule.INSTANCE, 3, null);
    private static final i.b.b.i.a skillDetailsModule = a.b(false, false, SkillDetailsModule.INSTANCE, 3, null);
    private static final i.b.b.i.a characteristicsModule = a.b(false, false, CharacteristicsModule.INSTANCE, 3, null);
    private static final i.b.b.i.a inventoryHistoryModule = a.b(false, false, InventoryHistoryModule.INSTANCE, 3, null);
    private static final i.b.b.i.a sharedDataModule = a.b(false, false, SharedDataModule.INSTANCE, 3, null);

    private AppModules() {}

    public static final i.b.b.i.a getCharacteristicsModule() {
        return characteristicsModule;
    }

    public static final i.b.b.i.a getSharedDataModule() {
        return sharedDataModule;
    }

    public static final i.b.b.i.a getInventoryHistoryModule() {
        return inventoryHistoryModule;
    }

    public static final i.b.b.i.a getSkillDetailsModule() {
        return skillDetailsModule;
    }

    public static final i.b.b.i.a getSkillsDataModule() {
        return skillsDataModule;
    }

    /**
     * Starts Koin for the whole app. Koin refuses a second start, so call this once. Every type a
     * presenter factory requests must be declared in one of the five modules listed here.
     */
    public static final void startDependencyInjection(DoItNowApp app) {
        l.i(app, "app");
        // Configures the Koin application: logger, Android context and all modules.
        final class KoinStarter extends m implements g.c0.c.l {
            KoinStarter() {
                super(1);
            }

            public final void configure(b_2 $this$startKoin) {
                l.i($this$startKoin, "$this$startKoin");
                i.b.a.a.b.a.b($this$startKoin, i.b.b.h.b_2.DEBUG);
                i.b.a.a.b.a.a($this$startKoin, app);
                // Dropping any module from this list leaves its types unresolvable. For example,
                // SchedulerProvider comes from SharedDataModule, and all three detail presenters
                // request it.
                $this$startKoin.h(g.x.l.j0(g.x.l.j0(g.x.l.j0(getInventoryHistoryModule().e(getSkillDetailsModule()), getCharacteristicsModule()), getSharedDataModule()), getSkillsDataModule()));
            }

            @Override
            public Object invoke(Object receiver) {
                configure((b_2) receiver);
                return g.w.a;
            }
        }
        i.b.b.d.b_2.a(new KoinStarter());
    }
}
