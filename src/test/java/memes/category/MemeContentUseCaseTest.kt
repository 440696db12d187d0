package memes.category

import com.quadarix.bobblesdk.content_core.model.CategoryIdExceptionString
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

class MemeContentUseCaseTest {
    @Test
    fun integerCategoryIdFailsWithoutCallingTheServer() = runBlocking {
        val result = MemeContentUseCase().getContent(CoreCategoryIdInt(4), null, 10, null, null, null, false, false)
        assertTrue(result.exceptionOrNull() is CategoryIdExceptionString)
    }
}
