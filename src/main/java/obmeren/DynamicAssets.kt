package obmeren

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One row of the dynamic ads asset database shipped as DynamicAdAssets.db. */
@Entity(tableName = "DynamicAssets")
data class DynamicAssets(
    @PrimaryKey @ColumnInfo(name = "search_term") val searchTerm: String,
    @ColumnInfo(name = "image_url") val imageUrl: String,
    @ColumnInfo(name = "subtitle") val subtitle: String,
    @ColumnInfo(name = "description") val description: String,
)
