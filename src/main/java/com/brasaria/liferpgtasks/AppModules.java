/*
 * Builds the app's five Koin modules once, when the class is initialised, and starts the global
 * Koin container with all of them. Each module is a private static field made by passing a
 * singleton declaration lambda to Koin's module builder, and the getters return those same
 * instances. startDependencyInjection sets up a logger and the Android context before it loads the
 * modules, so definitions that need the context can resolve it.
 */
package com.brasaria.liferpgtasks;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.core.logger.Level;
import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

public final class AppModules {
    public static final AppModules INSTANCE = new AppModules();

    /**
     * Both flags are false, so definitions in this module are not created eagerly at start and may
     * not override an existing definition of the same type.
     */
    private static final Module skillsDataModule = ModuleKt.module(false, false, SkillsDataModule.INSTANCE);
    private static final Module skillDetailsModule = ModuleKt.module(false, false, SkillDetailsModule.INSTANCE);
    private static final Module characteristicsModule = ModuleKt.module(false, false, CharacteristicsModule.INSTANCE);
    private static final Module inventoryHistoryModule = ModuleKt.module(false, false, InventoryHistoryModule.INSTANCE);
    private static final Module sharedDataModule = ModuleKt.module(false, false, SharedDataModule.INSTANCE);

    private AppModules() {}

    public static final Module getCharacteristicsModule() {
        return characteristicsModule;
    }

    public static final Module getSharedDataModule() {
        return sharedDataModule;
    }

    public static final Module getInventoryHistoryModule() {
        return inventoryHistoryModule;
    }

    public static final Module getSkillDetailsModule() {
        return skillDetailsModule;
    }

    public static final Module getSkillsDataModule() {
        return skillsDataModule;
    }

    /**
     * Call this once from the application object, because Koin fails when the global context is
     * started a second time while it is already running.
     */
    public static final void startDependencyInjection(DoItNowApp app) {
        Intrinsics.checkNotNullParameter(app, "app");
        // Configures the Koin application: logger, Android context and all modules.
        final class KoinStarter extends Lambda implements Function1 {
            KoinStarter() {
                super(1);
            }

            public final void configure(KoinApplication $this$startKoin) {
                Intrinsics.checkNotNullParameter($this$startKoin, "$this$startKoin");
                // Koin 2.2's DEBUG logging times module loading with kotlin.time, which newer Kotlin stdlibs break.
                KoinExtKt.androidLogger($this$startKoin, Level.ERROR);
                KoinExtKt.androidContext($this$startKoin, app);
                // The five modules are joined into one list: Module.plus makes a two-element list
                // and each further plus appends one module. Loading them in one call makes every
                // definition visible to the others, so a scoped presenter can reach
                // SchedulerProvider from the shared module.
                $this$startKoin.modules(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(getInventoryHistoryModule().plus(getSkillDetailsModule()), getCharacteristicsModule()), getSharedDataModule()), getSkillsDataModule()));
            }

            @Override
            public Object invoke(Object receiver) {
                configure((KoinApplication) receiver);
                return Unit.INSTANCE;
            }
        }
        // Registers the configured application as the process-wide global context, which later
        // scope lookups resolve against.
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, new KoinStarter());
    }
}
