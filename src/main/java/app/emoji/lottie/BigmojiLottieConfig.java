/*
 * Singleton holding fixed settings for big emoji Lottie files: a directory name, a size limit
 * constant, and a path built under the SDK's non-boot-aware root as root/lottie/bigmoji_lottie.
 */
package app.emoji.lottie;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.FileUtil;

public final class BigmojiLottieConfig {
        public static final BigmojiLottieConfig INSTANCE;
        private static final String DIR_NAME = "bigmoji_lottie";

        public final String getDIR_NAME() {
                return BigmojiLottieConfig.DIR_NAME;
        }

        /**
         * Returns the fixed constant 2,097,152 (2 × 1024 × 1024); nothing here reads or enforces
         * it.
         */
        public final long getMAX_CACHE_SIZE() {
                return 2097152L;
        }

        public final String getLottieDirPath() {
                String join = FileUtil.join(BobbleCoreSDK.INSTANCE.getRootDirNonBootAware(), "lottie", BigmojiLottieConfig.DIR_NAME);
                return join;
        }

        private BigmojiLottieConfig() {
        }

        static {
                INSTANCE = new BigmojiLottieConfig();
        }
}
