/*
 * Shows a placeholder image on a light or dark background while a URL from the "dynamic_loader"
 * bundle is resolved through resolveRedirectUrl. The resolve callback stores the result and
 * finishes the activity. onDestroy then picks a package and activity for that URL and opens it.
 * The fields carry the result from the callback to onDestroy. A missing bundle, URL or early exit
 * leaves urlResolved false, so nothing is opened.
 */
package com.quadarix.smart_suggestions.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.utils.getActivityInfoToOpen
import com.quadarix.bobblesdk.core.utils.getSpecificPackageToOpen
import com.quadarix.bobblesdk.core.utils.openIntentActivity
import com.quadarix.smart_suggestions.R
import com.quadarix.smart_suggestions.databinding.DynamicLoaderBinding
import calsaren.resolveRedirectUrl

class DynamicLoaderActivity : AppCompatActivity() {

    private var urlWithMacros: String? = null
    private var preferredPackageName: String? = null
    private var currentPackageName: String? = null
    private var resolvedUrl: String? = null
    /**
     * Set only inside the resolve callback. If the activity is destroyed before that callback
     * runs, onDestroy opens nothing.
     */
    private var urlResolved = false

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding: DynamicLoaderBinding by lazy { DynamicLoaderBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val errorDrawable = ContextCompat.getDrawable(this, R.drawable.placeholder)
        // The background colour is chosen once at creation from ThemeUtils.isDarkMode and is not
        // updated later.
        if (ThemeUtils.isDarkMode()) {
            window.decorView.setBackgroundColor(resources.getColor(R.color.background_dark, theme))
        } else {
            window.decorView.setBackgroundColor(resources.getColor(R.color.background_light, theme))
        }

        Glide.with(this).load(errorDrawable).into(binding.image)

        try {
            // Get URL from intent bundle
            val bundle = intent.getBundleExtra("dynamic_loader")
            // A missing bundle or url_with_macros ends the activity before any resolution starts,
            // so onDestroy has nothing to open.
            if (bundle == null) {
                finish()
                return
            }

            urlWithMacros = bundle.getString("url_with_macros")
            if (urlWithMacros == null) {
                finish()
                return
            }

            // Get preferred and current package names from bundle
            preferredPackageName = bundle.getString("preferred_package_name")
            currentPackageName = bundle.getString("current_package_name")

            urlWithMacros?.let { urlWithMacros ->
                // Resolve URL with macros
                resolveRedirectUrl(urlWithMacros) { dynamicUrl ->
                    // Store the resolved URL
                    urlResolved = true
                    resolvedUrl = dynamicUrl

                    // The URL is not opened here; finishing hands that step to onDestroy, which
                    // reads the stored result.
                    finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while reading the extras ends the activity with urlResolved still
            // false.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            // Open the resolved URL once the activity is destroyed
            if (urlResolved && resolvedUrl != null) {
                // getSpecificPackageToOpen picks the package from the URL and the two stored
                // names, and getActivityInfoToOpen finds the activity in it. baseContext then
                // starts it, since this activity is already being destroyed.
                resolvedUrl?.let { safeResolvedUrl ->
                    val packageToOpen = getSpecificPackageToOpen(
                        safeResolvedUrl,
                        preferredPackageName,
                        currentPackageName,
                        baseContext,
                    )
                    val activityToOpen = getActivityInfoToOpen(safeResolvedUrl, baseContext, packageToOpen)
                    openIntentActivity(baseContext, safeResolvedUrl, activityToOpen)
                }
            }
        } catch (e: Throwable) {
            // Throwable is caught, so a failure to open the URL during teardown is only printed.
            e.printStackTrace()
        }
    }
}
