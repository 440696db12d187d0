/*
 * Converts a content-suggestions response object to and from JSON with Moshi. Seven optional
 * fields are read by name, and unknown names are skipped. Each value is handed to a delegate
 * adapter that is resolved once from the supplied Moshi. Only redirectionDetails is tracked in a
 * bit mask. If it is absent, the object is built through Kotlin's synthetic default constructor so
 * that its declared default applies. Writing emits all seven names in a fixed order.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ContentSuggestionApi.ContentSuggestionsV3DTO
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter.StringWrapperPojo
import java.lang.reflect.Constructor

public class ContentSuggestionApi_ContentSuggestionsV3DTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContentSuggestionApi.ContentSuggestionsV3DTO>() {
  /**
   * selectName returns the index of a matched name in this list, which the when branches below
   * rely on, or -1 for an unknown name; reordering these strings changes which field each branch
   * fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accessories", "contents",
      "expressions", "wigs", "characters", "redirectionDetails", "nextToken")

  private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java), emptySet(),
      "accessories")

  private val nullableListOfContentTypeAdapter: JsonAdapter<List<ContentType>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentType::class.java),
      emptySet(), "contents")

  private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
      emptySet(), "expressions")

  private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(),
      "wigs")

  private val nullableListOfApiMascotHeadStoryAdapter: JsonAdapter<List<ApiMascotHeadStory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiMascotHeadStory::class.java),
      emptySet(), "characters")

  /**
   * The StringWrapper qualifier makes Moshi look up the adapter registered for that annotation
   * rather than the plain StringWrapperPojo adapter.
   */
  private val nullableStringWrapperPojoAtStringWrapperAdapter: JsonAdapter<StringWrapperPojo?> =
      moshi.adapter(StringWrapperPojo::class.java, setOf(StringWrapper()),
      "redirectionDetails")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextToken")

  /**
   * Caches the reflective synthetic constructor so the lookup cost is paid once. Two threads
   * racing may both look it up, and the later write simply replaces an equivalent Constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ContentSuggestionsV3DTO>? = null

  /**
   * The capacity of 66 is the exact length: 21 characters for the prefix, 44 for the type name and
   * 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("ContentSuggestionApi.ContentSuggestionsV3DTO")
      append(')') }

  public override fun fromJson(reader: JsonReader): ContentSuggestionsV3DTO? {
    var accessories: List<Accessory>? = null
    var contents: List<ContentType>? = null
    var expressions: List<Expression>? = null
    var wigs: List<Wig>? = null
    var characters: List<ApiMascotHeadStory>? = null
    var redirectionDetails: StringWrapperPojo? = null
    var nextToken: String? = null
    // All bits start set, meaning "use the default". Reading redirectionDetails clears bit 5, even
    // when the JSON value is null. Other fields stay null when absent and are passed as null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> accessories = nullableListOfAccessoryAdapter.fromJson(reader)
        1 -> contents = nullableListOfContentTypeAdapter.fromJson(reader)
        2 -> expressions = nullableListOfExpressionAdapter.fromJson(reader)
        3 -> wigs = nullableListOfWigAdapter.fromJson(reader)
        4 -> characters = nullableListOfApiMascotHeadStoryAdapter.fromJson(reader)
        5 -> {
          redirectionDetails = nullableStringWrapperPojoAtStringWrapperAdapter.fromJson(reader)
          mask = mask and 0x0000_0020.inv()
        }
        6 -> nextToken = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // If redirectionDetails was present, the mask is -1 and ~0x20, which is 0xffffffdf, and the
    // primary constructor is called directly; if it was absent, the mask stays -1 and the
    // reflective path is taken.
    return if (mask == 0xffffffdf.toInt()) {
      ContentSuggestionsV3DTO(
        accessories = accessories,
        contents = contents,
        expressions = expressions,
        wigs = wigs,
        characters = characters,
        redirectionDetails = redirectionDetails,
        nextToken = nextToken,
      )
    } else {
      // The parameter list mirrors the seven fields plus the Int mask and the
      // DefaultConstructorMarker that Kotlin appends to its synthetic default-argument
      // constructor.
      val localConstructor = constructorRef ?: ContentSuggestionsV3DTO::class.java.getDeclaredConstructor(List::class.java, List::class.java, List::class.java, List::class.java,
          List::class.java, StringWrapperPojo::class.java, String::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
      }
      // The trailing null fills the marker slot, and the mask tells the constructor which
      // parameters to replace with their declared defaults.
      localConstructor.newInstance(
          accessories,
          contents,
          expressions,
          wigs,
          characters,
          redirectionDetails,
          nextToken,
          mask,
          null
      )
    }
  }

  /**
   * Passing null throws; callers needing null support must wrap this adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: ContentSuggestionsV3DTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accessories")
    nullableListOfAccessoryAdapter.toJson(writer, value_.accessories)
    writer.name("contents")
    nullableListOfContentTypeAdapter.toJson(writer, value_.contents)
    writer.name("expressions")
    nullableListOfExpressionAdapter.toJson(writer, value_.expressions)
    writer.name("wigs")
    nullableListOfWigAdapter.toJson(writer, value_.wigs)
    writer.name("characters")
    nullableListOfApiMascotHeadStoryAdapter.toJson(writer, value_.characters)
    writer.name("redirectionDetails")
    nullableStringWrapperPojoAtStringWrapperAdapter.toJson(writer, value_.redirectionDetails)
    writer.name("nextToken")
    nullableStringAdapter.toJson(writer, value_.nextToken)
    writer.endObject()
  }
}
