package search.request;

import com.lorlemex.keyboard.content.stickers.model.suggestionsModel.SuggestionsModel;
import com.lorlemex.keyboard.content.stickers.model.trendsModel.TrendsModel;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;

/** The content search panel's server calls: search suggestions as the user types, and trending searches. */
public class SearchRequests {
    private static Rx2ANRequest.GetRequestBuilder get(String path) {
        return Rx2AndroidNetworking.get(BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/" + path)
                .addQueryParameter(BobbleCoreSDK.INSTANCE.getCrossAppInterface().getApiParamsBuilder()
                        .withDeviceId(null).withClientId(null).withVersion().build());
    }

    public static Single<SuggestionsModel> getGifSearchSuggestion(String text) {
        return get("gifs/searchSuggestions").addQueryParameter("searchString", text).build().getObjectSingle(SuggestionsModel.class);
    }

    public static Single<SuggestionsModel> getGifMovieSearchSuggestion(String text, int versionCode) {
        return get("movieGifs/searchSuggestions").addQueryParameter("searchString", text)
                .addQueryParameter("contentVersion", String.valueOf(versionCode)).build().getObjectSingle(SuggestionsModel.class);
    }

    public static Single<SuggestionsModel> getStickerSearchSuggestion(String text) {
        return get("stickers/searchSuggestions").addQueryParameter("searchString", text).build().getObjectSingle(SuggestionsModel.class);
    }

    public static Single<TrendsModel> fetchStickerTrends() {
        return get("stickers/trends").build().getObjectSingle(TrendsModel.class);
    }

    public static Single<TrendsModel> fetchMovieTrends(int versionCode) {
        return get("movieGifs/trends").addQueryParameter("contentVersion", String.valueOf(versionCode)).build().getObjectSingle(TrendsModel.class);
    }
}
