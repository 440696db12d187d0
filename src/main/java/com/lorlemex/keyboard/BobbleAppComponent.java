package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

import java.util.Map;

public abstract class BobbleAppComponent {

    /**
     * Obtained only through builder(), since the constructor is private.
     */
    public static final class ComponentBuilder {
        private ComponentBuilder() {
        }

        /**
         * Returns a new component on every call, each with its own set of providers.
         */
        public BobbleAppInjectorBase build() {
            return new ComponentImpl();
        }

        public ComponentBuilder setAppModule(nl.a_2 appModule) {
            pl.b_2.a(appModule);
            return this;
        }
    }

    /**
     * Holds one provider per SDK module. A module's index, its field, its case in
     * IndexedProvider.get and its key in createSubModuleMap must all agree. Adding a module means
     * changing all four.
     */
    private static final class ComponentImpl extends BobbleAppInjectorBase {
        private sm.a_2 animatedStickersSdkProvider;
        private sm.a_2 bigmojiSdkProvider;
        private sm.a_2 bobbleHeadSdkProvider;
        private sm.a_2 contentActivitySdkProvider;
        private sm.a_2 contentBannersSdkProvider;
        private sm.a_2 contentCoreSdkProvider;
        private sm.a_2 contentRecommendationSdkProvider;
        private sm.a_2 contentSuggestionSdkProvider;
        private sm.a_2 contentSuggestionsV3SdkProvider;
        private sm.a_2 genericContentSdkProvider;
        private sm.a_2 memeSdkProvider;
        private sm.a_2 moviegifSdkProvider;
        private sm.a_2 popTextSdkProvider;
        private sm.a_2 redirectionDetailsSdkProvider;
        private final ComponentImpl self;
        private sm.a_2 staticContentSdkProvider;
        private sm.a_2 storySdkProvider;
        private sm.a_2 storyUiSdkProvider;

        /**
         * One class serves all seventeen modules, choosing which one by the index fixed at
         * construction.
         */
        private static final class IndexedProvider implements sm.a_2 {
            private final ComponentImpl component;
            private final int index;

            IndexedProvider(ComponentImpl componentImpl, int i) {
                this.component = componentImpl;
                this.index = i;
            }

            // Creates the module that belongs to this provider's index.
            @Override // sm.a_2
            public Object get() {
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
                    // An index outside 0 to 16 is not rejected when the provider is made, only
                    // when get() runs.
                    default:
                        throw new AssertionError(this.index);
                }
            }
        }

        /**
         * Calls every provider, so all seventeen modules are obtained whenever the map is built.
         */
        private Map createSubModuleMap() {
            // The 17 equals the number of entries below, so keep the two in step. Entries follow
            // index order 0 to 16.
            return com.google.common.collect.y_2.b(17)
                    .f("StaticContentSDK", (BobbleModule) staticContentSdkProvider.get())
                    .f("BobbleHeadSDK", (BobbleModule) bobbleHeadSdkProvider.get())
                    .f("PopTextSDK", (BobbleModule) popTextSdkProvider.get())
                    .f("ContentSuggestionSDK", (BobbleModule) contentSuggestionSdkProvider.get())
                    .f("BigmojiSDK", (BobbleModule) bigmojiSdkProvider.get())
                    .f("MoviegifSDK", (BobbleModule) moviegifSdkProvider.get())
                    .f("AnimatedStickersSDK", (BobbleModule) animatedStickersSdkProvider.get())
                    .f("MemeSDK", (BobbleModule) memeSdkProvider.get())
                    .f("ContentRecommendationSDK", (BobbleModule) contentRecommendationSdkProvider.get())
                    .f("StoryUiSDK", (BobbleModule) storyUiSdkProvider.get())
                    .f("StorySDK", (BobbleModule) storySdkProvider.get())
                    .f("ContentActivitySDK", (BobbleModule) contentActivitySdkProvider.get())
                    .f("ContentBannersSDK", (BobbleModule) contentBannersSdkProvider.get())
                    .f("GenericContentSDK", (BobbleModule) genericContentSdkProvider.get())
                    .f("RedirectionDetailsSDK", (BobbleModule) redirectionDetailsSdkProvider.get())
                    .f("ContentSuggestionsV3SDK", (BobbleModule) contentSuggestionsV3SdkProvider.get())
                    .f("ContentCoreSDK", (BobbleModule) contentCoreSdkProvider.get())
                    .a();
        }

        private void initialize() {
            // Each index must match the case that builds the module named by the field. A mismatch
            // would file one SDK under another's provider.
            staticContentSdkProvider = pl.a_2.a(new IndexedProvider(self, 0));
            bobbleHeadSdkProvider = pl.a_2.a(new IndexedProvider(self, 1));
            popTextSdkProvider = pl.a_2.a(new IndexedProvider(self, 2));
            contentSuggestionSdkProvider = pl.a_2.a(new IndexedProvider(self, 3));
            bigmojiSdkProvider = pl.a_2.a(new IndexedProvider(self, 4));
            moviegifSdkProvider = pl.a_2.a(new IndexedProvider(self, 5));
            animatedStickersSdkProvider = pl.a_2.a(new IndexedProvider(self, 6));
            memeSdkProvider = pl.a_2.a(new IndexedProvider(self, 7));
            contentRecommendationSdkProvider = pl.a_2.a(new IndexedProvider(self, 8));
            storyUiSdkProvider = pl.a_2.a(new IndexedProvider(self, 9));
            storySdkProvider = pl.a_2.a(new IndexedProvider(self, 10));
            contentActivitySdkProvider = pl.a_2.a(new IndexedProvider(self, 11));
            contentBannersSdkProvider = pl.a_2.a(new IndexedProvider(self, 12));
            genericContentSdkProvider = pl.a_2.a(new IndexedProvider(self, 13));
            redirectionDetailsSdkProvider = pl.a_2.a(new IndexedProvider(self, 14));
            contentSuggestionsV3SdkProvider = pl.a_2.a(new IndexedProvider(self, 15));
            contentCoreSdkProvider = pl.a_2.a(new IndexedProvider(self, 16));
        }

        /**
         * Builds a fresh map on every call; Hilt_BobbleApp guards this with its injected flag.
         */
        private BobbleApp injectApp(BobbleApp bobbleApp) {
            SubModuleInjector.injectSubModules(bobbleApp, createSubModuleMap());
            return bobbleApp;
        }

        @Override // com.lorlemex.keyboard.BobbleApp_GeneratedInjector
        public void injectBobbleApp(BobbleApp bobbleApp) {
            injectApp(bobbleApp);
        }

        private ComponentImpl() {
            // self must be set before initialize(), because every IndexedProvider is constructed
            // with it. Swapping these lines would hand them null.
            self = this;
            initialize();
        }
    }

    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }
}
