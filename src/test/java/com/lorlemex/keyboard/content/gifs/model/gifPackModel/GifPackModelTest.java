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
}
