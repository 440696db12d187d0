package com.lorlemex.keyboard.database.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlemex.keyboard.languages.data.network.model.ApiKeyboardLanguages;

/**
 * A keyboard language as the language screens list it (its layouts are LayoutsModel rows with
 * this languageId). Two models are equal when their ids are.
 */
public class KeyboardLanguageModel implements Parcelable {
    public long id;
    public String name;
    public String nativeName;
    public String identifier;
    public String locale;
    public String code;
    public String characterIdentifier;
    public int layoutCount;

    public KeyboardLanguageModel() {
    }

    public static KeyboardLanguageModel fromKeyboardLanguage(ApiKeyboardLanguages language) {
        KeyboardLanguageModel model = new KeyboardLanguageModel();
        model.id = language.getId();
        model.name = language.getName();
        model.nativeName = language.getNativeName();
        model.identifier = language.getIdentifier();
        model.locale = language.getLocale();
        model.code = language.getCode();
        model.characterIdentifier = language.getCharacterIdentifier();
        model.layoutCount = language.getLayouts() == null ? 0 : language.getLayouts().size();
        return model;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getLayoutCount() { return layoutCount; }
    public void setLayoutCount(int layoutCount) { this.layoutCount = layoutCount; }

    @Override
    public boolean equals(Object other) {
        return other instanceof KeyboardLanguageModel && ((KeyboardLanguageModel) other).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    protected KeyboardLanguageModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        nativeName = in.readString();
        identifier = in.readString();
        locale = in.readString();
        code = in.readString();
        characterIdentifier = in.readString();
        layoutCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(nativeName);
        dest.writeString(identifier);
        dest.writeString(locale);
        dest.writeString(code);
        dest.writeString(characterIdentifier);
        dest.writeInt(layoutCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyboardLanguageModel> CREATOR = new Creator<KeyboardLanguageModel>() {
        @Override
        public KeyboardLanguageModel createFromParcel(Parcel in) {
            return new KeyboardLanguageModel(in);
        }

        @Override
        public KeyboardLanguageModel[] newArray(int size) {
            return new KeyboardLanguageModel[size];
        }
    };
}
