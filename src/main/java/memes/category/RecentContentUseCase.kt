/*
 * Loads the recent memes stored in the local meme database and wraps each as MemeContent under a
 * fixed category id of "-1" with no name, keeping the DAO's order.
 */
package memes.category

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeModel
import com.quadarix.bobblesdk.memes.module.MemeContent
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB

class RecentContentUseCase: GetRecentUseCase() {
    override suspend fun getRecentContent(): List<BobbleContent> {
        val data = BobbleMemeDB.getInstance().getRecentMemeDao().getRecentMemes()
        return data.map { MemeContent(MemeModel(it), BobbleMemeCategoryWrapper("-1",null))}
    }
}
