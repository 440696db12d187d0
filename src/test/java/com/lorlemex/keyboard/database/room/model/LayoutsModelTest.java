package com.lorlemex.keyboard.database.room.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsModelTest {
    @Test
    public void pickedLayoutsSurviveTheParcelledResultExtra() {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(12);
        layout.setLanguageLocale("hi_IN");
        ArrayList<LayoutsModel> picked = new ArrayList<>();
        picked.add(layout);
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("selected_layout_model", picked);

        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(LayoutsModel.class.getClassLoader());
        ArrayList<LayoutsModel> back = read.getParcelableArrayList("selected_layout_model");
        assertEquals(12, back.get(0).getId());
        assertEquals("hi_IN", back.get(0).getLanguageLocale());
    }
}
