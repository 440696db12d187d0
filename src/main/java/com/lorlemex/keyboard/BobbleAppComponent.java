/*
 * Builds the application's dependency graph and gives the app a map of seventeen named SDK
 * modules. builder() returns a ComponentBuilder whose build() creates a ComponentImpl. That
 * constructor runs initialize, which wraps one IndexedProvider for each index from 0 to 16 in a
 * DoubleCheck, so each module is fetched once and then cached. When injectBobbleApp is called,
 * createSubModuleMap reads every provider and stores the resulting immutable map on the app
 * through SubModuleInjector.
 */
package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

import java.util.Map;

import com.google.common.collect.ImmutableMap;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class BobbleAppComponent {

    public static final class ComponentBuilder {
        /**
         * The constructor is private, so builders come only from BobbleAppComponent.builder().
         */
        private ComponentBuilder() {
        }

        public BobbleAppInjectorBase build() {
            return new ComponentImpl();
        }

        public ComponentBuilder setAppModule(ApplicationContextModule appModule) {
            // A null module throws NullPointerException; otherwise this builder is returned so
            // calls can be chained.
            Preconditions.checkNotNull(appModule);
            return this;
        }
    }

    /**
     * Each Provider field holds a DoubleCheck-wrapped IndexedProvider assigned in initialize;
     * every field is null until the constructor has run initialize.
     */
    private static final class ComponentImpl extends BobbleAppInjectorBase {
        private Provider animatedStickersSdkProvider;
        private Provider bigmojiSdkProvider;
        private Provider bobbleHeadSdkProvider;
        private Provider contentActivitySdkProvider;
        private Provider contentBannersSdkProvider;
        private Provider contentCoreSdkProvider;
        private Provider contentRecommendationSdkProvider;
        private Provider contentSuggestionSdkProvider;
        private Provider contentSuggestionsV3SdkProvider;
        private Provider genericContentSdkProvider;
        private Provider memeSdkProvider;
        private Provider moviegifSdkProvider;
        private Provider popTextSdkProvider;
        private Provider redirectionDetailsSdkProvider;
        /**
         * Refers to this same instance and is handed to every IndexedProvider when it is created.
         */
        private final ComponentImpl self;
        private Provider staticContentSdkProvider;
        private Provider storySdkProvider;
        private Provider storyUiSdkProvider;

        /**
         * One class serves all seventeen modules by switching on an index fixed at construction,
         * instead of having one provider class per module.
         */
        private static final class IndexedProvider implements Provider {
            private final ComponentImpl component;
            private final int index;

            IndexedProvider(ComponentImpl componentImpl, int i) {
                this.component = componentImpl;
                this.index = i;
            }

            // Creates the module that belongs to this provider's index.
            @Override // Provider
            public Object get() {
                // Each index must match the field it is assigned to in initialize; for example,
                // index 4 goes to bigmojiSdkProvider and yields BigmojiSdkModule.provideModule().
                switch (this.index) {
                    case 0:
                        return StaticContentSdkModule.provideModule();
                    case 1:
                        return BobbleHeadSdkModule.provideModule();
                    case 2:
                        return PopTextSdkModule.provideModule();
                    case 3:
                        return ContentSuggestionSdkModule.provideModule();
                    case 4:
                        return BigmojiSdkModule.provideModule();
                    case 5:
                        return MoviegifSdkModule.provideModule();
                    case 6:
                        return AnimatedStickersSdkModule.provideModule();
                    case 7:
                        return MemeSdkModule.provideModule();
                    case 8:
                        return ContentRecommendationSdkModule.provideModule();
                    case 9:
                        return StoryUiSdkModule.provideModule();
                    case 10:
                        return StorySdkModule.provideModule();
                    case 11:
                        return ContentActivitySdkModule.provideModule();
                    case 12:
                        return ContentBannersSdkModule.provideModule();
                    case 13:
                        return GenericContentSdkModule.provideModule();
                    case 14:
                        return RedirectionDetailsSdkModule.provideModule();
                    case 15:
                        return ContentSuggestionsV3SdkModule.provideModule();
                    case 16:
                        return ContentCoreSdkModule.provideModule();
                    default:
                        // Any index outside 0 to 16 is a programming error and throws an
                        // AssertionError carrying that index.
                        throw new AssertionError(this.index);
                }
            }
        }

        /**
         * Each get on a cached provider creates its module only the first time, so repeated calls
         * share the same seventeen instances. buildOrThrow throws IllegalArgumentException on a
         * duplicate key, so every name string must stay unique. The map iterates in the order the
         * entries are put.
         */
        private Map createSubModuleMap() {
            return ImmutableMap.<String, BobbleModule>builderWithExpectedSize(17)
                    .put("StaticContentSDK", (BobbleModule) staticContentSdkProvider.get())
                    .put("BobbleHeadSDK", (BobbleModule) bobbleHeadSdkProvider.get())
                    .put("PopTextSDK", (BobbleModule) popTextSdkProvider.get())
                    .put("ContentSuggestionSDK", (BobbleModule) contentSuggestionSdkProvider.get())
                    .put("BigmojiSDK", (BobbleModule) bigmojiSdkProvider.get())
                    .put("MoviegifSDK", (BobbleModule) moviegifSdkProvider.get())
                    .put("AnimatedStickersSDK", (BobbleModule) animatedStickersSdkProvider.get())
                    .put("MemeSDK", (BobbleModule) memeSdkProvider.get())
                    .put("ContentRecommendationSDK", (BobbleModule) contentRecommendationSdkProvider.get())
                    .put("StoryUiSDK", (BobbleModule) storyUiSdkProvider.get())
                    .put("StorySDK", (BobbleModule) storySdkProvider.get())
                    .put("ContentActivitySDK", (BobbleModule) contentActivitySdkProvider.get())
                    .put("ContentBannersSDK", (BobbleModule) contentBannersSdkProvider.get())
                    .put("GenericContentSDK", (BobbleModule) genericContentSdkProvider.get())
                    .put("RedirectionDetailsSDK", (BobbleModule) redirectionDetailsSdkProvider.get())
                    .put("ContentSuggestionsV3SDK", (BobbleModule) contentSuggestionsV3SdkProvider.get())
                    .put("ContentCoreSDK", (BobbleModule) contentCoreSdkProvider.get())
                    .buildOrThrow();
        }

        private void initialize() {
            // DoubleCheck makes each provider compute its module at most once, using thread-safe
            // double-checked locking, and then returns that instance. This method must run before
            // createSubModuleMap, which needs every field to be set.
            staticContentSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 0));
            bobbleHeadSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 1));
            popTextSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 2));
            contentSuggestionSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 3));
            bigmojiSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 4));
            moviegifSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 5));
            animatedStickersSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 6));
            memeSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 7));
            contentRecommendationSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 8));
            storyUiSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 9));
            storySdkProvider = DoubleCheck.provider(new IndexedProvider(self, 10));
            contentActivitySdkProvider = DoubleCheck.provider(new IndexedProvider(self, 11));
            contentBannersSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 12));
            genericContentSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 13));
            redirectionDetailsSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 14));
            contentSuggestionsV3SdkProvider = DoubleCheck.provider(new IndexedProvider(self, 15));
            contentCoreSdkProvider = DoubleCheck.provider(new IndexedProvider(self, 16));
        }

        private BobbleApp injectApp(BobbleApp bobbleApp) {
            // Replaces the app's subModules with a newly built map; the module instances in it are
            // the cached ones.
            SubModuleInjector.injectSubModules(bobbleApp, createSubModuleMap());
            return bobbleApp;
        }

        @Override // com.lorlemex.keyboard.BobbleApp_GeneratedInjector
        public void injectBobbleApp(BobbleApp bobbleApp) {
            injectApp(bobbleApp);
        }

        private ComponentImpl() {
            // self is assigned before initialize because initialize passes it to every
            // IndexedProvider; if these lines were swapped, each provider would get a null
            // component.
            self = this;
            initialize();
        }
    }

    /**
     * Called by Hilt_BobbleApp's component supplier; each call returns a new builder.
     */
    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }
}
