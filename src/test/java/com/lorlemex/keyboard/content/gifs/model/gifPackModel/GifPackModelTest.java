package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifPackModelTest {

    @Test
    public void storeAnswerSurvivesTheParcelBetweenScreens() {
        GifPackModel model = new Gson().fromJson(
                "{\"gifPacks\":[{\"id\":7,\"name\":\"Cats\"},{\"id\":9,\"name\":\"Dogs\"}]}", GifPackModel.class);
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        GifPackModel back = GifPackModel.CREATOR.createFromParcel(parcel);
        assertEquals(2, back.getGifPacks().size());
        assertEquals(Integer.valueOf(9), back.getGifPacks().get(1).getId());
        assertEquals("Cats", back.getGifPacks().get(0).getName());
    }

    @Test
    public void aGifKeepsItsUrlRenditionTrackersAndPackThroughTheParcel() {
        Gif gif = new Gson().fromJson("{\"id\":3,\"url\":\"https://cdn.example/cat.gif\",\"provider\":\"tenor\","
                + "\"fixedWidthFull\":{\"width\":200},\"shareTrackers\":[{\"url\":\"https://t.example\"}],\"gifPack\":{\"name\":\"Cats\"}}", Gif.class);
        Parcel parcel = Parcel.obtain();
        gif.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Gif back = Gif.CREATOR.createFromParcel(parcel);
        assertEquals("https://cdn.example/cat.gif", back.getUrl());
        assertEquals("tenor", back.getProvider());
        assertEquals(Integer.valueOf(200), back.getFixedWidthFull().getWidth());
        assertEquals("https://t.example", back.getShareTrackers().get(0).getUrl());
        assertEquals("Cats", back.getGifPackData().getName());
    }
}
