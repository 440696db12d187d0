/*
 * Holds data for one mascot head: type, gender, name, drawable resource id and a feature-point
 * string, exposed as public fields and as getters and setters. The static ids -1 and -2 are the
 * values ChooseHeadView passes to leave mascot heads out of its query. The type codes are mutable
 * statics.
 */
package com.zenrania.headcreation.custom;

public class MascotHeadData {
  public int type = MASCOT_TYPE_MALE;
  public String Gender;
  public String MascotName;
  public int HeadResource;
  public String featurePoints;

  /**
   * Negative ids; ChooseHeadView turns them into the strings "-1" and "-2" for its head query.
   */
  public static int MASCOT_HEAD_MALE_ID = -1;
  public static int MASCOT_HEAD_FEMALE_ID = -2;

  public static int MASCOT_TYPE_MALE = 1;
  public static int MASCOT_TYPE_FEMALE = 2;

  public MascotHeadData() {}

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public static int getMascotTypeMale() {
    return MASCOT_TYPE_MALE;
  }

  /**
   * Changes a static shared by every instance, and also the default type given to instances
   * created afterwards.
   */
  public static void setMascotTypeMale(int mascotTypeMale) {
    MASCOT_TYPE_MALE = mascotTypeMale;
  }

  public static int getMascotTypeFemale() {
    return MASCOT_TYPE_FEMALE;
  }

  public static void setMascotTypeFemale(int mascotTypeFemale) {
    MASCOT_TYPE_FEMALE = mascotTypeFemale;
  }

  public String getGender() {
    return Gender;
  }

  public int getHeadResource() {
    return HeadResource;
  }

  public String getMascotFeaturePoints() {
    return featurePoints;
  }

  public String getMascotName() {
    return MascotName;
  }

  public void setGender(String gender) {
    Gender = gender;
  }

  public void setHeadResource(int headResource) {
    HeadResource = headResource;
  }

  public void setMascotFeaturePoints(String mascotFeaturePoints) {
    featurePoints = mascotFeaturePoints;
  }

  public void setMascotName(String mascotName) {
    MascotName = mascotName;
  }
}
