/*
 * Converts TeamGoal to and from a JSON object with Moshi, handing each field to a nullable adapter
 * built from the given Moshi instance. Reading matches keys against a prebuilt option list, and
 * writing emits goals then teamId.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TeamGoalJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeamGoal>() {
  /**
   * Option indexes must match the branches in fromJson: 0 is goals and 1 is teamId, so reordering
   * one without the other swaps the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goals", "teamId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "goals")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "teamId")

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("TeamGoal").append(')') }

  public override fun fromJson(reader: JsonReader): TeamGoal {
    var goals: Int? = null
    var teamId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key absent from the input leaves its field null, and a repeated key keeps the last value
      // read.
      when (reader.selectName(options)) {
        0 -> goals = nullableIntAdapter.fromJson(reader)
        1 -> teamId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName comes first because selectName does not consume a name it fails to match.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TeamGoal(
        goals = goals,
        teamId = teamId
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TeamGoal?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goals")
    nullableIntAdapter.toJson(writer, value_.goals)
    writer.name("teamId")
    nullableStringAdapter.toJson(writer, value_.teamId)
    writer.endObject()
  }
}
